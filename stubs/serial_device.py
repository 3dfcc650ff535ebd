#!/usr/bin/env python3
"""Stand-in serial device: opens a pseudo-terminal, puts it in raw mode, prints the path of its
slave end (the "serial port" the app opens) on stdout, then plays a device on the master end.

  serial_device.py flowmeter TOTAL   Modbus RTU flowmeter at address 1: answers the read of two
                                     holding registers at 0x0100 (01 03 01 00 00 02 + CRC) with
                                     TOTAL as a float, low word first (bytes C D A B).
  serial_device.py radio             radio modem: prints each chunk written to it as one line of
                                     hex on stdout (what it would send on the air).

  The modes below are Modbus RTU slaves too: a read request (addr, 03 or 04, register, count,
  CRC16 low byte first) gets addr, function, byte count, registers high byte first, CRC16.
  serial_device.py encoder MODEL ADDR START STEP
                                     encoder at ADDR whose count starts at START and advances by
                                     STEP on every request, told as MODEL reads it: btm (03, 32 bit
                                     high word first), jfs (03, turns and position in a 4096-step
                                     turn), at (04, 32 bit low word first), hall (03, 16-bit counter
                                     that wraps). Each reply is written in two parts, 20 ms apart.
  serial_device.py hall SPEED DIR    XYKJ07M18 hall sensor at address 1: 03 read of speed (rpm)
                                     and direction (0 stop, 1 forward, 2 reverse).
  serial_device.py inclination X Y Z inclinometer at address 1: 03 read of X, Y, Z in 0.01 degree,
                                     signed (a read of two registers gets X and Y).
  serial_device.py electric AMPS     current sensor at address 1: 03 read of the current in 0.01 A.

Runs until killed."""
import os
import struct
import sys
import time
import tty


def crc16(data):
    crc = 0xFFFF
    for b in data:
        crc ^= b
        for _ in range(8):
            crc = (crc >> 1) ^ 0xA001 if crc & 1 else crc >> 1
    return struct.pack('<H', crc)


def serve(master, addr, answer, split=False):
    """answer(function, register, count) gives the data bytes of the reply, or None for no reply."""
    buf = b''
    while True:
        buf += os.read(master, 256)
        while len(buf) >= 8:
            req = buf[:8]
            if req[0] == addr and req[1] in (3, 4) and crc16(req[:6]) == req[6:]:
                buf = buf[8:]
                data = answer(req[1], struct.unpack('>H', req[2:4])[0], struct.unpack('>H', req[4:6])[0])
                if data is None:
                    continue
                body = bytes([addr, req[1], len(data)]) + data
                reply = body + crc16(body)
                if split:
                    os.write(master, reply[:4])
                    time.sleep(0.02)
                    os.write(master, reply[4:])
                else:
                    os.write(master, reply)
            else:
                buf = buf[1:]


def flowmeter(master, total):
    a, b, c, d = struct.pack('>f', total)
    body = bytes([0x01, 0x03, 0x04, c, d, a, b])
    reply = body + crc16(body)
    buf = b''
    while True:
        buf += os.read(master, 256)
        while len(buf) >= 8:
            req = buf[:8]
            if req[:2] == b'\x01\x03' and crc16(req[:6]) == req[6:]:
                os.write(master, reply)
                buf = buf[8:]
            else:
                buf = buf[1:]


def encoder(master, model, addr, start, step):
    state = {'count': start}

    def answer(fn, reg, n):
        if fn != (4 if model == 'at' else 3):
            return None
        count = state['count']
        state['count'] += step
        if model == 'btm':
            return struct.pack('>i', count)
        if model == 'at':
            return struct.pack('>i', count)[2:] + struct.pack('>i', count)[:2]
        if model == 'jfs':
            return struct.pack('>hH', count // 4096, count % 4096)
        return struct.pack('>H', count & 0xFFFF)

    serve(master, addr, answer, split=True)


def radio(master):
    while True:
        print(os.read(master, 4096).hex(), flush=True)


def main():
    master, slave = os.openpty()
    tty.setraw(slave)
    # the slave stays open here so the master never reads EIO while the app reopens it
    print(os.ttyname(slave), flush=True)
    if sys.argv[1] == 'flowmeter':
        flowmeter(master, float(sys.argv[2]))
    elif sys.argv[1] == 'radio':
        radio(master)
    elif sys.argv[1] == 'encoder':
        encoder(master, sys.argv[2], int(sys.argv[3]), int(sys.argv[4]), int(sys.argv[5]))
    elif sys.argv[1] == 'hall':
        data = struct.pack('>HH', int(sys.argv[2]), int(sys.argv[3]))
        serve(master, 1, lambda fn, reg, n: data[:n * 2] if fn == 3 else None)
    elif sys.argv[1] == 'inclination':
        data = struct.pack('>hhh', *[round(float(v) * 100) for v in sys.argv[2:5]])
        serve(master, 1, lambda fn, reg, n: data[:n * 2] if fn == 3 else None)
    elif sys.argv[1] == 'electric':
        data = struct.pack('>H', round(float(sys.argv[2]) * 100))
        serve(master, 1, lambda fn, reg, n: data if fn == 3 else None)


if __name__ == '__main__':
    main()
