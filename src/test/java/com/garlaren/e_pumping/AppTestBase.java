package com.garlaren.e_pumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.garlaren.pumpingservice.PumpingService;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in once, on a free port, and runs the app's HttpTasks in step with the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.FdImageDecoder.class)
public abstract class AppTestBase {

	/** ImageView.setImageURI(file://…) decodes through this SDK 35 native, which Robolectric's legacy shadow lacks: read the file as a stream. */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FdImageDecoder extends ShadowImageDecoder {
		@Implementation(minSdk = 33)
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
			return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
		}
	}

	protected static PumpingService server;
	private static int mobiles = 0;
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startBackend() {
		if (server == null) {
			server = PumpingService.start(0);
			System.setProperty("epumping.baseUrl", server.baseUrl());
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Closes the test's screens, so that no code timer of theirs runs on into the next test. */
	@After
	public void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).close();
		screens.clear();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
		ActivityController<A> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.add(screen);
		idle();
		return screen.get();
	}

	protected static <A extends Activity> A start(Class<A> cls) {
		return start(cls, new Intent(app(), cls));
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the activity the screen asked for, checking it is the expected one. */
	protected static <A extends Activity> A startNext(Activity from, Class<A> cls) {
		Intent intent = next(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Clicks the view and starts the screen it asks for. */
	protected static <A extends Activity> A open(Activity from, int id, Class<A> cls) {
		click(from, id);
		return startNext(from, cls);
	}

	/** A pull down on a pull-to-refresh list, far enough to reload it. */
	protected static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 300, 0));
		idle();
	}

	/** Holds back the app's requests, as on a slow network, until they are released. */
	protected static List<Runnable> hold() {
		List<Runnable> requests = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		return requests;
	}

	protected static void release(List<Runnable> requests) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (Runnable request : requests) request.run();
		idle();
	}

	/** Waits for Universal Image Loader to put a loaded bitmap in the view. */
	protected static void awaitBitmap(ImageView view) throws InterruptedException {
		for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A new 11-digit phone number, registered with the password when it is given. */
	protected static String newUser(String password) throws Exception {
		String mobile = String.format("139%08d", ++mobiles + (int) (System.nanoTime() % 1000000) * 10);
		if (password != null) {
			EngineManager.getUserEngine().getCode(mobile);
			EngineManager.getUserEngine().toRegister(mobile, server.codeFor(mobile), password, "", "1");
		}
		return mobile;
	}

	/** Logs in through the engine and saves the user as MainActivity does; returns the userId. */
	protected static int loginAs(String mobile, String password) throws Exception {
		JSONObject data = new JSONObject(EngineManager.getUserEngine().toLogin(mobile, password)).getJSONObject("data");
		SharedPreferencesUtil.saveIntData(app(), "userId", data.getInt("userId"));
		SharedPreferencesUtil.saveStringData(app(), "mobile", data.getString("mobile"));
		SharedPreferencesUtil.saveStringData(app(), "name", data.optString("name"));
		SharedPreferencesUtil.saveStringData(app(), "category", data.getString("category"));
		SharedPreferencesUtil.saveStringData(app(), "logo", data.optString("logo"));
		return data.getInt("userId");
	}

	/** The user's new purchase with company 1 (its user is 13900000001, userId 2): its purchaseNo. */
	protected static String order(int userId) throws Exception {
		String answer = EngineManager.getMyDemondEngine().selectChoice(userId, 2, 1, "1", "潜水泵", "1", "电机维修",
				"QJ-100", "30", "2014-05-01", "1", "不出水", "");
		return new JSONObject(answer).getJSONObject("data").getString("purchaseNo");
	}
}
