/*
 * Drives the 我要种 form (WyzActivity) and the 种植档案 page (ZzdaActivity) as the nonghu account,
 * against the stub backend's seeded plots, crops, breeds and growth models. Form rows are filled
 * by tapping them and choosing entries in the dialogs or crop drop-down they open, through
 * tapForDialog, pick, pickCrop, pickModel and pickDate, in the order fill uses: plot, standard,
 * crop, breed, model, date. Records are opened by calling the page's JavaScript bridge from a
 * separate thread, as the WebView would. Saved results are checked by fetching the records page's
 * URL and matching its table rows. Reflection reaches the form's private popup fields.
 */
package com.example.intentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.intentmanager.activity.ExplainActivity;
import com.example.intentmanager.activity.MainActivity;
import com.example.intentmanager.activity.WyzActivity;
import com.example.intentmanager.activity.ZzdaActivity;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.example.intentmanager.wheelview.WheelView;
import com.example.intentmanager.widget.PopupWindowView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import stubserver.Store;

/** 我要种 (register, edit, plant) and 种植档案 (the records page), as a farmer from the launcher screen. */
public class PlantingTest extends AppTest {

	@Test
	public void newPlantingIsSavedAndListedAsWaitingWithItsHarvestDate() throws Exception {
		MainActivity home = home("nonghu", null);
		WyzActivity form = start(WyzActivity.class, gridClick(home, "我要种"));
		fill(form, 3, 0, 1); // 西园3号田块, 水果 / 西瓜 (100 days), 麒麟, 露地爬地种植
		assertEquals("西瓜", text(form, R.id.tv_zzzw_name));
		// The harvest date is the plant date plus the crop's period: 2024-03-10 plus 100 days
		// gives 2024-06-18.
		assertEquals("2024-03-10", text(form, R.id.tv_zzsj));
		assertEquals("2024-06-18", text(form, R.id.tv_cssj));
		type(form, R.id.et_zzmj, "3");
		click(form, R.id.btn_add);
		// Saving is asynchronous; the form closes itself once the backend accepts the record.
		waitForToast("保存成功");
		assertTrue(form.isFinishing());

		// The new record appears on the records page with 待排产 as its status.
		String page = fetch(pageUrl(start(ZzdaActivity.class, gridClick(home, "种植档案"))));
		assertTrue(page, page.contains("<td>西园3号田块</td><td>西瓜</td><td>麒麟</td><td>2024-03-10</td><td>2024-06-18</td><td>待排产</td>"));
	}

	/** Also: the closed form no longer listens for network changes. */
	@Test
	public void saveWithoutAreaAndStandardBeforeAreaAreRefused() {
		ActivityController<WyzActivity> screen = Robolectric.buildActivity(WyzActivity.class,
				gridClick(home("nonghu", null), "我要种")).setup();
		WyzActivity form = screen.get();
		click(form, R.id.btn_add);
		// Save is refused while no plot is chosen.
		assertEquals("请选择区域名称", ShadowToast.getTextOfLatestToast());
		click(form, R.id.ll_zzbz);
		// The standard row also needs a plot first.
		assertEquals("请先选择区域名称", ShadowToast.getTextOfLatestToast());
		// The full pause, stop and destroy sequence runs the form's teardown, which must take it
		// off the static listener list.
		screen.pause().stop().destroy();
		assertFalse(NetBroadcastReceiver.mListeners.contains(form));
	}

	/** 生长模型 wants a breed first; the crop drop-down opens again after an outside touch and tells the species it shows. */
	@Test
	public void cropDropDownReopensAfterAnOutsideTouchAndGivesTheShownSpeciesCrop() {
		WyzActivity form = start(WyzActivity.class, gridClick(home("nonghu", null), "我要种"));
		// Plot and standard are chosen first so that the model row's check gets as far as the
		// breed.
		pick(tapForDialog(form, R.id.ll_qymc), 1);
		pick(tapForDialog(form, R.id.ll_zzbz), 1);
		click(form, R.id.ll_szmx);
		assertEquals("请先选择种植品种", ShadowToast.getTextOfLatestToast());
		PopupWindow popup = openCrops(form);
		// An ACTION_OUTSIDE touch on the popup's root view closes it, as a tap beside the
		// drop-down would.
		popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(popup.isShowing());
		// The drop-down must open again after that outside dismissal.
		View content = openCrops(form).getContentView();
		assertEquals(3, ((ListView) content.findViewById(R.id.listView)).getAdapter().getCount()); // 水果, 蔬菜, 粮食 once each
		((PopupWindowView) ReflectionHelpers.getField(form, "popupWindowView")).updateShowText("蔬菜", "黄瓜");
		ListView crops = content.findViewById(R.id.listView2);
		// Row 1 of the right-hand list is 黄瓜, whose code CR004 must reach the form.
		crops.getAdapter().getView(1, null, crops).performClick();
		assertEquals("黄瓜", text(form, R.id.tv_zzzw_name));
		assertEquals("CR004", text(form, R.id.tv_zzzw_code));
	}

	@Test
	public void modelInfoIconOpensTheExplanation() {
		WyzActivity form = start(WyzActivity.class, gridClick(home("nonghu", null), "我要种"));
		pick(tapForDialog(form, R.id.ll_qymc), 1);
		pick(tapForDialog(form, R.id.ll_zzbz), 1);
		pickCrop(form, 0, 0); // 草莓
		pick(tapForDialog(form, R.id.ll_pinzhong), 1); // 红颜: the model comes after the breed
		// Each row of the model sheet holds the model name as child 0 and the info icon as child
		// 1.
		LinearLayout models = tapForDialog(form, R.id.ll_szmx).findViewById(R.id.lLayout_content);
		assertEquals("大棚内架式立体栽培，温度保持在15至25度，土壤疏松透气。", explanation(form, models, 0));
		assertEquals("暂无模型介绍", explanation(form, models, 1)); // 露地种植 has no text
	}

	@Test
	public void recordsPageListsTheUsersPlantingsAndItsNewLinkOpensAnEmptyForm() throws Exception {
		ZzdaActivity records = start(ZzdaActivity.class, gridClick(home("nonghu", null), "种植档案"));
		String url = pageUrl(records);
		// The URL carries the logged-in account's user, company, base and role codes; comparing
		// the whole string catches any change to the query.
		assertEquals(server.baseUrl() + "/page/zzda?userCode=UI000001&companyCode=CI000001&baseInfoCode=BI000001&role=3", url);
		String page = fetch(url);
		assertTrue(page, page.contains("<title>种植档案</title>"));
		// The page links each record to the bridge's editPlanting with a state and a record code,
		// and its new link to showToast.
		assertTrue(page, page.contains("window.android.editPlanting('planting','PM1001')"));
		assertTrue(page, page.contains("window.android.showToast()"));

		// Calling showToast on the bridge starts a form with state new.
		bridge(records).showToast();
		WyzActivity form = start(WyzActivity.class, shadowOf(records).getNextStartedActivity());
		assertEquals("new", form.getIntent().getStringExtra("state"));
		// A new record has no status row, and its plot and crop are empty.
		assertEquals(View.GONE, form.findViewById(R.id.ll_plantingStatus).getVisibility());
		assertEquals("", text(form, R.id.tv_qymc_name));
		assertEquals("", text(form, R.id.tv_zzzw_name));
	}

	@Test
	public void editedWaitingRecordKeepsItsStatusAndTheListReloadsOnReturn() throws Exception {
		ActivityController<ZzdaActivity> records = Robolectric.buildActivity(ZzdaActivity.class,
				gridClick(home("nonghu", null), "种植档案")).setup();
		WebView web = records.get().findViewById(R.id.wb_webview);
		String url = pageUrl(records.get());
		// Opening PM1002 in state wait loads the record's fields into the form.
		WyzActivity form = openRecord(records.get(), "wait", "PM1002");
		assertEquals("东园2号田块", text(form, R.id.tv_qymc_name));
		assertEquals("番茄", text(form, R.id.tv_zzzw_name));
		assertEquals("待排产", text(form, R.id.tv_plantingStatus_name));
		assertEquals("待排产的番茄", text(form, R.id.edt_content));
		pickModel(form); // the loaded record's period (番茄, 75 days) stands on the form
		assertEquals("2019-06-15", text(form, R.id.tv_cssj));
		assertFalse(form.findViewById(R.id.ll_qymc).isEnabled()); // a waiting record's plot stays locked after a lookup
		pickCrop(form, 0, 0); // 草莓, 90 days
		pick(tapForDialog(form, R.id.ll_pinzhong), 1);
		pickModel(form);
		pickDate(form, 2025, 6, 5);
		// 2025-06-05 plus 90 days: 25 days to June 30, 31 to July 31, 31 to August 31, then 3 more
		// gives 2025-09-03.
		assertEquals("2025-09-03", text(form, R.id.tv_cssj));
		type(form, R.id.edt_content, "已施底肥");
		// Pausing and stopping the records screen stands for it lying under the form, so returning
		// runs its restart path.
		records.pause().stop();
		// Clearing the shadow's last URL lets the check after the return show the page was loaded
		// again, not left over from the first load.
		ReflectionHelpers.setField(shadowOf(web), "lastUrl", null);
		click(form, R.id.btn_add);
		waitForToast("编辑成功");
		assertTrue(form.isFinishing());

		// Bringing the records screen back must load its page again at the same URL.
		records.restart().start().resume();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String page = fetch(url);
		assertTrue(page, page.contains("<td>草莓</td><td>红颜</td><td>2025-06-05</td><td>2025-09-03</td><td>待排产</td><td>已施底肥</td>"));
	}

	@Test
	public void plantingAWaitingRecordDatesItTodayAndMarksItPlanted() throws Exception {
		JsonObject waiting = Store.load().first("plantings", "plantManaCode", "PM1002"); // as seeded, not as edited
		// A new id and code make the copy a separate record that the other tests do not touch.
		waiting.addProperty("id", "4001");
		waiting.addProperty("plantManaCode", "PM4001");
		waiting.addProperty("plantStatus", "待排产");
		waiting.add("expectYield", JsonNull.INSTANCE); // no yield guessed yet: the rest of the record still shows
		server.store.add("plantings", waiting);
		ZzdaActivity records = start(ZzdaActivity.class, gridClick(home("nonghu", null), "种植档案"));
		WyzActivity form = openRecord(records, "wait", "PM4001");
		// The second status entry, 已种植, resets the plant date to today and recomputes harvest with
		// the 75-day period of 番茄.
		pick(tapForDialog(form, R.id.ll_plantingStatus), 2);
		// Dates come from the clock, so the expected values are computed the same way instead of
		// being fixed.
		String today = LocalDate.now().toString();
		String harvest = LocalDate.now().plusDays(75).toString();
		assertEquals("已种植", text(form, R.id.tv_plantingStatus_name));
		assertEquals(today, text(form, R.id.tv_zzsj));
		assertEquals(harvest, text(form, R.id.tv_cssj));
		click(form, R.id.btn_add);
		waitForToast("编辑成功");

		String page = fetch(pageUrl(records));
		// Cuts the page from this record's row: startsWith pins its cells in order, and contains
		// looks for the link from that row onward.
		String row = page.substring(page.indexOf("<tr id=\"PM4001\">"));
		assertTrue(row, row.startsWith("<tr id=\"PM4001\"><td>东园2号田块</td><td>番茄</td><td>粉冠</td><td>" + today + "</td><td>"
				+ harvest + "</td><td>已种植</td><td>待排产的番茄</td>"));
		assertTrue(row, row.contains("editPlanting('planting','PM4001')"));
	}

	/** A refused save used to leave 保存 disabled, so fixing the form and saving again did nothing. */
	@Test
	public void refusedSaveLeavesTheSaveButtonUsable() {
		WyzActivity form = start(WyzActivity.class, gridClick(home("nonghu", null), "我要种"));
		fill(form, 1, 1, 1); // 东园1号田块, 蔬菜 / 黄瓜
		click(form, R.id.btn_add);
		// With every other row filled, only the missing area is refused.
		assertEquals("请输入种植面积", ShadowToast.getTextOfLatestToast());
		assertTrue(form.findViewById(R.id.btn_add).isEnabled());
		type(form, R.id.et_zzmj, "1");
		click(form, R.id.btn_add);
		assertFalse(form.findViewById(R.id.btn_add).isEnabled()); // while the save is on its way
		waitForToast("保存成功");
	}

	@Test
	public void unknownRecordFromThePageOpensNothing() throws Exception {
		ZzdaActivity records = start(ZzdaActivity.class, gridClick(home("nonghu", null), "种植档案"));
		// The bridge is called from another thread, as the WebView calls it, and the thread is
		// joined before waiting for the toast.
		Thread page = new Thread(() -> bridge(records).editPlanting("wait", "PM9999"));
		page.start();
		page.join();
		// An unknown code ends in this error toast and starts no form.
		waitForToast("服务器异常！");
		assertNull(shadowOf(records).getNextStartedActivity());
	}

	/** Picks the nth plot, the first standard, a crop, its first breed and model, and the plant date 2024-03-10. */
	private static void fill(WyzActivity form, int area, int species, int crop) {
		// area counts from 1, as pick takes it.
		pick(tapForDialog(form, R.id.ll_qymc), area);
		pick(tapForDialog(form, R.id.ll_zzbz), 1);
		pickCrop(form, species, crop);
		pick(tapForDialog(form, R.id.ll_pinzhong), 1);
		pickModel(form);
		pickDate(form, 2024, 3, 10);
	}

	/** Picks the first growth model of the crop on the form. */
	private static void pickModel(WyzActivity form) {
		LinearLayout models = tapForDialog(form, R.id.ll_szmx).findViewById(R.id.lLayout_content);
		((ViewGroup) models.getChildAt(0)).getChildAt(0).performClick();
	}

	private static void pickDate(WyzActivity form, int year, int month, int day) {
		// Wheel items are offsets: the year counts from 1990, the month and day from 1, so
		// 2024-03-10 sets items 34, 2 and 9.
		Dialog date = tapForDialog(form, R.id.ll_zzsj);
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(day - 1);
		// btn_pos confirms the chosen date.
		date.findViewById(R.id.btn_pos).performClick();
	}

	/** Taps a row of the form and waits for the dialog it opens. */
	private static Dialog tapForDialog(WyzActivity form, int id) {
		// Keeping the previous dialog lets the wait notice a new one even while an older dialog is
		// still the latest.
		Dialog before = ShadowDialog.getLatestDialog();
		click(form, id);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * which counts from 1: which 1 taps the first row of the sheet's content.
	 */
	private static void pick(Dialog sheet, int which) {
		((LinearLayout) sheet.findViewById(R.id.lLayout_content)).getChildAt(which - 1).performClick();
	}

	/** Opens the crop drop-down and taps a species on the left, then a crop on the right. */
	private static void pickCrop(WyzActivity form, int species, int crop) {
		// species and crop are 0-based adapter positions; rows are built through the adapters and
		// clicked directly.
		View content = openCrops(form).getContentView();
		ListView groups = content.findViewById(R.id.listView);
		groups.getAdapter().getView(species, null, groups).performClick();
		ListView crops = content.findViewById(R.id.listView2);
		crops.getAdapter().getView(crop, null, crops).performClick();
	}

	/** Taps 作物名称 and waits for its drop-down. */
	private static PopupWindow openCrops(WyzActivity form) {
		// The popup is held in the form's private popupWindow field, read by reflection; it can be
		// null until the first tap.
		click(form, R.id.ll_zwmc);
		waitFor(() -> {
			PopupWindow popup = ReflectionHelpers.getField(form, "popupWindow");
			return popup != null && popup.isShowing();
		});
		return ReflectionHelpers.getField(form, "popupWindow");
	}

	/** Taps the info icon of a growth model's row and gives back the text the explanation screen shows. */
	private static String explanation(WyzActivity form, LinearLayout models, int row) {
		((ViewGroup) models.getChildAt(row)).getChildAt(1).performClick();
		// The explanation screen starts asynchronously; peek waits without taking the Intent,
		// which getNextStartedActivity then takes.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		return text(start(ExplainActivity.class, shadowOf(form).getNextStartedActivity()), R.id.edt_explain);
	}

	/** Calls editPlanting as the page does (on the WebView's bridge thread) and opens the form it leads to. */
	private static WyzActivity openRecord(ZzdaActivity records, String state, String code) throws InterruptedException {
		Thread page = new Thread(() -> bridge(records).editPlanting(state, code));
		page.start();
		page.join();
		// Polls with peek so that the Intent stays for getNextStartedActivity below.
		waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
		return start(WyzActivity.class, shadowOf(records).getNextStartedActivity());
	}

	private static ZzdaActivity bridge(ZzdaActivity records) {
		// The records activity registers itself as the WebView's JavaScript interface under the
		// name android, so the interface object is that activity.
		return (ZzdaActivity) shadowOf((WebView) records.findViewById(R.id.wb_webview)).getJavascriptInterface("android");
	}

	private static String pageUrl(ZzdaActivity records) {
		// The URL the WebView was last told to load; the page itself is fetched separately.
		return shadowOf((WebView) records.findViewById(R.id.wb_webview)).getLastLoadedUrl();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
