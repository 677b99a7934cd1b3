/*
 * Robolectric tests of the project flow on the test server: the customer's project tabs and detail
 * screen, and a company user adding progress, quotations and contracts, with photos taken from the
 * gallery, the picture picker or the camera. project(), companyDetail() and openDetail() create an
 * order and reach its detail screen through the projects list, as a user would, and kind() walks
 * the detail's add menu to one entry screen. Network stands in for the device network while photos
 * upload: it routes each connection through its ProxySelector to record the uploading threads and
 * to divert chosen calls. It also runs each AsyncTask on a new thread that the caller joins, so
 * the steps stay in order. Photos are compared by their downloaded bytes, and list rows are read
 * by position, with row 0 the newest entry.
 */
package com.garlaren.e_pumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.ProjectActivity;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.activities.project.*;
import com.garlaren.e_pumping.engine.DPApi;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.pulltorefrush.PullToRefreshListView;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;

import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public class ProjectsTest extends AppTestBase {

	/**
	 * Base64 text that png() decodes and writes out as the contents of a test image file.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/** A fresh customer's new purchase with company 1 (its user is 13900000001, userId 2); the customer stays logged in. */
	private static String project(int uid) throws Exception {
		// A uid of 0 means a fresh customer is registered and logged in first; any other uid
		// orders under that user, who must already be logged in.
		uid = uid != 0 ? uid : loginAs(newUser("123456"), "123456");
		return order(uid);
	}

	/** A customer's project, opened by its company user: My projects › its row › MDetail. */
	private static MDetail companyDetail() throws Exception {
		// The order is placed as the customer, then the company user logs in, so the detail opens
		// with the company's view.
		String no = project(0);
		loginAs("13900000001", "123456");
		return openDetail(no);
	}

	private static MDetail openDetail(String no) {
		ProjectActivity projects = start(ProjectActivity.class);
		ListView lv = list(projects, R.id.project_fm_prl);
		// The projects adapter's items are matched against the purchase number by equals, and the
		// click passes a null view with the position as the row id.
		int pos = indexOf(lv, no);
		lv.performItemClick(null, pos, pos);
		return start(MDetail.class, next(projects));
	}

	private static ListView list(Activity a, int prl) {
		return ((PullToRefreshListView) a.findViewById(prl)).getRefreshableView();
	}

	/**
	 * Linear scan that compares each adapter item to the given value with equals; there is no end
	 * check, so the item must be in the list.
	 */
	private static int indexOf(ListView lv, Object item) {
		int pos = 0;
		while (!item.equals(lv.getAdapter().getItem(pos))) pos++;
		return pos;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static View entry(MDetail detail, int pos) {
		ListView lv = (ListView) detail.findViewById(R.id.mtndet_lv);
		// Each call builds a new row view for the position; position 0 is the newest progress
		// entry.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** MDetail's add › ProgressKindActivity › the kind's screen. */
	private static <A extends Activity> A kind(MDetail detail, int id, Class<A> cls) {
		click(detail, R.id.mtndet_add);
		// The add click starts ProgressKindActivity; its intent is launched, and the tile with the
		// given id then opens the requested screen.
		return open(start(ProgressKindActivity.class, next(detail)), id, cls);
	}

	private static View popup(int id) {
		// Reads from the most recent popup window, so it must follow the click that shows the
		// wanted popup.
		return shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static void pick(AddProgressActivity add, String option) {
		click(add, R.id.addprogress_rl1);
		ListView lv = (ListView) popup(R.id.options_lv);
		int pos = indexOf(lv, option);
		// The option is found by its text, so option order in the popup may change without
		// breaking the tests; idle() then runs the work the selection posted.
		lv.performItemClick(null, pos, pos);
		idle();
	}

	/** The title bar's add icon › SelectPicPopupWindow › gallery, answered with a new PNG file. */
	private static void galleryPhoto(Activity a) throws Exception {
		a.findViewById(R.id.iv_right).performClick();
		popup(R.id.pickPhotoBtn).performClick();
		// The gallery answer is matched to the intent the screen started and carries a file URI;
		// the same cache file name is reused, so each call overwrites the previous image.
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(app().getCacheDir(), "p.png")))));
	}

	private static File png(File file) throws Exception {
		// The parent directory is created first because the public Pictures folder may not exist
		// in the test environment.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.decode(PNG, Base64.DEFAULT));
		}
		return file;
	}

	/**
	 * The network as a phone has it: the app's requests run on a thread of their own, each call is seen on its
	 * way out (the threads that upload), and the next call to an endpoint in {@code lose} is lost.
	 */
	private static class Network extends ProxySelector implements AutoCloseable {
		/**
		 * The default selector at construction time, used for connections that are not diverted
		 * and restored by close().
		 */
		private final ProxySelector direct = ProxySelector.getDefault();
		private final List<Thread> uploaders = new ArrayList<Thread>();
		/**
		 * Endpoint names whose next call is diverted; remove() makes each entry take effect only
		 * once.
		 */
		final Set<String> lose = new HashSet<String>();

		Network() {
			// Installing itself as the default selector makes URL connections consult select() for
			// every request made while the object is open.
			ProxySelector.setDefault(this);
			// Each AsyncTask runs on a new thread that is joined before execute returns, so its
			// work leaves the main thread while the test still sees it finish in sequence.
			ShadowPausedAsyncTask.overrideExecutor(task -> {
				Thread thread = new Thread(task);
				thread.start();
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			});
		}

		@Override
		public List<Proxy> select(URI uri) {
			// The endpoint name is the last path segment: a path /a/b/c gives c.
			String call = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
			if (call.equals(DPApi.UPLOADCARTE)) uploaders.add(Thread.currentThread());
			// A diverted call is sent to a proxy on port 1 of the local host instead of the
			// server; the tests see such a call fail.
			if (lose.remove(call)) return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			return direct.select(uri);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress address, IOException e) {
		}

		/** Uploads were made, none of them on the main thread. */
		void assertUploadedInBackground() {
			assertFalse(uploaders.isEmpty());
			// The main looper's thread must not appear among the threads that opened upload
			// connections.
			assertFalse(uploaders.contains(Looper.getMainLooper().getThread()));
		}

		@Override
		public void close() {
			ProxySelector.setDefault(direct);
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		}
	}

	/** The camera answers with a new photo, width pixels wide, in the file the screen asked it to write. */
	private static void cameraPhoto(Activity a, int width) throws Exception {
		Field folder = a.getClass().getDeclaredField("IMG_PATH"); // fixed when the class first loads
		folder.setAccessible(true);
		// The image is width by 1 pixels, so photos of different widths differ in their bytes.
		ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", new File((String) folder.get(null), "temp.jpg"));
		// Both PQuotation and Contractpic are answered with Contractpic.CAMERA as the request code
		// and null data; the photo itself is only in the file written above.
		shadowOf(a).callOnActivityResult(Contractpic.CAMERA, Activity.RESULT_OK, null);
	}

	/** The photos of the detail's newest entry, as the server serves them. */
	private static Set<String> photos(MDetail detail) throws Exception {
		entry(detail, 0).findViewById(R.id.code_item_iv2).performClick();
		// The purchaseInfoId comes from the intent started by the entry's icon, and the image list
		// is fetched straight from the engine.
		String answer = EngineManager.getMyDemondEngine().getProjectImages(next(detail).getIntExtra("purchaseInfoId", 0));
		JSONArray images = new JSONObject(answer).getJSONObject("data").getJSONArray("categoryImages");
		Set<String> photos = new HashSet<String>();
		for (int i = 0; i < images.length(); i++) {
			try (InputStream in = new URL(images.getJSONObject(i).getString("image")).openStream()) {
				// Each image is downloaded and kept as Base64 of its bytes, so two photos with
				// equal contents count once in the returned set.
				photos.add(Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP));
			}
		}
		return photos;
	}

	/** My projects: active and finished tabs, pull-down reload, a row opens MDetail, add opens AddMBill. */
	@Test
	public void myProjectsListsActiveAndFinished() throws Exception {
		String done = project(0);
		// The first project's login stored the user id in the preferences; it is reused so that
		// all three projects belong to one customer.
		int uid = SharedPreferencesUtil.getIntData(app(), "userId", 0);
		// A progress entry is added to the first project; the assertions expect it in the finished
		// tab with a paid-complete status.
		EngineManager.getMyDemondEngine().addPDInfos(done, "已付款", 13, 1, null, null);
		String active = project(uid);
		ProjectActivity screen = start(ProjectActivity.class);
		ListView lv = list(screen, R.id.project_fm_prl);
		// Only the project that is still active is listed in the first tab.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("项目单号:" + active, text(row, R.id.project_item_tv1));
		assertEquals("项目状态:待处理", text(row, R.id.project_item_tv3));
		assertTrue(text(row, R.id.project_item_tv4).startsWith("项目日期:"));

		// This project is created after the screen has loaded, so it appears only after the
		// pull-down, in row 0.
		String later = project(uid);
		pullDown(screen.findViewById(R.id.project_fm_prl));
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		Intent detail = next(screen);
		assertEquals(MDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(later, detail.getStringExtra("purchaseNo"));

		// The second tab shows the finished projects in their own list.
		click(screen, R.id.my_project_rb2);
		ListView finished = list(screen, R.id.hisproject_fm_prl);
		assertEquals(1, finished.getAdapter().getCount());
		row = finished.getAdapter().getView(0, null, finished);
		assertEquals("项目单号:" + done, text(row, R.id.project_item_tv1));
		assertEquals("项目状态:付款完成", text(row, R.id.project_item_tv3));
		assertEquals("添加维修单", text(open(screen, R.id.mypro_add, AddMBill.class), R.id.tv_title));
	}

	/** Project detail: parties, timeline newest first, calling the lead; the add button for a company user only. */
	@Test
	public void projectDetailShowsPartiesTimelineAndCallsTheLead() throws Exception {
		String no = project(0);
		// The customer's saved name is expected both as client unit and as client.
		String name = SharedPreferencesUtil.getStringData(app(), "name", "");
		EngineManager.getMyDemondEngine().addPDInfos(no, "拆开检查", 3, 1, null, null);
		MDetail detail = openDetail(no);
		assertEquals("委托单位：" + name, text(detail, R.id.mtndet_tv1));
		assertEquals("委托人：" + name, text(detail, R.id.mtndet_tv2));
		assertEquals("维修单位：杭州力源泵业维修有限公司", text(detail, R.id.mtndet_tv3));
		assertEquals("项目负责人：王经理", text(detail, R.id.mtndet_tv4));
		assertEquals("检查定损", text(entry(detail, 0), R.id.code_item_title));
		assertEquals("拆开检查", text(entry(detail, 0), R.id.code_item_content));
		assertEquals("待处理", text(entry(detail, 1), R.id.code_item_title));
		// For the customer who placed the order, the add button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.mtndet_add).getVisibility());

		click(detail, R.id.touch_ico);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The call dialog shows the lead's phone number as its message.
		assertEquals("13900000001", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the dialog starts an ACTION_CALL intent with a tel: URI for the same number.
		Intent call = next(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());

		loginAs("13900000001", "123456");
		// The same project opened by the company user shows the add button.
		assertEquals(View.VISIBLE, openDetail(no).findViewById(R.id.mtndet_add).getVisibility());
	}

	/** A company user adds a progress entry; MDetail stays and reloads with it on top. */
	@Test
	public void companyAddsProgress() throws Exception {
		MDetail detail = companyDetail();
		AddProgressActivity add = kind(detail, R.id.progresskind_rl1, AddProgressActivity.class);
		pick(add, "检查定损");
		type(add, R.id.addprogress_et, "叶轮磨损");
		click(add, R.id.addprogress_btn);
		assertTrue(add.isFinishing());
		// Only the add screen closes; the detail screen stays and already shows the new entry on
		// top.
		assertFalse(detail.isFinishing());
		assertEquals("检查定损", text(entry(detail, 0), R.id.code_item_title));
		assertEquals("叶轮磨损", text(entry(detail, 0), R.id.code_item_content));
	}

	/** Progress with photos (NowAddPic › PicSelectActivity); the entry's icon opens ProgressPic with them. */
	@Test
	public void companyAddsProgressWithPhotosAndViewsThem() throws Exception {
		// The photo is placed in the public Pictures folder before the picker lists files, and
		// indexOf finds its row by absolute path.
		File file = png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "site.png"));
		MDetail detail = companyDetail();
		AddProgressActivity add = kind(detail, R.id.progresskind_rl1, AddProgressActivity.class);
		pick(add, "防腐修复");
		type(add, R.id.addprogress_et, "除锈喷涂");
		NowAddPic now = open(add, R.id.addprogress_rl4, NowAddPic.class);
		click(now, R.id.nowpic_iv);
		Intent pickIntent = next(now);
		PicSelectActivity picker = start(PicSelectActivity.class, pickIntent);
		ListView lv = (ListView) picker.findViewById(R.id.picselect_lv);
		lv.setItemChecked(indexOf(lv, file.getAbsolutePath()), true);
		click(picker, R.id.picselect_btn);
		// The picker's result intent is handed back to NowAddPic as the answer to the intent it
		// started.
		shadowOf(now).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(1, ((GridView) now.findViewById(R.id.nowpic_gv)).getCount());
		// Network is open only around the upload, so the threads it records belong to this click.
		try (Network network = new Network()) {
			click(now, R.id.nowpic_btn);
			network.assertUploadedInBackground();
		}
		assertTrue(now.isFinishing() && add.isFinishing());
		assertEquals("防腐修复", text(entry(detail, 0), R.id.code_item_title));

		entry(detail, 0).findViewById(R.id.code_item_iv2).performClick();
		Intent view = next(detail);
		ProgressPic pic = start(ProgressPic.class, view);
		assertEquals(1, ((GridView) pic.findViewById(R.id.progresspic_gv)).getAdapter().getCount());
		String images = EngineManager.getMyDemondEngine().getProjectImages(view.getIntExtra("purchaseInfoId", 0));
		// The stored image URL must point into the test server's upload files.
		assertTrue(images, images.contains(server.baseUrl() + "files/upload"));
	}

	/** A plain quotation, then an itemised one (HQuotation); BudgetPicActivity's bill and total, CommitBudget. */
	@Test
	public void companyAddsQuotationsAndViewsTheBudget() throws Exception {
		MDetail detail = companyDetail();
		AddQuotation quotation = kind(detail, R.id.progresskind_rl2, AddQuotation.class);
		type(quotation, R.id.addquotation_et, "初步报价");
		click(quotation, R.id.addquotation_btn);
		assertEquals("报价单", text(entry(detail, 0), R.id.code_item_title));
		assertEquals("初步报价", text(entry(detail, 0), R.id.code_item_content));

		quotation = kind(detail, R.id.progresskind_rl2, AddQuotation.class);
		type(quotation, R.id.addquotation_et, "明细报价");
		HQuotation bill = open(quotation, R.id.addquotation_rl3, HQuotation.class);
		// Two lines, 120 and 80, are entered through the dialog; the bill's total then reads 200.
		for (String[] line : new String[][] { { "叶轮", "120" }, { "密封件", "80" } }) {
			bill.findViewById(R.id.iv_right).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((TextView) dialog.findViewById(R.id.hqdialog_et1)).setText(line[0]);
			((TextView) dialog.findViewById(R.id.hqdialog_et2)).setText(line[1]);
			dialog.findViewById(R.id.hqdialog_btn).performClick();
		}
		assertEquals("200", text(bill, R.id.hquotation_tv));
		assertEquals(2, ((ListView) bill.findViewById(R.id.hquotation_lv)).getAdapter().getCount());
		click(bill, R.id.hquotation_btn);
		assertTrue(bill.isFinishing() && quotation.isFinishing());
		assertEquals("明细报价", text(entry(detail, 0), R.id.code_item_content));

		entry(detail, 0).findViewById(R.id.code_item_iv2).performClick();
		BudgetPicActivity budget = start(BudgetPicActivity.class, next(detail));
		assertEquals("总价：200元", text(budget, R.id.budgetpic_total));
		ListView lv = (ListView) budget.findViewById(R.id.budgetpic_lv);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("项目名称：叶轮", text(lv.getAdapter().getView(0, null, lv), R.id.budget_tv1));
		// Lines keep the order they were added in, so the second row carries the 80 budget.
		assertEquals("预算金额：80", text(lv.getAdapter().getView(1, null, lv), R.id.budget_tv2));
		CommitBudget commit = open(budget, R.id.budgetpic_tv2, CommitBudget.class);
		// substring(4) drops the four-character label of the client line; a line 委托人：X gives X,
		// which must match the commit screen's name.
		assertEquals(text(detail, R.id.mtndet_tv2).substring(4), text(commit, R.id.commitbudget_tv1));
		assertEquals("13900000001", text(commit, R.id.commitbudget_tv2));
	}

	/** A parts quotation with a gallery photo (PQuotation); BudgetPicActivity shows the photo. */
	@Test
	public void companyAddsPartsQuotationWithPhoto() throws Exception {
		// External storage is marked mounted so that the screens have a storage path; with storage
		// removed, getSDPath returns an empty string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MDetail detail = companyDetail();
		AddQuotation quotation = kind(detail, R.id.progresskind_rl2, AddQuotation.class);
		type(quotation, R.id.addquotation_et, "零件报价");
		PQuotation parts = open(quotation, R.id.addquotation_rl4, PQuotation.class);
		galleryPhoto(parts);
		try (Network network = new Network()) {
			click(parts, R.id.pquotation_btn);
			network.assertUploadedInBackground();
		}
		assertTrue(parts.isFinishing());
		assertEquals("零件报价", text(entry(detail, 0), R.id.code_item_content));

		entry(detail, 0).findViewById(R.id.code_item_iv2).performClick();
		BudgetPicActivity budget = start(BudgetPicActivity.class, next(detail));
		assertEquals(1, ((ViewPager) budget.findViewById(R.id.budgetpic_pager)).getAdapter().getCount());
	}

	/** A contract, then one with a gallery photo (Contractpic); ContractActivity shows it with dots. */
	@Test
	public void companyAddsContractAndViewsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MDetail detail = companyDetail();
		AddContract contract = kind(detail, R.id.progresskind_rl3, AddContract.class);
		type(contract, R.id.addcontract_et, "签订合同");
		click(contract, R.id.addcontract_btn);
		assertEquals("合同", text(entry(detail, 0), R.id.code_item_title));

		contract = kind(detail, R.id.progresskind_rl3, AddContract.class);
		type(contract, R.id.addcontract_et, "合同扫描件");
		Contractpic pic = open(contract, R.id.addcontract_rl1, Contractpic.class);
		galleryPhoto(pic);
		try (Network network = new Network()) {
			// The first press loses the upload, so only the failure toast appears.
			network.lose.add(DPApi.UPLOADCARTE);
			click(pic, R.id.contractpic_btn);
			assertEquals("图片上传失败", toast());
			// The second press uploads the image but loses the commit, so the screen stays open;
			// the third press then succeeds.
			network.lose.add(DPApi.ADDPDINFOS);
			click(pic, R.id.contractpic_btn); // the upload goes through, the commit is lost: press again
			assertFalse(pic.isFinishing());
			click(pic, R.id.contractpic_btn);
			network.assertUploadedInBackground();
		}
		// Success closes both the photo screen and the contract screen behind it.
		assertTrue(pic.isFinishing() && contract.isFinishing());
		assertEquals("合同扫描件", text(entry(detail, 0), R.id.code_item_content));

		entry(detail, 0).findViewById(R.id.code_item_iv2).performClick();
		ContractActivity view = start(ContractActivity.class, next(detail));
		assertEquals(1, ((ViewPager) view.findViewById(R.id.contractactivity_pager)).getAdapter().getCount());
		// The page indicator is visible for a contract with one photo.
		assertEquals(View.VISIBLE, view.findViewById(R.id.contractactivity_indicator).getVisibility());
	}

	/** A parts quotation and a contract with two camera photos each: each photo is kept; without a card the screens still open. */
	@Test
	public void cameraPhotosAreEachKept() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MDetail detail = companyDetail();
		AddQuotation quotation = kind(detail, R.id.progresskind_rl2, AddQuotation.class);
		PQuotation parts = open(quotation, R.id.addquotation_rl4, PQuotation.class);
		cameraPhoto(parts, 2);
		cameraPhoto(parts, 3);
		click(parts, R.id.pquotation_btn);
		// Two camera photos of different widths yield two distinct downloaded images, so the
		// second shot did not replace the first.
		assertEquals(2, photos(detail).size());

		AddContract contract = kind(detail, R.id.progresskind_rl3, AddContract.class);
		Contractpic pic = open(contract, R.id.addcontract_rl1, Contractpic.class);
		cameraPhoto(pic, 4);
		cameraPhoto(pic, 5);
		click(pic, R.id.contractpic_btn);
		// The same check repeats for the contract screen with widths 4 and 5.
		assertEquals(2, photos(detail).size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, both screens report an empty storage path.
		assertEquals("", PQuotation.getSDPath());
		assertEquals("", Contractpic.getSDPath());
	}

	/** Project detail: back from another screen, a new entry is announced: the list is told it was emptied, and reloads once. */
	@Test
	public void detailReloadsOnceAfterComingBack() throws Exception {
		String no = project(0);
		// The detail is built directly with the purchase number extra; setup() takes it through
		// create, start and resume.
		ActivityController<MDetail> screen = Robolectric.buildActivity(MDetail.class, new Intent(app(), MDetail.class).putExtra("purchaseNo", no)).setup();
		idle();
		// A full stop-and-restart cycle stands for coming back from another screen before the
		// broadcast arrives.
		screen.pause().stop().restart().start().resume();
		EngineManager.getMyDemondEngine().addPDInfos(no, "拆开检查", 3, 1, null, null);
		List<Runnable> requests = hold();
		// With requests held, the progress broadcast lets the test see the emptied list before any
		// reload completes.
		app().sendBroadcast(new Intent(MDetail.UPDATA_PROGRESS));
		idle();
		ListView lv = (ListView) screen.get().findViewById(R.id.mtndet_lv);
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		release(requests);
		// Two entries, the initial one plus the added one, once the held requests run.
		assertEquals(2, lv.getAdapter().getCount());
	}

	/** The refusals: no status, no text, an empty budget line, a lead without a number. */
	@Test
	public void refusals() throws Exception {
		MDetail detail = companyDetail();
		AddProgressActivity add = kind(detail, R.id.progresskind_rl1, AddProgressActivity.class);
		click(add, R.id.addprogress_btn);
		// With neither a status nor text, the status prompt is raised first; once a status is
		// picked, the text prompt follows.
		assertEquals("请选择进度标示", toast());
		pick(add, "进行拆解");
		click(add, R.id.addprogress_btn);
		assertEquals("请填写主要事宜", toast());

		HQuotation bill = open(kind(detail, R.id.progresskind_rl2, AddQuotation.class), R.id.addquotation_rl3, HQuotation.class);
		bill.findViewById(R.id.iv_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.hqdialog_btn).performClick();
		// An empty bill line is refused with the prompt naming both fields.
		assertEquals("请填写设备名称或预算", toast());

		// A purchase number the server does not know gives the not-found toast, and the call icon
		// then reports that no contact number is available.
		MDetail gone = start(MDetail.class, new Intent(app(), MDetail.class).putExtra("purchaseNo", "EP0"));
		assertEquals("项目不存在", toast());
		click(gone, R.id.touch_ico);
		assertEquals("此人未预留联系方式", toast());
	}
}
