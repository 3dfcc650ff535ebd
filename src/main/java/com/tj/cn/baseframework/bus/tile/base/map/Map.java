/*
 * Keeps a two-dimensional world view and paints it onto bitmaps: the view is a centre, a zoom (the
 * world width shown) and a pixel size (world units per screen pixel). RenderMapV draws grid tiles
 * fetched from a TMS data source, and RenderMapC draws the tracked cars on a transparent layer.
 * refreshCar and removeCar maintain a concurrent map of cars keyed by device id. An update for the
 * owner car moves the centre, which recomputes the top-left corner and the envelope and asks the
 * data source to load data when the centre falls in a new cell. setZoom and setSize keep the zoom
 * within limits derived from the width and recompute the pixel size, while WorldToImage and
 * ImageToWorld convert points through Transform and an optional affine matrix.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.bus.tile.base.module.Point2D;
import com.tj.cn.baseframework.bus.tile.dev.AllFlowmeterLayer;
import com.tj.cn.baseframework.bus.tile.dev.RidUtil;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.Tile;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class Map {
    private static final String TAG="Map";


    private Point2D      _Center;
    /**
     * World coordinates of the image's top-left pixel; every world-to-screen conversion in the
     * render methods subtracts from it, with y flipped because world y grows upward.
     */
    private Point2D      _LeftTop;
    private double       _PixelAspectRatio = 1.0;
    
    private double       _MinimumZoom = 10.0;
    private double       _MaximumZoom = 30.0;
    /**
     * World width shown across the bitmap; the constructor replaces this start value before any
     * use.
     */
    private double       _Zoom = 40.0;
    /**
     * World units per screen pixel, always recomputed as _Zoom divided by the bitmap width, e.g.
     * 85.3 / 853 = 0.1.
     */
    private float        _PixelSize = 0.05f;

    private BoundingBox  _Envelope;
    private Paint _CarPaint ;
    private Typeface     _disclaimerFont;
    private Size         _Size = new Size(100, 100);
    private int          _BackgroundColor = 100;
    private Matrix       _MapTransform = new Matrix();
    private int			 _disclaimerLocation;
    
    /**
     * Inverse of _MapTransform, kept in step by setMapTransform and used only by ImageToWorld.
     */
    private Matrix MapTransformInverted = new Matrix();
    private TMS tms;
    /**
     * Single reusable tile-sized bitmap that receives each tile's colours before it is drawn, so
     * tiles are drawn one after another rather than each getting its own bitmap.
     */
    private Bitmap      holder;
    
    private Point2D curPoint=new Point2D();
    
    private String ownerCar;
    private IMapCallback callback;
    
    /**
     * Toggled by setRotary; when set, both render methods turn the picture so the owner car's
     * heading stays fixed.
     */
    private boolean isRotary=false;
    
    public void setCallback(IMapCallback callback) {
		this.callback = callback;
	}
    /**
     * 构造器中初始化一些控制变量等
     * @param size
     */
	public Map(Size size) {

        // _Center must exist before setSize runs, because setSize derives the top-left corner from
        // it.
        _MapTransform = new Matrix();

        MapTransformInverted = new Matrix();
        
        _Center = new Point2D(0.0, 0.0);
        _PixelAspectRatio = 1.0;
        _Zoom = size.getWidth()*0.1f;
        setSize(size);
        // With the default 853x613 size, the limits become 85.3 and 170.6, so the map starts at
        // zoom 85.3 and pixel size 0.1.
        setZoom(getMinimumZoom(),false);
        
        _CarPaint =new Paint();
        _CarPaint.setColor(Color.DKGRAY);

    }
	
	public boolean isRotary() {
		return isRotary;
	}
	
	public void setRotary() {
		isRotary=!isRotary;
	}
	
    /**
     * Creates the car on its first update and then overwrites its position and heading. deviceId
     * must not be null, because ConcurrentHashMap rejects null keys. Only the owner car's updates
     * move the map centre, through setCenterEx2, which may also start a data load.
     */
    public void refreshCar(String deviceId, Point2D point,float degress,boolean isOwner) {
    	Car car=cars.get(deviceId);
    	if (car==null) {
    		car=new Car(deviceId, isOwner);
    		cars.put(deviceId, car);
    	}
    	car.setCurPoint(point);
    	car.setmDegress(degress);
    	
		if (deviceId.equals(ownerCar)) {
			curPoint = point;
			setCenterEx2(point);
		}
	}
    
    public String getOwnerCar() {
		return ownerCar;
	}
    
    public void setOwnerCar(String ownerCar) {
		this.ownerCar = ownerCar;
	}

    public Map() {
		this(new Size(853,613));
	}
    
    /**
     * 当前点
     * @return
     */
    public Point2D getCurPoint() {
		return curPoint;
	}
    
    private boolean bMapChanged=true;

	
    public boolean getMapChanged(){
    	return bMapChanged;
    };
	
    
    public void setDataSource(TMS ds) {
    	this.tms=ds;
    }
    
    public TMS getTms() {
		return tms;
	}


    /**
     * Converts a world point into bitmap pixels relative to _LeftTop, writing into and returning
     * the caller's array; e.g. with top-left (0, 100) and pixel size 0.1, the point (5, 90) maps
     * to (50, 100).
     */
    private float[] getPixelPoint(float[] ret,double x,double y){
    	ret[0]=(float) ((x-_LeftTop.getX())/_PixelSize);
    	ret[1]=(float) ((_LeftTop.getY()-y)/_PixelSize);
    	return ret;
    }
    /**
     * 点是否在地图内部
     * @param pt
     * @return
     */
	public boolean contains(Point2D pt){
		// The envelope is 1.2 times the visible area, so points just outside the bitmap still
		// count as contained.
		return _Envelope.Contains(pt);
	}
	
	private long  lastRotateTime=0;
	private static final long INTERVAL=1000;
	private float angle;
	/**
	 * Filter queue for the owner car's heading; its smoothed output becomes angle.
	 */
	private RecycleQueue rotaryQueue=new RecycleQueue(10, 5);
	private ConcurrentHashMap<String, Car> cars=new ConcurrentHashMap<>();


    /**
     * Repaints the whole tile layer into bmp. Any exception is logged and swallowed, which can
     * leave the bitmap partly drawn.
     */
    public void RenderMapV(Bitmap bmp ){
    	try {
    	Canvas canvas=new Canvas(bmp);

        //邻域的矩形, 用于搜索范围以获取tile.
        
        float smallbig=RidUtil.gridSize()/_PixelSize;
        if (smallbig==0) {
        	smallbig=1;
		}

        Point2D _MapLeftTop=getLeftTop();
        Point2D _MapCenter=getCenter();
        Point2D _MapCurPoint=getCurPoint();
        
        int curPointy=(int) ((_MapLeftTop.getY()-_MapCurPoint.getY()) / _PixelSize);
        int curPointx=(int) ((_MapCurPoint.getX()-_MapLeftTop.getX()) / _PixelSize);
        
        RidUtil.double2Long(_MapCurPoint.X, _MapCurPoint.Y);
        
    	Size size = getSize();
    	int height=size.getHeight();
    	int width=size.getWidth();
    	
		// The visible world height follows the bitmap's aspect, e.g. 85.3 * 613 / 853 = 61.3.
		double LH =height * getZoom() / width;
		Point2D LeftBottom = new Point2D(_MapCenter.getX() - getZoom() * 0.5, _MapCenter.getY() - LH * 0.5);
		Point2D RightTop = new Point2D(_MapCenter.getX() + getZoom() * 0.5, _MapCenter.getY() + LH * 0.5);

        // The visible box is widened by 10 world units on each side before it is turned into
        // column and row ranges, so tiles that only partly overlap the edge are still drawn.
        int dcol=RidUtil.col(LeftBottom.getX()-10);
        int drow=RidUtil.row(LeftBottom.getY()-10);
        int gcol=RidUtil.col(RightTop.getX()+10);
        int grow=RidUtil.row(RightTop.getY()+10);
        // The background is painted before the data-source check, so a map without a TMS still
        // shows a plain background.
        canvas.drawColor(_BackgroundColor);

        if(this.tms==null){
        	return ;
        }
        // draw tiles
        for(int i = drow; i <= grow; i++) {
        	for(int j = dcol; j <= gcol; j++) {

        		long rid=RidUtil.int2Long(j, i);
        		Tile tTile=tms.getTile(rid);
        		if(tTile !=null) {
        			int tleft=RidUtil.long2Left(rid);
        			int ttop=RidUtil.long2Top(rid);
        			// Screen position of the tile's top-left corner, computed in the same way as
        			// getPixelPoint.
        			int x=(int) ((tleft-_MapLeftTop.getX()) / _PixelSize);
        			int y=(int) ((_MapLeftTop.getY() -ttop)/ _PixelSize);
        			Matrix tmatrix = new Matrix();
        			// The tile is shifted one pixel up and left before scaling about its own
        			// corner; matrix keeps this unrotated placement.
        			tmatrix.setTranslate(x-1, y-1);
        			Matrix matrix=new Matrix(tmatrix);
        			//保存一个没有旋转的matrix
        			matrix.postScale(smallbig, smallbig,x,y); 	
        			Matrix rmatrix=new Matrix(matrix);
        			
        			//每隔INTERVAL重新平滑一次车辆角度 (the last angle stays until the owner car is known)
        			if((System.currentTimeMillis()-lastRotateTime) > INTERVAL && ownerCar!=null && cars.get(ownerCar)!=null){
        			// This check runs inside the tile loop, so the first tile drawn after the
        			// interval refreshes the angle and the rest reuse the stored value. The
        			// rotation pivots on the owner car's screen point, using 360 minus the
        			// heading.
        			float averageDegress=(float)rotaryQueue.autoFilter(cars.get(ownerCar).getmDegress());
        				angle=averageDegress;
        			Log.d(TAG, "车辆角度:"+angle);
        			rmatrix.postRotate(360-averageDegress, curPointx, curPointy);
        			
        			
        				lastRotateTime=System.currentTimeMillis();
        			}
        			
        			else
        			rmatrix.postRotate(360-angle,  curPointx, curPointy);
        			// The colour array is copied row by row into holder, with a stride of
        			// RidUtil.width(), so it must hold at least width × height values.
        			int[] colors = tTile.getColors();
        			if (holder==null) {
        				holder = Bitmap.createBitmap(RidUtil.width(),RidUtil.height(), Bitmap.Config.ARGB_8888);
					}
        			
        			holder.setPixels(colors, 0, RidUtil.width(), 0, 0, RidUtil.width(), RidUtil.height());
        			
					if(isRotary)
						canvas.drawBitmap(holder, rmatrix, null);
					else
						canvas.drawBitmap(holder, matrix,null);
        		}
        	} 
        }

                

    	} catch (Exception error) {
    		Log.e(TAG, "RenderMapV Exception:" + error);
    	}
      }

    /**
     * Redraws the car layer over a cleared transparent bitmap, then reports the owner car's pass
     * count through the callback. Exceptions are logged and swallowed.
     */
    public void RenderMapC(Bitmap bmp){
		try {
			Point2D _MapLeftTop=getLeftTop();
			Point2D _MapCurPoint=getCurPoint();
			
			int curPointx=(int) ((_MapCurPoint.getX()-_MapLeftTop.getX()) / _PixelSize);
			int curPointy=(int) ((_MapLeftTop.getY()-_MapCurPoint.getY()) / _PixelSize);
			
			Canvas canvas = new Canvas(bmp);

			// CLEAR wipes every pixel whatever colour is passed, so the car layer starts fully
			// transparent and the tile layer shows through it.
			canvas.drawColor(_BackgroundColor,PorterDuff.Mode.CLEAR);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.DST_OVER);
			//车辆定位于图片正中心，旋转centerX,centerY为中心 (once, before any car, as RenderMapV turns the tiles)
			if(isRotary)
			canvas.rotate(360-angle, curPointx, curPointy);
			
			Iterator<Car> it = cars.values().iterator();  
			while(it.hasNext()){  
				Car car = it.next();
				Point2D carLocation=car.getCurPoint();
				// Car positions are passed as world-unit offsets from the top-left, with
				// _PixelSize given alongside, to drawRollingCar.
				float x=(float) (carLocation.getX()-_MapLeftTop.getX());
				float y=(float) (_MapLeftTop.getY()-carLocation.getY());
				float degrees = car.getmDegress();

				car.getmMachineCar().drawRollingCar(canvas ,x, y, degrees, _PixelSize);

				if(car.isOwner()&&tms!=null){
					// The owner's position is scaled by RidUtil.STEP to find its cell and its
					// offset inside the cell. carSite is then a row-major index into the cell's
					// data: for a width of 100, dY 3 and dX 7 give (3-1)*100+7 = 207.
					int strideX=(int) (carLocation.getX()*RidUtil.STEP);
					int strideY=(int) (carLocation.getY()*RidUtil.STEP);
					long rid=RidUtil.double2Long4Scale(strideX, strideY);
					int rLeft=RidUtil.long2Left4Scale(rid);
					int rTop=RidUtil.long2Top4Scale(rid);
					int dY=Math.abs(rTop-strideY);
					int dX=Math.abs(strideX-rLeft);

					int carSite=(dY-1)*RidUtil.width()+dX;
					Tile tile = tms.getTile(0,rid);
					// The count stays 0 when the layer-0 tile or the layer is missing, and the
					// callback is still notified with that 0.
					int count=0;
					if(tile!=null){
						AllFlowmeterLayer fl = ((AllFlowmeterLayer)tms.getLayer(0));
						if(fl!=null){
							count=fl.parserCount(tile,carSite);
						}
					}
					if(callback!=null){
						callback.notifyPasscount(count);
					}
				}
			}  
		} catch (Exception ex) {
			Log.e(TAG, "RenderMapC Exception:" + ex.getMessage());
		}
    }


	
    /**
     * 克隆一个
     */
    @Override
    public final Map clone(){
        
        // The copy starts with the default size and has no cars, data source, owner or callback.
        // setSize recomputes the zoom limits from the width, so the limits copied just before it
        // give way to the width-derived ones.
        Map copy = new Map();

        copy.setBackColor(getBackColor());
        copy.setCenter2(getCenter());
        copy.setDisclaimerFont(getDisclaimerFont());
        copy.setDisclaimerLocation(getDisclaimerLocation());
        copy.setMapTransform(new Matrix(getMapTransform()));
        copy.setMaximumZoom(getMaximumZoom());
        copy.setMinimumZoom(getMinimumZoom());
        copy.setPixelAspectRatio(getPixelAspectRatio());
        copy.setSize(getSize());
        copy.setZoom(getZoom(),false);

        return copy;
    }


    /**
     * 地图缩放到指定的BoudingBox范围之内
     */
    public final void ZoomToBox(BoundingBox bbox){
        
    	if (bbox != null) {
    	    // The zoom is the box width, widened when the box is taller than the view at that width
    	    // so the whole box fits vertically, then clamped by setZoom, which sets the pixel size.
    	    _Zoom = bbox.getWidth();

    	    if (getMapHeight() < bbox.getHeight()) {

    	        // Example: a box 100 units tall on an 853x613 view with an aspect ratio of 1 gives
    	        // a zoom of 100 * 853 / 613 ≈ 139.2 before clamping.
    	        _Zoom = bbox.getHeight() * getSize().getWidth() / getSize().getHeight() / getPixelAspectRatio();
    	    }
    	    setCenter2(bbox.GetCentroid());
    	    setZoom(_Zoom,false);
    	}
    }

    /**
     * 世界到图片的转换
     * @param p
     * @return
     */
    private PointF WorldToImage(Point2D p, boolean careAboutMapTransform){
    	
    	// The matrix is locked while it is read, so conversions that share this Map do not
    	// interleave with each other.
    	PointF pTmp = Transform.WorldtoMap(p, this);

    	synchronized(getMapTransform())	{

    		if (careAboutMapTransform && !getMapTransform().isIdentity()) {
    			PointF[] pts = { pTmp };

    			float[] fpts = new float[pts.length * 2];
    			for (int i = 0; i < pts.length; i++) {
    				fpts[i * 2] = pts[i].x;
    				fpts[i * 2 + 1] = pts[i].y;
    			}

    			getMapTransform().mapPoints(fpts);
    			pTmp = new PointF(fpts[0], fpts[1]);
    		}

    		return pTmp;
    	}
    }


    /**
     * 世界到图片的转换(调用上面的)
     */
    public final PointF WorldToImage(Point2D p){
    	
    	// Passes false, so the affine map transform is never applied by this public form.
    	return WorldToImage(p, false);
    }

    /**
     * 图片到世界的转换(调用下面的)
     * @param p
     * @return
     */
    public final Point2D ImageToWorld(PointF p){
        
        return ImageToWorld(p, false); 
    }

    /**
     * 
     * 图片到世界
     * @param p
     * @return
     */
    public final Point2D ImageToWorld(PointF p, boolean careAboutMapTransform){
        
        // Undoes the map transform with the cached inverse before the pixel-to-world step, so it
        // mirrors WorldToImage with the transform applied.
        if (careAboutMapTransform && !getMapTransform().isIdentity())
        {
            PointF[] pts = { p };

            float[] fpts = new float[pts.length * 2];
            for (int i = 0; i < pts.length; i++)
            {
                fpts[i * 2] = pts[i].x;
                fpts[i * 2 + 1] = pts[i].y;
            }

            MapTransformInverted.mapPoints(fpts);
            p = new PointF(fpts[0], fpts[1]);
        }

        return Transform.MapToWorld(p, this);
    }

    /**
     * 获得可视范围的界限
     * @return
     */
	public final BoundingBox getEnvelope(){
		return _Envelope;
	}
	
	/**
	 * This and the following quadrant boxes take their x half-extent from half the map height and
	 * their y half-extent from half the zoom, each keeping the centre as one corner or edge. A NaN
	 * height yields an all-zero box.
	 */
	public final BoundingBox getEnvelopeTop(){
		Point2D leftBottom;
		Point2D rightTop;
		double Height = getMapHeight();
		if(Double.isNaN(Height)){
			return new BoundingBox(0.0,0.0,0.0,0.0);
		}
		else{
			leftBottom = new Point2D(getCenter().getX(),getCenter().getY()-getZoom()*0.5);	
			rightTop = new Point2D(getCenter().getX()+getMapHeight()*0.5,getCenter().getY()+getZoom()*0.5);
			return new BoundingBox(leftBottom,rightTop);
		}
		
	}
	public final BoundingBox getEnvelopeLow(){
		Point2D leftBottom;
		Point2D rightTop;
		double Height = getMapHeight();
		if(Double.isNaN(Height)){
			return new BoundingBox(0.0,0.0,0.0,0.0);
		}
		else{
			leftBottom = new Point2D(getCenter().getX()-getMapHeight()*0.5,getCenter().getY()-getZoom()*0.5);	
			rightTop = new Point2D(getCenter().getX(),getCenter().getY()+getZoom()*0.5);
			return new BoundingBox(leftBottom,rightTop);
		}
	}
	public final BoundingBox getEnvelopeTopLeft(){
		Point2D leftBottom;
		Point2D rightTop;
		double Height = getMapHeight();
		if(Double.isNaN(Height)){
			return new BoundingBox(0.0,0.0,0.0,0.0);
		}
		else{
			leftBottom = new Point2D(getCenter().getX(),getCenter().getY()-getZoom()*0.5);	
			rightTop = new Point2D(getCenter().getX()+getMapHeight()*0.5,getCenter().getY());
			return new BoundingBox(leftBottom,rightTop);
		}
	}
	public final BoundingBox getEnvelopeTopRigth(){
		Point2D leftBottom;
		Point2D rightTop;
		double Height = getMapHeight();
		if(Double.isNaN(Height)){
			return new BoundingBox(0.0,0.0,0.0,0.0);
		}
		else{
			leftBottom = new Point2D(getCenter().getX(),getCenter().getY());	
			rightTop = new Point2D(getCenter().getX()+getMapHeight()*0.5 ,getCenter().getY()+getZoom()*0.5);
			return new BoundingBox(leftBottom,rightTop);
		}
	}
	public final BoundingBox getEnvelopeLowRigth(){
		Point2D leftBottom;
		Point2D rightTop;
		double Height = getMapHeight();
		if(Double.isNaN(Height)){
			return new BoundingBox(0.0,0.0,0.0,0.0);
		}
		else{
			leftBottom = new Point2D(getCenter().getX()-getMapHeight()*0.5,getCenter().getY());	
			rightTop = new Point2D(getCenter().getX(),getCenter().getY()+getZoom()*0.5);
			return new BoundingBox(leftBottom,rightTop);
		}
	}
	public final BoundingBox getEnvelopeLowLeft(){
		Point2D leftBottom;
		Point2D rightTop;
		double Height = getMapHeight();
		if(Double.isNaN(Height)){
			return new BoundingBox(0.0,0.0,0.0,0.0);
		}
		else{
			leftBottom = new Point2D(getCenter().getX()-getMapHeight()*0.5,getCenter().getY()-getZoom()*0.5);	
			rightTop = new Point2D(getCenter().getX(),getCenter().getY());
			return new BoundingBox(leftBottom,rightTop);
		}
	}

	public final Matrix getMapTransform(){
		return _MapTransform;
	}
	/**
	 * Keeps the given matrix instance. A non-identity matrix gets a new inverse; if Matrix.invert
	 * fails, the inverse stays the identity matrix it was created as.
	 */
	public final void setMapTransform(Matrix value){
		_MapTransform = value;
		if(!_MapTransform.isIdentity()) {
	    	MapTransformInverted = new Matrix(value);
	    	Matrix inverse=new Matrix();
	    	MapTransformInverted.invert(inverse);
	    	MapTransformInverted=inverse;
	    } else { //没有仿射变换啊
	        MapTransformInverted.reset(); 
	    }
	}

	public final int getBackColor(){
		return _BackgroundColor;
	}

    public final void setBackColor(int value){
        
    	_BackgroundColor = value;	    
    	TellMapViewOnChange();
    }

	private void TellMapEnvelopeChange(){
	    double height = getMapHeight();
	    // Half-extents of 0.6 make the envelope 20% wider and taller than the view, e.g. a zoom of
	    // 85.3 gives an envelope 102.36 units wide.
	    Point2D leftBottom = new Point2D(_Center.getX() - _Zoom *0.6, _Center.getY() - height*0.6);
	    Point2D rightTop = new Point2D(_Center.getX() + _Zoom*0.6, _Center.getY() + height*0.6);
	    _Envelope = new BoundingBox(leftBottom,rightTop);
	}
	private void TellMapViewOnChange(){
		bMapChanged=true;
	}
	
        /**
         * 中心点
         */
	public final Point2D getCenter(){
		return _Center;
	}
	
	public final Point2D getLeftTop(){
		return _LeftTop;
	}
    /**
     * Centres the view and recomputes _LeftTop and the envelope. A load is requested only when the
     * centre's cell differs from the data source's centre cell. A zoom beyond the maximum
     * (reachable only through a forced setZoom) snaps the centre 5 units inside the cell's
     * top-left corner.
     */
    public void setCenterEx2(Point2D value){
    	Long rID = RidUtil.double2Long(value.getX(), value.getY());
    	
    	if (tms!=null&&(rID!=tms.getCenterRid())) {
    		tms.asynLoadData(rID);
  		}
    	
    	//当放大到最大程度时，中心点调整
    	if (_Zoom>_MaximumZoom) {
    		_Center = new Point2D(RidUtil.long2Left(rID)+5, RidUtil.long2Top(rID)-5);
		}else {
			_Center = value;
		}
    	
    	double height = _Zoom*_Size.getHeight()/ _Size.getWidth();
    	double left = _Center.getX() - _Zoom * 0.5;
    	double top = _Center.getY()+ height * 0.5;
    	_LeftTop=new Point2D(left, top);
    	
        TellMapViewOnChange();
    	TellMapEnvelopeChange();
	}
	
    /**
     * Same as setCenterEx2 but always uses the given point, without snapping.
     */
    public void setCenter2(Point2D value){
    	Long rID = RidUtil.double2Long(value.getX(), value.getY());
    	if (tms!=null&&(rID!=tms.getCenterRid())) {
    		tms.asynLoadData(rID);
  		}
    	
    	_Center = value;
    	
    	double height = _Zoom*_Size.getHeight()/ _Size.getWidth();
    	double left = _Center.getX() - _Zoom * 0.5;
    	double top = _Center.getY()+ height * 0.5;
    	_LeftTop=new Point2D(left, top);
    	
        TellMapViewOnChange();
    	TellMapEnvelopeChange();
	}

	public final double getZoom(){
		return _Zoom;
	}

    /**
     * Set zoom value
     * 设置地图放大级别
     */
	public final void setZoom(double value,boolean force){

		Log.e("Map", "当前视图范围:"+(value));
		
        if(!Double.isNaN(_Zoom))
        {
          if(!force)
          {
            if(value < _MinimumZoom)
            {
              _Zoom = _MinimumZoom;
            }
            else if(value > _MaximumZoom)
            {
              _Zoom = _MaximumZoom;
            }
            else
            {
              _Zoom = value;
            }
          }
          else
          {
            _Zoom = value;
          }
          _PixelSize = (float) (_Zoom / _Size.getWidth());
          setCenterEx2(_Center);
        }
	}

        /**
         * Get pixel size
         * @return Pixel size
         */

	public final float getPixelSize(){

		return _PixelSize;
	}

    /**
     * 像素宽度
     * @return
     */
	public final  double getPixelWidth(){

		return _PixelSize;
	}

	/**
	 * 像素高度
	 * @return
	 */
	public final double getPixelHeight(){
		
		return _PixelSize * _PixelAspectRatio;
	}
	/**
	 * 像素的比例
	 * @return
	 */
	public final double getPixelAspectRatio(){
		
		return _PixelAspectRatio;
	}
	 /**
	  * 设置像素的比例
	  * 
	  * @param value 
	  */
	public final void setPixelAspectRatio(double value){
	   
	    if(_PixelAspectRatio<= 0)
	    {
	        throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
	    }
	    
	    _PixelAspectRatio = value;
	}
	
	public final double getMapHeight(){

        // World height of the view, e.g. 85.3 * 613 / 853 * 1 = 61.3.
        return getZoom() * getSize().getHeight() / getSize().getWidth() * getPixelAspectRatio();
	}
	
	public final Size getSize(){
		return _Size;
	}
    /**
     * 设置地图的大小
     */
	public final void setSize(Size value){
        
        setMaximumZoom(value.getWidth()*0.2f);  //最大放大级别
        setMinimumZoom(value.getWidth()*0.1f);  //最小放大级别
        
        _Size = value;
        double height = _Zoom*_Size.getHeight()/ _Size.getWidth();
        double left = _Center.getX() - _Zoom * 0.5;
        double top = _Center.getY()+ height * 0.5;
        
        _LeftTop=new Point2D(left, top);
       
        TellMapEnvelopeChange();       
	    TellMapViewOnChange();
	}
	
	/**
	 * Re-applying the current zoom clamps it to the new width's limits and refreshes the pixel
	 * size and the top-left corner.
	 */
	public void reSize(Size size){
		setSize(size);
		setZoom(getZoom(), false);
	}

	/**
	 * 获取图片的最小放大级别
	 * @return
	 */
	public final double getMinimumZoom(){
		return _MinimumZoom;
	}
	
	/**
	 * Accepts 0, and nothing here checks the value against the maximum.
	 */
	public final void setMinimumZoom(double value){
		if(value < 0)
		{
		  throw new IllegalArgumentException("Minimum zoom must be 0 or more");
		}
		else
		{
		  _MinimumZoom = value;
		  
		  Log.e(TAG, "setMinimumZoom:"+_MinimumZoom);
		}
	}
	
	/**
	 * 最大的放大级别
	 * @return
	 */
	public final double getMaximumZoom(){
		return _MaximumZoom;
	}
	
	public final void setMaximumZoom(double value){
	    if(value <= 0)
	    {
	      throw new IllegalArgumentException("Maximum zoom must larger than 0");
	    }
	    else
	    {
	      _MaximumZoom = value;
	      Log.e(TAG, "setMaximumZoom:"+_MaximumZoom);
	    }
	}

	public final Typeface getDisclaimerFont(){
		return _disclaimerFont;
	}

	public final void setDisclaimerFont(Typeface value){
	    // A null value leaves the previous font in place.
	    if(value != null)
	    {
	      _disclaimerFont = value;
	    }
	}
	/**
	 * 地图左上右下位置处理
	 * @return
	 */
	public final int getDisclaimerLocation(){
		return _disclaimerLocation;
	}
	
    public final void setDisclaimerLocation(int value){
        
    	// Java's remainder keeps the sign, so 6 becomes 2 but -1 stays -1.
    	_disclaimerLocation = value % 4;
    }

    public void removeCar(String deviceId) {
    	// Null ids are rejected by ConcurrentHashMap. If the removed car is the owner, the centre
    	// and curPoint stay where they were.
    	cars.remove(deviceId);
	}

}
