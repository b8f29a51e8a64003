/*
 * Builds an about-page address from the stored server URL and user identifiers, then shows it in a
 * web view with a progress bar, a page-title header and an error panel. onCreate runs init,
 * initControl and initData in that order, because initData loads the address built by init into
 * the view found by initControl. The web view client keeps navigation inside the view and swaps in
 * the error panel on host lookup or connection failures. Tapping the error image hides the panel
 * and runs initData again. The back key and the back button step through web history before
 * closing.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.util.JavascriptEnableUtil;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;

/**
 * 关于
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	private ImageView iv_errorImageView;// 网络请求错误后的图片
	private LinearLayout ll_errorLinear;// 加载失败后的线性框
	ImageButton im_goback_button, img_btn_goback;
	WebView wb_webview;
	String userCode;
	String companyCode;
	String baseInfoCode;
	String role;
	TextView tv_title_text;
	ProgressBar progressBar;
	String HTTPURI;
	SharePreferenceUtils sp;
	String spURl;
	WebChromeClient webChromeClient;// 网页加载客户端

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, because the framework rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_aboutus);
		
		StatusBarUtils.setTranslucentStatusBar(this);
		
		init();
		initControl();
		initData();

	}

	private void init() {
		sp = new SharePreferenceUtils(getApplicationContext());
		spURl = sp.getServerUrl();
		userCode = sp.getUserCode();
		companyCode = sp.getCompanyCode();
		baseInfoCode = sp.getBaseInfoCode();
		role = sp.getRole();

		HTTPURI = getResources().getString(R.string.aboutusWbUri);
		// The query carries the four stored values in fixed order, and the stored server URL is
		// then put in front. For a userCode of u1 the result is server URL, then resource path,
		// then ?userCode=u1&companyCode=... and so on.
		HTTPURI = HTTPURI + "?userCode=" + userCode + "&companyCode="
				+ companyCode + "&baseInfoCode=" + baseInfoCode + "&role="
				+ role;
		HTTPURI = spURl + HTTPURI;

	}

	/**
	 * 初始化控件
	 */
	public void initControl() {
		// 错误信息的处理
		ll_errorLinear = (LinearLayout) findViewById(R.id.ll_errorLinear);
		// The error panel starts hidden, and only load errors or a retry change it.
		ll_errorLinear.setVisibility(View.GONE);
		iv_errorImageView = (ImageView) findViewById(R.id.iv_errorImageView);
		iv_errorImageView.setOnClickListener(this);
		im_goback_button = (ImageButton) findViewById(R.id.im_goback_button);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		progressBar = (ProgressBar) findViewById(R.id.pb_aboutus_progressbar);
		wb_webview = (WebView) findViewById(R.id.wb_aboutus_webview);
		JavascriptEnableUtil.doJsEnable(wb_webview);
	}

	private void initData() {
		wb_webview.loadUrl(HTTPURI);

		wb_webview.setWebViewClient(new WebViewClient() {// 实现把网页装载到本界面中
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Loading each clicked link in this same view and returning true keeps
						// pages in this view's history, which the back handling relies on.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						// Only host lookup and connection failures show the error panel; other
						// error codes leave the web view as it is.
						if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {// 主机连接失败
							wb_webview.setVisibility(View.GONE);
							ll_errorLinear.setVisibility(View.VISIBLE);
						}
						if (errorCode == WebViewClient.ERROR_CONNECT) {// 无法连接服务器
							wb_webview.setVisibility(View.GONE);
							ll_errorLinear.setVisibility(View.VISIBLE);
						}
					};
				});

		wb_webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 percent the page is revealed only if no error panel is showing; otherwise
				// just the progress bar is hidden, so the panel stays visible.
				if (newProgress >= 100 && ll_errorLinear.getVisibility() != View.VISIBLE) {
					Toast.makeText(getApplicationContext(), "加载完成", Toast.LENGTH_SHORT)
							.show();
					wb_webview.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				} else if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				tv_title_text.setText(title);
			}
		});
		/**
		 * 返回按钮的点击事件
		 */
		im_goback_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wb_webview.canGoBack()) {
					wb_webview.goBack();
				} else {
					finish();
				}
			}
		});
	}

	// 设置回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the activity stays open; with no web history the key
		// falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wb_webview.canGoBack()) { // 表示按返回键
																			// 时的操作
			wb_webview.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 退出程序
	 */
	public void exitData() {
		// A gap of more than 2000 ms only shows the hint and restarts the timer. For a first call
		// at 5000 and a second at 6500, the gap of 1500 ends the activity and the process.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再次点击退出程序...", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Starts at zero, so the first call always only shows the hint.
	 */
	private long exitTime;// 退出键时的按键时间

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_errorImageView:
			// Hides the web view and shows the progress bar before reloading, so the page
			// reappears only when progress reaches 100 with the panel hidden.
			wb_webview.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			ll_errorLinear.setVisibility(View.GONE);
			initData();
			break;
		}
	}

}
