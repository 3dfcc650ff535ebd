/*
 * Follows a pile through the process and upload code on the bus database. The first test sets the
 * encoder to 0.01 m per count from a base of 1000 and builds a WorkShop for the pile, which must
 * store a result row. Encoder counts fed in turn must give displayed and kept drilling records,
 * and BusinessComponent must save the kept records for the report query. The other tests give the
 * Business and Iot save loops a sample that, while it is written, hands in another, and check that
 * both get saved.
 */
package com.tj.cn.baseframework.bus.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.iot.IotComponent;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpStandIn;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.strategy.AutoDataSourceTest;
import com.tj.cn.baseframework.bus.upload.BusinessComponent;
import com.tj.cn.baseframework.bus.upload.BusinessNode;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A pile worked through the PROCESS node's WorkShop: its result row, the drilling records Assembly
 * makes from encoder lengths, and BusinessComponent saving them for the pile's report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkShopTest {

    @Test
    public void drillingAPileKeepsEachNewDeepestPointAndBusinessSavesThemForTheReport() {
        CanBus.Instance().getDb().open();
        // With unit 0.01 and base 1000, depth = (count − 1000) × 0.01: 1050 is 0.5 m, 1400 is 4.0
        // m and 1420 is 4.2 m.
        ConfigUtil.getInstance().setEncoderUnit(0.01f);
        ConfigUtil.getInstance().setEncoderBase(1000);
        ConfigUtil.getInstance().setEncoderCW(0);
        EncoderServer encoder = new EncoderServer("SSM_ENCODER", new ConnectionParam(Generator.encodeAddress("127.0.0.1", 1)),
                DeviceTransEnum.TCP, 0, 1);
        // The encoder is registered in the SSM node before the shop is bound; counts are then
        // pushed into it directly with encoderNotify instead of over its TCP address.
        CanBus.Instance().getSsm().register(encoder);

        PilePointModel pile = new PilePointModel();
        pile.setUUID("w1");
        pile.setPileName("B-3");
        pile.setSiteIntervalId("Z1");
        pile.setDesignX(12.3);
        pile.setDesignY(4.5);
        pile.setDesignH(6);
        // Building the WorkShop stores a ResultModel row for the pile, which the query below finds
        // by SiteIntervalId Z1.
        WorkShop shop = new WorkShop(pile, 0, 0, 0, 0, false, false, 0, 0);
        List<ResultModel> results = new ResultDaoImpl().queryAll(new SqlParam.Builder("ResultModel")
                .selection("SiteIntervalId = ?", new String[]{"Z1"}).build());
        assertEquals("B-3", results.get(0).getPileNo());
        // X, Y and H are each written with two decimals and joined by λ: 12.3, 4.5 and 6 become
        // 12.30λ4.50λ6.00.
        assertEquals("12.30λ4.50λ6.00", results.get(0).getDesignloc());

        final List<PilingProcessModel> kept = new ArrayList<>();
        final List<PilingProcessModel> shown = new ArrayList<>();
        shop.bindProcessTrackObserver("test", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(PilingProcessModel data) {
                kept.add(data);
            }

            @Override
            public void ownerTrackDisplay(PilingProcessModel data) {
                shown.add(data);
            }
        });
        // Binding the shop to a ProcessNode is what connects it to the encoder's counts.
        new ProcessNode().bindDataSource(shop, null);
        // 0.5 and 1.0 m down, 0.05 m jitter, up to 0.6, down to 0.9, a 3.1 m jump, then 4.2 m
        for (int count : new int[]{1050, 1100, 1095, 1060, 1090, 1400, 1420}) {
            // Depths 0.5, 1.0, 0.95, 0.6, 0.9, 4.0, 4.2. The assertions need five shown records
            // with 0.6 third, so the 0.05 m jitter and the 3.1 m jump are not shown. They also
            // need three kept records, the new deepest points 0.5, 1.0 and 4.2, numbered 1 to 3.
            encoder.encoderNotify(count);
        }
        assertEquals(5, shown.size());
        assertEquals(0.6f, shown.get(2).getOffsetZ(), 1e-4);
        assertEquals(3, kept.size());
        assertEquals(3, kept.get(2).getOrderNumber());
        assertEquals(4.2f, kept.get(2).getPerfusionV(), 1e-4);

        BusinessComponent business = new BusinessComponent();
        for (PilingProcessModel record : kept) business.add(record);
        // stop runs before the rows are read back, and the saved rows checked below depend on it.
        business.stop();
        // the selection WorkShop.getReport reads the sinking samples with
        List<PilingProcessModel> saved = new PilingProcessDaoImpl().queryAll(new SqlParam.Builder("PilingProcessModel")
                .selection("UUID = ? AND IsUp = ?", new String[]{"w1", "0"}).orderBy("OrderNumber").build());
        // All three kept records must come back as sinking samples (IsUp 0) for w1, in OrderNumber
        // order, carrying the pile's name.
        assertEquals(3, saved.size());
        assertEquals("B-3", saved.get(0).getPileName());
        assertEquals(4.2f, saved.get(2).getDrillingDepth(), 1e-4);
    }

    /**
     * Counts the saved PilingProcessModel rows for one UUID.
     */
    private static int saved(String uuid) {
        return new PilingProcessDaoImpl().query(new SqlParam.Builder("PilingProcessModel")
                .selection("UUID = ?", new String[]{uuid}).build());
    }

    private static PilingProcessModel sample(String uuid) {
        PilingProcessModel sample = new PilingProcessModel();
        sample.setUUID(uuid);
        sample.setPileName(uuid);
        return sample;
    }

    /** A sample that, while the save loop writes it, has the observer thread hand in next. */
    private static PilingProcessModel handing(String uuid, final Consumer<PilingProcessModel> add, final PilingProcessModel next) {
        // The first getPerfusionV call adds next through the given add method; the flag keeps
        // later calls from adding it again.
        PilingProcessModel sample = new PilingProcessModel() {
            boolean handed;

            @Override
            public float getPerfusionV() {
                if (!handed) {
                    handed = true;
                    add.accept(next);
                }
                return super.getPerfusionV();
            }
        };
        sample.setUUID(uuid);
        sample.setPileName(uuid);
        return sample;
    }

    /**
     * BusinessNode opened again after a close runs its loops: a sample handed in while the save
     * loop writes is saved too, and a pile's result is stored and uploaded with its time in seconds.
     */
    @Test
    public void reopenedBusinessSavesEverySampleAndUploadsTheResult() throws Exception {
        CanBus.Instance().getDb().open();
        // The operator, terminal and machine ids are set before the upload, and SysOperator is
        // reset in finally.
        SysOperator.init("u20");
        SysOperator.setTerminalId("T1");
        SysOperator.setMachineId("7");
        // The local HTTP server answers every request with "{}" and records what it receives;
        // uploads are pointed at its port.
        try (HttpStandIn web = new HttpStandIn("{}")) {
            AutoDataSourceTest.uploadServer(web.port);
            BusinessNode node = new BusinessNode();
            node.open();
            // The node is opened and closed once before use, so the checks below run on a reopened
            // node.
            node.close();
            BusinessComponent business = node.getBusinessComponent();
            // b1 is queued while the node is closed; the save loop, once reopened, must write it,
            // and writing it hands in b2.
            business.add(handing("b1", business::add, sample("b2")));
            node.open();
            PilePointModel pile = new PilePointModel();
            pile.setUUID("b");
            ReportModel report = new ReportModel();
            report.setTimesTamp(1700000123456L);
            assertTrue(business.uploadResult(report, pile, null));
            // 1700000123456 ms is sent as whole seconds, 1700000123, with the 456 ms dropped.
            assertEquals("1700000123", web.received("POST", "/pileport/upLoadCFGPile").getAsJsonObject().get("timestamp").getAsString());
            // Waits up to about 5 s, in 10 ms steps, for b1 to appear.
            for (int i = 0; i < 500 && saved("b1") == 0; i++) {
                Thread.sleep(10);
            }
            node.close();
            // b2, handed in while b1 was being written, must also be saved by the time close
            // returns.
            assertEquals(1, saved("b2"));
            assertEquals(1, new ResultDaoImpl().queryCount(new SqlParam.Builder("ResultModel")
                    .selection("UUID = ?", new String[]{"b"}).build()));
        } finally {
            // Resetting the upload port and SysOperator keeps later tests from posting to this
            // server.
            AutoDataSourceTest.uploadServer(0);
            SysOperator.init(null);
        }
    }

    /** IotComponent's save loop likewise keeps a sample handed in while it writes. */
    @Test
    public void iotSavesASampleHandedInWhileItWrites() throws Exception {
        CanBus.Instance().getDb().open();
        IotComponent iot = new IotComponent();
        // i1 is queued before start; writing it hands in i2 from inside the save loop.
        iot.add(handing("i1", iot::add, sample("i2")));
        iot.start();
        for (int i = 0; i < 500 && saved("i1") == 0; i++) {
            Thread.sleep(10);
        }
        iot.stop();
        // i2 must be saved before stop returns, even though it arrived while i1 was being written.
        assertEquals(1, saved("i2"));
    }
}
