/*
 * Starts the activity that the manifest marks as this package's launcher and checks that it shows
 * the login form's six views and the remember-password label.
 */
package com.garlaren.e_pumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garlaren.e_pumping.activities.main.R;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

	/** The launcher activity, started as the manifest declares it, shows the login form. */
	@Test
	public void launcherShowsLoginForm() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// The activity is resolved through the package manager, so the test follows the manifest
		// instead of naming a class.
		ResolveInfo info = app().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app(), info.activityInfo.name);
		Activity activity = start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch);
		for (int id : new int[] { R.id.tel_et, R.id.password_et, R.id.checkBoxLogin, R.id.login_btn, R.id.register_tv, R.id.wanjimima }) {
			assertNotNull(activity.findViewById(id));
		}
		assertEquals("记住密码", text(activity.getWindow().getDecorView(), R.id.checkBoxLogin));
	}
}
