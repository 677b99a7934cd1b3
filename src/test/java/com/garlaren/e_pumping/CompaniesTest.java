package com.garlaren.e_pumping;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.garlaren.e_pumping.activities.choice.DemandActivity2;
import com.garlaren.e_pumping.activities.choice.MtnSpecies2;
import com.garlaren.e_pumping.activities.choice.WPDetailed2;
import com.garlaren.e_pumping.activities.demand.ChoiceServer;
import com.garlaren.e_pumping.activities.demand.CompanyIntr;
import com.garlaren.e_pumping.activities.demand.MtnSpecies;
import com.garlaren.e_pumping.activities.demand.WPDetailed;
import com.garlaren.e_pumping.activities.main.ChoiceServerActivity;
import com.garlaren.e_pumping.activities.main.DemandActivity;
import com.garlaren.e_pumping.activities.main.FirstActivity;
import com.garlaren.e_pumping.activities.main.Map;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.bean.ChoiceServerBean1;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.engine.GlobalParams;
import com.garlaren.e_pumping.pulltorefrush.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CompaniesTest extends AppTestBase {

	private int userId;
	private FirstActivity home;
	private final List<Activity> screens = new ArrayList<Activity>();

	/** A new user logged in at home, located in Hangzhou (30.25, 120.17). */
	private void home() throws Exception {
		userId = loginAs(newUser("123456"), "123456");
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		home = start(FirstActivity.class);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.17);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		idle();
	}

	private <A extends Activity> A tile(int id, Class<A> cls) {
		home.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return follow(home, cls);
	}

	private <A extends Activity> A follow(Activity from, Class<A> cls) {
		A activity = startNext(from, cls);
		screens.add(activity);
		return activity;
	}

	/** Home › 我的需求 › the pump type › the repair kind: the details screen. */
	private WPDetailed details(int pump, int repair) throws Exception {
		home();
		DemandActivity demand = tile(R.id.my_demand, DemandActivity.class);
		tap((ListView) demand.findViewById(R.id.demand_lv), pump, R.id.demand_item_tv);
		MtnSpecies species = follow(demand, MtnSpecies.class);
		tap((ListView) species.findViewById(R.id.demand_lv), repair, R.id.demand_item_tv);
		return follow(species, WPDetailed.class);
	}

	private static void fill(Activity a) {
		type(a, R.id.wpdetailed_et1, "QJ200");
		type(a, R.id.wpdetailed_et2, "50米");
		click(a, R.id.wpdetailed_rl);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) popup.getContentView().findViewById(R.id.time_dp)).updateDate(2014, 4, 20);
		popup.getContentView().findViewById(R.id.time_btn).performClick();
		assertEquals("2014-05-20", text(a.getWindow().getDecorView(), R.id.wpdetailed_et3));
		type(a, R.id.wpdetailed_et4, "2");
		type(a, R.id.wpdetailed_et5, "电机过热");
		type(a, R.id.wpdetailed_et6, "尽快上门");
	}

	private static void tap(AbsListView list, int position, int id) {
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
		idle();
	}

	private static void open(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** The tab shown in the container. */
	private static View shown(Activity a, int container) {
		ViewGroup content = (ViewGroup) a.findViewById(container);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) return content.getChildAt(i);
		}
		return null;
	}

	private static ListView list(Activity a, int container, int id) {
		return ((PullToRefreshListView) shown(a, container).findViewById(id)).getRefreshableView();
	}

	private static List<Integer> ids(Activity a, int container) {
		return ids(list(a, container, R.id.project_fm_prl));
	}

	/** The seeded companies a list shows, in its order. */
	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			int id = ((ChoiceServerBean1) list.getAdapter().getItem(i)).companyId;
			if (id < 100) ids.add(id);
		}
		return ids;
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.selectitdialog_tv).performClick();
		idle();
	}

	/** The user's one new purchase, as purchaseDetail gives it; the company's user has a message about it. */
	private JSONObject purchase(int companyUser) throws Exception {
		JSONArray projects = new JSONObject(EngineManager.getMyDemondEngine().getProject("0", userId, "active")).getJSONArray("data");
		assertEquals(1, projects.length());
		String no = projects.getJSONObject(0).getString("purchaseNo");
		String messages = EngineManager.getUserEngine().getHistoryMessage("0", companyUser, "0");
		assertTrue(messages.contains(no));
		return new JSONObject(EngineManager.getMyDemondEngine().getProjectDetail(no)).getJSONObject("data");
	}

	private static String fields(JSONObject o, String... names) throws Exception {
		StringBuilder b = new StringBuilder();
		for (String name : names) b.append(b.length() > 0 ? " " : "").append(o.getString(name));
		return b.toString();
	}

	/** Pump type › repair kind › six details › the three tabs (pull down reloads) › 选择 › confirmed. */
	@Test
	public void requestMaintenanceWithDetails() throws Exception {
		WPDetailed details = details(0, 2); // 潜水泵, 叶轮更换: companies 1, 2 and 4 serve it
		fill(details);
		click(details, R.id.wpd_sbtn);
		ChoiceServer server = follow(details, ChoiceServer.class);
		assertEquals(asList(1, 4, 2), ids(server, R.id.choserme_content));
		click(server, R.id.choserme_rb2);
		assertEquals(asList(1, 2, 4), ids(server, R.id.choserme_content));
		click(server, R.id.choserme_rb3);
		assertEquals(asList(4, 2, 1), ids(server, R.id.choserme_content));
		click(server, R.id.choserme_rb1);
		GlobalParams.latitude = 30.185; // the phone is now in Xiaoshan
		GlobalParams.longitude = 120.264;
		pullDown(shown(server, R.id.choserme_content).findViewById(R.id.project_fm_prl));
		ListView nearby = list(server, R.id.choserme_content, R.id.project_fm_prl);
		assertEquals(asList(2, 4, 1), ids(nearby));

		tap(nearby, 0, R.id.chosemer_item_btn);
		confirm();
		for (Activity screen : screens) assertTrue(screen.isFinishing());
		assertFalse(home.isFinishing());
		assertEquals("萧山永固水泵服务中心 潜水泵 叶轮更换 QJ200 2014-05-20 尽快上门", fields(purchase(3), "responseCompanyName", "intent", "repair", "model", "buyTime", "remark"));
	}

	/** A keyword shows the matching companies in place of the tabs. */
	@Test
	public void searchCompaniesByKeyword() throws Exception {
		WPDetailed details = details(0, 0);
		click(details, R.id.wpd_jbtn);
		ChoiceServer server = follow(details, ChoiceServer.class);
		type(server, R.id.chosermer_cssearch, "萧山");
		click(server, R.id.chosermer_iv);
		assertEquals(View.GONE, server.findViewById(R.id.choserme_content).getVisibility());
		ListView found = (ListView) server.findViewById(R.id.chosermer_lv);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(asList(2), ids(found));
		assertEquals("公司名称：萧山永固水泵服务中心", text(found.getAdapter().getView(0, null, found), R.id.chosemer_item_tv1));
	}

	/** After 跳过: the company page's four tabs, then choosing it with CompanyIntr's button. */
	@Test
	public void companyPageTabsThenChooseIt() throws Exception {
		WPDetailed details = details(0, 0); // 潜水泵, 电机维修: companies 1 and 2
		click(details, R.id.wpd_jbtn);
		ChoiceServer server = follow(details, ChoiceServer.class);
		open(list(server, R.id.choserme_content, R.id.project_fm_prl), 0);
		CompanyIntr intr = follow(server, CompanyIntr.class);
		assertEquals("杭州力源泵业维修有限公司", text(intr.getWindow().getDecorView(), R.id.comintr_tv1));
		awaitBitmap((ImageView) intr.findViewById(R.id.comintr_iv1));

		View info = shown(intr, R.id.comintr_content);
		assertEquals("位置信息：杭州市西湖区文三路100号", text(info, R.id.infodisplay_tv1));
		assertEquals("业务范围：西湖区", text(info, R.id.infodisplay_tv2));
		assertEquals("公司简介：专业潜水泵、离心泵、深井泵维修，二十年经验。", text(info, R.id.infodisplay_tv3));
		click(intr, R.id.comintr_rb2);
		AbsListView cases = (AbsListView) shown(intr, R.id.comintr_content).findViewById(R.id.casedisplay_fm_gv);
		assertEquals(2, cases.getAdapter().getCount());
		View cell = cases.getAdapter().getView(1, null, cases);
		assertEquals("小区潜水泵电机更换", text(cell, R.id.casedisplay_item_tv));
		awaitBitmap((ImageView) cell.findViewById(R.id.casedisplay_item_iv));
		click(intr, R.id.comintr_rb3);
		View contact = shown(intr, R.id.comintr_content);
		assertEquals("联系地址：杭州市西湖区文三路100号", text(contact, R.id.contact_fm_tv2));
		assertEquals("电话：0571-88880001", text(contact, R.id.contact_fm_tv3));
		click(intr, R.id.comintr_rb4);
		ListView history = list(intr, R.id.comintr_content, R.id.hisproject_fm_prl);
		List<Object> finished = new ArrayList<Object>();
		for (int i = 0; i < history.getAdapter().getCount(); i++) finished.add(history.getAdapter().getItem(i));
		assertTrue(finished.contains("EP201503010001"));
		assertEquals("项目状态:付款完成", text(history.getAdapter().getView(0, null, history), R.id.project_item_tv3));

		click(intr, R.id.comintr_btn);
		confirm();
		for (Activity screen : screens) assertTrue(screen.isFinishing());
		assertFalse(home.isFinishing());
		assertEquals("杭州力源泵业维修有限公司 潜水泵 电机维修 ", fields(purchase(2), "responseCompanyName", "intent", "repair", "model"));
	}

	/** Home's company list (nearby, rated, new), a company page without 选择, its map, and a deal with it. */
	@Test
	public void serviceCompaniesFromHome() throws Exception {
		home();
		ChoiceServerActivity companies = tile(R.id.company_show, ChoiceServerActivity.class);
		assertEquals(asList(1, 4, 2, 3), ids(companies, R.id.choiceserver_content));
		click(companies, R.id.choiceserver_rb2);
		assertEquals(asList(1, 3, 2, 4), ids(companies, R.id.choiceserver_content));
		click(companies, R.id.choiceserver_rb3);
		assertEquals(asList(4, 2, 3, 1), ids(companies, R.id.choiceserver_content));
		click(companies, R.id.choiceserver_rb1);
		ListView nearby = list(companies, R.id.choiceserver_content, R.id.project_fm_prl);

		open(nearby, 1); // 滨江防腐机电修造厂
		CompanyIntr intr = follow(companies, CompanyIntr.class);
		assertEquals("滨江防腐机电修造厂", text(intr.getWindow().getDecorView(), R.id.comintr_tv1));
		assertEquals(View.GONE, intr.findViewById(R.id.comintr_btn).getVisibility());
		tap(nearby, 1, R.id.map_btn);
		Map map = follow(companies, Map.class);
		LatLng marked = ((MapView) map.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().get(0).getPosition();
		assertEquals(30.208, marked.latitude, 1e-6);
		assertEquals(120.21, marked.longitude, 1e-6);

		tap(nearby, 1, R.id.deal_btn);
		DemandActivity2 demand = follow(companies, DemandActivity2.class);
		tap((ListView) demand.findViewById(R.id.demand_lv), 1, R.id.demand_item_tv); // 离心泵
		MtnSpecies2 species = follow(demand, MtnSpecies2.class);
		tap((ListView) species.findViewById(R.id.demand_lv), 1, R.id.demand_item_tv); // 防腐修复
		WPDetailed2 details = follow(species, WPDetailed2.class);
		fill(details);
		click(details, R.id.wpd_sbtn);
		confirm();
		assertTrue(demand.isFinishing() && species.isFinishing() && details.isFinishing());
		assertFalse(home.isFinishing());
		assertEquals("滨江防腐机电修造厂 离心泵 防腐修复 电机过热", fields(purchase(5), "responseCompanyName", "intent", "repair", "trouble"));
	}

	/** Turning the phone keeps one list a tab, on the tab that was chosen. */
	@Test
	public void companyTabsSurviveRotation() throws Exception {
		home();
		ActivityController<ChoiceServerActivity> companies = Robolectric.buildActivity(ChoiceServerActivity.class).setup();
		click(companies.get(), R.id.choiceserver_rb2);
		companies.recreate();
		idle();
		assertEquals(2, ((ViewGroup) companies.get().findViewById(R.id.choiceserver_content)).getChildCount());
		assertEquals(asList(1, 3, 2, 4), ids(companies.get(), R.id.choiceserver_content));
	}

	/** An empty detail and an empty keyword are refused. */
	@Test
	public void emptyDetailOrKeywordIsRefused() throws Exception {
		WPDetailed details = details(0, 0);
		fill(details);
		type(details, R.id.wpdetailed_et5, "");
		click(details, R.id.wpd_sbtn);
		assertEquals("请完善内容", toast());
		assertNull(next(details));

		click(details, R.id.wpd_jbtn);
		ChoiceServer server = follow(details, ChoiceServer.class);
		click(server, R.id.chosermer_iv);
		assertEquals("搜索内容不能为空", toast());
		assertEquals(View.GONE, server.findViewById(R.id.chosermer_lv).getVisibility());
	}
}
