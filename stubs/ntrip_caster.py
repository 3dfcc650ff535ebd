#!/usr/bin/env python3
"""Stand-in NTRIP caster (and Sixents network RTK service) on 127.0.0.1: listens on PORT (0 picks a
free one) and prints the port it got on stdout, then one line per event.

  ntrip_caster.py PORT USER PASSWORD MOUNT          NTRIP 1.0 caster: a client must ask for
        GET /MOUNT with "Authorization: Basic base64(USER:PASSWORD)". Wrong or missing credentials
        get "HTTP/1.0 401 Unauthorized", another mount point the source table; both are closed.
        A good request gets "ICY 200 OK".
  ntrip_caster.py PORT AK AS MOUNT --sixents SN     the Sixents service as ApiChannel logs in: as
        above with AK:AS as the credentials, and the headers "Sixents-Sn: SN" and "Sixents-Type:
        <integer>" also required; a good request gets "HTTP/1.1 200 OK" and headers.

After login each GGA sentence the client sends (checksum checked) is answered with an RTCM 3
message 1005 (reference station ARP) at that position, in ECEF, in an RTCM 3 frame (0xD3, length,
CRC-24Q): a virtual reference station where the rover is. Events printed: "refused <reason>",
"accepted <user> <mount>", "gga <sentence>" (answered), "other <line>" (anything else received). Runs until killed."""
import base64
import math
import socket
import sys
import threading


def crc24q(data):
    crc = 0
    for b in data:
        crc ^= b << 16
        for _ in range(8):
            crc <<= 1
            if crc & 0x1000000:
                crc ^= 0x1864CFB
    return crc & 0xFFFFFF


def rtcm1005(lat, lon, alt):
    a, f = 6378137.0, 1 / 298.257223563
    e2 = f * (2 - f)
    phi, lam = math.radians(lat), math.radians(lon)
    n = a / math.sqrt(1 - e2 * math.sin(phi) ** 2)
    x = (n + alt) * math.cos(phi) * math.cos(lam)
    y = (n + alt) * math.cos(phi) * math.sin(lam)
    z = (n * (1 - e2) + alt) * math.sin(phi)
    fields = [(1005, 12), (0, 12), (0, 6), (1, 1), (1, 1), (0, 1), (0, 1),
              (round(x * 10000), 38), (0, 1), (0, 1), (round(y * 10000), 38), (0, 2),
              (round(z * 10000), 38)]
    bits = 0
    for value, width in fields:
        bits = (bits << width) | (value & ((1 << width) - 1))
    payload = bits.to_bytes(19, 'big')
    frame = bytes([0xD3, 0, len(payload)]) + payload
    return frame + crc24q(frame).to_bytes(3, 'big')


def parse_gga(line):
    """(lat, lon, alt) of a GGA sentence with a good checksum and a fix, else None."""
    if not line.startswith('$') or '*' not in line or line[3:7] != 'GGA,':
        return None
    body, _, check = line[1:].rpartition('*')
    s = 0
    for c in body.encode():
        s ^= c
    f = body.split(',')
    if '%02X' % s != check.upper() or len(f) < 10 or not f[2] or not f[4] or f[6] in ('', '0'):
        return None
    lat = int(f[2][:2]) + float(f[2][2:]) / 60
    lon = int(f[4][:3]) + float(f[4][3:]) / 60
    if f[3] == 'S':
        lat = -lat
    if f[5] == 'W':
        lon = -lon
    sep = float(f[11]) if len(f) > 11 and f[11] else 0.0
    return lat, lon, float(f[9] or 0) + sep


def say(text):
    print(text, flush=True)


def serve(conn, user, password, mount, sn):
    with conn:
        f = conn.makefile('rb')
        request = f.readline().decode('latin-1').split()
        headers = {}
        while True:
            h = f.readline().decode('latin-1').strip()
            if not h:
                break
            k, _, v = h.partition(':')
            headers[k.strip().lower()] = v.strip()
        auth = headers.get('authorization', '')
        creds = base64.b64decode(auth[6:]).decode() if auth.startswith('Basic ') else ''
        if len(request) < 2 or request[1] != '/' + mount:
            say('refused mount %s' % (request[1] if len(request) > 1 else ''))
            conn.sendall(b'SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\n\r\n'
                         b'STR;' + mount.encode() + b';;RTCM 3.2;1005(1);2;GPS;;CHN;0;0;1;0;none;B;N;0;\r\n'
                         b'ENDSOURCETABLE\r\n')
            return
        if creds != user + ':' + password:
            say('refused credentials %s' % creds.partition(':')[0])
            conn.sendall(b'HTTP/1.0 401 Unauthorized\r\n\r\n')
            return
        if sn is not None:
            if headers.get('sixents-sn') != sn or not headers.get('sixents-type', '').isdigit():
                say('refused sn %s' % headers.get('sixents-sn'))
                conn.sendall(b'HTTP/1.1 403 Forbidden\r\n\r\n')
                return
            conn.sendall(b'HTTP/1.1 200 OK\r\nContent-Type: gnss/data\r\n\r\n')
        else:
            conn.sendall(b'ICY 200 OK\r\n')
        say('accepted %s %s' % (creds.partition(':')[0], mount))
        for raw in f:
            line = raw.decode('latin-1').strip()
            pos = parse_gga(line)
            say(('gga ' if pos else 'other ') + line)
            if pos:
                conn.sendall(rtcm1005(*pos))


def main():
    port, user, password, mount = int(sys.argv[1]), sys.argv[2], sys.argv[3], sys.argv[4]
    sn = sys.argv[6] if len(sys.argv) > 6 and sys.argv[5] == '--sixents' else None
    server = socket.socket()
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(('127.0.0.1', port))
    server.listen(8)
    say(server.getsockname()[1])
    while True:
        conn, _ = server.accept()
        threading.Thread(target=serve, args=(conn, user, password, mount, sn), daemon=True).start()


if __name__ == '__main__':
    main()
