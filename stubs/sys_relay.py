#!/usr/bin/env python3
"""Stand-in vehicle relay (the maker's system server that SysServer reaches over TCP).

  sys_relay.py [PORT]   listens on 127.0.0.1:PORT (default 0: a free port) and prints the port
                        it listens on as its first line.

Frames are those of SysUtil: ASCII "6789", int32 content length, int32 type (SysMessageType),
content; integers little-endian. Every whole frame a client sends goes on, unchanged, to every
other connected client; bytes before a "6789" and frames with an impossible length are dropped.
A heartbeat (type 0, content: int32 length, device id UTF-8, int32 state) names the client's
vehicle. When that client disconnects or stays silent for TIMEOUT seconds, the others get a
heartbeat with its id and state 1 (offline). On SIGTERM/SIGINT every client gets the heartbeat
("server", 1) before the relay closes. Runs until killed."""
import signal
import socket
import struct
import sys
import threading

MARK = b'6789'
HEART = 0
TIMEOUT = 10
MAX_CONTENT = 1 << 20

clients = {}  # socket -> vehicle id (None until its first heartbeat)
lock = threading.Lock()


def heart(device_id, state):
    body = device_id.encode('utf-8')
    content = struct.pack('<i', len(body)) + body + struct.pack('<i', state)
    return MARK + struct.pack('<ii', len(content), HEART) + content


def send_others(sender, frame):
    with lock:
        targets = [c for c in clients if c is not sender]
    for c in targets:
        try:
            c.sendall(frame)
        except OSError:
            pass


def frames(buf):
    """Yields whole frames from buf (a bytearray) and removes them and any garbage before them."""
    while True:
        start = buf.find(MARK)
        if start < 0:
            del buf[:max(0, len(buf) - 3)]
            return
        del buf[:start]
        if len(buf) < 12:
            return
        length, ftype = struct.unpack_from('<ii', buf, 4)
        if length < 0 or length > MAX_CONTENT:
            del buf[:1]
            continue
        if len(buf) < 12 + length:
            return
        frame = bytes(buf[:12 + length])
        del buf[:12 + length]
        yield ftype, frame


def serve(conn):
    buf = bytearray()
    try:
        conn.settimeout(TIMEOUT)
        while True:
            data = conn.recv(4096)
            if not data:
                break
            buf += data
            for ftype, frame in frames(buf):
                if ftype == HEART and len(frame) >= 16:
                    n = struct.unpack_from('<i', frame, 12)[0]
                    if 0 <= n <= len(frame) - 16:
                        with lock:
                            clients[conn] = frame[16:16 + n].decode('utf-8', 'replace')
                send_others(conn, frame)
    except OSError:
        pass
    with lock:
        device_id = clients.pop(conn, None)
    conn.close()
    if device_id is not None:
        send_others(conn, heart(device_id, 1))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = socket.socket()
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(('127.0.0.1', port))
    server.listen(16)

    def stop(signum, frame):
        goodbye = heart('server', 1)
        with lock:
            for c in list(clients):
                try:
                    c.sendall(goodbye)
                    c.close()
                except OSError:
                    pass
        sys.exit(0)

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    print(server.getsockname()[1], flush=True)
    while True:
        conn, _ = server.accept()
        with lock:
            clients[conn] = None
        threading.Thread(target=serve, args=(conn,), daemon=True).start()


if __name__ == '__main__':
    main()
