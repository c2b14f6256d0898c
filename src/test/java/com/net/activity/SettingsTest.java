/*
 * Drives MainActivity's settings page (page 5) and a standalone SendMailDialog under Robolectric.
 * Each test clicks a control and checks what was stored or which intent was started. Stored values
 * are read back through a fresh config, so only what was saved can pass. Dialog buttons are
 * pressed through the latest shadowed dialog, and the main looper is drained so work posted by the
 * click runs before the assertions.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ct.configdata.CacheInfo;
import com.ct.model.POConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings tab, and the mail dialog. */
public class SettingsTest extends UiTest {
	static POConfig reloaded() {
		// Starting from an empty POConfig before refreshConfig means a value still held in memory
		// cannot satisfy an assertion; only what was stored comes back.
		CacheInfo.poConfig = new POConfig();
		CacheInfo.refreshConfig();
		return CacheInfo.poConfig;
	}

	static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click handler may post work to the main looper, and idling runs it so started
		// activities and saved values are visible right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertMailChooser(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A chooser wraps the real intent in EXTRA_INTENT, so the send action is checked on that
		// inner intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void wifiSwitchIsSaved() {
		MainActivity main = startMain();
		View wifi = page(main, 5).findViewById(R.id.setting_wifi);
		// Each click toggles and saves wifimode: the first click gives 1, the second gives 0
		// again.
		wifi.performClick();
		assertEquals(1, reloaded().wifimode);
		wifi.performClick();
		assertEquals(0, reloaded().wifimode);
	}

	@Test
	public void updateCheckToastsOrDownloadsAndInstalls() {
		MainActivity main = startMain();
		settle();
		// No dialog or toast may exist after startup, so the ones awaited below can only come from
		// the update click.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
		View update = (View) main.check_update_new.getParent();
		update.performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// At the initial version code the check finds nothing newer, so it shows the no-update
		// toast and hides the new-version marker.
		assertEquals(main.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.check_update_new.getVisibility());

		// With the reported version at 2, the same click takes the other branch: an update dialog
		// appears and the marker becomes visible.
		portal.setVersionCode(2);
		update.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.soft_update_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(View.VISIBLE, main.check_update_new.getVisibility());
		clickPositive();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Download and install run after confirming. Equal lengths between the served package file
		// and the file the ACTION_VIEW intent points at show the whole file arrived.
		assertEquals(new File("stubs/data/app.apk").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void callMailAndAbout() {
		MainActivity main = startMain();
		View settings = page(main, 5);
		// Rows are found by their visible label, because byText walks the view tree depth-first
		// and returns the first TextView with that exact text.
		byText(settings, "客服电话").performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		byText(settings, "意见反馈").performClick();
		assertMailChooser(shadowOf(main).getNextStartedActivity());
		byText(settings, "关于我们").performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The about title joins the app name, a space, the version_name string and "1.0".
		assertEquals(about.getString(R.string.app_name) + " " + about.getString(R.string.version_name) + "1.0",
				((TextView) about.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void logOutClearsTokenAndOpensLogin() throws Exception {
		login("student", "student123");
		CacheInfo.updateConfig();
		MainActivity main = startMain();
		page(main, 5).findViewById(R.id.btn_exit).performClick();
		clickPositive();
		// Logging out leaves an empty token in the stored config, and the logout flow starts
		// LoginActivity next.
		assertEquals("", reloaded().token);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sendMailDialogOpensMailChooser() {
		// A plain Activity hosts the dialog, so sending mail depends on no screen of the app.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new SendMailDialog(activity).show();
		clickPositive();
		assertMailChooser(shadowOf(activity).getNextStartedActivity());
	}
}
