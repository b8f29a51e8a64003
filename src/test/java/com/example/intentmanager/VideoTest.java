/*
 * Robolectric tests drive the camera screen (VideoActivity), its channel chooser
 * (ChannelListActivity) and the home screen, and check results through what the HCNetSDK class
 * records in its public static fields: the running preview's channel and stream type, where -1
 * means none, and the last pan/tilt/zoom call. Most tests open the screen from the farmer's home
 * grid entry "视频" and wait until the preview runs before acting. Lifecycle tests build the
 * activity through an ActivityController so they can pause and resume it around the chooser. The
 * helpers at the end send touches, read which drawable a view's background was created from, and
 * read private player state by reflection.
 */
package com.example.intentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intentmanager.activity.ChannelListActivity;
import com.example.intentmanager.activity.MainActivity;
import com.example.intentmanager.activity.VideoActivity;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Cameras: the live view of a base's first channel, the channel list, pan/tilt/zoom, quality, snapshot. */
public class VideoTest extends AppTest {

	@Test
	public void farmerSeesTheFirstChannelAndStopsAndRestartsIt() {
		// farmerVideo returns only once channel 1 is previewing and the start/stop button shows
		// its stop image.
		VideoActivity video = farmerVideo();
		// Stream type 1 is the sub stream, so the screen starts in standard quality.
		assertEquals(1, HCNetSDK.previewStreamType);
		assertEquals(View.VISIBLE, video.findViewById(R.id.img_btn_videoxz).getVisibility());
		// Every captured log message is scanned, so any log line that contains this text fails the
		// test.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("hik12345")));

		// The first tap stops the preview; stopping resets previewChannel to -1, and the button
		// switches to its start image.
		click(video, R.id.img_video_star);
		assertEquals(-1, HCNetSDK.previewChannel);
		assertEquals(R.drawable.video_star, background(video, R.id.img_video_star));

		// A second tap restarts the preview on the same channel.
		click(video, R.id.img_video_star);
		assertEquals(1, HCNetSDK.previewChannel);
		assertEquals(R.drawable.video_stop, background(video, R.id.img_video_star));
	}

	@Test
	public void pickingTheSecondChannelRestartsThePreviewOnIt() {
		ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, gridClick(home("nonghu", null), "视频")).setup();
		VideoActivity video = screen.get();
		// playing() becomes true only after the stream header has reached the player on the
		// preview thread, so this step has to poll.
		waitFor(() -> playing(video));
		click(video, R.id.img_btn_videoxz);
		// The channel button starts the chooser for a result; its intent is kept so the result can
		// be delivered back to the video screen by hand.
		ShadowActivity.IntentForResult opened = shadowOf(video).getNextStartedActivityForResult();
		// Pausing imitates the video screen going to the background while the chooser is in front.
		screen.pause();
		ChannelListActivity chooser = start(ChannelListActivity.class, opened.intent);
		ListView list = chooser.findViewById(R.id.lv_tdlb_ListView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("一号基地大棚西侧摄像头", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text)).getText().toString());

		// Confirming before any row is chosen only shows a toast and leaves the chooser open.
		click(chooser, R.id.btn_click_to_video);
		assertEquals("请选择视频通道。", ShadowToast.getTextOfLatestToast());

		// Position 1 is the second channel. Selecting it and then confirming finishes the chooser
		// with that channel as its result.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		click(chooser, R.id.btn_click_to_video);
		assertTrue(chooser.isFinishing());
		shadowOf(video).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		screen.resume();
		// Login always reports a single channel starting at 1, so channel 2 here can only come
		// from the chosen row.
		assertEquals(2, HCNetSDK.previewChannel);
		assertEquals(R.drawable.video_stop, background(video, R.id.img_video_star));
		waitFor(() -> playing(video));
	}

	@Test
	public void pickingAChannelOfAnotherDeviceLogsInToThatDevice() {
		ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, gridClick(home("nonghu", null), "视频")).setup();
		VideoActivity video = screen.get();
		waitFor(() -> playing(video));
		// Each login returns a user id one higher than the last, so a larger m_iLogID after the
		// pick proves a new login.
		int firstLogin = (Integer) ReflectionHelpers.getField(video, "m_iLogID");
		click(video, R.id.img_btn_videoxz);
		ShadowActivity.IntentForResult opened = shadowOf(video).getNextStartedActivityForResult();
		screen.pause();
		ChannelListActivity chooser = start(ChannelListActivity.class, opened.intent);
		ListView list = chooser.findViewById(R.id.lv_tdlb_ListView);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		click(chooser, R.id.btn_click_to_video);
		shadowOf(video).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		screen.resume();
		assertTrue((Integer) ReflectionHelpers.getField(video, "m_iLogID") > firstLogin);
		// The other device's channel is 1, so the channel number alone would not show that the
		// device changed; the login id check above does.
		assertEquals(1, HCNetSDK.previewChannel);
		assertEquals(R.drawable.video_stop, background(video, R.id.img_video_star));
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("hik12345")));
	}

	/** In the background the stream stops and it plays again on return; other keys are the system's; a closed screen hears no more network changes. */
	@Test
	public void pauseStopsTheStreamAndClosingReleasesTheScreen() {
		ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, gridClick(home("nonghu", null), "视频")).setup();
		VideoActivity video = screen.get();
		waitFor(() -> playing(video));
		// Returning false leaves the volume key to the system.
		assertFalse(video.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		screen.pause();
		assertEquals(-1, HCNetSDK.previewChannel);
		screen.resume();
		assertEquals(1, HCNetSDK.previewChannel);
		assertEquals(R.drawable.video_stop, background(video, R.id.img_video_star));
		click(video, R.id.img_video_star); // one tap stops it
		assertEquals(-1, HCNetSDK.previewChannel);
		// Because the stream was stopped by hand, a pause followed by a resume must not restart
		// it.
		screen.pause().resume(); // stopped before the pause, it stays stopped
		assertEquals(-1, HCNetSDK.previewChannel);

		screen.pause().stop().destroy();
		// mListeners is static, so it outlives the screen; destroying the screen has to remove it.
		assertFalse(NetBroadcastReceiver.mListeners.contains(video));
	}

	@Test
	public void eachArrowAndZoomMovesOnlyWhilePressed() {
		VideoActivity video = farmerVideo();
		// Each row holds: the view that receives the touch, the view whose background changes, the
		// expected command (11 zoom in, 12 zoom out, 21 to 24 up, down, left, right), the pressed
		// drawable and the released drawable. For the zoom rows the touch goes to the layout but
		// the image inside it changes.
		int[][] controls = {
				{R.id.img_video_up, R.id.img_video_up, 21, R.drawable.video_up_on, R.drawable.video_up},
				{R.id.img_video_down, R.id.img_video_down, 22, R.drawable.video_down_on, R.drawable.video_down},
				{R.id.img_video_left, R.id.img_video_left, 23, R.drawable.video_left_on, R.drawable.video_left},
				{R.id.img_video_right, R.id.img_video_right, 24, R.drawable.video_right_on, R.drawable.video_right},
				{R.id.ll_layout_focus_jia, R.id.img_focus_jia, 11, R.drawable.video_focus_jia_on, R.drawable.video_focus_jia},
				{R.id.ll_layout_focus_jian, R.id.img_focus_jian, 12, R.drawable.video_focus_jian_on, R.drawable.video_focus_jian}};
		for (int[] c : controls) {
			touch(video, c[0], MotionEvent.ACTION_DOWN);
			// A press sends the command with stop 0, so ptzStopped is false.
			assertEquals(c[2], HCNetSDK.lastPtzCommand);
			assertFalse(HCNetSDK.ptzStopped);
			assertEquals(1, HCNetSDK.lastPtzChannel);
			assertEquals(c[3], background(video, c[1]));

			// A release sends the same command again with stop 1, which ends the movement.
			touch(video, c[0], MotionEvent.ACTION_UP);
			assertEquals(c[2], HCNetSDK.lastPtzCommand);
			assertTrue(HCNetSDK.ptzStopped);
			assertEquals(c[4], background(video, c[1]));
		}
	}

	@Test
	public void highThenStandardQualityRestartsOnTheMainThenTheSubStream() {
		VideoActivity video = farmerVideo();
		touch(video, R.id.ll_layout_video_gq, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.video_gq_on, background(video, R.id.img_video_gq));
		// While pressed, the label turns grey. The restart on the main stream (type 0) happens
		// only on release.
		assertEquals(Color.GRAY, ((TextView) video.findViewById(R.id.tv_video_gq)).getCurrentTextColor());
		touch(video, R.id.ll_layout_video_gq, MotionEvent.ACTION_UP);
		assertEquals(0, HCNetSDK.previewStreamType);
		assertEquals(1, HCNetSDK.previewChannel);
		assertEquals(R.drawable.video_gq, background(video, R.id.img_video_gq));

		// Standard quality switches back to the sub stream (type 1) on the same channel.
		touch(video, R.id.ll_layout_video_bq, MotionEvent.ACTION_DOWN);
		touch(video, R.id.ll_layout_video_bq, MotionEvent.ACTION_UP);
		assertEquals(1, HCNetSDK.previewStreamType);
		assertEquals(1, HCNetSDK.previewChannel);
	}

	@Test
	public void snapshotSavesABitmapFileInTheSnapshotFolder() throws Exception {
		VideoActivity video = farmerVideo();
		waitFor(() -> playing(video));
		File folder = new File(Environment.getExternalStorageDirectory() + "/1VideoImage/");
		// listFiles gives null when the folder does not exist yet, which the count check below
		// allows for.
		File[] before = folder.listFiles();
		touch(video, R.id.ll_layout_screenshot, MotionEvent.ACTION_DOWN);
		touch(video, R.id.ll_layout_screenshot, MotionEvent.ACTION_UP);

		assertEquals("图片成功保存在" + folder.getPath() + "/文件夹下", ShadowToast.getTextOfLatestToast());
		File[] saved = folder.listFiles((dir, name) -> name.endsWith(".bmp"));
		assertEquals(before == null ? 1 : before.length + 1, saved.length);
		byte[] bmp = Files.readAllBytes(saved[saved.length - 1].toPath());
		// A .bmp file starts with the bytes 'B' 'M', which the player writes at offsets 0 and 1.
		assertEquals('B', bmp[0]);
		assertEquals('M', bmp[1]);
	}

	@Test
	public void userWhoseBaseHasNoChannelsIsTold() {
		// The nonghu2 user's base has no video channels, so no device login happens.
		VideoActivity video = start(VideoActivity.class, gridClick(home("nonghu2", null), "视频"));
		waitForToast("当前用户没有视频通道数据！");
		assertEquals(View.VISIBLE, video.findViewById(R.id.ll_errorLinear).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.rl_videoshow).getVisibility());
	}

	@Test
	public void baseAdministratorOpensTheChosenBasesCamerasFromTheShortcut() {
		// The base administrator has already chosen base 二号种植基地, and the home shortcut is labelled
		// 视频.
		MainActivity home = home("jidi", "二号种植基地");
		assertEquals("视频", ((TextView) home.findViewById(R.id.tv_yj)).getText().toString());
		click(home, R.id.ll_yjlayout1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		VideoActivity video = start(VideoActivity.class, next);
		// The preview of that base's camera runs on channel 3.
		waitFor(() -> HCNetSDK.previewChannel == 3);
		assertEquals(R.drawable.video_stop, background(video, R.id.img_video_star));
	}

	/** Without a device login (no channels) the controls send nothing and say so. */
	@Test
	public void withoutAChannelTheControlsRefuse() {
		VideoActivity video = start(VideoActivity.class, gridClick(home("nonghu2", null), "视频"));
		waitForToast("当前用户没有视频通道数据！");
		// Clearing the last command means that any pan/tilt/zoom call made below would show up
		// here.
		HCNetSDK.lastPtzCommand = -1;
		// Zoom, quality and snapshot each answer a press with the refusal toast; the toast is
		// reset each time so every control must raise its own.
		for (int id : new int[]{R.id.ll_layout_focus_jia, R.id.ll_layout_video_gq, R.id.ll_layout_screenshot}) {
			ShadowToast.reset();
			touch(video, id, MotionEvent.ACTION_DOWN);
			assertEquals("不能操作！", ShadowToast.getTextOfLatestToast());
		}
		// An arrow press sends no command and keeps its released image.
		touch(video, R.id.img_video_left, MotionEvent.ACTION_DOWN);
		assertEquals(-1, HCNetSDK.lastPtzCommand);
		assertEquals(R.drawable.video_left, background(video, R.id.img_video_left));
	}

	/** The settings point at a server that does not answer: the screen says so and closes its dialog. */
	@Test
	public void unreachableBackendIsReported() {
		MainActivity home = home("nonghu", null);
		// This points the settings at port 9 on the loopback address, where no server is expected
		// to answer.
		startLogin("http://127.0.0.1:9/bzywd_new");
		start(VideoActivity.class, gridClick(home, "视频"));
		waitForToast("获取数据失败");
		// The loading dialog must be closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static VideoActivity farmerVideo() {
		VideoActivity video = start(VideoActivity.class, gridClick(home("nonghu", null), "视频"));
		// Both conditions are polled together because the channel and the button image can change
		// at different moments.
		waitFor(() -> HCNetSDK.previewChannel == 1 && background(video, R.id.img_video_star) == R.drawable.video_stop);
		return video;
	}

	/** The stream's header has reached the player: it has a port and shows the picture. */
	private static boolean playing(VideoActivity video) {
		// m_iPort stays below 0 until a player port is handed out; ports are numbered from 0
		// upward, so any value of 0 or more is a live port.
		return (Integer) ReflectionHelpers.getField(video, "m_iPort") >= 0;
	}

	private static void touch(VideoActivity video, int id, int action) {
		long now = SystemClock.uptimeMillis();
		// The arguments are down time, event time, action, x 1, y 1 and meta state 0. The event is
		// recycled after dispatch, so it must not be used again.
		MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
		video.findViewById(id).dispatchTouchEvent(event);
		event.recycle();
	}

	private static int background(VideoActivity video, int id) {
		// getCreatedFromResId gives the drawable resource the background was loaded from, which
		// tests compare with R.drawable ids.
		return shadowOf(video.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
