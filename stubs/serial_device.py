#!/usr/bin/env python3
"""Stand-in serial device: opens a pseudo-terminal, puts it in raw mode, prints the path of its
slave end (the "serial port" the app opens) on stdout, then plays a device on the master end.

  serial_device.py flowmeter TOTAL [STEP]
                                     Modbus RTU flowmeter at address 1: answers the read of two
                                     holding registers at 0x0100 (01 03 01 00 00 02 + CRC) with
                                     TOTAL as a float, low word first (bytes C D A B); with STEP
                                     the total grows by STEP after each answer (water flowing).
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
  serial_device.py gnss LAT LON HEADING SPEED
                                     dual-antenna GNSS board, 5 epochs a second: RMC, GGA (RTK
                                     fixed), VTG, GSV (GPS and BeiDou) and the #HEADINGA log
                                     (NARROW_INT, 2 m baseline along HEADING). Antenna 1 starts at
                                     LAT LON (degrees, negative south/west) and moves along HEADING
                                     (degrees from north) at SPEED km/h. Input (corrections) is
                                     read and dropped.
  serial_device.py tjs KEY F1 F2 F3 F4
                                     TJS sensor: every 200 ms a RAW frame (#TJS, 0x34, four
                                     4-digit fields F1..F4 with each byte XORed with KEY, CR LF);
                                     a key request (#TJS A) is answered with #TJS 2 KEY CR LF.

Runs until killed."""
import math
import os
import select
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


def flowmeter(master, total, step=0.0):
    buf = b''
    while True:
        buf += os.read(master, 256)
        while len(buf) >= 8:
            req = buf[:8]
            if req[:2] == b'\x01\x03' and crc16(req[:6]) == req[6:]:
                a, b, c, d = struct.pack('>f', total)
                body = bytes([0x01, 0x03, 0x04, c, d, a, b])
                os.write(master, body + crc16(body))
                total += step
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
def nmea(body):
    cs = 0
    for b in body.encode():
        cs ^= b
    return '$%s*%02X\r\n' % (body, cs)


def novatel(body):
    """ASCII log: CRC-32 (reflected 0xEDB88320, initial 0, not inverted) of the text between # and *."""
    crc = 0
    for b in body.encode():
        crc ^= b
        for _ in range(8):
            crc = (crc >> 1) ^ 0xEDB88320 if crc & 1 else crc >> 1
    return '#%s*%08x\r\n' % (body, crc)


def ddmm(value, hemis):
    v = round(abs(value) * 60, 7)
    deg, minutes = divmod(v, 60)
    width = 2 if hemis == 'NS' else 3
    return '%0*d%010.7f,%s' % (width, int(deg), minutes, hemis[value < 0])


def gnss(master, lat0, lon0, heading, speed):
    e2 = 0.00669437999014
    w = math.sqrt(1 - e2 * math.sin(math.radians(lat0)) ** 2)
    m, n = 6378137.0 * (1 - e2) / w ** 3, 6378137.0 / w
    alt, undulation, baseline = 45.0, -3.21, 2.0
    hdg = math.radians(heading)
    gps = [2, 5, 12, 15, 18, 24, 25, 29]
    bds = [6, 9, 16, 21, 33]
    start = math.floor(time.time() * 5)  # epochs are counted in fifths of a second
    k = 0
    while True:
        t = (start + k) / 5
        while True:
            left = t - time.time()
            if left <= 0:
                break
            if select.select([master], [], [], left)[0]:
                os.read(master, 4096)
        dist = speed / 3.6 * k * 0.2
        lat = lat0 + math.degrees(dist * math.cos(hdg) / m)
        lon = lon0 + math.degrees(dist * math.sin(hdg) / (n * math.cos(math.radians(lat0))))
        utc = time.gmtime((start + k) // 5)
        hms = time.strftime('%H%M%S', utc) + '.%02d' % ((start + k) % 5 * 20)
        pos = ddmm(lat, 'NS') + ',' + ddmm(lon, 'EW')
        knots = speed / 1.852
        out = nmea('GNRMC,%s,A,%s,%.3f,%.2f,%s,,,R' % (hms, pos, knots, heading, time.strftime('%d%m%y', utc)))
        out += nmea('GNGGA,%s,%s,4,%02d,0.8,%.3f,M,%.3f,M,1.0,0001' % (hms, pos, len(gps) + len(bds), alt, undulation))
        out += nmea('GNVTG,%.2f,T,,M,%.3f,N,%.3f,K,D' % (heading, knots, speed))
        for talker, prns in (('GP', gps), ('GB', bds)):
            groups = [prns[i:i + 4] for i in range(0, len(prns), 4)]
            for i, group in enumerate(groups):
                sats = ''
                for prn in group:
                    # slowly turning sky: azimuth drifts with time, elevation fixed per satellite
                    elev = 15 + prn * 37 % 70
                    sats += ',%02d,%02d,%03d,%02d' % (prn, elev, (prn * 47 + t / 240) % 360, 25 + elev // 3)
                out += nmea('%sGSV,%d,%d,%02d%s' % (talker, len(groups), i + 1, len(prns), sats))
        gps_seconds = t - 315964800 + 18
        week, sow = divmod(gps_seconds, 604800)
        out += novatel('HEADINGA,COM1,0,55.0,FINESTEERING,%d,%.3f,00000000,0000,1114;'
                       'SOL_COMPUTED,NARROW_INT,%.4f,%.4f,0.0000,0.0,0.1000,0.2000,"0001",%d,%d,%d,%d,0,00,0,0'
                       % (week, sow, baseline, heading % 360, len(gps) + len(bds), len(gps), len(gps), len(gps)))
        os.write(master, out.encode())
        k += 1


def tjs(master, key, fields):
    raw = b'#TJS4' + bytes(b ^ key for b in ''.join(fields).encode()) + b'\r\n'
    buf = b''
    while True:
        if select.select([master], [], [], 0.2)[0]:
            buf += os.read(master, 256)
            if b'#TJSA\r\n' in buf:
                buf = b''
                os.write(master, b'#TJS2' + bytes([key]) + b'\r\n')
        os.write(master, raw)


def main():
    master, slave = os.openpty()
    tty.setraw(slave)
    # the slave stays open here so the master never reads EIO while the app reopens it
    print(os.ttyname(slave), flush=True)
    if sys.argv[1] == 'flowmeter':
        flowmeter(master, *map(float, sys.argv[2:4]))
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
    elif sys.argv[1] == 'gnss':
        gnss(master, *map(float, sys.argv[2:6]))
    elif sys.argv[1] == 'tjs':
        tjs(master, int(sys.argv[2], 0), sys.argv[3:7])


if __name__ == '__main__':
    main()
