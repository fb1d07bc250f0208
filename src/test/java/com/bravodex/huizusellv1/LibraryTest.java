/*
 * Runs the app's utility and widget classes under Robolectric, one test per area: coordinate
 * conversion, gzip, HTTP headers and parcelling, the SQLite singleton, file tools, number
 * formatting, a bar chart, memory units, a plate popup, a swipe-to-delete message adapter and POI
 * search. Some classes only report results through the log, so logged() parses the number back out
 * of ShadowLog. Toast text is read by toastText(). The SQLite test works on the shared singleton
 * database, so it empties each table before filling it and checks counts only after that.
 */
package com.bravodex.huizusellv1;

import android.Manifest;
import android.graphics.Color;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.huizusellv1.adapter.VillateMessageAdapter;
import com.bravodex.huizusellv1.deletelistview.SlideView;
import com.bravodex.huizusellv1.http.bean.CarListReturnBean;
import com.bravodex.huizusellv1.http.bean.MessageReturnBean;
import com.bravodex.huizusellv1.operate.PopupSingle;
import com.bravodex.huizusellv1.operate.TableOperate;
import com.bravodex.huizusellv1.sqlite.bean.CarQueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.KuCunQueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.OrderQueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.QueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.widget.CustomBarChartLayout;
import com.tools.amap.navi.AMapSearcher;
import com.tools.io.FileTool;
import com.tools.json.GJson;
import com.tools.location.ConvertGps;
import com.tools.location.ConvertGpsClient;
import com.tools.net.http.HttpConfig;
import com.tools.os.MemoryInfo;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.zip.GZIP;
import com.tools.widget.PopupWindowExt;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The library parts nothing in the app calls, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Returns the number after the first log line of the tag that starts with the prefix, so a log
	 * like "prefix12.5" yields 12.5; no match fails the test.
	 */
	private static double logged(String tag, String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				return Double.parseDouble(item.msg.substring(prefix.length()));
			}
		}
		throw new AssertionError("not logged: " + prefix);
	}

	@Test
	public void coordinatesRoundTrip() {
		// A point in Shenzhen, inside the region where the GCJ-02 shift applies.
		double lng = 114.130802, lat = 22.544481;
		double[] gcj = ConvertGps.fromWgs84ToGcj02(lng, lat);
		// The longitude shift must be real but small, between 0.001 and 0.01 degrees.
		assertTrue(Math.abs(gcj[0] - lng) > 0.001 && Math.abs(gcj[0] - lng) < 0.01);
		// The plain and search inverses must restore the WGS-84 point to 1e-7 degrees, while the
		// offset variant is only held to 1e-4.
		assertArrayEquals(new double[] { lng, lat }, ConvertGps.fromGcj02ToWgs84(gcj[0], gcj[1]), 1e-7);
		assertArrayEquals(new double[] { lng, lat }, ConvertGps.fromGcj02ToWgs84Search(gcj[0], gcj[1]), 1e-7);
		assertArrayEquals(new double[] { lng, lat }, ConvertGps.fromGcj02ToWgs84Offset(gcj[0], gcj[1]), 1e-4);
		double[] bd = ConvertGps.fromGcj02ToBd09(gcj[0], gcj[1]);
		// A tolerance of 0 means WGS-84 to BD-09 must give exactly the same doubles as going
		// through GCJ-02 first.
		assertArrayEquals(bd, ConvertGps.fromWgs84ToBd09(lng, lat), 0);
		assertArrayEquals(gcj, ConvertGps.fromBd09ToGcj02(bd[0], bd[1]), 1e-5);
		// A point far outside China comes back exactly unchanged, with no shift at all.
		assertArrayEquals(new double[] { -0.1276, 51.5072 }, ConvertGps.fromWgs84ToGcj02(-0.1276, 51.5072), 0);
	}

	@Test
	public void convertGpsClientPathsAndBaiduJniWithoutItsLibrary() {
		// These client methods print their results instead of returning them, so each check reads
		// the log line they wrote.
		ConvertGpsClient.testAMap();
		assertEquals(22.544481, logged("ConvertGpsClient", "高德转真实GPS fromGcj02ToWgs84 纬度:"), 1e-7);
		ConvertGpsClient.fromWgs84ToGcj02();
		double[] gcj = ConvertGps.fromWgs84ToGcj02(114.130802, 22.544481);
		// The logged longitude must be bit-for-bit the library's own GCJ-02 result for the same
		// point.
		assertEquals(gcj[0], logged("ConvertGpsClient", "baidu fromWgs84ToGcj02 经度:"), 0);
		ConvertGpsClient.fromGcj02ToWgs84Search__AllChina(RuntimeEnvironment.getApplication());
		// The logged count of equal results must be 1 here.
		assertEquals(1, logged("ConvertGpsClient", "相等数量:"), 0);
		try {
			// Without the native location library, the conversion throws IllegalStateException
			// rather than returning a value.
			ConvertGpsClient.testBaidu(); // through BaiduJni.convert
			fail();
		} catch (IllegalStateException e) {
			assertEquals("no found the liblocSDK4b.so file. 库文件不存在.", e.getMessage());
		}
	}

	@Test
	public void gzipRoundTripAndNotGzip() throws Exception {
		// Repeating the text 50 times makes it redundant enough that gzip must come out shorter.
		byte[] text = "粤B12345 在线 ".repeat(50).getBytes("UTF-8");
		byte[] zipped = GZIP.compress(text);
		assertTrue(zipped.length < text.length);
		assertArrayEquals(text, GZIP.unCompress(zipped));
		// The string form encodes compressed bytes in ISO-8859-1, which maps each byte to one
		// char, so they survive the string round trip.
		String latin = GZIP.compress("abcabcabc".getBytes("ISO-8859-1"), "ISO-8859-1", "ISO-8859-1");
		assertEquals("abcabcabc", GZIP.unCompress(latin.getBytes("ISO-8859-1"), "ISO-8859-1", "ISO-8859-1"));
		// Input without a gzip header decompresses to an empty array rather than throwing.
		assertEquals(0, GZIP.unCompress("plain".getBytes("UTF-8")).length);
		// a multibyte charset keeps the compressed bytes whole too
		assertArrayEquals(text, GZIP.unCompress(GZIP.compress(text, "UTF-8", "UTF-8").getBytes("ISO-8859-1")));
	}

	/** The same header list twice sends each derived header once each time, and a car without a position parcels. */
	@Test
	public void headersOncePerRequestAndCarWithoutPositionParcels() {
		// Reading the fields twice must give the same size, so reading them does not append the
		// derived headers again.
		HttpConfig.Header header = new HttpConfig().getHeader();
		header.setSessionId("s1");
		assertEquals(header.getFields().size(), header.getFields().size());
		CarListReturnBean car = new CarListReturnBean();
		car.setCarNumber("粤B12345");
		// A parcel round trip with only the plate set: the unset longitude must come back null and
		// the plate intact.
		Parcel parcel = Parcel.obtain();
		car.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		CarListReturnBean back = CarListReturnBean.CREATOR.createFromParcel(parcel);
		assertNull(back.getDD_Longitude());
		assertEquals("粤B12345", back.getCarNumber());
	}

	@Test
	public void sqliteTablesAsTheAppOpensThem() {
		// The singleton opens the app's database with every entity table already created.
		SQLiteSingle db = SQLiteSingle.getInstance();
		assertTrue(db.isOpen());
		for (Class<?> table : new Class<?>[] { UserMSg.class, CarQueryMsg.class, KuCunQueryMsg.class, OrderQueryMsg.class, QueryMsg.class }) {
			assertTrue(table.getSimpleName(), db.isExistsTable(table));
		}
		// deleteTable clears rows but keeps the table, so the insert below still works; dropTable
		// further down removes the table itself.
		db.deleteTable(UserMSg.class);
		UserMSg user = new UserMSg();
		user.setEmpName("o'neil");
		user.setPassword("pw1");
		user.setUserID(7);
		user.setCompanyID(3);
		user.setAutoLogin(true);
		assertEquals(1, db.insert(user));
		// The apostrophe is doubled inside the SQL literal, so the stored "o'neil" is found.
		UserMSg stored = db.query(UserMSg.class, "EmpName = 'o''neil'").get(0);
		assertEquals("pw1", stored.getPassword());
		assertEquals(3, stored.getCompanyID());
		assertTrue(stored.isAutoLogin());

		UserMSg change = new UserMSg();
		change.setPassword("pw2");
		// Only the password is set on change, and AutoLogin is named in the third argument. The
		// named column is written with its default false, while the unset EmpName keeps "o'neil".
		assertEquals(1, db.update(change, "UserID = 7", "AutoLogin"));
		stored = db.queryAll(UserMSg.class).get(0);
		assertEquals("o'neil", stored.getEmpName());
		assertEquals("pw2", stored.getPassword());
		assertFalse(stored.isAutoLogin());
		db.delete(UserMSg.class, "UserID = 7");
		assertTrue(db.isEmptyTable(UserMSg.class));

		db.deleteTable(OrderQueryMsg.class);
		for (String plate : new String[] { "粤B1", "粤B2", "粤B3" }) {
			OrderQueryMsg row = new OrderQueryMsg();
			row.setCarnumber(plate);
			db.insert(new OrderQueryMsg[] { row });
		}
		assertEquals(3, db.getRowCount(OrderQueryMsg.class));
		// The count argument caps the result: 2 of the 3 rows.
		assertEquals(2, db.query(OrderQueryMsg.class, 2).size());
		// Rows come back in insert order, so the third plate is at index 2.
		assertEquals("粤B3", db.queryAll(OrderQueryMsg.class).get(2).getCarnumber());
		db.deleteTable(OrderQueryMsg.class);
		assertTrue(db.queryAll(OrderQueryMsg.class).isEmpty());

		// a row that fails (its table is gone) does not stop the rows after it
		db.dropTable(UserMSg.class);
		OrderQueryMsg after = new OrderQueryMsg();
		after.setCarnumber("粤B4");
		// With UserMSg dropped, the first row fails and the second is still inserted; the return
		// counts only the rows written.
		assertEquals(1, db.insert(new Object[] { user, after }));
		assertEquals("粤B4", db.queryAll(OrderQueryMsg.class).get(0).getCarnumber());
		String other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.db").getPath();
		db.attachDatabase(other);
		assertEquals(other, db.queryColumnString("PRAGMA database_list", "name").get(1));
		db.detachDatabase(other);
		// After detaching, only the main database is listed.
		assertEquals(1, db.queryColumnString("PRAGMA database_list", "name").size());
	}

	@Test
	public void fileToolNeedsStoragePermissionThenCopiesAndDeletes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File root = new File(app.getCacheDir(), "ft");
		try {
			// Without WRITE_EXTERNAL_STORAGE granted, FileTool throws SecurityException even for a
			// cache path.
			FileTool.makeDirs(app, root);
			fail();
		} catch (SecurityException expected) {
		}
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File from = new File(root, "a/in.txt");
		FileTool.makeDirs(app, from.getParentFile());
		FileOutputStream out = new FileOutputStream(from);
		out.write(new byte[3000]);
		out.close();
		File to = new File(root, "b/c/out.txt");
		// copyFile creates the missing b/c parents of the target.
		assertTrue(FileTool.copyFile(app, from, to));
		assertEquals(3000, FileTool.getFileSizes(to));
		// A missing source gives false, not an exception.
		assertFalse(FileTool.copyFile(app, new File(root, "none.txt"), to));
		assertTrue(FileTool.deleteDirs(app, root));
		assertFalse(root.exists());
		// Deleting a root that is already gone reports false.
		assertFalse(FileTool.deleteDirs(app, root));
		// The extension starts after the first dot of the file name, so "x.9.png" gives "9.png",
		// and a trailing dot gives null.
		assertEquals("9.png", FileTool.getExtName("res/x.9.png"));
		assertNull(FileTool.getExtName("abc."));
	}

	@Test
	public void tableOperateNumbers() {
		// Decimals are cut to two places, "%" strings pass through, and null becomes "".
		assertEquals("3.14", TableOperate.setLength("3.14159"));
		assertEquals("12%", TableOperate.setLength("12%"));
		assertEquals("", TableOperate.setLength(null));
		assertEquals(2.35, TableOperate.formatRound(2.3456), 0);
		// Commas and "%" are stripped and the value is divided by 100: "12,345.6%" gives 12345.6 /
		// 100 = 123.456, and a string without "%" gives 0.
		assertEquals(123.456, TableOperate.setPercentStringToDouble("12,345.6%"), 1e-9);
		assertEquals(0, TableOperate.setPercentStringToDouble("12"), 0);
	}

	@Test
	public void barChartScalesToItsValues() {
		CustomBarChartLayout chart = new CustomBarChartLayout(RuntimeEnvironment.getApplication());
		chart.setValues(new double[] { 10, 40, 20 });
		chart.setColor(Color.BLUE);
		chart.setXValue(new int[] { 10, 11, 12 });
		chart.initChart();
		XYMultipleSeriesRenderer renderer = ((GraphicalView) chart.getChildAt(0)).getRenderer();
		// The y axis tops out at 1.5 times the largest value: 40 × 1.5 = 60.
		assertEquals(60, renderer.getYAxisMax(), 0);
		// Bars sit at x = 1..3, so three values end the axis at 3 + 0.5 = 3.5.
		assertEquals(3.5, renderer.getXAxisMax(), 0);
		// The bar at x = 3 is labelled with the third month value, 12, plus the month suffix.
		assertEquals("12月", renderer.getXTextLabel(3.0));
		assertEquals(40, ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesAt(0).getY(1), 0);
	}

	@Test
	public void memoryInfoUnits() {
		// Units are powers of 1024: 1536 / 1024 = 1.5 KB, and 2 << 30 bytes is 2 GB.
		assertEquals(1.5, MemoryInfo.toKB(1536), 0);
		assertEquals(2.0, MemoryInfo.toG(2L << 30), 0);
		assertTrue(new MemoryInfo(RuntimeEnvironment.getApplication()).toCrashString().startsWith("最大可分配的内存:"));
	}

	@Test
	public void popupSingleListsNamesAndReportsTheChoice() {
		Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// PopupSingle is static, so init must run before the listener is set and the instance
		// read.
		PopupSingle.init(activity, 0, 0, new String[] { "粤B11111", "粤B22222" });
		int[] chosen = { -1 };
		PopupSingle.setOnEventListener((parent, view, position, id) -> chosen[0] = position);
		PopupWindowExt popup = PopupSingle.getInstance();
		ListView list = (ListView) PopupSingle.popupView.findViewById(R.id.listViewFilterPlateNumber);
		assertEquals("粤B22222", list.getAdapter().getItem(1));
		popup.showAsDropDown(activity.getWindow().getDecorView());
		// Clicking row 1 reports position 1 to the listener and dismisses the popup.
		list.performItemClick(null, 1, 1);
		assertEquals(1, chosen[0]);
		assertFalse(popup.isShowing());
	}

	@Test
	public void violationMessageRowsSlideAndDelete() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<MessageReturnBean> rows = new ArrayList<MessageReturnBean>();
		rows.add(GJson.parseObject("{\"MsgID\":42,\"Title\":\"违章提醒\",\"MsgContent\":\"粤B12345 闯红灯\",\"CreateDate\":\"2026-12-01\"}", MessageReturnBean.class));
		List<Object> deleted = new ArrayList<Object>();
		List<Integer> slides = new ArrayList<Integer>();
		// The first callback gets slide status changes and the second the clicked delete view.
		VillateMessageAdapter adapter = new VillateMessageAdapter(rows, activity, (v, status) -> slides.add(status), v -> deleted.add(v.getTag()));
		View row = adapter.getView(0, null, new FrameLayout(activity));
		assertTrue(row instanceof SlideView);
		// The adapter stores each row's SlideView on its bean.
		assertSame(row, rows.get(0).getSlideView());
		assertEquals("违章提醒", ((TextView) row.findViewById(R.id.message_title)).getText().toString());
		assertEquals("粤B12345 闯红灯", ((TextView) row.findViewById(R.id.message_content)).getText().toString());
		row.findViewById(R.id.holder).performClick();
		// The delete view's tag joins MsgID and row position: 42 and 0 give "42,0".
		assertEquals("42,0", deleted.get(0));
		row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A touch down alone already reports the start-scroll status.
		assertEquals(Integer.valueOf(SlideView.SLIDE_STATUS_START_SCROLL), slides.get(0));
	}

	@Test
	public void poiSearchAnswersAndErrorCodes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AMapSearcher searcher = new AMapSearcher(activity);
		// Two queries are issued before the looper runs, so both answers are pending at once.
		searcher.doSearchQuery("加油站");
		searcher.doSearchQuery("加油站", "深圳");
		shadowOf(Looper.getMainLooper()).idle();
		// The reply to the first query is dropped, so only one prompt appears.
		assertEquals("only the answer to the newer query counts", 1, ShadowToast.shownToastCount());
		assertEquals("对不起，没有搜索到相关数据！", toastText());
		// Each known error code has its own prompt, and an unlisted code such as 5 falls back to a
		// generic text with the code appended.
		searcher.onPoiSearched(null, 27);
		assertEquals("网络错误，请检查网络连接", toastText());
		searcher.onPoiSearched(null, 32);
		assertEquals("key验证无效！", toastText());
		searcher.onPoiSearched(null, 5);
		assertEquals("未知错误，错误码：5", toastText());
	}

	/**
	 * The toast's custom view holds its text in child 1.
	 */
	private static String toastText() {
		ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(1)).getText().toString();
	}
}
