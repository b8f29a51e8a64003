/*
 * Shows a web page in an embedded WebView, at an address built from the stored server base and
 * user codes. onCreate runs init, initControl and initData in that order: init builds HTTPURI,
 * initControl binds the views, and initData loads the page and attaches the clients that drive the
 * progress bar, title and error panel. A host-lookup or connect failure swaps the page for the
 * error panel, whose refresh icon reruns initData.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class HjjcActivity extends Activity implements OnClickListener {
	
	TextView tv_title_text;//标题栏文本控件
	WebView wb_webview; //网页控件
	ProgressBar progressBar;  //进度条
	
	ImageButton im_goback_button; //返回按钮，
	
	private LinearLayout ll_errorLinear; //页面错误时提示框

	private ImageView iv_errorImageView; //错误刷新图标

	
	
	
	WebChromeClient webChromeClient;
	
	/**
	 * Full page address, set by init; initData loads it directly, so init must have run first.
	 */
	String HTTPURI;
	
	SharePreferenceUtils sp;
	/**用户名*/
	String userCode;
	/**单位标号*/
	String companyCode;
	/**BaseinfoCode*/
	String baseInfoCode;
	/**角色*/
	String role;
	
	String spUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_hjjc);
		
		StatusBarUtils.setTranslucentStatusBar(this);
		// Order matters: initData needs both the address from init and the views bound in
		// initControl.
		init();
		initControl();
		initData();
	}
	
	private void init(){
		sp =new SharePreferenceUtils(getApplicationContext());
		spUrl=sp.getServerUrl();
		userCode =sp.getUserCode();
		companyCode=sp.getCompanyCode();
		baseInfoCode=sp.getBaseInfoCode();
		role =sp.getRole();
		
		HTTPURI =getResources().getString(R.string.hjjcWbUri);
		
		// The four codes are appended unencoded as query parameters; with codes u1, c1, b1 and r1
		// the tail is ?userCode=u1&companyCode=c1&baseInfoCode=b1&role=r1.
		HTTPURI=HTTPURI+"?userCode="+userCode+"&companyCode="+companyCode+"&baseInfoCode="+baseInfoCode+"&role="+role;
		// The server base is prefixed last, so the resource string holds only the part that
		// follows it.
		HTTPURI = spUrl+HTTPURI;
	}
	
	
	public void initControl() {
		
		ll_errorLinear=(LinearLayout) findViewById(R.id.ll_errorLinear);
		// Starts hidden; only onReceivedError shows it.
		ll_errorLinear.setVisibility(View.GONE);

		iv_errorImageView=(ImageView) findViewById(R.id.iv_errorImageView);
		iv_errorImageView.setOnClickListener(this);
		
		im_goback_button=(ImageButton) findViewById(R.id.im_goback_button);
		tv_title_text=(TextView) findViewById(R.id.tv_title_text);
		
		progressBar =(ProgressBar) findViewById(R.id.progressBar2);
		
		wb_webview=(WebView)findViewById(R.id.wb_webview);
		
		// JavaScript is switched on here, before initData loads the first page.
		JavascriptEnableUtil.doJsEnable(wb_webview);
	}
	
	private void initData() {
		
		// The refresh handler calls initData again, so each retry reloads the page and attaches
		// fresh client instances.
		wb_webview.loadUrl(HTTPURI);
		wb_webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells WebView the host has handled the navigation, so the
				// requested page opens in this same view.
				view.loadUrl(url);
				
				return true;
			}


			
			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host-lookup and connect failures hide the page and show the error panel;
                // any other error code leaves the WebView as it is.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                	wb_webview.setVisibility(View.GONE);
                	ll_errorLinear.setVisibility(View.VISIBLE);
                }
                if (errorCode == WebViewClient.ERROR_CONNECT) {
                	wb_webview.setVisibility(View.GONE);
                    ll_errorLinear.setVisibility(View.VISIBLE);
                
                }
             }
			
			
		}
				
				);
		
		wb_webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				
				// Progress still reaches 100 after a failed load, so the error panel decides the
				// outcome: hidden means reveal the page and toast, shown means just drop the
				// progress bar.
				if(newProgress >= 100 && ll_errorLinear.getVisibility() != View.VISIBLE){
					Toast.makeText(getApplicationContext(), "加载完成", Toast.LENGTH_SHORT).show();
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
		
		//返回键事件绑定
		im_goback_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Walks back through page history first and closes the activity only when no
				// earlier page remains.
				if (wb_webview.canGoBack()) {
					wb_webview.goBack(); //goBack()表示返回webView的上一页面
					
				}else {
					finish();
				}
				
			}
		});
	}
	
	
	/**
	 * 捕获返回嵌套网页的返回事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		
		// Back is consumed only when the WebView has history; any other key, or back with none,
		// goes to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wb_webview.canGoBack()) {
			wb_webview.goBack();
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

	/**
	 * 绑定页面错误刷新按钮 的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_errorImageView:
			// Restores the loading state before reloading, so onProgressChanged can reveal the
			// page on success or the error panel can reappear on failure.
			wb_webview.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			ll_errorLinear.setVisibility(View.GONE);
			initData();
			break;
		}
		
	}

}
