/*
 * Checks LoginActivity's input checks, its server-address setting and a role refused at login,
 * using the startLogin and submitLogin helpers with either the stub server's address or another
 * one. Settings are read back through SharePreferenceUtils on the Robolectric application. The
 * role test edits a user record in the stub server's store and puts the old value back in finally.
 */
package com.example.intentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.intentmanager.activity.InstallActivity;
import com.example.intentmanager.activity.LastTimeNewAddActivity;
import com.example.intentmanager.activity.LoginActivity;
import com.example.intentmanager.activity.MainActivity;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen: its checks, the server settings, and logging in for each kind of user. */
public class LoginTest extends AppTest {

	@Test
	public void emptyAccountOrPasswordIsRefused() {
		LoginActivity login = startLogin(server.baseUrl());
		// With both fields empty, the account check comes first.
		click(login, R.id.btn_login);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edt_account, "nonghu");
		click(login, R.id.btn_login);
		// Once an account is typed, the password is checked next; neither refusal starts a screen.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void settingsStoreTheTypedAddressOrTheDefault() {
		// The address given to startLogin is what ends up stored as the server URL.
		startLogin("http://127.0.0.1:1/typed");
		SharePreferenceUtils prefs = new SharePreferenceUtils(RuntimeEnvironment.getApplication());
		assertEquals("http://127.0.0.1:1/typed", prefs.getServerUrl());

		// An empty address falls back to the default shown in InstallActivity's field, and login
		// stays usable.
		LoginActivity login = startLogin("");
		assertEquals(((EditText) Robolectric.buildActivity(InstallActivity.class).setup().get()
				.findViewById(R.id.edt_serverAddres)).getText().toString(), prefs.getServerUrl());
		assertFalse(prefs.getServerUrl().isEmpty());
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void aRoleWithoutScreensStaysOnLoginAndAnUncheckedPasswordIsNotKept() {
		JsonObject user = server.store.first("users", "username", "nonghu2");
		JsonElement role = user.get("role");
		// Role 2 is one the app refuses at login; the old element is kept so finally can restore
		// it for other tests.
		user.addProperty("role", 2);
		try {
			LoginActivity login = submitLogin(server.baseUrl(), "nonghu2", "123456");
			assertEquals("该账号角色无权登录", ShadowToast.getTextOfLatestToast());
			// No success toast shows at any point, not just as the latest one.
			assertFalse(ShadowToast.showedToast("登录成功"));
			assertNull(shadowOf(login).getNextStartedActivity());
			// The login button is enabled again after the refusal, so the user can retry.
			assertTrue(login.findViewById(R.id.btn_login).isEnabled());
		} finally {
			user.add("role", role);
		}
		// The remember box was left unchecked, so the stored password is empty.
		assertEquals("", new SharePreferenceUtils(RuntimeEnvironment.getApplication()).getPasswrod());

		ActivityController<LoginActivity> next = Robolectric.buildActivity(LoginActivity.class).setup();
		// Destroying the activity must remove it from NetBroadcastReceiver's static listener list,
		// or the list would keep it after destroy.
		next.destroy();
		assertFalse(NetBroadcastReceiver.mListeners.contains(next.get()));
	}
}
