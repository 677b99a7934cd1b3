/*
 * Robolectric tests of the account area and the company's message history, run against the test
 * server. They cover the history list refreshing to show a new order and opening its detail, the
 * mine screen loading a saved avatar and opening each row, and a profile save that is read back
 * from the server, the preferences and the company list. They also cover adding equipment from a
 * dialog, including refusal of an empty name, and the comment and order lists. rows() and
 * collect() flatten each list row into one string of its texts, which the assertions match with
 * contains, startsWith or a regex.
 */
package com.garlaren.e_pumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.ChoiceServerActivity;
import com.garlaren.e_pumping.activities.main.HistoryMActivity;
import com.garlaren.e_pumping.activities.main.InHis;
import com.garlaren.e_pumping.activities.main.MineActivity;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.activities.mine.MyComActivity;
import com.garlaren.e_pumping.activities.mine.MyEquiActivity;
import com.garlaren.e_pumping.activities.mine.MyOrdActivity;
import com.garlaren.e_pumping.activities.mine.PerMesActivity;
import com.garlaren.e_pumping.activities.mine.SetActivity;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.engine.GlobalParams;
import com.garlaren.e_pumping.pulltorefrush.PullToRefreshListView;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends AppTestBase {

	/** The texts of the list's rows, each row's TextViews joined by "|". */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The adapter is checked for null on every pass, so a list with no adapter yields an empty
		// result instead of throwing; getView with a null convertView builds each row fresh.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder s = new StringBuilder();
			collect(row, s);
			rows.add(s.toString());
		}
		return rows;
	}

	/**
	 * Depth-first walk in child order that appends each TextView's text and a '|'; a row holding
	 * TextViews "A" and "B" gives "A|B|". Buttons and EditTexts extend TextView, so their text is
	 * included too.
	 */
	private static void collect(View v, StringBuilder s) {
		if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), s);
	}

	/**
	 * Substring match against each row; an empty list gives false.
	 */
	private static boolean anyContains(List<String> rows, String text) {
		for (String r : rows) if (r.contains(text)) return true;
		return false;
	}

	@Test
	public void historyMessagesShowOrdersToTheCompanyAndOpenDetails() throws Exception {
		String customer = newUser("123456");
		order(loginAs(customer, "123456")); // a message already listed
		loginAs("13900000001", "123456");
		HistoryMActivity history = start(HistoryMActivity.class);
		PullToRefreshListView hisprolv = (PullToRefreshListView) history.findViewById(R.id.hisprolv);
		// This order is placed after the history screen has opened, so only a refresh can bring it
		// into the list.
		String purchaseNo = order(loginAs(customer, "123456"));

		// Requests are held during the pull-down so that the cleared list can be checked before
		// the reload lands.
		List<Runnable> requests = hold();
		pullDown(hisprolv);
		ListView list = hisprolv.getRefreshableView();
		assertEquals(list.getAdapter().getCount(), list.getCount()); // the list is told it was emptied
		release(requests);
		List<String> rows = rows(list);
		// The newest order is expected in the first row; the whole row list serves as the failure
		// message.
		assertTrue(rows.toString(), rows.get(0).contains(purchaseNo));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The intent started by the row click is used to launch the detail screen.
		InHis inHis = start(InHis.class, next(history));
		View root = inHis.getWindow().getDecorView();
		// The contact name is the prefix followed by the phone number from index 7 on; for a
		// number 12345678901 that gives 8901.
		assertEquals("联系人：用户" + customer.substring(7), text(root, R.id.inhis_tv1));
		assertEquals("联系方式：" + customer, text(root, R.id.inhis_tv2));
		assertTrue(text(root, R.id.inhis_tv3).contains(purchaseNo));
	}

	@Test
	public void mineShowsSavedAvatarAndOpensItsRows() throws Exception {
		loginAs(newUser("123456"), "123456");
		// The avatar URL is saved in the preferences before the mine screen starts, pointing at a
		// file on the test server; awaitBitmap waits until the image view holds the loaded
		// picture.
		SharedPreferencesUtil.saveStringData(app(), "logo", server.baseUrl() + "files/company1.png");
		MineActivity mine = start(MineActivity.class);
		awaitBitmap((ImageView) mine.findViewById(R.id.mine_per_pic));
		// The ids and screens pair by index; each click must start screens[i].
		int[] ids = { R.id.mine_set, R.id.mine_rl1, R.id.mine_rl2, R.id.mine_rl3, R.id.mine_rl4 };
		Class<?>[] screens = { SetActivity.class, PerMesActivity.class, MyEquiActivity.class, MyComActivity.class, MyOrdActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(mine, ids[i]);
			assertEquals(screens[i].getName(), next(mine).getComponent().getClassName());
		}
	}

	@Test
	public void personalInfoSavesCompanyAndAvatar() throws Exception {
		// loginAs returns the user id, which is used to read the profile back and to make the
		// company name unique to this user.
		int userId = loginAs(newUser("123456"), "123456");
		// Coordinates are placed in GlobalParams before the profile screen is used, so the save
		// runs with a known location.
		GlobalParams.longitude = 120.2;
		GlobalParams.latitude = 30.3;
		MineActivity mine = start(MineActivity.class);
		PerMesActivity per = open(mine, R.id.mine_rl1, PerMesActivity.class);
		assertTrue(text(per.getWindow().getDecorView(), R.id.permes_et1).startsWith("用户"));
		// Suffixing the user id keeps this company distinct from those of other test users, so the
		// later search in the company list finds this one.
		String company = "测试泵业" + userId;
		type(per, R.id.permes_et1, "孙经理");
		type(per, R.id.permes_et2, company);
		type(per, R.id.permes_et3, "杭州市滨江区1号");
		type(per, R.id.permes_et4, "泵维修");
		type(per, R.id.permes_et5, "滨江区");
		for (int id : new int[] { R.id.permes_tv1, R.id.permes_tv2 }) {
			click(per, id);
			// Each click opens an options popup, and its list is taken from the latest popup
			// window.
			ListView options = (ListView) shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.options_lv);
			// populateItems lays out the list's children, without which getChildAt(1) would have
			// no view to pass.
			shadowOf(options).populateItems();
			// Position 1 is chosen in both lists; the server later reports it as intentId and
			// repairId "2".
			options.performItemClick(options.getChildAt(1), 1, 1);
		}
		assertEquals("离心泵", text(per.getWindow().getDecorView(), R.id.permes_tv1));
		assertEquals("防腐修复", text(per.getWindow().getDecorView(), R.id.permes_tv2));

		click(per, R.id.permes_iv);
		PopupWindow pic = shadowOf((Application) app()).getLatestPopupWindow();
		pic.getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		// The gallery button starts an ACTION_GET_CONTENT request for a result, which is answered
		// below.
		Intent pick = shadowOf(per).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = new File(app().getCacheDir(), "avatar.png");
		// A 37 by 23 RGB image is written as PNG to the cache directory; its width is checked on
		// the mine screen after saving.
		ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", png);
		// The picker's answer is delivered against the very intent the screen started, carrying
		// the image's file URI as data.
		shadowOf(per).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		click(per, R.id.permes_btn);
		assertEquals("保存成功", toast());
		assertTrue(per.isFinishing());

		// The profile is read straight from the engine so that the assertions check what the
		// server stored, not what the screen shows.
		JSONObject info = new JSONObject(EngineManager.getUserEngine().getMyper(userId)).getJSONObject("data");
		assertEquals("孙经理", info.getString("name"));
		assertEquals(company, info.getString("companyName"));
		assertEquals("2", info.getString("intentId"));
		assertEquals("2", info.getString("repairId"));
		assertEquals("0", info.getString("category"));
		String logo = info.getString("logo");
		assertTrue(logo, logo.startsWith(server.baseUrl() + "files/"));
		// The stored logo URL must also be cached in the preferences under the same key the mine
		// screen was given earlier.
		assertEquals(logo, SharedPreferencesUtil.getStringData(app(), "logo", ""));
		// The mine screen started before the profile screen is still alive, and its avatar must
		// now hold the uploaded 37-pixel-wide image.
		ImageView avatar = (ImageView) mine.findViewById(R.id.mine_per_pic);
		awaitBitmap(avatar);
		assertEquals(37, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

		ChoiceServerActivity choice = start(ChoiceServerActivity.class);
		ListView companies = ((PullToRefreshListView) choice.findViewById(R.id.project_fm_prl)).getRefreshableView();
		// The saved company name has to appear among the rows of the company choice list.
		assertTrue(anyContains(rows(companies), company));
	}

	@Test
	public void myEquipmentAddsFromTheDialog() throws Exception {
		loginAs(newUser("123456"), "123456");
		MyEquiActivity equi = open(start(MineActivity.class), R.id.mine_rl2, MyEquiActivity.class);
		click(equi, R.id.iv_right);
		// The latest dialog is the one opened by the title bar's add icon.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.myequi_dialog_et1)).setText("一号潜水泵");
		((TextView) dialog.findViewById(R.id.myequi_dialog_et2)).setText("QJ-200");
		dialog.findViewById(R.id.myequi_dialog_btn).performClick();
		assertEquals("添加成功", toast());
		List<String> rows = rows((ListView) equi.findViewById(R.id.myequi_lv));
		assertEquals(1, rows.size());
		// startsWith is used because the row holds more TextViews after the name and model.
		assertTrue(rows.get(0), rows.get(0).startsWith("设备名称：一号潜水泵|设备型号：QJ-200|"));
	}

	@Test
	public void myCommentsListNumberTimeAndText() throws Exception {
		loginAs("13800000000", "123456");
		MyComActivity com = open(start(MineActivity.class), R.id.mine_rl3, MyComActivity.class);
		// The expected row is a comment already present on the server for this account.
		assertTrue(anyContains(rows((ListView) com.findViewById(R.id.mycom_lv)), "项目单号：EP201503010001|2015-03-13 10:00:00|维修及时，师傅很专业。|"));
	}

	@Test
	public void myOrdersListNumberStatusAndTime() throws Exception {
		String customer = newUser("123456");
		String purchaseNo = order(loginAs(customer, "123456"));
		MyOrdActivity ord = open(start(MineActivity.class), R.id.mine_rl4, MyOrdActivity.class);
		List<String> rows = rows((ListView) ord.findViewById(R.id.myord_lv));
		assertEquals(1, rows.size());
		// Pipes are escaped because '|' means alternation in a regex; the time must match
		// yyyy-MM-dd HH:mm:ss digits, for example 2015-03-13 10:00:00.
		assertTrue(rows.get(0), rows.get(0).matches("项目单号：" + purchaseNo + "\\|状态：active\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|"));
	}

	@Test
	public void emptyEquipmentNameIsRefused() throws Exception {
		loginAs(newUser("123456"), "123456");
		MyEquiActivity equi = start(MyEquiActivity.class);
		click(equi, R.id.iv_right);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Submitting with both fields empty must raise the name prompt, keep the dialog open and
		// add nothing to the list.
		dialog.findViewById(R.id.myequi_dialog_btn).performClick();
		assertEquals("请输入设备名称", toast());
		assertTrue(dialog.isShowing());
		assertEquals(0, ((ListView) equi.findViewById(R.id.myequi_lv)).getAdapter().getCount());
	}
}
