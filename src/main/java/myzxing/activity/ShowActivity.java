/*
 * Shows a web page full screen. onCreate sets up the title bar, makes the back button finish the
 * screen, reads the "syurl" extra, turns on JavaScript through JavascriptEnableUtil and loads that
 * address into the WebView. The loading layout stays visible until the chrome client reports
 * progress of 100, and is then hidden.
 */
package myzxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.util.JavascriptEnableUtil;
import com.example.intentmanager.util.StatusBarUtils;

/**
 * 溯源结果：在网页中显示溯源页面（"syurl"）
 */
public class ShowActivity extends Activity {
	ImageButton im_goback_button;
	TextView tv_title_text;
	/** 加载提示 */
	LinearLayout ll_showLayout;
	WebView wb_webView;
	String syurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_show);
		//沉浸式
		StatusBarUtils.setTranslucentStatusBar(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("溯源管理");
		im_goback_button = (ImageButton) findViewById(R.id.im_goback_button);
		im_goback_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_showLayout = (LinearLayout) findViewById(R.id.ll_showLayout);
		// The starting intent must carry extras holding "syurl"; getExtras() returns null when the
		// intent has none.
		syurl = getIntent().getExtras().getString("syurl");
		wb_webView = (WebView) findViewById(R.id.wb_webView);
		JavascriptEnableUtil.doJsEnable(wb_webView);
		// 页面内的链接仍在本页面打开
		wb_webView.setWebViewClient(new WebViewClient());
		wb_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Once hidden, the layout is never shown again here, so later page loads inside
				// the WebView show no loading hint.
				if (newProgress >= 100) {
					ll_showLayout.setVisibility(View.GONE);
				}
			}
		});
		wb_webView.loadUrl(syurl);
	}
}
