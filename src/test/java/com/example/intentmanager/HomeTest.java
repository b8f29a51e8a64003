/*
 * Drives the login, base-choice and home screens under Robolectric against the stub backend held
 * in the inherited server field, checking what each account sees. Each test logs in through the
 * inherited login helper, builds the next activity from the Intent it hands back, and uses waitFor
 * to let asynchronous loads finish before asserting on views. The nonghu accounts go straight to
 * MainActivity, while jidi and quyu pass through LastTimeNewAddActivity, whose expandable list is
 * read back row by row through the groups and child helpers. One test swaps a server route for its
 * own handler and puts the saved route back in a finally block, so later tests see the seeded
 * behaviour.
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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.intentmanager.activity.LastTimeNewAddActivity;
import com.example.intentmanager.activity.LoginActivity;
import com.example.intentmanager.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Logging in for each kind of user, the base choice and the home screen. */
public class HomeTest extends AppTest {

	@Test
	public void farmerLogsInToHomeWithNineCellsAndTheWarningBadge() {
		// The Intent handed back is the one the login screen started next; its component tells
		// which screen this account's role leads to.
		Intent next = login("nonghu", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Nine cells for this account, against six for the base account below, so the grid's size
		// depends on the logged-in role.
		assertEquals(9, ((GridView) home.findViewById(R.id.gv_gridView)).getAdapter().getCount());
		// The badge appears only after the warning request finishes, so the test polls rather than
		// asserting right after setup.
		waitFor(() -> home.findViewById(R.id.rl_yjtbLayout).getVisibility() == View.VISIBLE);
		// An account that goes straight to home has no base to switch, so the switch button stays
		// hidden.
		assertEquals(View.GONE, home.findViewById(R.id.btn_switchBaseButton).getVisibility());
	}

	@Test
	public void farmerWithoutWarningsSeesNoBadge() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class, login("nonghu2", "123456")).setup().get();
		// Waiting for the loading dialog to close lets the warning request finish, so the GONE
		// check below is not read before the badge could have appeared.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, home.findViewById(R.id.rl_yjtbLayout).getVisibility());
	}

	@Test
	public void baseAdministratorChoosesABaseThenSwitches() {
		Intent next = login("jidi", "123456");
		assertEquals(LastTimeNewAddActivity.class.getName(), next.getComponent().getClassName());
		LastTimeNewAddActivity choice = Robolectric.buildActivity(LastTimeNewAddActivity.class, next).setup().get();
		ExpandableListView list = choice.findViewById(R.id.expandableListView1);
		// The adapter is set only once the base list arrives, so a null adapter means the list is
		// still loading.
		waitFor(() -> list.getExpandableListAdapter() != null);
		// Each group label carries its child count in parentheses: two bases under the first
		// region and one under the second.
		assertEquals(List.of("北京(2)", "上海(1)"), groups(list));
		assertEquals("二号种植基地", child(list, 0, 1));

		// Converts the packed (group 0, child 1) position to the flat list position that
		// performItemClick expects, then clicks that row.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		// The chosen base travels in the Intent the choice screen starts, and that Intent is built
		// into the home screen.
		Intent homeIntent = shadowOf(choice).getNextStartedActivity();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get();
		assertEquals("二号种植基地", ((TextView) home.findViewById(R.id.tv_baseName)).getText().toString());
		assertEquals(6, ((GridView) home.findViewById(R.id.gv_gridView)).getAdapter().getCount());

		// For a base account the switch button is shown and leads back to the base choice.
		click(home, R.id.btn_switchBaseButton);
		assertEquals(LastTimeNewAddActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void regionAdministratorSeesOnlyItsRegion() {
		LastTimeNewAddActivity choice = Robolectric.buildActivity(LastTimeNewAddActivity.class, login("quyu", "123456")).setup().get();
		ExpandableListView list = choice.findViewById(R.id.expandableListView1);
		waitFor(() -> list.getExpandableListAdapter() != null);
		// The region account sees only its own region's group, holding one base.
		assertEquals(List.of("上海(1)"), groups(list));
		assertEquals("三号种植基地", child(list, 0, 0));
	}

	@Test
	public void regionWithoutBasesOrWithoutBackendLeavesAnEmptyChoice() {
		Intent next = login("quyu", "123456");
		// The call returns the route in place; it is wrapped below and restored in finally.
		StubServer.Route regionBases = server.route("/base/listByRegion", null);
		try {
			server.route("/base/listByRegion", r -> {
				// Rewrites the region parameter to a code that has no bases before delegating, so
				// the seeded handler answers with an empty list.
				r.params.put("reginCode", "RC999999");
				return regionBases.handle(r);
			});
			start(LastTimeNewAddActivity.class, next);
			// An empty list shows this toast, and the loading dialog must already be closed.
			waitForToast("暂无数据~");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			server.route("/base/listByRegion", r -> {
				// A handler that throws stands for an unreachable backend; the screen must still
				// close its dialog.
				throw new IOException("down");
			});
			start(LastTimeNewAddActivity.class, next);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restoring in finally keeps the altered route from leaking into other tests when an
			// assertion fails.
			server.route("/base/listByRegion", regionBases);
		}
	}

	@Test
	public void wrongPasswordOrNoBackendKeepsTheLoginScreen() {
		// The stub's real address with a wrong password: the backend refuses and no screen starts.
		LoginActivity login = submitLogin(server.baseUrl(), "nonghu", "654321");
		assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// An address where nothing answers stands for a missing backend, and its toast differs
		// from the wrong-password one.
		login = submitLogin("http://127.0.0.1:9/bzywd_new", "nonghu", "123456");
		assertEquals("服务器异常~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedPasswordFillsTheNextStart() {
		LoginActivity first = startLogin(server.baseUrl());
		((CheckBox) first.findViewById(R.id.cb_mima)).setChecked(true);
		login("nonghu", "123456");
		// A fresh LoginActivity reads the stored values back during setup.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(((CheckBox) next.findViewById(R.id.cb_mima)).isChecked());
		assertEquals("nonghu", ((EditText) next.findViewById(R.id.edt_account)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.edt_pwd)).getText().toString());
	}

	/**
	 * Builds each group row through the adapter, with no view to reuse, and reads its txt label,
	 * giving the labels in adapter order.
	 */
	private static List<String> groups(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View row = adapter.getGroupView(i, false, null, list);
			names.add(((TextView) row.findViewById(R.id.txt)).getText().toString());
		}
		return names;
	}

	/**
	 * Reads one child row's label the same way groups reads group rows.
	 */
	private static String child(ExpandableListView list, int group, int child) {
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		return ((TextView) row.findViewById(R.id.txt)).getText().toString();
	}
}
