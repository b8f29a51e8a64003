/*
 * Exercises trace lookup and the trace contact card through Robolectric against the stub backend.
 * A code reaches the lookup either typed into SyActivity or drawn as a QR code into a fake camera
 * frame handed to CaptureActivity. A known code opens ShowActivity, and tracePage fetches and
 * returns the HTML at its WebView URL; an unknown code leaves a toast or opens SyFailedActivity.
 * The contact test fills in AddSyActivity, feeds it camera and crop results, saves, reopens and
 * edits the card, then checks server.store and the served trace page.
 */
package com.example.intentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.intentmanager.activity.AddSyActivity;
import com.example.intentmanager.activity.MainActivity;
import com.example.intentmanager.activity.SyActivity;
import com.example.intentmanager.activity.SyFailedActivity;
import com.example.intentmanager.activity.SzActivity;
import com.example.intentmanager.util.FileUtils;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import myzxing.activity.CaptureActivity;
import myzxing.activity.ShowActivity;
import stubserver.StubServer;

/** Traceability: looking up a trace code, scanning its QR code, and the trace contact card. */
public class TraceTest extends AppTest {

	@Test
	public void typedCodeOpensItsTracePage() throws Exception {
		SyActivity sy = traceScreen();
		// PM7001 is the code the assertions below expect to resolve; its page combines field,
		// base, farm-work and harvest data.
		type(sy, R.id.edt_sy_text, "PM7001");
		click(sy, R.id.but_clickSelect);
		String page = tracePage(sy);
		assertTrue(page, page.contains("<title>溯源信息：西瓜（麒麟）</title>"));
		assertTrue(page, page.contains("东园1号田块") && page.contains("一号种植基地"));
		assertTrue("farm work", page.contains("<td>追肥</td>") && page.contains("尿素 20千克") && page.contains("张三"));
		assertTrue("harvest", page.contains("2018-07-20") && page.contains("4200") && page.contains("harvest/7001.png"));
	}

	@Test
	public void emptyOrUnknownTypedCodeStaysWithAMessage() {
		SyActivity sy = traceScreen();
		// An empty field is rejected and the toast is read at once; the unknown code's toast is
		// awaited, after which the latest dialog must be closed and nothing started.
		click(sy, R.id.but_clickSelect);
		assertEquals("请输入溯源码！", ShadowToast.getTextOfLatestToast());
		type(sy, R.id.edt_sy_text, "PM9999");
		click(sy, R.id.but_clickSelect);
		waitForToast("此溯源码无效");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(sy).getNextStartedActivity());

		// a reply that is no JSON, or lacks its status, ends the same way
		for (String reply : new String[] { "服务器维护中", "{\"msg\":\"\"}" }) {
			// server.route swaps in a handler that answers with the given body and returns the
			// previous route, which the finally block puts back.
			StubServer.Route lookup = server.route("/origin/lookup", r -> StubServer.Reply.text(200, reply));
			try {
				// Resetting toasts stops waitForToast from matching the toast left by the earlier
				// round.
				ShadowToast.reset();
				click(sy, R.id.but_clickSelect);
				waitForToast("此溯源码无效");
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			} finally {
				server.route("/origin/lookup", lookup);
			}
		}
	}

	@Test
	public void scannedCodeOpensItsTracePageOrTheFailedScreen() throws Exception {
		SyActivity sy = traceScreen();
		CaptureActivity scanner = scanner(sy);
		// A blank frame decodes to nothing, so after half a second of idling no activity has
		// started.
		preview(scanner, null);
		idle(500);
		assertNull("a frame without a code keeps scanning", shadowOf(scanner).getNextStartedActivity());
		preview(scanner, "PM7001");
		assertTrue(tracePage(scanner).contains("<title>溯源信息：西瓜（麒麟）</title>"));
		// A decoded code opens the trace page and finishes the scanner.
		assertTrue(scanner.isFinishing());

		CaptureActivity again = scanner(sy);
		// An unknown scanned code opens SyFailedActivity rather than showing a toast.
		preview(again, "PM9999");
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent failed = shadowOf(again).getNextStartedActivity();
		assertEquals(SyFailedActivity.class.getName(), failed.getComponent().getClassName());
		SyFailedActivity screen = start(SyFailedActivity.class, failed);
		assertEquals("溯源管理", ((TextView) screen.findViewById(R.id.tv_title_text)).getText().toString());
		assertTrue(again.isFinishing());
	}

	@Test
	public void contactCardIsAddedShownAgainAndChanged() throws Exception {
		// The card's picture lives at this path; it must be gone after the first screen is
		// destroyed and come back when the card is reopened.
		File picture = new File(FileUtils.SDPATH + "myImageIcon.JPEG");
		MainActivity home = home("nonghu", null);
		// The home screen's dialog and then the card's dialog are awaited until they close before
		// the test goes on.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		SzActivity settings = start(SzActivity.class, gridClick(home, "设置"));
		ActivityController<AddSyActivity> first = Robolectric.buildActivity(AddSyActivity.class, contactScreen(settings)).setup();
		AddSyActivity card = first.get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A user with no stored card sees four empty fields, and saving is refused until a contact
		// name is given.
		assertEquals("", text(card, R.id.edt_lxr) + text(card, R.id.edt_sjh) + text(card, R.id.edt_address) + text(card, R.id.edt_route));
		click(card, R.id.btn_add);
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());

		type(card, R.id.edt_lxr, "张农户");
		type(card, R.id.edt_sjh, "13800000000");
		type(card, R.id.edt_address, "北京市顺义区");
		type(card, R.id.edt_route, "顺义东出口向北2公里");
		// Checking cb_zt is reflected in the stored defaultStatus of 1 asserted below.
		click(card, R.id.cb_zt);
		click(card, R.id.img_ToQRCode);
		PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The picture flow goes camera then crop: a blue JPEG is written to the camera intent's
		// EXTRA_OUTPUT path, that result leads to the crop intent, and the black JPEG at the
		// picture path stands as the cropped result.
		choice.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(card).getNextStartedActivityForResult().intent;
		writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
		shadowOf(card).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(card).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		writeJpeg(picture, Color.BLACK);
		shadowOf(card).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Once a picture is in place, the delete button shows.
		assertEquals(View.VISIBLE, card.findViewById(R.id.img_btn_deleteImage).getVisibility());
		click(card, R.id.btn_add);
		waitForToast("保存成功");
		assertTrue(card.isFinishing());
		// After the first screen is destroyed, the local picture no longer exists, as checked
		// below.
		first.pause().stop().destroy();
		// The saved record is found by userCode UI000001, and its qrcode is a path under origin/.
		JsonObject stored = server.store.first("origins", "userCode", "UI000001");
		assertEquals("1", stored.get("defaultStatus").getAsString());
		assertTrue(stored.get("qrcode").getAsString(), stored.get("qrcode").getAsString().startsWith("origin/"));
		assertFalse(picture.exists());

		AddSyActivity again = start(AddSyActivity.class, contactScreen(settings));
		// Reopening loads the stored card, and the test waits until the picture has been written
		// back to its path.
		waitFor(picture::exists);
		assertEquals("张农户|13800000000|北京市顺义区|顺义东出口向北2公里", text(again, R.id.edt_lxr) + "|" + text(again, R.id.edt_sjh)
				+ "|" + text(again, R.id.edt_address) + "|" + text(again, R.id.edt_route));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_zt)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.img_btn_deleteImage).getVisibility());
		type(again, R.id.edt_sjh, "13900000000");
		click(again, R.id.btn_add);
		waitForToast("修改成功");
		assertTrue(again.isFinishing());
		// stored is the object read before the edit, so this assertion expects the store to update
		// that record in place.
		assertEquals("13900000000", stored.get("phone").getAsString());
		// The trace page for PM7001 must show the edited contact and link the uploaded picture
		// under /files/.
		String page = fetch(server.baseUrl() + "/origin/page?plantingResumeCode=PM7001");
		assertTrue(page, page.contains("张农户") && page.contains("13900000000") && page.contains("/files/" + stored.get("qrcode").getAsString()));
	}

	private static SyActivity traceScreen() {
		return start(SyActivity.class, gridClick(home("nonghu", null), "溯源"));
	}

	private static CaptureActivity scanner(SyActivity sy) {
		click(sy, R.id.lv_image_clicksy);
		return start(CaptureActivity.class, shadowOf(sy).getNextStartedActivity());
	}

	private static Intent contactScreen(SzActivity settings) {
		click(settings, R.id.ll_addsy);
		return shadowOf(settings).getNextStartedActivity();
	}

	/** Hands the scanner's camera a 640x480 NV21 preview frame: white, with the text's QR code in it (none for null). */
	private static void preview(CaptureActivity scanner, String text) throws Exception {
		// An NV21 frame is a 640x480 luma plane followed by interleaved chroma of half that size,
		// 460800 bytes in all; luma 255 is white and chroma 128 is neutral, so the blank frame is
		// plain white.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					// The 300x300 code is centred, (640-300)/2 = 170 columns and (480-300)/2 = 90
					// rows in, with dark modules written as luma 0.
					frame[(90 + y) * 640 + 170 + x] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		// The scanner keeps its Camera in a private field named camera, read by reflection so that
		// the shadow can call its preview callback with the frame.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
	}

	/** Waits for the screen to open ShowActivity and gives back the trace page its WebView was given. */
	private static String tracePage(Activity from) throws Exception {
		// The page is fetched again from the WebView's last loaded URL, so the returned text is
		// the server's HTML rather than rendered content.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), next.getComponent().getClassName());
		WebView web = start(ShowActivity.class, next).findViewById(R.id.wb_webView);
		return fetch(shadowOf(web).getLastLoadedUrl());
	}

	private static String text(Activity activity, int id) {
		// Casts to EditText, so it only suits input fields; the title check above reads its
		// TextView directly.
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
