/*
 * Robolectric tests of the home screen after login. The first test checks that the ad pager turns
 * on a timer with one indicator dot per ad, that a network location reaches GlobalParams, that
 * each tile starts its own screen, and that one back press is not enough to leave. The second test
 * lets twelve seconds of main-looper time pass with no location and checks that the screen's
 * location request is withdrawn. Both tests enable the network provider through locations() before
 * starting the screen.
 */
package com.garlaren.e_pumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.garlaren.e_pumping.activities.main.ChoiceServerActivity;
import com.garlaren.e_pumping.activities.main.DemandActivity;
import com.garlaren.e_pumping.activities.main.FirstActivity;
import com.garlaren.e_pumping.activities.main.HistoryMActivity;
import com.garlaren.e_pumping.activities.main.MineActivity;
import com.garlaren.e_pumping.activities.main.ProjectActivity;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.engine.GlobalParams;
import com.garlaren.e_pumping.ui.loopviewpage.LoopViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	/**
	 * Enables the network provider on the shadow LocationManager and returns the shadow, which the
	 * tests use to inject locations and to count registered requests.
	 */
	private static ShadowLocationManager locations() {
		ShadowLocationManager shadow = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return shadow;
	}

	/** After login: ads turn with a dot each, the fix reaches GlobalParams, each tile opens its screen, back twice leaves. */
	@Test
	public void homeShowsAdsLocatesOpensTilesAndLeavesOnDoubleBack() throws Exception {
		loginAs("13800000000", "123456");
		ShadowLocationManager shadow = locations();
		FirstActivity home = start(FirstActivity.class);

		LoopViewPager pager = (LoopViewPager) home.findViewById(R.id.required_img);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll_point);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		Drawable hover = home.getResources().getDrawable(R.drawable.point_hover);
		// Drawables are compared by the resource id the shadow recorded, since two loads of one
		// resource are distinct objects; the first dot starts highlighted.
		assertEquals(shadowOf(hover).getCreatedFromResId(), shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// Advancing the main looper by three seconds lets the pager's timed turn run: the current
		// item goes from 0 to 1 and the highlight moves to the second dot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(shadowOf(hover).getCreatedFromResId(), shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.17);
		fix.setTime(System.currentTimeMillis());
		shadow.simulateLocation(fix);
		// The simulated location goes to the registered listener, and pending main-thread work
		// runs before GlobalParams is read.
		idle();
		// A tolerance of 1e-9 absorbs rounding in the stored doubles.
		assertEquals(30.25, GlobalParams.latitude, 1e-9);
		assertEquals(120.17, GlobalParams.longitude, 1e-9);

		// The two arrays pair by index, so tile i must lead to screens[i]; keep their order and
		// length matched.
		int[] tiles = { R.id.my_demand, R.id.history_message, R.id.my_project, R.id.mine, R.id.company_show };
		Class<?>[] screens = { DemandActivity.class, HistoryMActivity.class, ProjectActivity.class, MineActivity.class,
				ChoiceServerActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			// next(home) takes the next started intent, so each pass checks the activity that its
			// own click launched.
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit hint and leaves the screen running; the second
		// press finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	/** Without a fix in 12 s, home says so and stops locating. */
	@Test
	public void noFixWithinTwelveSecondsStopsLocating() throws Exception {
		loginAs("13800000000", "123456");
		ShadowLocationManager shadow = locations();
		start(FirstActivity.class);
		assertEquals(1, shadow.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
		// Clearing earlier toasts makes the latest toast the one raised during the twelve seconds.
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals("12秒内还没有定位成功，停止定位", ShadowToast.getTextOfLatestToast());
		// Zero requests shows that the screen removed its location updates when the timeout ran.
		assertEquals(0, shadow.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
	}
}
