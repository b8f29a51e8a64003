package com.example.intentmanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.example.intentmanager.activity.InstallActivity;
import com.example.intentmanager.activity.LastTimeNewAddActivity;
import com.example.intentmanager.activity.LoginActivity;
import com.example.intentmanager.activity.MainActivity;
import com.example.intentmanager.activity.PhotoActivity;
import com.example.intentmanager.util.Bimp;
import com.example.intentmanager.util.FileUtils;
import com.example.intentmanager.util.ProgressDialogUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Test helpers: the backend replacement started in-process on a free port, and the app driven from its
 * launcher screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(Store.load());
		server.start(0);
	}

	/**
	 * A freshly started phone with its SD card in: no dialog, picture or photo file left from another test.
	 * Frames wait their turn on the main looper: the home screen asks for a new layout on every layout.
	 */
	@Before
	public void freshDevice() {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ReflectionHelpers.setStaticField(ProgressDialogUtil.class, "progressDialog", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bimp.drr.clear();
		PhotoActivity.bitmap.clear();
		File[] left = new File(FileUtils.SDPATH).listFiles();
		for (int i = 0; left != null && i < left.length; i++) {
			left[i].delete();
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper, a frame at a time, until the condition holds, for at most 10 s (HTTP runs on
	 * other threads).
	 */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle(16);
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The launcher screen, its server address set through the settings screen to the given one. */
	protected static LoginActivity startLogin(String serverUrl) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_install);
		Intent settings = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).getNextStartedActivity();
		InstallActivity install = Robolectric.buildActivity(InstallActivity.class, settings).setup().get();
		type(install, R.id.edt_serverAddres, serverUrl);
		click(install, R.id.btn_serverOk);
		shadowOf(login).receiveResult(settings, shadowOf(install).getResultCode(), shadowOf(install).getResultIntent());
		return login;
	}

	/** Types the account and password on the launcher screen and taps login; waits for the answer. */
	protected static LoginActivity submitLogin(String serverUrl, String user, String password) {
		LoginActivity login = startLogin(serverUrl);
		type(login, R.id.edt_account, user);
		type(login, R.id.edt_pwd, password);
		click(login, R.id.btn_login);
		waitFor(() -> {
			idle(2000);
			return shadowOf(login).peekNextStartedActivity() != null || login.findViewById(R.id.btn_login).isEnabled();
		});
		return login;
	}

	/** Logs in against the test's backend and gives back the screen the login opens. */
	protected static Intent login(String user, String password) {
		LoginActivity login = submitLogin(server.baseUrl(), user, password);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertNotNull("login opened no screen: " + ShadowToast.getTextOfLatestToast(), next);
		return next;
	}

	/** Logs in and opens the home screen the login leads to (a farmer's), or the given base's for an administrator. */
	protected static MainActivity home(String user, String baseName) {
		Intent next = login(user, "123456");
		if (next.getComponent().getClassName().equals(LastTimeNewAddActivity.class.getName())) {
			LastTimeNewAddActivity choice = start(LastTimeNewAddActivity.class, next);
			ExpandableListView list = choice.findViewById(R.id.expandableListView1);
			waitFor(() -> list.getExpandableListAdapter() != null);
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					if (baseName.equals(adapter.getChild(g, c))) {
						list.expandGroup(g);
						list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					}
				}
			}
			next = shadowOf(choice).getNextStartedActivity();
		}
		return start(MainActivity.class, next);
	}

	/** Taps a cell of the home screen's grid and gives back the screen it opens. */
	protected static Intent gridClick(MainActivity home, String title) {
		GridView grid = home.findViewById(R.id.gv_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("title"))) {
				grid.performItemClick(null, i, i);
				return shadowOf(home).getNextStartedActivity();
			}
		}
		throw new AssertionError("no cell " + title);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A page as the backend serves it to the WebView. */
	protected static String fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Writes a small JPEG where the app expects the camera's or the crop's picture. */
	protected static void writeJpeg(File file, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
