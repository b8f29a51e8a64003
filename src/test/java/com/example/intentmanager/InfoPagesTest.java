/*
 * Checks the WebView screens reached from the home screen by fetching, outside the WebView, the
 * URL each screen loaded and asserting on the HTML the backend returns. The load helper then plays
 * the WebView's part, passing the page title and full progress to the screen's WebChromeClient so
 * the title bar and the completion toast can be checked. Screens are reached either through the
 * nonghu shortcuts on MainActivity or through grid cells picked by label with gridClick for jidi
 * on a chosen base. The error test calls the WebViewClient and WebChromeClient callbacks by hand
 * to check how the error block, the progress bar and the reload image work together.
 */
package com.example.intentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.intentmanager.activity.BaseIntroduceActivity;
import com.example.intentmanager.activity.HjjcActivity;
import com.example.intentmanager.activity.HjkzActivity;
import com.example.intentmanager.activity.HjyjActivity;
import com.example.intentmanager.activity.MainActivity;
import com.example.intentmanager.activity.QxsjActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** The web-page screens from the home screen's shortcuts and cells, each page as the backend serves it. */
public class InfoPagesTest extends AppTest {

	@Test
	public void farmerMonitoringShortcutShowsTheBaseReadings() throws Exception {
		MainActivity home = home("nonghu", null);
		click(home, R.id.ll_hjjclayout);
		// The shortcut's Intent is built into the monitoring screen, whose page belongs to the
		// logged-in account's base.
		HjjcActivity screen = start(HjjcActivity.class, shadowOf(home).getNextStartedActivity());
		String page = load(screen, R.id.wb_webview);
		assertEquals("环境监测", ((TextView) screen.findViewById(R.id.tv_title_text)).getText().toString());
		assertTrue(page.contains("一号种植基地") && page.contains("空气温度") && page.contains("31.5℃"));
		// The absent 14.2℃ reading shows the page holds only this base's values.
		assertFalse(page.contains("14.2℃"));
	}

	@Test
	public void farmerWarningShortcutListsTheBadgeWarnings() throws Exception {
		MainActivity home = home("nonghu", null);
		// Waits until the warnings have loaded and the badge shows before tapping its shortcut.
		waitFor(() -> home.findViewById(R.id.rl_yjtbLayout).getVisibility() == View.VISIBLE);
		click(home, R.id.ll_yjlayout1);
		HjyjActivity screen = start(HjyjActivity.class, shadowOf(home).getNextStartedActivity());
		String page = load(screen, R.id.wb_webview);
		assertTrue(page.contains("一号大棚温度过高") && page.contains("二号大棚土壤湿度过低"));
	}

	@Test
	public void farmerWithoutWarningsSeesNoBadgeAndAnEmptyWarningPage() throws Exception {
		MainActivity home = home("nonghu2", null);
		click(home, R.id.ll_yjlayout1);
		// The shortcut still opens the warning page while the badge stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.rl_yjtbLayout).getVisibility());
		String page = load(start(HjyjActivity.class, shadowOf(home).getNextStartedActivity()), R.id.wb_webview);
		assertTrue(page.contains("三号种植基地") && page.contains("暂无预警"));
		assertFalse(page.contains("一号大棚温度过高"));
	}

	@Test
	public void baseAdministratorControlCellShowsDevicesAndStates() throws Exception {
		// gridClick taps the cell with this label on a home screen set to 一号种植基地 and gives back
		// the Intent it starts.
		Intent next = gridClick(home("jidi", "一号种植基地"), "环境控制");
		String page = load(start(HjkzActivity.class, next), R.id.wb_webview);
		assertTrue(page.contains("<title>环境控制</title>") && page.contains("一号种植基地"));
		// Each device row pairs a name cell with a state cell; a device that is not listed for
		// this base must be absent.
		assertTrue(page.contains("<td>卷帘机</td><td>开启</td>") && page.contains("<td>风机</td><td>关闭</td>"));
		assertFalse(page.contains("喷灌泵"));
	}

	@Test
	public void baseAdministratorWeatherCellShowsTheBaseWeather() throws Exception {
		Intent next = gridClick(home("jidi", "一号种植基地"), "气象数据");
		String page = load(start(QxsjActivity.class, next), R.id.wb_webview);
		assertTrue(page.contains("<title>气象数据</title>") && page.contains("2019-04-16") && page.contains("12~26℃"));
		assertFalse(page.contains("9~20℃"));
	}

	@Test
	public void baseIntroductionFollowsTheChosenBase() throws Exception {
		Intent next = gridClick(home("jidi", "二号种植基地"), "基地介绍");
		String page = load(start(BaseIntroduceActivity.class, next), R.id.wb_baseIn_webview);
		assertTrue(page.contains("二号种植基地位于通州，种植小麦。") && page.contains("北京市通州区"));
		// Cuts the picture URL out of the first img tag: 10 is the length of <img src=" and the
		// URL ends at the next quote.
		String picture = page.substring(page.indexOf("<img src=\"") + 10, page.indexOf("\"", page.indexOf("<img src=\"") + 10));
		// Opening the URL shows the picture is actually served, not only named in the page.
		try (InputStream in = new URL(picture).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	@Test
	public void loadErrorShowsTheErrorBlockAndItsImageReloads() {
		MainActivity home = home("nonghu", null);
		click(home, R.id.ll_hjjclayout);
		HjjcActivity screen = start(HjjcActivity.class, shadowOf(home).getNextStartedActivity());
		WebView web = screen.findViewById(R.id.wb_webview);
		// The loaded URL is kept to check later that the reload targets the same page.
		String url = shadowOf(web).getLastLoadedUrl();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, the code for a failed host lookup.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_errorLinear).getVisibility());
		// Clears earlier toasts so the null check below shows that progress finishing after an
		// error raises no completion toast.
		ShadowToast.reset();
		// Progress reaching 100 after an error must keep the error block up and hide only the
		// progress bar.
		web.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_errorLinear).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.progressBar2).getVisibility());
		assertNull(ShadowToast.getLatestToast());

		// Moves the WebView's last URL away from the page, so the final check shows the reload
		// loads the saved URL rather than leaving the old value behind.
		web.loadUrl("about:blank");
		// Tapping the error image hides the error block, shows progress and loads the page again.
		click(screen, R.id.iv_errorImageView);
		assertEquals(View.GONE, screen.findViewById(R.id.ll_errorLinear).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar2).getVisibility());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Fetches the page the screen's WebView was given, as the backend serves it, and tells the screen what the
	 * WebView would: its title and the end of loading.
	 */
	static String load(Activity screen, int webViewId) throws IOException {
		WebView web = screen.findViewById(webViewId);
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		// 7 is the length of <title>; the title runs up to the first </title>, so the page must
		// contain both tags.
		String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
		// Robolectric's WebView neither loads the page nor calls its clients, so the title and
		// completion are delivered by hand.
		web.getWebChromeClient().onReceivedTitle(web, title);
		web.getWebChromeClient().onProgressChanged(web, 100);
		// The screen copies the received title into its title bar and toasts 加载完成 when progress
		// reaches 100.
		assertEquals(title, ((TextView) screen.findViewById(R.id.tv_title_text)).getText().toString());
		assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
		return page;
	}
}
