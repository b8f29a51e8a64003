/*
 * Drives the settings screen, opened from the home grid, through Robolectric against the stub
 * backend, and asserts on views, toasts, dialogs, started intents and notifications. Each test
 * reaches SzActivity through settings or through home plus gridClick, then follows one path: the
 * update check into UpdateService and the installer intent, the password change and its checks,
 * logging out, or the about and manual pages. Tests that edit records in server.store restore the
 * old values in a finally block, so the change ends with the test. Private helpers read text from
 * activities, dialogs and the notification's remote layout.
 */
package com.example.intentmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.intentmanager.activity.AboutActivity;
import com.example.intentmanager.activity.LoginActivity;
import com.example.intentmanager.activity.MainActivity;
import com.example.intentmanager.activity.ManualAcitivity;
import com.example.intentmanager.activity.SzActivity;
import com.example.intentmanager.activity.UpdataUserPwdActivity;
import com.example.intentmanager.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import com.google.gson.JsonObject;
import stubserver.Store;

/** The settings screen from the home screen: greeting, update check and download, password, log out, about, manual. */
public class SettingsTest extends AppTest {

	@Test
	public void farmerSettingsGreetAndShowVersionManualAndTraceRows() {
		SzActivity sz = settings("nonghu");
		assertEquals("张农户，您好！", text(sz, R.id.tv_relName));
		// The app's version label reads 1.0, and the update tests compare it with the version
		// record in server.store.
		assertEquals("当前版本:1.0", text(sz, R.id.tv_appversionTextView));
		assertEquals(View.VISIBLE, sz.findViewById(R.id.ll_HandBook).getVisibility());
		assertEquals(View.VISIBLE, sz.findViewById(R.id.ll_addsy).getVisibility());
	}

	@Test
	public void baseAdministratorSettingsHideManualAndTraceRows() {
		// The jidi account goes through home with a base name instead of through settings(), and
		// for this account the two rows that nonghu sees are gone.
		MainActivity home = home("jidi", "一号种植基地");
		SzActivity sz = start(SzActivity.class, gridClick(home, "设置"));
		assertEquals("李基地，您好！", text(sz, R.id.tv_relName));
		assertEquals(View.GONE, sz.findViewById(R.id.ll_HandBook).getVisibility());
		assertEquals(View.GONE, sz.findViewById(R.id.ll_addsy).getVisibility());
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		SzActivity sz = settings("nonghu");
		// The stored record's version 2 is newer than the app's 1.0, so the dialog offers the
		// update text, and its positive button starts the download service.
		Dialog dialog = checkForUpdate(sz);
		assertEquals("新版本：农事记录可以上传多张图片，修复了已知问题。", text(dialog, R.id.tv_exit));
		click(dialog, R.id.btn_pos);
		Intent download = shadowOf(sz).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());

		// The service is built from the very intent SzActivity sent, so it downloads from that
		// intent's Key_Down_Url extra; startCommand runs onStartCommand with start id 1.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		Notification notification = notification();
		assertEquals("享农事正在下载...", text(notification, R.id.notificationTitle));
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// The test polls until the download has finished and the install activity has been started
		// from the application context.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is saved on external storage under the app's name, and the installer's data
		// URI must point at that same path.
		File saved = new File(Environment.getExternalStorageDirectory(), "享农事.apk");
		assertEquals(saved.getAbsolutePath(), install.getData().getPath());
		// The bytes fetched again from the download URL must equal the saved file, which shows
		// that the whole body was written.
		try (InputStream served = new URL(download.getStringExtra("Key_Down_Url")).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
		}
		// notification() reads the first posted notification again, now in its finished state:
		// title, a 100% label and a full progress bar.
		notification = notification();
		assertEquals("享农事下载完成", text(notification, R.id.notificationTitle));
		assertEquals("100%", text(notification, R.id.notificationPercent));
		assertEquals(100, ((ProgressBar) remote(notification).findViewById(R.id.notificationProgress)).getProgress());
	}

	@Test
	public void sameVersionIsTheLatest() {
		// Lowering the stored version from 2 to 1 makes it equal to the app's 1.0, so the check
		// must report that no update exists; the finally block puts 2 back.
		JsonObject version = server.store.first("appVersions", "version", "2");
		version.addProperty("version", 1);
		try {
			SzActivity sz = settings("nonghu");
			Dialog dialog = checkForUpdate(sz);
			assertEquals("当前已是最新版本！", text(dialog, R.id.tv_exit));
			click(dialog, R.id.btn_pos);
			// Confirming this dialog starts no download service.
			assertNull(shadowOf(sz).getNextStartedService());
		} finally {
			version.addProperty("version", 2);
		}
	}

	@Test
	public void downloadWithoutCardOrPackageShowsTheFailure() {
		SzActivity sz = settings("nonghu");
		click(checkForUpdate(sz), R.id.btn_pos);
		Intent download = shadowOf(sz).getNextStartedService();

		// With no storage card, the service shows a toast and stops itself without posting any
		// notification.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
		assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(0, shadowOf(notificationManager()).size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JsonObject version = server.store.first("appVersions", "version", "2");
		// With storage back and the record raised to version 3, this second start, with id 2, must
		// stop itself after posting the failure title, and it never starts the installer.
		version.addProperty("version", 3);
		try {
			UpdateService failing = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 2).get();
			waitFor(() -> shadowOf(failing).isStoppedBySelf());
			assertEquals("享农事下载失败", text(notification(), R.id.notificationTitle));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			version.addProperty("version", 2);
		}
	}

	@Test
	public void passwordChangeLogsOutAndOnlyTheNewPasswordLogsIn() {
		SzActivity sz = settings("nonghu");
		try {
			// 123456 is the seeded password. A matching new pair succeeds, after which the app
			// opens LoginActivity and finishes this screen, the settings screen and the home
			// screen.
			UpdataUserPwdActivity pwd = changePassword(sz, "123456", "654321", "654321");
			waitForToast("成功！");
			assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
			assertTrue(pwd.isFinishing() && sz.isFinishing() && MainActivity.instance.isFinishing());

			// The new password logs in, while a second attempt with the old one gets the error
			// toast and starts nothing.
			login("nonghu", "654321");
			LoginActivity old = submitLogin(server.baseUrl(), "nonghu", "123456");
			assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(old).getNextStartedActivity());
		} finally {
			// Stored passwords are MD5 hashes, so the seeded value is restored through Store.md5.
			server.store.first("users", "username", "nonghu").addProperty("password", Store.md5("123456"));
		}
	}

	@Test
	public void wrongCurrentOrDifferingNewPasswordChangesNothing() {
		SzActivity sz = settings("nonghu");
		// The rejection of a wrong current password is awaited with waitForToast.
		UpdataUserPwdActivity pwd = changePassword(sz, "111111", "654321", "654321");
		waitForToast("当前密码不正确！");
		type(pwd, R.id.edt_oldPassword, "123456");
		// With the right current password but a confirmation that differs by one digit, the toast
		// is read right after the click with no wait, and the screen stays open.
		type(pwd, R.id.edt_confirmnewPassword, "654322");
		click(pwd, R.id.btn_updateNewPassword);
		assertEquals("两次密码不一样！", ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
		// Neither attempt changed the stored hash.
		assertEquals(Store.md5("123456"), Store.str(server.store.first("users", "username", "nonghu"), "password"));
	}

	@Test
	public void passwordChangeWithoutNetworkIsNotSent() {
		SzActivity sz = settings("nonghu");
		ConnectivityManager connectivity = (ConnectivityManager) sz.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the screen report that there is no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		changePassword(sz, "123456", "654321", "654321");
		assertEquals(sz.getString(R.string.netWorkNotavailable), ShadowToast.getTextOfLatestToast());
		// After idling for a second, the latest toast is still the no-network text, so no later
		// toast replaced it, and the stored hash is unchanged.
		idle(1000);
		assertEquals(sz.getString(R.string.netWorkNotavailable), ShadowToast.getTextOfLatestToast());
		assertEquals(Store.md5("123456"), Store.str(server.store.first("users", "username", "nonghu"), "password"));
	}

	@Test
	public void logOutAsksThenReturnsToTheLoginScreen() {
		SzActivity sz = settings("nonghu");
		// Log out asks for confirmation first; confirming opens LoginActivity and finishes both
		// this screen and the home screen held in MainActivity.instance.
		click(sz, R.id.ll_quit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你确定要退出吗？", text(dialog, R.id.tv_exit));
		click(dialog, R.id.btn_pos);
		assertEquals(LoginActivity.class.getName(), shadowOf(sz).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sz.isFinishing() && MainActivity.instance.isFinishing());
	}

	@Test
	public void aboutAndManualLoadTheirPagesFromTheBackend() throws Exception {
		SzActivity sz = settings("nonghu");
		click(sz, R.id.ll_about);
		AboutActivity about = start(AboutActivity.class, shadowOf(sz).getNextStartedActivity());
		// InfoPagesTest.load returns the HTML behind the WebView, which is checked for a line of
		// each page's text.
		String page = InfoPagesTest.load(about, R.id.wb_aboutus_webview);
		assertEquals("关于我们", text(about, R.id.tv_title_text));
		assertTrue(page.contains("客服电话：400-000-0000"));

		click(sz, R.id.ll_HandBook);
		ManualAcitivity manual = start(ManualAcitivity.class, shadowOf(sz).getNextStartedActivity());
		page = InfoPagesTest.load(manual, R.id.wb_help_webview);
		assertEquals("操作手册", text(manual, R.id.tv_title_text));
		assertTrue(page.contains("干农活：选择种植记录"));
	}

	private static SzActivity settings(String user) {
		// Passes null as home's second argument, unlike the base-administrator test, which passes
		// a base name.
		return start(SzActivity.class, gridClick(home(user, null), "设置"));
	}

	/** Taps 检查更新 and waits for the answer's dialog. */
	private static Dialog checkForUpdate(SzActivity sz) {
		click(sz, R.id.ll_to_update);
		// The wait counts a dialog only if it holds tv_exit, the view that carries the answer's
		// text.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static UpdataUserPwdActivity changePassword(SzActivity sz, String old, String password, String confirm) {
		// Fills all three fields and submits without waiting, so each caller decides how to await
		// the outcome.
		click(sz, R.id.ll_updata_user);
		UpdataUserPwdActivity pwd = start(UpdataUserPwdActivity.class, shadowOf(sz).getNextStartedActivity());
		type(pwd, R.id.edt_oldPassword, old);
		type(pwd, R.id.edt_newPassword, password);
		type(pwd, R.id.edt_confirmnewPassword, confirm);
		click(pwd, R.id.btn_updateNewPassword);
		return pwd;
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification() {
		// Takes the first posted notification, which the update tests read for the download's
		// status.
		return shadowOf(notificationManager()).getAllNotifications().get(0);
	}

	/** The notification's own layout as it shows. */
	private static View remote(Notification notification) {
		Context context = RuntimeEnvironment.getApplication();
		// contentView is a RemoteViews; apply inflates it into real views under a throwaway
		// FrameLayout, so its TextViews and ProgressBar can be read.
		return notification.contentView.apply(context, new FrameLayout(context));
	}

	private static String text(Notification notification, int id) {
		return ((TextView) remote(notification).findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// idle(0) lets work posted by the click run before the caller asserts.
		idle(0);
	}
}
