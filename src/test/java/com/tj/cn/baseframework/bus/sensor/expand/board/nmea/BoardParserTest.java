package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BoardParserTest {
    private static final String GGA_SW = "$GPGGA,101112.00,3030.0000000,S,05815.0000000,W,5,09,1.1,12.500,M,-20.125,M,2.4,0007*55\r\n";
    private static final String GGA_NE = "$GPGGA,101112.00,3030.0000000,N,05815.0000000,E,1,09,1.1,12.500,M,-20.125,M,,*71\r\n";
    private static final String HEADING = "#HEADINGA,COM1,0,55.0,FINESTEERING,2449,271434.000,00000000,0000,1114;"
            + "SOL_COMPUTED,L1_FLOAT,1.5000,45.0000,0.0000,0.0,0.1,0.2,\"0\",9,9,9,9,0,00,0,0*b09aaa33\r\n";

    private final List<GGAEntity> ggas = new ArrayList<>();
    private final List<BoardEntity> entities = new ArrayList<>();
    private final List<GSVMapEvent> gsvs = new ArrayList<>();
    private final BoardParser parser = new BoardParser("BOARD", 5, new NmeaParserCallback() {
        @Override
        public void nmeaNotify(BoardEntity entity) {
            entities.add(entity);
        }

        @Override
        public void ggaNotify(GGAEntity ggaEntity, String sentence) {
            ggas.add(ggaEntity);
        }

        @Override
        public void vtgNotify(VTGEvent vtgEvent) {
        }

        @Override
        public void gpsTimeNotify(long timestamp) {
        }

        @Override
        public void gsvNotify(GSVMapEvent gsvMapEvent) {
            gsvs.add(gsvMapEvent);
        }
    });

    private boolean parse(String sentence) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(sentence.getBytes(StandardCharsets.US_ASCII));
        return parser.parserFrame(wrapper);
    }

    @Test
    public void checksumMismatchRejectsNmeaSentenceAndHeadingLog() {
        assertFalse(parse(GGA_SW.replace("*55", "*54")));
        assertTrue(ggas.isEmpty());

        assertFalse(parse(HEADING.replace("*b09aaa33", "*b09aaa32")));
        assertTrue(parse(GGA_SW));
        assertEquals(0, entities.get(0).isOpenGps2);

        assertTrue(parse(HEADING));
        assertTrue(parse(GGA_SW));
        BoardEntity dual = entities.get(1);
        assertEquals(1, dual.isOpenGps2);
        assertEquals(32, dual.GpsQuality2); // L1_FLOAT
        assertEquals(45, dual.angle, 0);
        // 1.5 m to the north-east: about 0.957e-5 deg of latitude, 1.105e-5 deg of longitude at 30.5 S
        assertEquals(0.957e-5, dual.latGps2 - dual.latGps1, 0.01e-5);
        assertEquals(1.105e-5, dual.lngGps2 - dual.lngGps1, 0.01e-5);
    }

    @Test
    public void sentenceSplitAcrossReadsIsFoundOnceComplete() {
        byte[] sentence = GGA_SW.getBytes(StandardCharsets.US_ASCII);
        byte[] all = ("\u0000\u0003$GPGGA,1011" + GGA_SW + "$GPVTG,").getBytes(StandardCharsets.US_ASCII);
        byte[] firstRead = new byte[40];
        System.arraycopy(all, 0, firstRead, 0, firstRead.length);
        assertNull(parser.searchFrame(firstRead, 0));
        // the truncated sentence before it is skipped
        assertArrayEquals(sentence, parser.searchFrame(all, 0));
    }

    @Test
    public void southernAndWesternHemispheresAreNegative() {
        assertTrue(parse(GGA_SW));
        assertTrue(parse(GGA_NE));
        GGAEntity sw = ggas.get(0);
        assertEquals(-30.5, sw.lat, 1e-12);
        assertEquals(-58.25, sw.lng, 1e-12);
        assertEquals(5, sw.quality);
        assertEquals(9, sw.satellites);
        assertEquals(12.5, sw.altitude, 0);
        assertEquals(-20.125, sw.undulation, 0);
        assertEquals(2.4, sw.age, 0);
        GGAEntity ne = ggas.get(1);
        assertEquals(30.5, ne.lat, 1e-12);
        assertEquals(58.25, ne.lng, 1e-12);
        assertEquals(-1, ne.age, 0);
    }

    @Test
    public void gsvGroupIsReportedOnlyWhenComplete() {
        String second = "$GPGSV,2,2,05,18,51,176,42*47\r\n";
        assertFalse(parse(second));
        assertTrue(parse("$GPGSV,2,1,05,02,19,144,31,05,60,285,45,12,39,254,38,15,80,035,51*74\r\n"));
        assertTrue(gsvs.isEmpty());
        assertTrue(parse(second));
        assertEquals(1, gsvs.size());
        List<GSVMapEvent.Satellite> gps = gsvs.get(0).satellites.get("GP");
        assertEquals(5, gps.size());
        assertEquals(18, gps.get(4).prn);
        assertEquals(42, gps.get(4).snr);
    }
}
