/*
 * Turns a GNSS receiver byte stream into parsed epochs. searchFrame cuts one line-framed sentence
 * out of the buffer, and parserFrame checks its checksum and dispatches it by type to handlers
 * that share state between calls. VTG and heading results are stored with their arrival time and
 * merged into the next GGA, the last RMC supplies that GGA's date, and GSV parts build up per
 * talker until a set is complete. All output goes through the NmeaParserCallback, and through the
 * mock location provider on every accepted GGA when one is set.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * GNSS 板卡数据流的解析策略。在字节流里找出一行一条的语句（'$' 起的 NMEA 语句，
 * '#' 起的 ASCII 日志，以换行结尾，可跨多次读取），校验后解析：
 * <ul>
 * <li>NMEA 校验为 '$' 与 '*' 之间各字节的异或（两位十六进制），ASCII 日志为 '#' 与 '*' 之间的
 * CRC-32（八位十六进制，初值 0、不取反）；校验不符的语句丢弃。</li>
 * <li>GGA：主天线位置、定位质量、卫星数、海拔高、高程异常、差分龄期；每个 GGA 为一个历元，
 * 合成 BoardEntity 交给回调，并更新系统的模拟位置。</li>
 * <li>VTG：对地航向和速度；RMC：只取日期，用来给 GGA 的时刻补上日期。</li>
 * <li>GSV：按系统收齐一套后发出可见卫星表。</li>
 * <li>HEADINGA（双天线定向日志）：解状态、解类型、基线长、航向、俯仰。有它即为双天线
 * （isOpenGps2 = OPEN，GpsQuality2 为解类型代码），解算出来时由主天线位置和基线推出定向天线的
 * 位置，航向角取定向航向；否则航向角取 VTG 航向。</li>
 * </ul>
 * VTG 和定向日志超过 {@link #STALE} 毫秒没有更新就不再用于历元。
 */
public class BoardParser extends MultiSensorStrategy {
    /**
     * VTG、定向结果的有效期（毫秒）。
     */
    private static final long STALE = 2000;
    /**
     * One day is 86,400,000 ms; it is used to place a time of day on a reference date.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * WGS84 长半轴与第一偏心率平方。
     */
    private static final double A = 6378137.0;
    private static final double E2 = 0.00669437999014;

    private locationProvider gpsMockProvider;
    /**
     * vtg and heading hold the latest parsed values, and vtgAt and headingAt hold the wall-clock
     * times they arrived; gga compares those times against STALE.
     */
    private VTGEvent vtg;
    private long vtgAt;
    /**
     * Raw fields after the ';' of the last valid HEADINGA log: index 0 solution status, 1 position
     * type, 2 baseline length, 3 heading, 4 pitch.
     */
    private String[] heading;
    private long headingAt;
    /**
     * 最近一条 RMC 的 UTC 时刻（毫秒），没有时为 0。
     */
    private long rmcTime;
    /**
     * Parts received so far for incomplete GSV sets, keyed by talker; an entry is removed when its
     * set completes or breaks.
     */
    private final Map<String, List<GSVMapEvent.Satellite>> gsvPending = new HashMap<>();
    /**
     * Last complete set for each talker; it is never handed out directly, only as a copy.
     */
    private final GSVMapEvent gsv = new GSVMapEvent();

    public BoardParser(String manufacture, int address, NmeaParserCallback callback) {
        super(manufacture, address, callback);
    }

    /**
     * 设置后每个有效历元都发布为系统 GPS 的模拟位置。
     */
    public void setGpsMockProvider(locationProvider provider) {
        this.gpsMockProvider = provider;
    }

    /**
     * 从 cursor 起找一条以 '$' 或 '#' 开头、以换行结尾的语句；换行前又遇到起始符时从后一个算起
     * （前一条残缺）。没有完整的一条时返回 null，等下次数据。
     */
    @Override
    public byte[] searchFrame(byte[] rawBytes, int cursor) {
        int start = -1;
        for (int i = cursor; i < rawBytes.length; i++) {
            byte b = rawBytes[i];
            if (b == '$' || b == '#') {
                start = i;
            } else if (b == '\n' && start >= 0) {
                return Arrays.copyOfRange(rawBytes, start, i + 1);
            }
        }
        return null;
    }

    /**
     * @return 语句校验通过且是本策略解析的类型
     */
    @Override
    public boolean parserFrame(Wrapper frame) {
        if (!(frame instanceof ByteWrapper) || ((ByteWrapper) frame).getBytes() == null) {
            return false;
        }
        // US-ASCII decoding gives one char per byte for the ASCII text of these sentences, so the
        // checksum loops see the byte values.
        String sentence = new String(((ByteWrapper) frame).getBytes(), StandardCharsets.US_ASCII);
        // trim drops the CR/LF that searchFrame keeps, so the checksum text after '*' is compared
        // without line endings.
        String line = sentence.trim();
        // lastIndexOf stops a '*' inside the body from being taken as the separator; star must be
        // at least 1 so that substring(1, star) is valid, and -1 means the line has no checksum.
        int star = line.lastIndexOf('*');
        if (star < 1) {
            return false;
        }
        String body = line.substring(1, star);
        String sum = line.substring(star + 1);
        boolean nmea = line.charAt(0) == '$';
        // The expected value is formatted in upper case and compared ignoring case, e.g. an XOR of
        // 0x4A matches "4A" or "4a"; the CRC is zero-padded to eight digits.
        String expect = nmea ? String.format(Locale.ENGLISH, "%02X", xor(body))
                : String.format(Locale.ENGLISH, "%08X", crc32(body));
        if (!expect.equalsIgnoreCase(sum)) {
            return false;
        }
        // Any '#' log other than HEADINGA is rejected, and so is one without the ';' that
        // separates the log header from its data fields.
        if (!nmea) {
            int semi = body.indexOf(';');
            if (!body.startsWith("HEADINGA,") || semi < 0) {
                return false;
            }
            // A limit of -1 keeps trailing empty fields, so field indexes stay at their fixed
            // positions.
            String[] f = body.substring(semi + 1).split(",", -1);
            if (f.length < 5) {
                return false;
            }
            // Only stored; the next GGA within STALE ms uses the heading, and it is not reported
            // on its own.
            heading = f;
            headingAt = System.currentTimeMillis();
            return true;
        }
        String[] f = body.split(",", -1);
        // The address needs a talker of at least two characters plus the three-letter type, e.g.
        // "GNGSV" gives talker "GN" and type "GSV".
        if (f[0].length() < 5) {
            return false;
        }
        String talker = f[0].substring(0, f[0].length() - 3);
        // Types not handled here, such as GSA, return false and leave all state unchanged.
        switch (f[0].substring(f[0].length() - 3)) {
            case "GGA":
                return gga(f, sentence);
            case "VTG":
                return vtg(f);
            case "RMC":
                return rmc(f);
            case "GSV":
                return gsv(talker, f);
            default:
                return false;
        }
    }

    private boolean gga(String[] f, String sentence) {
        // At least 14 fields are needed, up to the differential age at index 13.
        if (f.length < 14) {
            return false;
        }
        long now = System.currentTimeMillis();
        GGAEntity gga = new GGAEntity();
        // A time shorter than hhmmss gives timestamp 0, which later suppresses gpsTimeNotify;
        // otherwise the time of day is joined to the date of the last RMC, or to the system
        // clock's date when no RMC has arrived.
        gga.timestamp = f[1].length() < 6 ? 0 : timestamp(timeOfDay(f[1]), rmcTime > 0 ? rmcTime : now);
        gga.lat = degrees(f[2], f[3], "S");
        gga.lng = degrees(f[4], f[5], "W");
        gga.quality = toInt(f[6]);
        gga.satellites = toInt(f[7]);
        gga.altitude = toDouble(f[9]);
        gga.undulation = toDouble(f[11]);
        // An empty age becomes -1 rather than 0, so "no differential" is kept apart from an age of
        // zero seconds.
        gga.age = f[13].isEmpty() ? -1 : toDouble(f[13]);

        BoardEntity entity = new BoardEntity();
        entity.timestamp = gga.timestamp;
        entity.latGps1 = gga.lat;
        entity.lngGps1 = gga.lng;
        entity.altGps1 = gga.altitude;
        entity.heightAnomaly = gga.undulation;
        entity.GpsQuality1 = gga.quality;
        entity.numSatellites = gga.satellites;
        // VTG speed and course are merged only if they arrived within STALE (2000 ms) of this GGA;
        // otherwise speed and angle keep the values a new BoardEntity starts with.
        if (vtg != null && now - vtgAt <= STALE) {
            entity.speed = vtg.speed;
            entity.angle = vtg.course;
        }
        // A local copy keeps the check and the field reads on one array.
        String[] h = heading;
        if (h != null && now - headingAt <= STALE) {
            // Any recent heading log marks the second antenna as open, even when its solution is
            // not computed; only the position fields require SOL_COMPUTED and a valid main fix.
            entity.isOpenGps2 = DirectionGpsStateEnum.OPEN.getState();
            entity.GpsQuality2 = positionType(h[1]);
            if ("SOL_COMPUTED".equals(h[0]) && gga.quality != GpsEnum.Gps1PositionType.INVALID.getIndex()) {
                secondAntenna(entity, toDouble(h[2]), toDouble(h[3]), toDouble(h[4]));
            }
        }

        // The cast holds because the constructor takes an NmeaParserCallback.
        NmeaParserCallback callback = (NmeaParserCallback) getCallback();
        // Order per epoch: raw GGA first, then GPS time when known, then the mock location, and
        // the merged entity last.
        callback.ggaNotify(gga, sentence);
        if (gga.timestamp > 0) {
            callback.gpsTimeNotify(gga.timestamp);
        }
        locationProvider provider = gpsMockProvider;
        if (provider != null) {
            // Uses the current wall clock when the GGA had no usable time.
            provider.update(gga.lat, gga.lng, gga.altitude, gga.quality, entity.speed, entity.angle,
                    gga.timestamp > 0 ? gga.timestamp : now);
        }
        callback.nmeaNotify(entity);
        return true;
    }

    private boolean vtg(String[] f) {
        if (f.length < 8) {
            return false;
        }
        VTGEvent event = new VTGEvent();
        event.course = toDouble(f[1]);
        // Speed uses the km/h field at index 7; when that is empty, the knots field at index 5 is
        // converted with 1.852, e.g. 10 knots gives 18.52 km/h.
        event.speed = f[7].isEmpty() ? toDouble(f[5]) * 1.852 : toDouble(f[7]);
        // Kept for merging into later GGA epochs, and also reported immediately.
        vtg = event;
        vtgAt = System.currentTimeMillis();
        ((NmeaParserCallback) getCallback()).vtgNotify(event);
        return true;
    }

    /**
     * 只记下 RMC 的日期和时刻（ddmmyy、hhmmss.ss，UTC）。
     */
    private boolean rmc(String[] f) {
        // The date at index 9 must be exactly six characters and the time at least hhmmss;
        // otherwise rmcTime keeps its previous value.
        if (f.length < 10 || f[9].length() != 6 || f[1].length() < 6) {
            return false;
        }
        int d = Integer.parseInt(f[9]);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, so only the date set below and timeOfDay make up the result.
        c.clear();
        // The date is split arithmetically: day d / 10000, month d / 100 % 100 minus one for
        // Calendar's zero-based months, and year 2000 + d % 100.
        c.set(2000 + d % 100, d / 100 % 100 - 1, d / 10000);
        rmcTime = c.getTimeInMillis() + timeOfDay(f[1]);
        return true;
    }

    /**
     * 一套 GSV 的第 n 条接在前 n-1 条（每条 4 颗）之后，缺条的一套丢弃；最后一条到时换掉该系统的
     * 卫星表并发出。
     */
    private boolean gsv(String talker, String[] f) {
        if (f.length < 4) {
            return false;
        }
        // total is the size of the set and num is this sentence's place in it, both counted from
        // 1.
        int total = toInt(f[1]);
        int num = toInt(f[2]);
        List<GSVMapEvent.Satellite> list = num == 1 ? new ArrayList<GSVMapEvent.Satellite>() : gsvPending.get(talker);
        // Each earlier part must have added exactly four satellites, e.g. part 3 expects 8 already
        // queued; a missing, repeated or out-of-order part drops the pending set.
        if (list == null || list.size() != (num - 1) * 4) {
            gsvPending.remove(talker);
            return false;
        }
        // Satellite blocks start at index 4 in groups of four (prn, elevation, azimuth, snr); the
        // i + 3 bound ignores a trailing partial block, and blocks with an empty PRN are skipped.
        for (int i = 4; i + 3 < f.length; i += 4) {
            if (!f[i].isEmpty()) {
                list.add(new GSVMapEvent.Satellite(toInt(f[i]), toInt(f[i + 1]), toInt(f[i + 2]), toInt(f[i + 3])));
            }
        }
        if (num < total) {
            gsvPending.put(talker, list);
            return true;
        }
        gsvPending.remove(talker);
        // The completed list replaces this talker's entry and leaves the last sets of other
        // talkers in place.
        gsv.satellites.put(talker, list);
        ((NmeaParserCallback) getCallback()).gsvNotify(gsv.copy());
        return true;
    }

    /**
     * 定向天线 = 主天线 + 基线：基线长 length（米），航向 heading（自北顺时针，度），俯仰 pitch（度）。
     * 在主天线处用 WGS84 子午圈、卯酉圈曲率半径把北、东向分量换成经纬度差。
     */
    private static void secondAntenna(BoardEntity entity, double length, double heading, double pitch) {
        // m is the meridian radius A(1-e²)/W³ and n is the prime-vertical radius A/W at latitude
        // b; at the equator W = 1, so m ≈ 6335439 m and n = 6378137 m.
        double b = Math.toRadians(entity.latGps1);
        double w = Math.sqrt(1 - E2 * Math.sin(b) * Math.sin(b));
        double m = A * (1 - E2) / (w * w * w);
        double n = A / w;
        // Pitch shortens the horizontal part of the baseline and supplies the height difference,
        // e.g. a 2 m baseline at heading 90° and pitch 0 puts the second antenna 2 m east and
        // changes only its longitude.
        double horizontal = length * Math.cos(Math.toRadians(pitch));
        double north = horizontal * Math.cos(Math.toRadians(heading));
        double east = horizontal * Math.sin(Math.toRadians(heading));
        entity.latGps2 = entity.latGps1 + Math.toDegrees(north / m);
        // The east offset is divided by the radius of the latitude circle, n·cos b.
        entity.lngGps2 = entity.lngGps1 + Math.toDegrees(east / (n * Math.cos(b)));
        entity.altGps2 = entity.altGps1 + length * Math.sin(Math.toRadians(pitch));
        // angle is overwritten with the dual-antenna heading, replacing any VTG course set before.
        entity.angle = heading;
    }

    /**
     * 定向日志的解类型名换成 GpsEnum.Gps2PositionType 的代码（日志里的 WAAS 即 SBAS），不认识的为 NONE。
     */
    private static int positionType(String name) {
        try {
            // valueOf needs an exact, case-sensitive match, so any other name, including an empty
            // field, falls into the catch.
            return GpsEnum.Gps2PositionType.valueOf("WAAS".equals(name) ? "SBAS" : name).getIndex();
        } catch (IllegalArgumentException ex) {
            return GpsEnum.Gps2PositionType.NONE.getIndex();
        }
    }

    /**
     * "hhmmss.ss" 换成当天的毫秒数。
     */
    private static long timeOfDay(String time) {
        int hh = Integer.parseInt(time.substring(0, 2));
        int mm = Integer.parseInt(time.substring(2, 4));
        double ss = Double.parseDouble(time.substring(4));
        // Seconds are rounded to whole milliseconds, e.g. "123456.78" gives (12·3600 + 34·60)·1000
        // + 56780 = 45296780.
        return (hh * 3600 + mm * 60) * 1000L + Math.round(ss * 1000);
    }

    /**
     * 当天毫秒数配上参考时刻的日期，跨零点时取离参考时刻最近的那一天。
     */
    private static long timestamp(long timeOfDay, long reference) {
        // reference % DAY is the time since UTC midnight, because epoch milliseconds count from
        // UTC midnight.
        long t = reference - reference % DAY + timeOfDay;
        // E.g. with the reference at 00:00:10 and a GGA time of 23:59:55, t lands almost a full
        // day ahead, more than half a day, so one day is subtracted and t ends 15 s before the
        // reference.
        if (t - reference > DAY / 2) {
            t -= DAY;
        } else if (reference - t > DAY / 2) {
            t += DAY;
        }
        return t;
    }

    /**
     * "ddmm.mmmm"（经度 "dddmm.mmmm"）换成度，半球为 negative 时取负；空字段为 0。
     */
    private static double degrees(String value, String hemisphere, String negative) {
        if (value.isEmpty()) {
            return 0;
        }
        double v = Double.parseDouble(value);
        // The whole hundreds are degrees and the remainder is minutes, e.g. 3015.5 gives 30 +
        // 15.5/60 = 30.258333.
        int deg = (int) (v / 100);
        double result = deg + (v - deg * 100) / 60;
        return negative.equals(hemisphere) ? -result : result;
    }

    private static int xor(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        // Masked to 8 bits to match the two-hex-digit NMEA field.
        return sum & 0xFF;
    }

    private static long crc32(String body) {
        // Bitwise CRC with the reflected polynomial 0xEDB88320; it cannot be swapped for
        // java.util.zip.CRC32, which inverts its start value and its result.
        long crc = 0;
        for (int i = 0; i < body.length(); i++) {
            crc ^= body.charAt(i) & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xEDB88320L : crc >>> 1;
            }
        }
        return crc;
    }

    private static int toInt(String s) {
        // Empty fields read as 0, so optional NMEA fields do not throw.
        return s.isEmpty() ? 0 : Integer.parseInt(s.trim());
    }

    private static double toDouble(String s) {
        return s.isEmpty() ? 0 : Double.parseDouble(s.trim());
    }
}
