/*
 * Drives the login and registration screens under Robolectric against the portal: it types into
 * their fields, clicks their buttons, then reads back toasts, result codes and the shared
 * CacheInfo config. Each screen is built from the intent its caller recorded, and its result is
 * handed back with receiveResult, so the caller reacts as it would on a device. Requests run off
 * the main thread, so steps that wait on the portal go through waitFor, which idles the main
 * looper until the condition holds.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ct.configdata.CacheInfo;
import com.ct.model.POConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login and register screens. */
public class AccountTest extends UiTest {
	/**
	 * Sets the text of the EditText with this id, as typing would leave it; the cast fails if the
	 * id names another kind of view.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Takes any root view rather than an activity, so it can read from a pager page as well as
	 * from a screen.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void loginSavesUserAndShowsItOnHomeAndSettings() {
		// startMain returns only after the launcher's start-up loads are in, so the home page and
		// its buttons exist.
		MainActivity main = startMain();
		byText(page(main, 1), "登录").performClick();
		// The click starts the login screen for a result; its recorded intent builds the screen
		// here and later carries the result back to the launcher.
		Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(screen, R.id.login_username, "vip");
		type(screen, R.id.login_password, "vip123");
		((CheckBox) screen.findViewById(R.id.cb_autologin)).setChecked(false);
		screen.findViewById(R.id.login_sign_in_button).performClick();
		// The login request runs on another thread, and the screen finishes only after the portal
		// has answered.
		waitFor(screen::isFinishing);
		assertEquals(20, shadowOf(screen).getResultCode());

		// The cached config is swapped for an empty one before refreshConfig, so the checks below
		// read what was stored and not the object that the login filled in.
		CacheInfo.poConfig = new POConfig();
		CacheInfo.refreshConfig();
		POConfig saved = CacheInfo.poConfig;
		assertEquals("vip", saved.username);
		// Only emptiness is checked here, because the token's value comes from the portal.
		assertFalse(saved.token.isEmpty());
		assertEquals("true", saved.isvip);
		assertEquals("2099-12-31 23:59:59", saved.userdate);
		assertEquals(1, saved.remberpsw);
		assertEquals(0, saved.autologin);

		// Handing the launcher the same result code 20 is what switches its home and settings
		// pages to the logged-in state checked below.
		shadowOf(main).receiveResult(toLogin, 20, new Intent());
		assertEquals(View.VISIBLE, page(main, 1).findViewById(R.id.login_after).getVisibility());
		assertEquals(View.GONE, page(main, 1).findViewById(R.id.login_before).getVisibility());
		assertEquals("vip", text(page(main, 1), R.id.login_username));
		assertEquals("vip", text(page(main, 5), R.id.set_user_name));
		assertEquals("VIP[2099-12-31 23:59:59]", text(page(main, 5), R.id.set_user_type));
	}

	@Test
	public void wrongPasswordToastsLoginFail() {
		// Built without an intent, as when the login screen is opened directly.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(screen, R.id.login_username, "student");
		type(screen, R.id.login_password, "wrong");
		screen.findViewById(R.id.login_sign_in_button).performClick();
		// A failed login shows only a toast, so the wait is for any toast to appear.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(screen.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertFalse(CacheInfo.isLogin());
	}

	@Test
	public void registerFromLoginScreenChecksFormAndLogsIn() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register link starts the registration screen for a result; the wait covers a start
		// that is posted rather than immediate.
		screen.findViewById(R.id.reg_new_user).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		IntentForResult toReg = shadowOf(screen).getNextStartedActivityForResult();
		RegActivity back = Robolectric.buildActivity(RegActivity.class, toReg.intent).setup().get();
		// The return link finishes registration, and passing its result back shows that the login
		// screen stays open on it.
		back.findViewById(R.id.tv_noreg_return_login).performClick();
		assertTrue(back.isFinishing());
		shadowOf(screen).receiveResult(toReg.intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
		assertFalse(screen.isFinishing());
		// A second registration screen, built from the same intent, is used for the form checks.
		RegActivity reg = Robolectric.buildActivity(RegActivity.class, toReg.intent).setup().get();
		View go = reg.findViewById(R.id.btn_regform_regnewuser);
		go.performClick();
		assertEquals(reg.getString(R.string.reg_error_empty_form_message), ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix gives a name the portal has not seen on earlier runs, since a taken
		// name fails, as the next test shows.
		String name = "new" + System.nanoTime();
		type(reg, R.id.new_username, name);
		type(reg, R.id.new_password, "pw1");
		type(reg, R.id.new_password_repet, "pw2");
		go.performClick();
		assertEquals(reg.getString(R.string.reg_error_psw_not_same), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.new_password_repet, "pw1");
		go.performClick();
		// A successful registration finishes with code 20 and also logs the new user in.
		waitFor(reg::isFinishing);
		assertEquals(reg.getString(R.string.reg_success), ShadowToast.getTextOfLatestToast());
		assertEquals(20, shadowOf(reg).getResultCode());
		assertEquals(name, CacheInfo.poConfig.username);
		assertTrue(CacheInfo.isLogin());
		// Given 20 from registration, the login screen finishes with 20 too, so the login reaches
		// its own caller.
		shadowOf(screen).receiveResult(toReg.intent, 20, new Intent());
		assertTrue(screen.isFinishing());
		assertEquals(20, shadowOf(screen).getResultCode());
	}

	@Test
	public void takenNameFromHomeToastsRegFail() {
		MainActivity main = startMain();
		// The home page's register button opens registration directly, without going through the
		// login screen.
		byText(page(main, 1), "注册").performClick();
		RegActivity reg = Robolectric.buildActivity(RegActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// "student" already exists at the portal, so this registration ends in the reg_fail toast
		// and no login.
		type(reg, R.id.new_username, "student");
		type(reg, R.id.new_password, "x");
		type(reg, R.id.new_password_repet, "x");
		reg.findViewById(R.id.btn_regform_regnewuser).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(reg.getString(R.string.reg_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		assertFalse(CacheInfo.isLogin());
	}

	@Test
	public void loginDialogOpensLogin() {
		// A bare Activity hosts the dialog, so any start recorded on it can only come from the
		// dialog's button.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new LoginDialog(activity).show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the click posted before the started intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
