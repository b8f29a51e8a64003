/*
 * Drives the harvest screens against the stub backend. records() logs a farmer in and opens the 采收
 * web page. Tests call that page's JavaScript bridge, the CsActivity registered as "csAndroid",
 * directly to start a new or edited harvest or the picture pager. Forms are filled through pick,
 * pickDate and addPhoto and then saved. The outcome is checked by fetching the page again or by
 * reading server.store. Some tests swap a route for a failing one and restore it in finally,
 * because the whole class shares one server.
 */
package com.example.intentmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intentmanager.activity.CsActivity;
import com.example.intentmanager.activity.HarvestActivity;
import com.example.intentmanager.activity.RecoverysActivity;
import com.example.intentmanager.activity.ViewPageShowImageViewActivity;
import com.example.intentmanager.util.Bimp;
import com.example.intentmanager.wheelview.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;
import stubserver.StubServer;

/** Harvests: the records page (采收), a new harvest with a photo, editing one, its pictures, the totals page (采收量). */
public class HarvestTest extends AppTest {

	@Test
	public void farmerRecordsAHarvestWithAPhotoAndThePageListsIt() throws IOException {
		CsActivity cs = records();
		String page = page(cs);
		assertTrue(page.contains("<title>采收记录</title>"));
		// Record 6001 is on this farmer's page with its note, while 6004 has no edit link there.
		assertTrue(block(page, "6001").contains("头茬草莓"));
		assertFalse(page.contains("editHarvestActivity('6004')"));

		// The intent started for a result is kept so the harvest screen's result can be handed
		// back to the records screen later.
		IntentForResult opened = jump(cs);
		HarvestActivity harvest = harvest(opened.intent);
		assertEquals("新增采收", text(harvest, R.id.tv_title_text));
		pick(harvest, R.id.ll_areasName, 1);
		pick(harvest, R.id.ll_plantMessage, 1);
		pick(harvest, R.id.ll_people, 1);
		type(harvest, R.id.et_weight, "25.5");
		pickDate(harvest, 2019, 5, 20);
		assertEquals("2019-05-20", text(harvest, R.id.tv_cstimecontent));
		File photo = addPhoto(harvest, Color.RED);
		// Two cells are the new photo plus the "+" cell.
		assertEquals(2, ((GridView) harvest.findViewById(R.id.picGridview)).getAdapter().getCount());

		click(harvest, R.id.btn_add);
		waitFor(harvest::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// 101 is the result code the harvest screen sets on a successful save; the test passes the
		// same code back to the records screen.
		assertEquals(101, shadowOf(harvest).getResultCode());

		Object client = shadowOf((WebView) cs.findViewById(R.id.wb_cs_webview)).getWebChromeClient();
		shadowOf(cs).receiveResult(opened.intent, 101, null);
		// Receiving 101 makes the records screen install a new chrome client on its WebView, which
		// is how the test sees the page being set up again.
		assertNotSame(client, shadowOf((WebView) cs.findViewById(R.id.wb_cs_webview)).getWebChromeClient());
		// Piece 1 of the split is the first harvest block, which is taken here as the newest.
		String newest = page(cs).split("<div class=\"harvest\">")[1];
		assertTrue(newest.contains("东园1号田块") && newest.contains("草莓 红颜") && newest.contains("张三"));
		assertTrue(newest.contains("25.5") && newest.contains("2019-05-20"));
		// The first img src in the block must serve back the cropped file's exact bytes.
		Matcher picture = Pattern.compile("<img src=\"([^\"]+)\"").matcher(newest);
		assertTrue(picture.find());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), bytes(picture.group(1)));
	}

	@Test
	public void saveWithoutPlotAndPlotWithoutPlantingsAreRefused() {
		HarvestActivity harvest = harvest(jump(records()).intent);
		click(harvest, R.id.btn_add);
		assertEquals("请选择区域名称", ShadowToast.getTextOfLatestToast());

		// Plot 3 is 西园3号田块, which has no plantings.
		pick(harvest, R.id.ll_areasName, 3);
		assertEquals("西园3号田块", text(harvest, R.id.tv_areas_name));
		Dialog areas = ShadowDialog.getLatestDialog();
		click(harvest, R.id.ll_plantMessage);
		waitForToast("该区域还没有添加种植信息！");
		// The latest dialog is still the plot sheet, so no planting sheet opened.
		assertEquals(areas, ShadowDialog.getLatestDialog());
	}

	@Test
	public void editedHarvestKeepsItsFieldsAndPictureAndTakesTheNewWeight() throws IOException {
		CsActivity cs = records();
		// The piece count around edit links, compared after the save to show that no harvest was
		// added.
		int records = page(cs).split("editHarvestActivity").length;
		bridge(cs).editHarvestActivity("6001");
		// Opening an edit first fetches the record from the server, so the started intent appears
		// only later.
		waitFor(() -> shadowOf(cs).peekNextStartedActivityForResult() != null);
		IntentForResult opened = shadowOf(cs).getNextStartedActivityForResult();
		HarvestActivity harvest = harvest(opened.intent);
		assertEquals("编辑采收", text(harvest, R.id.tv_title_text));
		assertEquals("东园1号田块", text(harvest, R.id.tv_areas_name));
		assertEquals("草莓", text(harvest, R.id.tv_plantMessage_speciesName));
		assertEquals("红颜", text(harvest, R.id.tv_plantMessage_breedName));
		assertEquals("李四", text(harvest, R.id.tv_people_name));
		assertEquals("20", text(harvest, R.id.et_weight));
		assertEquals("2019-05-10", text(harvest, R.id.tv_cstimecontent));
		assertEquals("头茬草莓", text(harvest, R.id.edt_content));
		GridView grid = harvest.findViewById(R.id.picGridview);
		// Three cells are the record's two pictures plus the "+" cell.
		waitFor(() -> grid.getAdapter().getCount() == 3);

		pick(harvest, R.id.ll_people, 2);
		// In edit mode the plot row is disabled, so an edited harvest keeps its plot.
		assertFalse(harvest.findViewById(R.id.ll_areasName).isEnabled());
		type(harvest, R.id.et_weight, "22");
		type(harvest, R.id.edt_content, "头茬草莓[补记]");
		click(harvest, R.id.btn_add);
		waitFor(harvest::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		shadowOf(cs).receiveResult(opened.intent, 101, null);
		String page = page(cs);
		assertEquals(records, page.split("editHarvestActivity").length);
		String edited = block(page, "6001");
		assertTrue(edited.contains("<span class=\"weight\">22</span>") && edited.contains("李四") && edited.contains("2019-05-10"));
		assertTrue(edited, edited.contains("备注：头茬草莓[补记]"));
		// Splitting on "<img " gives one piece more than the number of images, so 2 pictures are
		// kept.
		assertEquals(2, edited.split("<img ").length - 1);
	}

	@Test
	public void picturesOfAHarvestOpenInThePager() {
		CsActivity cs = records();
		// The capture group is the argument handed to csShowViewPageImageActivity, the
		// ";"-separated picture URLs.
		Matcher link = Pattern.compile("csShowViewPageImageActivity\\('([^']+)'\\)").matcher(block(page(cs), "6001"));
		assertTrue(link.find());
		bridge(cs).csShowViewPageImageActivity(link.group(1));
		Intent opened = shadowOf(cs).getNextStartedActivity();
		assertEquals(link.group(1), opened.getStringExtra("imagePath"));
		ViewPageShowImageViewActivity viewer = start(ViewPageShowImageViewActivity.class, opened);
		// The total label fills in only after loading, so the wait is on "2".
		waitFor(() -> "2".equals(text(viewer, R.id.textView3)));
		ViewPager pager = viewer.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1", text(viewer, R.id.textView2));
		pager.setCurrentItem(1);
		// The page label is 1-based and follows setCurrentItem at once: item 1 reads "2".
		assertEquals("2", text(viewer, R.id.textView2));
		waitFor(() -> pager.getChildCount() == 2);
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
		assertNotNull(((ImageView) pager.getChildAt(1)).getDrawable());
	}

	@Test
	public void baseAdministratorSeesTheBasesHarvestsSummedPerCrop() throws IOException {
		// The administrator's login goes through the base choice screen, where home() picks
		// 一号种植基地.
		RecoverysActivity totals = start(RecoverysActivity.class, gridClick(home("jidi", "一号种植基地"), "采收量"));
		String url = shadowOf((WebView) totals.findViewById(R.id.wb_recoverys_webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("baseInfoCode=BI000001"));
		String page = fetch(url);
		assertTrue(page.contains("<title>采收量</title>") && page.contains("一号种植基地"));
		assertTrue(page.contains("<tr><td>番茄</td><td>2</td><td>42.5</td></tr>"));
		// The expected total is summed from the store's harvests of BI000001 with BigDecimal, so
		// no binary rounding enters. stripTrailingZeros().toPlainString() prints 42.50 as "42.5"
		// and 100.0 as "100" rather than "1E+2".
		BigDecimal all = BigDecimal.ZERO;
		for (JsonObject harvest : server.store.where("harvests", "baseInfoCode", "BI000001")) {
			all = all.add(new BigDecimal(harvest.get("harvestWeight").getAsString()));
		}
		assertTrue(page.contains("<tr><td>合计</td><td></td><td>" + all.stripTrailingZeros().toPlainString() + "</td></tr>"));
	}

	@Test
	public void formIsCheckedInOrderAndAnotherPlotClearsThePlanting() {
		HarvestActivity harvest = harvest(jump(records()).intent);
		pick(harvest, R.id.ll_areasName, 1);
		pick(harvest, R.id.ll_plantMessage, 1);
		// Choosing plot 2 clears the planting picked for plot 1.
		pick(harvest, R.id.ll_areasName, 2);
		assertEquals("", text(harvest, R.id.tv_plantMessage_breedName));
		click(harvest, R.id.btn_add);
		// The save checks planting, then harvester, then weight. Each refusal names only the first
		// missing field.
		assertEquals("请选择种植信息", ShadowToast.getTextOfLatestToast());
		pick(harvest, R.id.ll_plantMessage, 1);
		// Plot 2's first planting is the 粉冠 variety.
		assertEquals("粉冠", text(harvest, R.id.tv_plantMessage_breedName));
		click(harvest, R.id.btn_add);
		assertEquals("请选择采收人", ShadowToast.getTextOfLatestToast());
		pick(harvest, R.id.ll_people, 2);
		click(harvest, R.id.btn_add);
		assertEquals("请选择采收重量", ShadowToast.getTextOfLatestToast());
		// After refusals the save button stays enabled.
		assertTrue(harvest.findViewById(R.id.btn_add).isEnabled());
	}

	@Test
	public void cancelledCameraOrCropAddsNoPhoto() {
		HarvestActivity harvest = harvest(jump(records()).intent);
		shadowOf(harvest).setCurrentFocus(null); // no box focused: the "+" cell still opens the camera
		GridView grid = harvest.findViewById(R.id.picGridview);
		takePhoto(harvest);
		IntentForResult camera = shadowOf(harvest).getNextStartedActivityForResult();
		shadowOf(harvest).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled camera starts no crop.
		assertNull(shadowOf(harvest).getNextStartedActivityForResult());

		takePhoto(harvest);
		camera = shadowOf(harvest).getNextStartedActivityForResult();
		shadowOf(harvest).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(harvest).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(harvest).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// A cancelled crop adds nothing to Bimp.drr, and the grid keeps only the "+" cell.
		assertEquals(0, Bimp.drr.size());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void unknownRecordAndRefusedSaveShowTheirMessages() {
		CsActivity cs = records();
		// Unknown record 9999: the lookup ends in the server-error toast and no harvest screen is
		// started.
		bridge(cs).editHarvestActivity("9999");
		waitForToast("服务器异常！");
		assertNull(shadowOf(cs).getNextStartedActivityForResult());

		// The number of stored harvests before the attempt, to show that the refused save stored
		// nothing.
		int stored = server.store.all("harvests").size();
		HarvestActivity harvest = harvest(jump(cs).intent);
		pick(harvest, R.id.ll_areasName, 1);
		pick(harvest, R.id.ll_plantMessage, 1);
		pick(harvest, R.id.ll_people, 1);
		type(harvest, R.id.et_weight, "0");
		click(harvest, R.id.btn_add);
		// A weight of "0" ends in the 保存失败！ toast. The screen stays open with its save button
		// enabled.
		waitForToast("保存失败！");
		assertFalse(harvest.isFinishing());
		assertTrue(harvest.findViewById(R.id.btn_add).isEnabled());
		assertEquals(stored, server.store.all("harvests").size());
	}

	@Test
	public void failedLookupOrSaveLetsTheFarmerTryAgain() {
		HarvestActivity harvest = harvest(jump(records()).intent);
		View overlay = harvest.findViewById(R.id.rl_relativewLayout_pb);
		// The area list request fails. The wait ends only once the overlay is hidden and the plot
		// row is enabled again.
		StubServer.Route areas = server.route("/area/list", r -> { throw new IOException("down"); });
		try {
			click(harvest, R.id.ll_areasName);
			waitFor(() -> overlay.getVisibility() == View.GONE && harvest.findViewById(R.id.ll_areasName).isEnabled());
		} finally {
			server.route("/area/list", areas);
		}
		pick(harvest, R.id.ll_areasName, 1);
		pick(harvest, R.id.ll_plantMessage, 1);
		pick(harvest, R.id.ll_people, 1);
		type(harvest, R.id.et_weight, "12");
		// Same check for a failing save. The click after the route is restored must then finish
		// the screen.
		StubServer.Route save = server.route("/harvest/save", r -> { throw new IOException("down"); });
		try {
			click(harvest, R.id.btn_add);
			waitFor(() -> overlay.getVisibility() == View.GONE && harvest.findViewById(R.id.btn_add).isEnabled());
		} finally {
			server.route("/harvest/save", save);
		}
		click(harvest, R.id.btn_add);
		waitFor(harvest::isFinishing);
	}

	@Test
	public void refusedPictureUploadLetsTheFarmerSaveAgain() throws IOException {
		HarvestActivity harvest = harvest(jump(records()).intent);
		pick(harvest, R.id.ll_areasName, 1);
		pick(harvest, R.id.ll_plantMessage, 1);
		pick(harvest, R.id.ll_people, 1);
		type(harvest, R.id.et_weight, "8");
		addPhoto(harvest, Color.GREEN);
		StubServer.Route upload = server.route("/picture/upload", null);
		// The upload reaches the normal handler without its "upload" file part, so the app gets a
		// refusal and shows 图片上传失败.
		server.route("/picture/upload", r -> {
			r.files.remove("upload");
			return upload.handle(r);
		});
		try {
			click(harvest, R.id.btn_add);
			waitForToast("图片上传失败");
		} finally {
			server.route("/picture/upload", upload);
		}
		// The overlay is hidden after the refused upload, so the second save can run and finish.
		assertEquals(View.GONE, harvest.findViewById(R.id.rl_relativewLayout_pb).getVisibility());
		click(harvest, R.id.btn_add);
		waitFor(harvest::isFinishing);
	}

	@Test
	public void removedPhotosTakeTheirOwnFilesAndTheKeptOneIsSaved() throws Exception {
		HarvestActivity harvest = harvest(jump(records()).intent);
		GridView grid = harvest.findViewById(R.id.picGridview);
		addPhoto(harvest, Color.RED);
		// The first photo is removed at once, leaving only the "+" cell.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_bt).performClick();
		Thread.sleep(1100); // the crop names its file by the second
		File removed = addPhoto(harvest, Color.GREEN);
		Thread.sleep(1100);
		File kept = addPhoto(harvest, Color.BLUE);
		// Cell 0 is now the green photo.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_bt).performClick();
		assertFalse(removed.exists());
		assertTrue(kept.exists());

		pick(harvest, R.id.ll_areasName, 1);
		pick(harvest, R.id.ll_plantMessage, 1);
		pick(harvest, R.id.ll_people, 1);
		type(harvest, R.id.et_weight, "3");
		click(harvest, R.id.btn_add);
		waitFor(harvest::isFinishing);
		List<JsonObject> harvests = server.store.all("harvests");
		String images = Store.str(harvests.get(harvests.size() - 1), "harvestImages");
		// The last stored harvest's harvestImages ends with "_" plus the kept file's name and has
		// no comma. Only the blue picture was saved.
		assertTrue(images, images.endsWith("_" + kept.getName()) && !images.contains(","));
	}

	/** The farmer's home, 采收: the records page. */
	private static CsActivity records() {
		CsActivity cs = start(CsActivity.class, gridClick(home("nonghu", null), "采收"));
		// Drains the intents started for a result on the way here, so that jump() later reads the
		// one it caused.
		while (shadowOf(cs).getNextStartedActivityForResult() != null) {
			// the screens started on the way here
		}
		return cs;
	}

	private static String page(CsActivity cs) {
		try {
			// The IOException is wrapped so that tests without a throws clause can call page().
			return fetch(shadowOf((WebView) cs.findViewById(R.id.wb_cs_webview)).getLastLoadedUrl());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The part of the records page that shows one harvest. */
	private static String block(String page, String id) {
		// Splitting on the harvest div gives one piece per harvest. The piece with the record's
		// edit link is the one returned.
		for (String block : page.split("<div class=\"harvest\">")) {
			if (block.contains("editHarvestActivity('" + id + "')")) {
				return block;
			}
		}
		throw new AssertionError("no harvest " + id);
	}

	private static CsActivity bridge(CsActivity cs) {
		// The object registered under "csAndroid" is the records screen itself, so its bridge
		// methods can be called directly.
		return (CsActivity) shadowOf((WebView) cs.findViewById(R.id.wb_cs_webview)).getJavascriptInterface("csAndroid");
	}

	/** The page's 新增采收 link. */
	private static IntentForResult jump(CsActivity cs) {
		bridge(cs).JumpToActivity();
		// JumpToActivity starts the harvest screen for a result, which the next call returns.
		return shadowOf(cs).getNextStartedActivityForResult();
	}

	/** The harvest screen; as on a device, its first field (the weight) takes the focus when it opens. */
	private static HarvestActivity harvest(Intent intent) {
		HarvestActivity harvest = start(HarvestActivity.class, intent);
		shadowOf(harvest).setCurrentFocus(harvest.findViewById(R.id.et_weight));
		return harvest;
	}

	/** Taps a row and picks the which-th (from 1) entry of the sheet it opens. */
	private static void pick(HarvestActivity harvest, int row, int which) {
		Dialog before = ShadowDialog.getLatestDialog();
		click(harvest, row);
		// Waits for a new dialog that is showing, since the sheet may wait on a server answer.
		// After the pick, one frame runs so the chosen label is set.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(which - 1).performClick();
		idle(16);
	}



	private static void pickDate(HarvestActivity harvest, int year, int month, int day) {
		click(harvest, R.id.ll_cstime);
		// The date dialog opens without a server call, so the latest dialog is read directly. The
		// year wheel starts at 1990; month and day are zero-based, so 2019-05-20 becomes items 29,
		// 4 and 19.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
		dialog.findViewById(R.id.btn_pos).performClick();
	}

	/** The "+" cell of the picture grid, then 拍照. */
	private static void takePhoto(HarvestActivity harvest) {
		GridView grid = harvest.findViewById(R.id.picGridview);
		// The "+" cell is always the last one.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
		shadowOf(harvest.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
	}

	/** Takes a photo and crops it, answering both with a JPEG where the app reads it; gives back the cropped file. */
	private static File addPhoto(HarvestActivity harvest, int color) throws IOException {
		takePhoto(harvest);
		IntentForResult camera = shadowOf(harvest).getNextStartedActivityForResult();
		// The camera intent must be ACTION_IMAGE_CAPTURE, and its EXTRA_OUTPUT file gets the JPEG
		// before the OK result.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
		shadowOf(harvest).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(harvest).getNextStartedActivityForResult();
		// Starting the crop has already put the cropped file's path at the end of Bimp.drr, so the
		// JPEG is written there before the crop answers.
		File cropped = new File(Bimp.drr.get(Bimp.drr.size() - 1));
		writeJpeg(cropped, color);
		shadowOf(harvest).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return cropped;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static byte[] bytes(String url) throws IOException {
		// Raw bytes for byte-for-byte comparison with the cropped file.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
