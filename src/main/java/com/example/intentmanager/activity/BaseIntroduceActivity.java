/*
 * Shows a server-hosted introduction page in a WebView. The page URL is built from the server URL
 * and the user, company, base and role values held in shared preferences. onCreate runs init,
 * which assembles the URL, then initControl, which binds views and enables JavaScript, then
 * initData, which loads the page and attaches the clients; initData needs both the URL and the
 * views, so this order matters. Host lookup or connection errors hide the WebView and show an
 * error panel, and tapping its image resets the views and calls initData again. Back navigation
 * steps through WebView history before closing the activity.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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

public class BaseIntroduceActivity extends Activity implements View.OnClickListener{

	ImageButton im_goback_button;
	WebView wb_webview;
	ProgressBar progressBar;
	WebChromeClient webChromeClient;
	TextView tv_title_text;
	ImageButton img_btn_goback;
	SharePreferenceUtils sp;
	String HTTPURI;
	
	/**
	 * Time in milliseconds of the last prompt shown by exitData; it starts at 0, so the first call
	 * always shows the prompt because the current time minus 0 is far above 2000.
	 */
	private long exitTime;
	String userCode;
	String companyCode;
	String baseInfoCode;
	String role;
	String spURL;
	/**数据错误显示Linear*/
	private LinearLayout ll_errorLinear;
	/**错误图片*/
	private ImageView iv_errorImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.layout_activity_baseintroduce);
		StatusBarUtils.setTranslucentStatusBar(BaseIntroduceActivity.this);
		init();
		initControl();
		initData();
	}

	private void init(){
		sp=new SharePreferenceUtils(getApplicationContext());
		spURL=sp.getServerUrl();
		userCode=sp.getUserCode();
		companyCode=sp.getCompanyCode();
		baseInfoCode=sp.getBaseInfoCode();
		role=sp.getRole();
		HTTPURI=getResources().getString(R.string.baseInWbUri);
		// For a resource path P with values u1, c1, b1 and 2, the result is
		// P?userCode=u1&companyCode=c1&baseInfoCode=b1&role=2, and the next line puts the server
		// URL in front.
		HTTPURI=HTTPURI+"?userCode="+userCode+"&companyCode="+companyCode+"&baseInfoCode="+baseInfoCode+"&role="+role;
		HTTPURI=spURL+HTTPURI;
		Log.i("list", "基地介绍url="+HTTPURI);
	}
	public void initControl() {
		// 数据错误的linear
		ll_errorLinear = (LinearLayout) this.findViewById(R.id.ll_errorLinear);
		// The error panel starts hidden; only onReceivedError makes it visible.
		ll_errorLinear.setVisibility(View.GONE);
		// 加载错误Iamgeview，点击重新加载
		iv_errorImageView = (ImageView) this
				.findViewById(R.id.iv_errorImageView);
		iv_errorImageView.setOnClickListener(this);

		im_goback_button =(ImageButton)findViewById(R.id.im_goback_button);
		tv_title_text =(TextView)findViewById(R.id.tv_title_text);
		progressBar=(ProgressBar)findViewById(R.id.pb_baseIn_progressbar);
		wb_webview=(WebView)findViewById(R.id.wb_baseIn_webview);
		// JavaScript is switched on here, before initData loads the page, so scripts run on the
		// first load.
		JavascriptEnableUtil.doJsEnable(wb_webview);
	}
	
	private void initData() {
		// On a retry this runs again, replacing the existing clients with fresh instances.
		wb_webview.loadUrl(HTTPURI);
		wb_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link inside this WebView instead of handing it to another app;
				// returning true tells WebView the load was handled here.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only DNS and connection failures switch to the error panel; other error codes
				// leave the WebView as it is.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					wb_webview.setVisibility(View.GONE);
					ll_errorLinear.setVisibility(View.VISIBLE);
				}
				if (errorCode == WebViewClient.ERROR_CONNECT) {
					wb_webview.setVisibility(View.GONE);
					ll_errorLinear.setVisibility(View.VISIBLE);
				}
			}

		});
				wb_webview.setWebChromeClient(new WebChromeClient(){  
	                @Override  
	                public void onProgressChanged(WebView view, int newProgress) {  
		                super.onProgressChanged(view, newProgress);  
		                // The visibility check stops a failed load from showing the WebView again
		                // when progress reaches 100; in both branches the progress bar is hidden.
		                if(newProgress>=100 && ll_errorLinear.getVisibility() != View.VISIBLE){  
		                //webview加载页面资源完成  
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
	                	// The page's own title replaces the header text.
	                	tv_title_text.setText(title);
	                }
	              
	          });
		im_goback_button.setOnClickListener(new View.OnClickListener() {  
			  
            @Override  
            public void onClick(View v) {
            	// The header back button walks WebView history first and finishes only when no
            	// history is left.
            	if (wb_webview.canGoBack()) {
					wb_webview.goBack();
				}else{
					finish();
				}
            }  
        });
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule; returning true consumes the event,
		// otherwise default handling finishes the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK&&wb_webview.canGoBack()){
			wb_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void exitData() {
		// Two calls within 2000 ms exit. A first call at time t shows the prompt and records t. A
		// second call at t+1500 finishes and ends the process, while one at t+2500 only shows the
		// prompt again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(), "再次点击退出程序...",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}

	}
	// 点击错误图片重新更新数据
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_errorImageView:
				// Puts the screen back into its loading state; onProgressChanged shows the WebView
				// again once a reload succeeds.
				wb_webview.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				ll_errorLinear.setVisibility(View.GONE);
				initData();
				break;
			default:
				break;
			}
		}

}
