/*
 * Drives the farm-task screen and the 农事档案 web page end to end against the stub backend that
 * AppTest starts. Tests reach the task screen through home() and newTask, or through the records
 * page's JavaScript bridge. They fill it with pick, dropdownPick and addPhoto, save, then fetch
 * the page HTML and cut one task out with taskOnPage and between. Photos are small JPEGs written
 * where the camera and crop intents point; Bimp.drr and the picture folder, reset by freshDevice,
 * carry that state between steps. Tests that swap a server route restore the old one in finally,
 * because the whole class shares one server.
 */
package com.example.intentmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.intentmanager.activity.GnhUpdateActivity;
import com.example.intentmanager.activity.MainActivity;
import com.example.intentmanager.activity.NsjlActivity;
import com.example.intentmanager.activity.PhotoActivity;
import com.example.intentmanager.activity.ViewPageShowImageViewActivity;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.example.intentmanager.util.Bimp;
import com.example.intentmanager.util.FileUtils;
import com.example.intentmanager.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** 干农活 (record a farm task), 农事档案 (the records page), editing a record and viewing its pictures. */
public class FarmWorkTest extends AppTest {

	@Test
	public void recordATaskWithAnInputAndAPhotoThenFindItOnTheRecordsPage() throws Exception {
		// A null base name only works because this account's login opens the home screen directly;
		// on the base choice screen, home() would call equals on it.
		MainActivity home = home("nonghu", null);
		GnhUpdateActivity gnh = newTask(home);
		assertEquals("干农活", text(gnh, R.id.tv_title_text));
		pick(gnh, R.id.ll_chooseAreas, 1);
		pick(gnh, R.id.ll_zzzw, 1);
		dropdownPick(gnh, R.id.ll_czgx, 1, 1);
		pick(gnh, R.id.ll_layout_czry_update, 2);
		// The date dialog opens without a server call, but dialogAfter still waits for it. The
		// year wheel starts at 1990, so 2019 is item 29; month and day are zero-based, so April is
		// item 3 and day 10 is item 9, giving the 2019-04-10 asserted below.
		Dialog date = dialogAfter(() -> click(gnh, R.id.ll_layout_cztime_update));
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(2019 - 1990);
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(4 - 1);
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(10 - 1);
		date.findViewById(R.id.btn_pos).performClick();
		// Group 0, item 1 of the inputs drop-down; this is the input the page later shows as 复合肥
		// with the dose typed next.
		dropdownPick(gnh, R.id.ll_trp, 0, 1);
		ListView inputs = gnh.findViewById(R.id.lv_plant_trpListview);
		// Tapping the first input row opens its dose dialog; the 3 and 千克 entered there come back
		// on the page as "复合肥 3千克".
		Dialog dose = dialogAfter(() -> inputs.performItemClick(null, 0, 0));
		((EditText) dose.findViewById(R.id.et_trp_dialog_weight)).setText("3");
		((EditText) dose.findViewById(R.id.et_trp_dialog_unit)).setText("千克");
		dose.findViewById(R.id.btn_pos).performClick();
		// The five labels joined by spaces are, in order: plot, crop, process, worker and date.
		assertEquals("东园1号田块 草莓(红颜) 追肥 李四 2019-04-10", text(gnh, R.id.tv_xzqy_name) + " " + text(gnh, R.id.tv_zzzw_name)
				+ " " + text(gnh, R.id.tv_czgx_father_text) + " " + text(gnh, R.id.tv_czry_name) + " " + text(gnh, R.id.tv_zctimecontent_update));
		byte[] photo = addPhoto(gnh, Color.RED);
		type(gnh, R.id.edt_content, "雨后追肥");
		click(gnh, R.id.btn_add);
		waitForToast("保存成功！");
		// A successful save both shows the toast and closes the task screen.
		assertTrue(gnh.isFinishing());

		// recordsPage opens a fresh records screen from the same home and fetches the HTML it
		// would load; the note typed above finds this task's block.
		String task = taskOnPage(recordsPage(home), "雨后追肥");
		assertTrue(task, task.contains("2019-04-10 东园1号田块 草莓(红颜) 追肥 操作人员：李四"));
		assertTrue(task, task.contains("投入品：复合肥 3千克"));
		// The argument of showViewPageImageActivity holds the task's picture URLs, separated by
		// ";". No ";" means one picture, and its bytes must equal the cropped JPEG exactly.
		String urls = between(task, "showViewPageImageActivity('", "')");
		assertFalse(urls.contains(";"));
		assertArrayEquals(photo, bytes(urls));
	}

	@Test
	public void savingWithoutAPlotOrPickingACropBeforeAPlotIsRefused() {
		GnhUpdateActivity gnh = newTask(home("nonghu", null));
		click(gnh, R.id.btn_add);
		assertEquals("请选择区域名称", ShadowToast.getTextOfLatestToast());
		// The sheet reference taken before the crop row is tapped; it being still the latest
		// afterwards proves that no crop sheet opened.
		Dialog before = ShadowDialog.getLatestDialog();
		click(gnh, R.id.ll_zzzw);
		assertEquals("请先选择区域", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
		// The hidden progress overlay shows that the refused save and the refused crop tap sent no
		// request.
		assertEquals(View.GONE, gnh.findViewById(R.id.rl_relativewLayout_pb).getVisibility());
		// a crop belongs to its plot: picking another plot clears it
		pick(gnh, R.id.ll_chooseAreas, 1);
		pick(gnh, R.id.ll_zzzw, 1);
		pick(gnh, R.id.ll_chooseAreas, 2);
		// Joining both labels gives "" only if the crop's name and its code were both cleared.
		assertEquals("", text(gnh, R.id.tv_zzzw_name) + text(gnh, R.id.tv_zzzw_code));
	}

	@Test
	public void removeAnInputAfterConfirmingAndViewAPhoto() throws Exception {
		GnhUpdateActivity gnh = newTask(home("nonghu", null));
		pick(gnh, R.id.ll_chooseAreas, 1);
		pick(gnh, R.id.ll_zzzw, 1);
		click(gnh, R.id.ll_trp);
		waitFor(() -> popup() != null && popup().isShowing());
		// Group count of the first column, kept to compare after the drop-down is reopened.
		int groups = ((ListView) popup().getContentView().findViewById(R.id.listView)).getAdapter().getCount();
		// An ACTION_OUTSIDE touch on the popup's root view dismisses it the same way a tap outside
		// does on a device.
		popup().getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(popup().isShowing());
		click(gnh, R.id.ll_trp); // closed by an outside touch, the drop-down opens again with each group once
		waitFor(() -> popup().isShowing());
		// The same count after reopening means the groups were not appended a second time.
		assertEquals(groups, ((ListView) popup().getContentView().findViewById(R.id.listView)).getAdapter().getCount());
		// Rows are built fresh through the adapter; clicking them runs the same listeners as the
		// on-screen rows, adding group 0, item 0 as the first input.
		row(popup().getContentView().findViewById(R.id.listView), 0).performClick();
		row(popup().getContentView().findViewById(R.id.listView2), 0).performClick();
		dropdownPick(gnh, R.id.ll_trp, 1, 0);
		ListView inputs = gnh.findViewById(R.id.lv_plant_trpListview);
		// The delete icon of the first input row opens a confirmation dialog. After confirming,
		// only the input added second, 多菌灵, remains.
		Dialog confirm = dialogAfter(() -> row(inputs, 0).findViewById(R.id.tv_trpItem_delete).performClick());
		assertEquals("确定删除?", ((TextView) confirm.findViewById(R.id.tv_exit)).getText().toString());
		confirm.findViewById(R.id.btn_pos).performClick();
		assertEquals(1, inputs.getAdapter().getCount());
		assertEquals("多菌灵", ((TextView) row(inputs, 0).findViewById(R.id.tv_trpItem_showText)).getText().toString());

		addPhoto(gnh, Color.BLUE);
		((GridView) gnh.findViewById(R.id.picGridview)).performItemClick(null, 0, 0);
		Intent view = shadowOf(gnh).getNextStartedActivity();
		assertEquals(0, view.getIntExtra("ID", -1));
		PhotoActivity photo = start(PhotoActivity.class, view);
		ViewPager pager = photo.findViewById(R.id.viewpager);
		// Lets the pager lay out its page so that getChildAt(0) exists.
		idle(100);
		assertEquals(1, pager.getAdapter().getCount());
		// assertSame proves the pager shows the very Bitmap object held in PhotoActivity.bitmap.
		assertSame(PhotoActivity.bitmap.get(0), ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap());
	}

	@Test
	public void editARecordFromTheRecordsPageUpdatesIt() throws Exception {
		NsjlActivity nsjl = start(NsjlActivity.class, gridClick(home("nonghu", null), "农事档案"));
		WebView web = nsjl.findViewById(R.id.wb_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL is built from the farmer's user, company and base codes plus role=3.
		assertEquals(server.baseUrl() + "/page/nsjl?userCode=UI000001&companyCode=CI000001&baseInfoCode=BI000001&role=3", url);
		String before = fetch(url);
		assertTrue(before.contains("<title>农事档案</title>"));
		((NsjlActivity) shadowOf(web).getJavascriptInterface("csAndroid")).editFrameRecodeActivity("AP5001");
		waitFor(() -> shadowOf(nsjl).peekNextStartedActivity() != null);
		GnhUpdateActivity gnh = opened(shadowOf(nsjl).getNextStartedActivity());
		assertEquals("编辑农事档案", text(gnh, R.id.tv_title_text));
		assertEquals("东园1号田块 草莓(红颜) 追肥 张三 2019-03-20 第一次追肥", text(gnh, R.id.tv_xzqy_name) + " " + text(gnh, R.id.tv_zzzw_name)
				+ " " + text(gnh, R.id.tv_czgx_father_text) + " " + text(gnh, R.id.tv_czry_name)
				+ " " + text(gnh, R.id.tv_zctimecontent_update) + " " + text(gnh, R.id.edt_content));
		View input = row(gnh.findViewById(R.id.lv_plant_trpListview), 0);
		assertEquals("尿素 5 千克", ((TextView) input.findViewById(R.id.tv_trpItem_showText)).getText() + " "
				+ ((TextView) input.findViewById(R.id.et_trpItem_weight)).getText() + " "
				+ ((TextView) input.findViewById(R.id.et_trpItem_unit)).getText());
		GridView grid = gnh.findViewById(R.id.picGridview);
		waitFor(() -> grid.getAdapter() != null);
		// Two cells are the record's one picture plus the "+" cell, and Bimp.drr holds that single
		// picture.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(1, Bimp.drr.size());

		// The comma and brackets check that such characters reach the page unchanged.
		type(gnh, R.id.edt_content, "第一次追肥，[补记]");
		click(gnh, R.id.btn_add);
		waitForToast("保存成功！");
		String after = fetch(url);
		// An unchanged number of edit links shows that the save updated AP5001 in place instead of
		// adding a record.
		assertEquals(count(before, "editFrameRecodeActivity("), count(after, "editFrameRecodeActivity("));
		String task = taskOnPage(after, "editFrameRecodeActivity('AP5001')");
		assertTrue(task, task.contains("备注：第一次追肥，[补记]") && task.contains("投入品：尿素 5千克"));
		// Still exactly one picture URL: resaving did not upload the existing picture a second
		// time.
		assertEquals(1, between(task, "showViewPageImageActivity('", "')").split(";").length);
	}

	@Test
	public void aRecordsPicturesShowInThePagerFromTheFirst() throws Exception {
		NsjlActivity nsjl = start(NsjlActivity.class, gridClick(home("nonghu", null), "农事档案"));
		WebView web = nsjl.findViewById(R.id.wb_webview);
		String urls = between(taskOnPage(fetch(shadowOf(web).getLastLoadedUrl()), "AP5002"), "showViewPageImageActivity('", "')");
		// AP5002 has two pictures, so its argument holds two ";"-separated URLs.
		assertEquals(2, urls.split(";").length);
		((NsjlActivity) shadowOf(web).getJavascriptInterface("csAndroid")).showViewPageImageActivity(urls);
		Intent show = shadowOf(nsjl).getNextStartedActivity();
		assertEquals(urls, show.getStringExtra("imagePath"));
		ViewPageShowImageViewActivity pictures = start(ViewPageShowImageViewActivity.class, show);
		// The total label fills only after the pictures load, so the wait is for it. "1 2" then
		// reads as page 1 of 2.
		waitFor(() -> text(pictures, R.id.textView3).length() > 0);
		assertEquals("1 2", text(pictures, R.id.textView2) + " " + text(pictures, R.id.textView3));
		ViewPager pager = pictures.findViewById(R.id.viewpager);
		idle(100);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertNotNull(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap());
		}
		// The progress bar is gone once both pictures are shown.
		assertEquals(View.GONE, pictures.findViewById(R.id.pb_progressBar).getVisibility());
	}

	@Test
	public void eachMissingChoiceIsNamedInTurnAndAPlotWithoutPlantingsSaysSo() {
		GnhUpdateActivity gnh = newTask(home("nonghu", null));
		// Plot 3 has no plantings, so tapping the crop row only toasts.
		pick(gnh, R.id.ll_chooseAreas, 3);
		click(gnh, R.id.ll_zzzw);
		waitForToast("当前区域下无种植信息");
		// ShadowToast.reset runs before each tap so that a toast left from the previous row cannot
		// satisfy the assertion.
		for (int row : new int[]{R.id.ll_czgx, R.id.ll_layout_czry_update, R.id.ll_trp}) {
			ShadowToast.reset();
			click(gnh, row);
			assertEquals("请先选择种植作物", ShadowToast.getTextOfLatestToast());
		}
		// The save checks fields in the order crop, process, worker. Each refusal names only the
		// first missing choice.
		click(gnh, R.id.btn_add);
		assertEquals("请选择种植作物", ShadowToast.getTextOfLatestToast());
		pick(gnh, R.id.ll_chooseAreas, 1);
		pick(gnh, R.id.ll_zzzw, 1);
		click(gnh, R.id.btn_add);
		assertEquals("请选择操作工序", ShadowToast.getTextOfLatestToast());
		dropdownPick(gnh, R.id.ll_czgx, 0, 1);
		click(gnh, R.id.btn_add);
		assertEquals("请选择操作人员", ShadowToast.getTextOfLatestToast());
		// The overlay stays hidden: none of these refusals sent a request.
		assertEquals(View.GONE, gnh.findViewById(R.id.rl_relativewLayout_pb).getVisibility());
	}

	@Test
	public void aCancelledCropAddsNoPhoto() throws Exception {
		GnhUpdateActivity gnh = newTask(home("nonghu", null));
		GridView grid = gnh.findViewById(R.id.picGridview);
		grid.performItemClick(null, 0, 0);
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(gnh).getNextStartedActivityForResult().intent;
		// The camera answers OK with no data intent, and the screen then starts the crop.
		shadowOf(gnh).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(gnh).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A cancelled crop leaves Bimp.drr empty and the grid holding only the "+" cell.
		shadowOf(gnh).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertTrue(Bimp.drr.isEmpty());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void theRecordsPageIsTheLoggedInBasesAndAnUnknownRecordOpensNothing() throws Exception {
		// nonghu2 belongs to another base, so its page shows the empty-list text and none of
		// nonghu's records.
		NsjlActivity nsjl = start(NsjlActivity.class, gridClick(home("nonghu2", null), "农事档案"));
		WebView web = nsjl.findViewById(R.id.wb_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		String page = fetch(url);
		assertTrue(page.contains("暂无农事记录"));
		assertFalse(page.contains("AP5001"));
		((NsjlActivity) shadowOf(web).getJavascriptInterface("csAndroid")).editFrameRecodeActivity("AP9999");
		waitForToast("服务器异常！");
		assertNull(shadowOf(nsjl).getNextStartedActivity());
		// the page then fails to load: its retry image loads the page again, not the record lookup
		shadowOf(web).getWebViewClient().onReceivedError(web, -6, "connect", url);
		// The last loaded URL equal to the page URL shows that the retry reloaded the page.
		click(nsjl, R.id.iv_errorImageView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aFailedSaveOrUploadFreesTheScreenAndTheNextSaveSendsOnlyItsOwnUploads() throws Exception {
		MainActivity home = home("nonghu", null);
		GnhUpdateActivity gnh = newTask(home);
		pick(gnh, R.id.ll_chooseAreas, 1);
		pick(gnh, R.id.ll_zzzw, 1);
		dropdownPick(gnh, R.id.ll_czgx, 1, 1);
		pick(gnh, R.id.ll_layout_czry_update, 2);
		dropdownPick(gnh, R.id.ll_trp, 0, 1);
		// Red is added first and blue second, and both are kept for the byte comparisons at the
		// end.
		byte[] red = addPhoto(gnh, Color.RED);
		Thread.sleep(1000); // a cropped picture's file is named by the second
		byte[] blue = addPhoto(gnh, Color.BLUE);
		type(gnh, R.id.edt_content, "上传重试");
		View progress = gnh.findViewById(R.id.rl_relativewLayout_pb);
		// route() installs a handler and returns the one it replaces. Setting null and putting the
		// result straight back only reads the current page route, which is used below to answer an
		// upload with HTML.
		StubServer.Route page = server.route("/page/nsjl", null);
		server.route("/page/nsjl", page);
		AtomicBoolean unreadable = new AtomicBoolean();
		StubServer.Route upload = server.route("/picture/upload", null);
		// Every picture but red goes to the normal upload route. Red is held 500 ms, and while
		// unreadable is set it gets the records page HTML instead of an upload answer.
		server.route("/picture/upload", r -> {
			if (!Arrays.equals(red, r.files.get("upload").data)) {
				return upload.handle(r);
			}
			Thread.sleep(500); // the red picture is answered last
			return unreadable.get() ? page.handle(r) : upload.handle(r);
		});
		// The first save attempt fails at /agri/save with an IOException, giving the server-error
		// toast.
		StubServer.Route save = server.route("/agri/save", r -> { throw new IOException("down"); });
		try {
			click(gnh, R.id.btn_add);
			waitForToast("服务器异常！");
			// After each failure the overlay is hidden again, so the screen can be used for a
			// retry.
			assertEquals(View.GONE, progress.getVisibility());
			server.route("/agri/save", save);
			unreadable.set(true);
			click(gnh, R.id.btn_add);
			// The second attempt fails because red's upload answer is the HTML page.
			waitForToast("服务器不给力~请稍后重试");
			assertEquals(View.GONE, progress.getVisibility());
			unreadable.set(false);
			click(gnh, R.id.btn_add);
			waitForToast("保存成功！");
		} finally {
			server.route("/picture/upload", upload);
			server.route("/agri/save", save);
		}
		String[] urls = between(taskOnPage(recordsPage(home), "上传重试"), "showViewPageImageActivity('", "')").split(";");
		// Exactly two URLs means the retries did not resend the earlier attempts' uploads. Blue
		// comes first although red was added first, red's answer having been held back 500 ms.
		assertEquals(2, urls.length);
		assertArrayEquals(blue, bytes(urls[0]));
		assertArrayEquals(red, bytes(urls[1]));
	}

	@Test
	public void photosAreAddedWithNoBoxFocusedRemovingOneDeletesItsOwnFileAndAClosedScreenIsReleased() throws Exception {
		// Built directly with state "new" and without opened(), so no box has focus; the
		// controller is kept to pause, stop and destroy the screen at the end.
		ActivityController<GnhUpdateActivity> screen = Robolectric.buildActivity(GnhUpdateActivity.class,
				new Intent().putExtra("state", "new")).setup();
		GnhUpdateActivity gnh = screen.get();
		GridView grid = gnh.findViewById(R.id.picGridview);
		File left = new File(FileUtils.SDPATH, "left.JPEG"); // a picture in the folder that no cell shows
		writeJpeg(left, Color.BLACK);
		addPhoto(gnh, Color.RED);
		Thread.sleep(1000); // a cropped picture's file is named by the second
		addPhoto(gnh, Color.BLUE);
		File first = new File(Bimp.drr.get(0));
		File second = new File(Bimp.drr.get(1));
		File other = null;
		// Writes other pictures, one at a time, until the folder no longer lists the first photo
		// first. A removal that deleted by folder position would then hit the wrong file. Each
		// attempt deletes the previous extra file, and the loop stops at 100 attempts.
		for (int i = 0; new File(FileUtils.SDPATH).list()[0].equals(first.getName()); i++) { // until the folder lists another file first
			assertTrue(i < 100);
			if (other != null) {
				other.delete();
			}
			writeJpeg(other = new File(FileUtils.SDPATH, "other" + i + ".JPEG"), Color.BLACK);
		}
		// The remove button of cell 0, the red photo.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_bt).performClick();
		assertFalse(first.exists());
		assertTrue(second.exists() && left.exists());
		// Only the first photo's file is gone, and Bimp.drr keeps just the second path.
		assertEquals(Arrays.asList(second.getPath()), Bimp.drr);
		screen.pause().stop().destroy();
		// After destroy, the screen is no longer among NetBroadcastReceiver's listeners.
		assertFalse(NetBroadcastReceiver.mListeners.contains(gnh));
	}

	/** 干农活 from the home screen's shortcut. */
	private static GnhUpdateActivity newTask(MainActivity home) {
		// The shortcut starts the task screen; opened() builds it from the recorded intent.
		click(home, R.id.ll_gnhlayout);
		return opened(shadowOf(home).getNextStartedActivity());
	}

	/** The farm task screen, its notes box focused as a device focuses the first text box of a form. */
	private static GnhUpdateActivity opened(Intent intent) {
		GnhUpdateActivity gnh = start(GnhUpdateActivity.class, intent);
		// The notes box is given focus, as on a device.
		shadowOf(gnh).setCurrentFocus(gnh.findViewById(R.id.edt_content));
		return gnh;
	}

	/** The 农事档案 page of the home screen's user as the backend serves it. */
	private static String recordsPage(MainActivity home) throws IOException {
		NsjlActivity nsjl = start(NsjlActivity.class, gridClick(home, "农事档案"));
		// The URL is read from what the WebView last loaded, then fetched over HTTP.
		return fetch(shadowOf((WebView) nsjl.findViewById(R.id.wb_webview)).getLastLoadedUrl());
	}

	/** The part of the page that shows the task containing the text. */
	private static String taskOnPage(String page, String text) {
		// Splitting on the task div gives one piece per task, plus the page head as the first
		// piece. The first piece that contains the text is returned.
		for (String task : page.split("<div class=\"task\">")) {
			if (task.contains(text)) {
				return task;
			}
		}
		throw new AssertionError("no task with " + text + " in " + page);
	}

	/** Runs the action and waits for the dialog it opens (after a server answer if it asks one). */
	private static Dialog dialogAfter(Runnable action) {
		// The new dialog is told apart by identity from the one before. This also works when a
		// server answer delays it, and waitFor fails after 10 s if none opens.
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a row and picks item `which` (1-based) of the choice sheet it opens. */
	private static void pick(Activity screen, int row, int which) {
		Dialog sheet = dialogAfter(() -> click(screen, row));
		((LinearLayout) sheet.findViewById(R.id.lLayout_content)).getChildAt(which - 1).performClick();
	}

	/** Taps a row, waits for its two-column dropdown and picks a group, then an item of that group. */
	private static void dropdownPick(Activity screen, int row, int group, int item) {
		click(screen, row);
		// The drop-down is a popup and may wait on a server answer; its two ListViews are the
		// groups and the items of the chosen group.
		waitFor(() -> popup() != null && popup().isShowing());
		View lists = popup().getContentView();
		row(lists.findViewById(R.id.listView), group).performClick();
		row(lists.findViewById(R.id.listView2), item).performClick();
	}

	/** Adds a photo through the "+" cell and the camera, answering the camera and the crop with a small JPEG. */
	private static byte[] addPhoto(GnhUpdateActivity gnh, int color) throws IOException {
		GridView grid = gnh.findViewById(R.id.picGridview);
		int cells = grid.getAdapter().getCount();
		// The "+" cell is always last, at index cells - 1.
		grid.performItemClick(null, cells - 1, 0);
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(gnh).getNextStartedActivityForResult().intent;
		// The camera's EXTRA_OUTPUT file is written before the OK result, because the screen reads
		// it when it starts the crop.
		writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
		shadowOf(gnh).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(gnh).getNextStartedActivityForResult().intent;
		// Starting the crop has already added the cropped file's path as Bimp.drr's last entry, so
		// the JPEG is written there before the crop answers.
		File cropped = new File(Bimp.drr.get(Bimp.drr.size() - 1));
		writeJpeg(cropped, color);
		shadowOf(gnh).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The grid grows by one cell per added photo.
		assertEquals(cells + 1, grid.getAdapter().getCount());
		return Files.readAllBytes(cropped.toPath());
	}

	private static PopupWindow popup() {
		// The latest popup the application showed, either the drop-down or the photo menu.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View row(ListView list, int position) {
		// A fresh row view from the adapter, not the one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String between(String text, String from, String to) {
		// Worked example: between("f('a;b')", "f('", "')") finds "f('" at 0, so start is 3; "')"
		// is found at 6, so the result is "a;b".
		int start = text.indexOf(from) + from.length();
		return text.substring(start, text.indexOf(to, start));
	}

	private static int count(String text, String part) {
		// Quoting keeps "(" literal, and the -1 limit keeps trailing empty pieces. An occurrence
		// at the very end still counts, so "x(x(" split on "x(" gives 3 pieces, which is 2
		// occurrences.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	private static byte[] bytes(String url) throws IOException {
		// Raw bytes, unlike fetch, which decodes the response as UTF-8 text.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
