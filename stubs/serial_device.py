#!/usr/bin/env python3
"""Stand-in serial device: opens a pseudo-terminal, puts it in raw mode, prints the path of its
slave end (the "serial port" the app opens) on stdout, then plays a device on the master end.

  serial_device.py flowmeter TOTAL   Modbus RTU flowmeter at address 1: answers the read of two
                                     holding registers at 0x0100 (01 03 01 00 00 02 + CRC) with
                                     TOTAL as a float, low word first (bytes C D A B).
  serial_device.py radio             radio modem: prints each chunk written to it as one line of
                                     hex on stdout (what it would send on the air).

Runs until killed."""
import os
import struct
import sys
import tty


def crc16(data):
    crc = 0xFFFF
    for b in data:
        crc ^= b
        for _ in range(8):
            crc = (crc >> 1) ^ 0xA001 if crc & 1 else crc >> 1
    return struct.pack('<H', crc)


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


if __name__ == '__main__':
    main()
