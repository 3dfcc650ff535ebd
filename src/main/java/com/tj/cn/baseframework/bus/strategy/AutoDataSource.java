/*
 * Keeps the pile points of a square block of grid regions (rids) around a given cell ready for
 * lookup. Each region comes from an in-memory cache or the local pile-point table; failing both,
 * it is downloaded from the server and then stored locally. loadAllData builds the rid list for
 * the block, fills a spare grid array from allCache, hands uncached rids to LoadingData, and then
 * swaps that array in as the current grid. needLoad and allCache are shared with the download
 * callbacks, which finish later and may fill regions after the swap. It also parses a text file of
 * coloured CAD polylines.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoDataSource implements IDataSource {
	private static String TAG = AutoDataSource.class.getSimpleName();

	private Gson gson;
	private UploadServer uploadServer;

	/**
	 * Regions whose piles have been read or downloaded; loadAllData reuses these instead of
	 * reloading them, and searchNearest searches them.
	 */
	private RidAreaCacheQueue allCache = new RidAreaCacheQueue();

	/**
	 * Serialises loadAllData, so only one block is built and swapped at a time, whether the call
	 * comes from the executor or from the caller's thread.
	 */
	private Object mlockdb = new Object();

	private ExecutorService executor;

	/**
	 * Rid of the centre cell as text; asynLoadData(String) falls back to it when the given rid
	 * cannot be parsed.
	 */
	private String _centerRid = "0";

	/**
	 * Side of the square block in cells; each grid array holds R_LINECOUNT squared regions, nine
	 * for 3.
	 */
	private int R_LINECOUNT = 3;
	/**
	 * Two grids used in turn: the next block is built in the one not being read, then
	 * curRegonDataArray is pointed at it.
	 */
	private RegonData[] _RegonDataArray1 = new RegonData[R_LINECOUNT * R_LINECOUNT];
	private RegonData[] _RegonDataArray2 = new RegonData[R_LINECOUNT * R_LINECOUNT];

	private RegonData[] curRegonDataArray = _RegonDataArray1;
	/**
	 * 0 while _RegonDataArray1 is current and 1 while _RegonDataArray2 is, so loadAllData always
	 * builds into the other one.
	 */
	private Integer curindex = 0;

	/**
	 * Rids currently being loaded or downloaded. This stops a second load of the same region from
	 * starting. Synchronised, as download callbacks remove rids on the network thread.
	 */
	private Map<String, RegonData> needLoad = Collections.synchronizedMap(new LinkedHashMap<String, RegonData>());

	/**
	 * Loads the piles of each listed region in turn: rids with rows in the pile-point table are
	 * read at once, and others are requested from the server and filled in when the reply arrives.
	 */
	class LoadingData implements Runnable {
		private List<RegonData> regonDataList = new ArrayList<>();

		public LoadingData(List<RegonData> needLoad) {
			regonDataList = needLoad;
		}

		@Override
		public void run() {
			try {
				long startTime = System.currentTimeMillis();

				Iterator<RegonData> localIterator = regonDataList.iterator();
				while (localIterator.hasNext()) {
					final RegonData rd = localIterator.next();

					// A rid already in flight is skipped; the later regions in the list are still
					// loaded.
					if (needLoad.get(rd.rid) != null) {
						continue;
					}
					// Marked before any query so a concurrent load of this rid is skipped; it is
					// removed again once the region is read, the query fails, or the download
					// callback completes.
					needLoad.put(rd.rid, rd);

					try {
						PilePointDao dao = new PilePointDaoImpl();
						SqlParam sqlParam = new SqlParam.Builder("PilePointModel").selection("Rid = ?", new String[]{String.valueOf(rd.rid)}).build();
						int count = dao.queryCount(sqlParam);//查询该Rid的桩点数量
						if (count == 0) {
							// A region already marked invaild is not requested again; the return
							// ends the whole run, so regions after it in the list are not handled
							// in this call.
							if (rd.invaild) {
								Log.e(TAG, "该区域已请求,无数据");
								needLoad.remove(rd.rid);
								return;
							} else {
								final String rid = rd.rid;
								// The download is asynchronous: rd already sits in the grid with
								// no piles, and the callback fills its piles and caches it later.
								uploadServer.DownRidPiles(rid, new HttpCallback() {
									@Override
									public void onSuccess(String data) {
										if (gson == null) {
											gson = new Gson();
										}
										RespPile4RidBean bean = gson.fromJson(data, RespPile4RidBean.class);
										// Only result code "0" stores data; any other code still
										// caches rd, empty, and clears it from needLoad.
										if ("0".equals(bean.getResultcode())) {
											List<RespPile4RidBean.DataBean> dataBean = bean.getData();
											if (dataBean != null && dataBean.size() != 0) {

												PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();

												SqlParam pilingZoneSql = new SqlParam.Builder("PilingZoneModel").build();

												for (final RespPile4RidBean.DataBean pilingZone : dataBean) {

													// REPLACE overwrites an existing zone row; each zone
													// is saved as a network cement-mixing zone.
													pilingZoneDao.insert(pilingZoneSql, Strategy.REPLACE, new InsertCallback() {
														@Override
														public ContentValues insertReal(int position) {

															PilingZoneModel model = new PilingZoneModel();
															model.setSiteIntervalId(pilingZone.getSiteIntervalId());
															model.setPileType(PilingZonePileTypeEnum.CEMENTMIXING.getIndex());
															model.setPilingZoneName(pilingZone.getPilingZoneName());
															model.setType(PilingZoneTypeEnum.network.type);
															Log.d(TAG, "保存桩区:" + pilingZone.getPilingZoneName() + " 桩区性质:" + model.getType());

															return model.getContentValues();
														}
													});

													List<PilePointModel> piles = pilingZone.getList();

													PilePointDao dao = new PilePointDaoImpl();
													SqlParam sqlParam = new SqlParam.Builder("PilePointModel").build();
													// IGNORE keeps existing pile rows, so piles already
													// stored locally are not overwritten by the
													// download.
													dao.insertAll(sqlParam, Strategy.IGNORE, piles);
													// Each non-empty zone's piles are added to the
													// region's, so it holds the piles of every zone.
													if (pilingZone.getList() == null || pilingZone.getList().size() == 0) {
														continue;
													} else {
														List<PilePointModel> lregon = new ArrayList<>();
														if (rd.getLregon() != null) {
															lregon.addAll(rd.getLregon());
														}
														lregon.addAll(pilingZone.getList());
														rd.setLregon(lregon);
													}
												}
											} else {
												// An empty answer marks the region invaild; it is
												// still cached below, so later blocks take it from
												// allCache instead of downloading it again.
												rd.invaild = true;
											}
										}
										allCache.put(rd);
										needLoad.remove(rid);
									}

									@Override
									public void onError(String errorMsg) {
										Log.e(TAG, errorMsg + "");
										needLoad.remove(rid);
									}
								});
							}
						} else {
							Log.e(TAG, "从本地加载：" + rd.rid);
							// sqlParam still filters on this rid, so only this region's piles are
							// read.
							List<PilePointModel> modes = dao.queryAll(sqlParam);
							rd.setLregon(modes);
							needLoad.remove(rd.rid);
							allCache.put(rd);
						}
					} catch (Exception e) {
						Log.e(TAG, "查询出错：" + e.getMessage());
						needLoad.remove(rd.rid);
					}
				}

				Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - startTime));
			} catch (Exception ex) {
				Log.e(TAG, "LoadingData:" + ex.getMessage());
			}
		}

	}

	public class LoadAllDataThread implements Runnable {
		private int x;
		private int y;

		public LoadAllDataThread(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			loadAllData(false, x, y);
		}
	}

	/**
	 * Takes the upload service from the bus's SSM registry under SSM_UPLOAD and creates the
	 * ten-thread pool that runs asynLoadData(String); a failure here is only logged.
	 */
	public AutoDataSource() {
		try {
			if (uploadServer == null) {
				uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
			}
			executor = Executors.newFixedThreadPool(10);
		} catch (Exception ex) {
			LogToFile.e(TAG, "AutoDataSource：" + ex.getMessage());
		}
	}

	/**
	 * Linear search by rid; null slots are skipped, and null is returned when no slot matches.
	 */
	public RegonData findMaprid(RegonData[] lst, String rid) {
		RegonData r = null;
		for (int x = 0; x < lst.length; x++) {
			if (lst[x] != null) {
				if(lst[x].rid.equals(rid)){
					r = lst[x];
					break;
				}
			}
		}
		return r;
	}

	@Override
	public List<PilePointModel> getPilesInZone() {
		List<PilePointModel> lregon = null;
		for (RegonData data : curRegonDataArray) {
			if (data != null && data.isWork) {
				lregon = data.getLregon();
				break;
			}
		}
		return lregon;
	}

	@Override
	public void setSiteIntervalId(String siteIntervalId) {
		Log.e(TAG, "AutoDataSource isnt allowed set SiteIntervalId");
	}

	public boolean isContain(double east, double north) {
		// True when the cell containing this point is one of the current block's regions.
		String rid = CutToRid.combine2Rid(east, north);
		RegonData rdata = findMaprid(curRegonDataArray, rid);
		return rdata != null;
	}

	@Override
	public void loadAllData(boolean bForceLoadData, int x, int y) {
		synchronized (mlockdb) {
			RegonData[] nextGrid = null;
			if (curindex == 0) {
				nextGrid = _RegonDataArray2;
			} else {
				nextGrid = _RegonDataArray1;
			}
			int index = 0;
			String[] listrid = new String[R_LINECOUNT * R_LINECOUNT];

			int tmpcount = R_LINECOUNT / 2;
			for (int i = 0; i <= tmpcount; i++) {
				for (int j = 0; j <= tmpcount; j++) {
					if (i == 0 && j == i) {
						listrid[index++] = CutToRid.combineInt2Rid(x - i, y - j);
					} else if (i == 0 && j != i) {
						listrid[index++] = CutToRid.combineInt2Rid(x, y - j);
						listrid[index++] = CutToRid.combineInt2Rid(x, y + j);
					} else if (j == 0 && j != i) {
						listrid[index++] = CutToRid.combineInt2Rid(x - i, y);
						listrid[index++] = CutToRid.combineInt2Rid(x + i, y);
					} else {
						listrid[index++] = CutToRid.combineInt2Rid(x - i, y - j);
						listrid[index++] = CutToRid.combineInt2Rid(x + i, y - j);
						listrid[index++] = CutToRid.combineInt2Rid(x - i, y + j);
						listrid[index++] = CutToRid.combineInt2Rid(x + i, y + j);
					}
				}
			}

			ArrayList<RegonData> rdlist = new ArrayList<>();//需要下载的区域表

			// When bForceLoadData is true this lookup and the load are skipped, and the spare grid
			// is swapped in holding whatever it held before.
			if (!bForceLoadData) {
				for (int i = 0; i < listrid.length; i++) {
					RegonData mrid = allCache.getCache(listrid[i]);
					if (mrid != null) {
						// Cached regions go straight into the grid; only the one matching the
						// centre rid is marked isWork, and every other cached region loses the
						// mark.
						nextGrid[i] = mrid;
						if (mrid.rid.equals(CutToRid.combineInt2Rid(x, y))) {
							mrid.isWork = true;
							_centerRid = String.valueOf(mrid.rid);
						} else {
							mrid.isWork = false;
						}
					} else {
						// Uncached rids get an empty placeholder in the grid now, and LoadingData
						// later loads into that same object.
						RegonData rd = new RegonData();
						rd.rid = listrid[i];
						rdlist.add(rd);
						nextGrid[i] = rd;
					}
				}
			}
			if (rdlist.size() > 0) {
				LoadingData loadingData = new LoadingData(rdlist);
				// Runs on the current thread while the lock is held; only the download replies
				// finish later.
				loadingData.run();
			}
			// Swapping only after the grid is filled keeps readers of curRegonDataArray on a
			// complete block.
			curindex = curindex == 0 ? 1 : 0;
			curRegonDataArray = nextGrid;
		}
	}

	@Override
	public void asynLoadData(String stringRid) {
		long rid = 0l;
		try {
			rid = Long.parseLong(stringRid);
		} catch (Exception ex) {
			// An unparsable rid falls back to the stored centre, so the current block is rebuilt.
			rid = Long.parseLong(_centerRid);
			Log.e(TAG, "" + ex.getMessage());
		} finally {
			// The rid packs the cell in one long, with the high 32 bits as x and the low 32 bits
			// as y; for example, 21474836487 (5 shifted left 32, plus 7) gives x=5, y=7.
			int x = (int) (rid >>> 32);
			int y = (int) (rid & 0x00000000ffffffff);
			// The block is built on the executor, so this method returns before loading ends.
			LoadAllDataThread t = new LoadAllDataThread(x, y);
			executor.submit(t);
			_centerRid = stringRid;
		}
	}

	public void asynLoadData(double east, double north) {
		// Unlike the string version, this builds the block on the caller's thread; x comes from
		// north and y from east.
		String rid = CutToRid.combine2Rid(east, north);
		loadAllData(false, CutToRid.north2High(north), CutToRid.east2Low(east));
		_centerRid = rid;
		Log.e(TAG, "九宫格中心点：" + _centerRid);
	}

	public void stop() {
		// Empties the region cache; the current grid arrays are left as they are.
		allCache.reset();
	}

	@Override
	public List<RegonData> getWorkPilingZone() {
		// Copy of the current grid, null slots included, so callers cannot change the array
		// itself.
		List<RegonData> list = new ArrayList<RegonData>();
		list.addAll(Arrays.asList(curRegonDataArray));
		return list;
	}

	private ArrayList<CADLineData> lsCad = new ArrayList<CADLineData>();

	@Override
	public ArrayList<CADLineData> getCadData() {
		return lsCad;
	}

	/**
	 * Each non-empty line is a colour followed by space-separated x,y pairs; "#FF0000 1.5,2 3,4"
	 * gives a red line through (1.5,2) and (3,4). An unparsable colour leaves black, a bad pair is
	 * skipped, and lines are appended to lsCad, so repeated calls accumulate.
	 */
	public void loadCadData(String file) {

		String[] arr = readToString(file).split("\n");
		for (int i = 0; i < arr.length; i++) {

			if (arr[i].length() > 0) {

				String ts[] = arr[i].split(" ");
				ArrayList<PointF> tmppt = new ArrayList<PointF>();
				int color = Color.BLACK;

				try {
					color = Color.parseColor(ts[0]);
				} catch (Exception ex) {
					Log.e(TAG, "loadCadData Exception:" + ex.getMessage());
				}

				for (int j = 1; j < ts.length; j++) {
					String[] xy = ts[j].split("\\,");
					if (xy.length > 1) {
						try {
							float x = Float.parseFloat(xy[0]);
							float y = Float.parseFloat(xy[1]);
							tmppt.add(new PointF(x, y));
						} catch (Exception ex) {
							Log.e(TAG, "loadCadData Exception:" + ex.getMessage());
						}
					}
				}

				CADLineData line = new CADLineData();
				line.color = color;
				line.points = tmppt;
				lsCad.add(line);
			}
		}
	}

	private String readToString(String fileName) {
		// ISO-8859-1 maps each byte to one char, so the bytes are kept as they are.
		String encoding = "ISO-8859-1";
		File file = new File(fileName);
		if (!file.exists()) {
			return "";
		}

		Long filelength = file.length();
		// The buffer is sized to the whole file and filled by a single read call.
		byte[] filecontent = new byte[filelength.intValue()];
		try {
			FileInputStream in = new FileInputStream(file);
			in.read(filecontent);
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			return new String(filecontent, encoding);
		} catch (UnsupportedEncodingException e) {
			System.err.println("The OS does not support " + encoding);
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public PilePointModel searchNearest(double north, double east) {
		PilePointModel model = null;
		if (allCache != null){
			// Only the cached region containing the point is searched, through allCache with that
			// point's rid.
			String rid = CutToRid.combine2Rid(east,north);
			model = allCache.search(rid,north,east);
		}
		return model;
	}

	@Override
	public Point2D getCenter() {
		// Always returns null.
		return null;
	}
}
