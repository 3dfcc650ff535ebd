/*
 * Turns vehicle track points into filled map regions. Each point is linked to the points with the
 * neighbouring order number in the same layer, and each linked pair yields a quadrilateral added
 * to that layer's TMS. Points arrive three ways: queued by the system observer and drained by the
 * Sys thread, handed over in batches to FillRasterBlock threads, or sent by the bulldozer
 * observer. All three meet in the synchronized fillRaster, and points still missing a neighbour
 * wait in layerCacheQueue. Separately, process moves vehicle markers when a point belongs to the
 * map's current TMS.
 */
package com.tj.cn.baseframework.bus.tile;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.bulldozer.CompactionComponent;
import com.tj.cn.baseframework.bus.bulldozer.CompactionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysObserver;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.PointCpb;
import com.tj.cn.baseframework.bus.tile.base.module.Quadrilateral;
import com.tj.cn.baseframework.bus.tile.base.tools.Algorithm;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.po.SysTrackModel;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 芯片(组件)
 */
public class TileComponent {

    private static final String TAG="TileComponent";
    /**地图*/
    private Map map;

    private LinkedBlockingQueue<SysTrackModel> blockingSysTrack;

    /**
     * dataQueue and dataQueueBk form a double buffer: producers fill one while the Sys thread
     * drains the other, and queueBkSign decides which is which.
     */
    private LinkedBlockingQueue<SysTrackModel> dataQueue=new LinkedBlockingQueue<>();

    private LinkedBlockingQueue<SysTrackModel> dataQueueBk=new LinkedBlockingQueue<>();

    /**
     * When true, producers write dataQueueBk and the Sys thread drains dataQueue; when false, the
     * roles swap.
     */
    private AtomicBoolean queueBkSign=new AtomicBoolean(false);
    /**数据源缓存*/
    private ConcurrentHashMap<String,TMS> sourceCache=new ConcurrentHashMap<>();

    /**
     * The source last registered; unRegister clears it, but its entry stays in sourceCache.
     */
    private TMS tms;

    /**
     * Keeps the Sys loop running and is set when the component is built.
     */
    private AtomicBoolean isStart=new AtomicBoolean(false);

    /**
     * Points whose neighbours are not all linked yet, keyed by vehicle, layer and original order
     * number.
     */
    private LayerCacheQueue layerCacheQueue=new LayerCacheQueue();

    /**
     * 无参构造
     */
    public TileComponent(){
        // The flag is set before the thread starts so its first loop check passes, and the thread
        // runs from construction, before any source or observer is bound.
        isStart.set(true);
        Sys sys=new Sys();
        sys.start();
    }

    public TMS getTms() {
        return tms;
    }

    public ConcurrentHashMap<String, TMS> getSourceCache() {
        return sourceCache;
    }

    /**
     * 重置数据源
     */
    public void reset(){
        // Resets each cached source, including those created on demand in processBehind and
        // processFront, not only registered ones.
        for(TMS tm:sourceCache.values()){
            tm.reset();
        }
    }

    /**
     * 注册数据源
     * @param map
     * @param tms
     */
    public void register(Map map,TMS tms){
        this.map=map;
        String key=tms.getKey();
        // A source with the same key replaces the earlier one in the cache.
        sourceCache.put(key,tms);
        this.map.setDataSource(tms);
        this.tms=tms;
    }

    /**
     * 注销数据源
     */
    public void unRegister(){
        this.tms=null;
        // Passes null to the map; the sourceCache entry and the cached points are kept.
        this.map.setDataSource(this.tms);
    }

    /**
     * 注册推土机数据
     */
    public void bindOwnerData(){
        CompactionComponent workShop= CanBus.Instance().getBulldozer().getBulldozer();
        if(workShop!=null){
            // Binding under the fixed name TileComponent lets unBindOwnerData remove this observer
            // by the same name.
            workShop.bindBulldozerObserver("TileComponent", new CompactionObserver() {
                @Override
                public void ownerDataNotify(String topic, SysTrackModel tm) {
                    if(tm!=null){
                        try {
                            String key=tm.SiteIntervalId;
                            // Owner data goes through the same linking as system data, with an
                            // offset of one order number.
                            fillRaster(key,tm,1);
                        }catch (Exception e){
                            Log.e(TAG, "ownerTrackNotify:"+e.getMessage() );
                        }
                    }
                }

                @Override
                public void ownerTrackNotify(String topic, SysTrackModel tm) {
                    String key=tm.SiteIntervalId;
                    // True marks this as the machine's own vehicle; the point only moves the
                    // marker and is not added to the raster here.
                    process(key,tm,true);
                }
            });
        }
    }

    /**
     * 注销推土机节点数据
     */
    public void unBindOwnerData(){
        CompactionComponent workShop=CanBus.Instance().getBulldozer().getBulldozer();
        if(workShop!=null){
            workShop.unBindBulldozerObserver("TileComponent");
        }
    }

    /**
     * 注册系统数据
     */
    public void bindSysData(){
        SysServer server=(SysServer)CanBus.Instance().getSsm().get("SSM_SYS");
        if(server!=null){
            server.bindSubject("TILE_COMPONENT", new SysObserver() {
                @Override
                public void sysTrackAsynNotify(String topic, SysTrackModel tm) {
                    try {
                        // Writes to the queue the Sys thread is not draining right now; these
                        // queues have no capacity bound, so put does not wait.
                        if(queueBkSign.get()){
                            dataQueueBk.put(tm);
                        }else{
                            dataQueue.put(tm);
                        }
                    }catch (Exception e){
                        Log.e(TAG, "sysTrackNotify:"+e.getMessage() );
                    }
                }

                @Override
                public void sysTrackBlockNotify(String topic, List<SysTrackModel> trackModels, CountDownLatch latch) {
                    // Each batch gets its own thread, and the latch is counted down when the batch
                    // ends so the sender can wait on it.
                    FillRasterBlock block=new FillRasterBlock(trackModels,latch);
                    block.start();
                }

                @Override
                public void sysDisconnectOk(String deviceCode) {
                    if(map!=null){
                        map.removeCar(deviceCode);
                    }
                }
            });
        }
    }

    /**
     * 反注册系统数据
     */
    public void unBindSysData(){
        SysServer server=(SysServer)CanBus.Instance().getSsm().get("SSM_SYS");
        if(server!=null){
            server.unBindSubject("TILE_COMPONENT");
        }
    }

    /**
     * 特征点位置刷新
     * @param key,地块标识
     * @param dt 车辆数据
     * @param isOwner 是否为本车数据
     */
    private void process(String key,SysTrackModel dt,boolean isOwner){
        // Nothing happens until a map is registered and has a source.
        if(map!=null){
            TMS tms=map.getTms();
            if(tms==null){
                return;
            }
            //判断数据是否为当前地块的数据
            String cur=map.getTms().getKey();
            // Points from a layer other than the current source's key leave the markers unchanged.
            if(cur.equals(key)){
                //判断是否为历史推送数据
                if(dt.IsHistory!=1){
                    // Point2D takes CoordY first, the same x-from-CoordY order that cpbDraw uses.
                    Point2D location=new Point2D(dt.CoordY,dt.CoordX);
                    map.refreshCar(dt.VehicleID,location,dt.Angle,isOwner);
                }
            }
        }
    }

    /**
     * 填充地图算法
     */
    private synchronized void  fillRaster(String uuid,SysTrackModel trackPoint,int offset){
        // Being synchronized, this serializes the Sys thread, FillRasterBlock threads and
        // bulldozer callbacks, so the counts in cached points and the TMS regions change one
        // thread at a time.
        try {
            // OrderNum is rewritten in place as original*10+2, and its last digit counts the
            // neighbours still unlinked. Example: point 5 becomes 52. If point 4 is cached as 41,
            // processBehind links them, 4 drops to 40 and leaves the cache, and 5 becomes 51. With
            // no point 6 cached, 5 is then stored under 5 until 6 arrives.
            int orderNum=trackPoint.OrderNum;
            //对序号进行拆分
            trackPoint.OrderNum=orderNum*10+2;
            // Behind is tried before front, and each lowers the last digit whenever a neighbour is
            // found, even if no quadrilateral is drawn.
            processBehind(uuid,orderNum,trackPoint,offset);
            processFront(uuid,orderNum,trackPoint,offset);
            // A last digit of zero means both neighbours were found, so the point is not cached.
            if(trackPoint.OrderNum%10!=0){
                //此时说明为终端点,进行站队保存
                layerCacheQueue.put(trackPoint.VehicleID,uuid,orderNum,trackPoint);
            }
        }catch (Exception e){
            Log.e(TAG, "fillRaster:"+e.getMessage() );
        }
    }

    /**
     * 此为当前点处理,序号为之前,即用最新的,即成为处理的点和更后的点
     * @param layerId
     * @param orderNum
     * @param trackPoint
     * @param offset
     */
    private void processBehind(String layerId,int orderNum,SysTrackModel trackPoint,int offset){
        try {
             // With offset 1 only orderNum-1 is tried; a larger offset looks further back and
             // stops at the first hit.
             for(int i=1;i<=offset;i++){
                 //前补全
                 int behindOrderNum=orderNum-i;
                 SysTrackModel behind=layerCacheQueue.get(trackPoint.VehicleID,layerId,behindOrderNum);
                 if(behind!=null){
                     //处理前后
                     Quadrilateral qt=cpbDraw(behind,trackPoint);
                     if(qt!=null){
                         // A layer with no registered source gets a new TMS built from the point's
                         // SiteIntervalId and cached under layerId.
                         TMS tms=sourceCache.get(layerId);
                         if(tms==null){
                             String uuid=trackPoint.SiteIntervalId;
                             tms=new TMS(uuid);
                             sourceCache.put(layerId,tms);
                         }
                         // The region is anchored at the earlier point's centre.
                         tms.addRegon(behind.CoordY,behind.CoordX,qt);
                     }
                     //处理前一点/并更新序号
                     int behindNum=behind.OrderNum-1;
                     // Example: a neighbour cached as 42 becomes 41 and stays; one cached as 41
                     // reaches 40 and is removed.
                     if(behindNum%10==0){
                         layerCacheQueue.remove(trackPoint.VehicleID,layerId,behindOrderNum);
                     }else{
                         behind.OrderNum=behindNum;
                     }
                     //更新当前点的信息
                     trackPoint.OrderNum--;
                     break;
                 }else{
                     //封面数据，暂时不处理
                     Log.d(TAG, "processBehind is null:"+orderNum);
                 }
             }
        }catch (Exception e){
            Log.e(TAG, "processBehind:"+e.getMessage() );
        }
    }


    /**
     * 此时补充自身
     * @param layerId
     * @param orderNum
     * @param trackPoint
     * @param offset
     */
    private void processFront(String layerId,int orderNum,SysTrackModel trackPoint,int offset){
        try {
            for(int i=1;i<=offset;i++){
                //后补全
                int frontOrderNum=orderNum+i;
                SysTrackModel front=layerCacheQueue.get(trackPoint.VehicleID,layerId,frontOrderNum);
                if(front!=null){
                    //处理前后
                    Quadrilateral qt=cpbDraw(trackPoint,front);
                    if(qt!=null){
                        //添加到地图中
                        TMS tms=sourceCache.get(layerId);
                        if(tms==null){
                            String uuid=trackPoint.SiteIntervalId;
                            tms=new TMS(uuid);
                            sourceCache.put(layerId,tms);
                        }
                        // Here the region is anchored at the later point's centre.
                        tms.addRegon(front.CoordY,front.CoordX,qt);
                    }
                    //处理后一点/并更新序号
                    int frontOrder=front.OrderNum-1;
                    if(frontOrder%10==0){
                        //此时说明该特征点的前后均已经补全
                        Log.d(TAG, "该轨迹点前后均被连接:"+frontOrderNum);
                        //此时进行删除
                        layerCacheQueue.remove(trackPoint.VehicleID,layerId,frontOrderNum);
                    }else{
                        front.OrderNum=frontOrder;
                    }
                    //更新当前点的信息
                    trackPoint.OrderNum=trackPoint.OrderNum-1;
                    break;
                }else{
                    Log.d(TAG, "processFront is null:"+orderNum);
                }
            }
        }catch (Exception e){
            Log.e(TAG, "processFront:"+e.getMessage() );
        }
    }


    /**
     * 四边形拼接
     * @param mLastPt
     * @param tk
     * @return
     */
    private Quadrilateral cpbDraw(SysTrackModel mLastPt,SysTrackModel tk) {
        double m_x = mLastPt.CoordY;//此时使用经度
        double m_y = mLastPt.CoordX;//此时使用纬度
        double t_x = tk.CoordY;
        double t_y = tk.CoordX;
        //前后两点距离小于20时才进行拼接,否则不予补全
        double  distance = Math.sqrt(Math.pow(m_x - t_x, 2) + Math.pow(m_y - t_y, 2));
        if( distance < 20) {
            PointCpb[] pntLst = new PointCpb[4];
            // Corners go left then right of the first point, then right then left of the second,
            // so they walk round the strip instead of crossing it.
            pntLst[0] 		= new PointCpb(mLastPt.CoordLY,mLastPt.CoordLX);
            pntLst[1] 		= new PointCpb(mLastPt.CoordRY,mLastPt.CoordRX);
            pntLst[2] 		= new PointCpb(tk.CoordRY,tk.CoordRX);
            pntLst[3] 		= new PointCpb(tk.CoordLY,tk.CoordLX);
            PointCpb[] vectexCP=new PointCpb[4];//记录凸包内的四个点
            int vectexNumCP = Algorithm.getPointsConvexClosure(pntLst, 0, 4, vectexCP);
            // Only a hull of exactly four vertices becomes a quadrilateral; any other count is
            // logged and gives null.
            if(vectexNumCP == 4) {
                Quadrilateral square = new Quadrilateral();
                square.pt1 = new Point2D(vectexCP[0].x,vectexCP[0].y);
                square.pt2 = new Point2D(vectexCP[1].x,vectexCP[1].y);
                square.pt3 = new Point2D(vectexCP[2].x,vectexCP[2].y);
                square.pt4 = new Point2D(vectexCP[3].x,vectexCP[3].y);
                // The shape carries the later point's vibration value.
                square.value=(float)tk.VibrateValue;
                return square;//返回刷新四边形
            } else {
                Log.w(TAG, "无法形成四边形:" + tk.OrderNum);
            }
        } else {
            Log.w(TAG, "前后俩点距离过远:" + tk.OrderNum );
        }
        return null;
    }

    /**
     * background segment task
     */
    class Sys extends Thread{
        @Override
        public void run() {
            // Each pass flips the flag, then drains the queue producers have just stopped filling.
            // Example: the flag goes from false to true, producers switch to dataQueueBk, and this
            // pass drains dataQueue.
            while (isStart.get()){
                try {
                    queueBkSign.set(!queueBkSign.get());
                    LinkedBlockingQueue<SysTrackModel> sts=queueBkSign.get()?dataQueue:dataQueueBk;
                    int size=sts.size();
                    if(size==0){
                        // When the drained queue is empty the thread sleeps five seconds, then the
                        // next pass flips again and checks the other queue.
                        Thread.sleep(5000);
                    }else{
                        Iterator<SysTrackModel> iterator=sts.iterator();
                        while (iterator.hasNext()){
                            SysTrackModel tm=iterator.next();
                            // Each point leaves the queue as it is taken, so one a producer put
                            // after the flag flipped stays for a following pass.
                            iterator.remove();
                            String key=tm.SiteIntervalId;
                            // Each point is first linked into the raster, then used to move its
                            // vehicle's marker as a non-owner vehicle.
                            fillRaster(key,tm,1);
                            process(key,tm,false);
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG, "Sys:"+e.getMessage());
                }
            }
        }
    }

    /**
     * 车辆初始上线,阻塞数据,启用线程,加快数据处理速度
     */
    class FillRasterBlock extends Thread{

        private List<SysTrackModel> datas;

        private CountDownLatch latch;

        public FillRasterBlock(List<SysTrackModel> datas,CountDownLatch latch){
            this.datas=datas;
            this.latch=latch;
        }

        @Override
        public void run() {
            try {
                int size=datas.size();
                if(size!=0){
                    if(blockingSysTrack==null){
                        blockingSysTrack=new LinkedBlockingQueue<SysTrackModel>();
                    }else{
                        blockingSysTrack.clear();
                    }
                    for(int i=0;i<size;i++){
                        SysTrackModel tm=datas.get(i);
                        String key=tm.SiteIntervalId;
                        // Points go through fillRaster in list order, one at a time under its
                        // lock, with offset one.
                        fillRaster(key,tm,1);
                    }
                }
            }catch (Exception e){
                Log.e(TAG, "FillRasterBlock:"+e.getMessage() );
            }finally {
                // Counted down in finally so the waiter is released even when a point fails.
                latch.countDown();
                System.out.println("阻塞栅格处理完成:"+datas.size()+"");
                // The caller's list is emptied after the latch has been released.
                datas.clear();
                System.gc();
            }
        }
    }


}
