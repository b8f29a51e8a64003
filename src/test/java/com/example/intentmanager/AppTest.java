package com.example.intentmanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.intentmanager.activity.InstallActivity;
import com.example.intentmanager.activity.LoginActivity;
import com.example.intentmanager.util.ProgressDialogUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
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

	/** Frames wait their turn on the main looper: the home screen asks for a new layout on every layout. */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ReflectionHelpers.setStaticField(ProgressDialogUtil.class, "progressDialog", null);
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
}
