/*
 * Hosts a server-built page in a WebView and exposes this activity to the page's JavaScript under
 * the name csAndroid. Through it the page can open the harvest form, open an image viewer or
 * request an edit. init builds the page URL from shared-preference values, initControl binds
 * views, and initData registers the bridge, loads the URL and attaches the clients. Links whose
 * host matches the configured server stay in the WebView, and other links go to the system through
 * ACTION_VIEW. An edit request posts the record id, parses the reply into a HarvestEntity and
 * opens HarvestActivity with it; a return of result 101 for request 1 rebinds the views and
 * reloads the page.
 */
package com.example.intentmanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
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
import com.example.intentmanager.entity.HarvestEntity;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.JavascriptEnableUtil;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * cs界面
 * 
 */
@SuppressLint("JavascriptInterface")
public class CsActivity extends Activity implements View.OnClickListener {
	ImageButton im_goback_button;
	WebView wb_cs_webview;
	ProgressBar progressBar1;

	TextView tv_title_text;
	private SharePreferenceUtils sp;
	
	String userCode;
	String companyCode;
	String baseInfoCode;
	String role;
	String spUrlString;
	
	/**
	 * Attached to the header back button; unlike the hardware back key, it closes at once without
	 * stepping through WebView history.
	 */
	private View.OnClickListener btn_finish_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};


	/**数据错误显示Linear*/
	private LinearLayout ll_errorLinear;
	/**错误图片*/
	private ImageView iv_errorImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_cs);
		StatusBarUtils.setTranslucentStatusBar(CsActivity.this);
		
		init();
		initControl();
		initData();
	}
	/**初始化*/
	private void init(){
		sp=new SharePreferenceUtils(getApplicationContext());
		spUrlString=sp.getServerUrl();
		userCode=sp.getUserCode();
		companyCode=sp.getCompanyCode();
		baseInfoCode=sp.getBaseInfoCode();
		role=sp.getRole();
		WebViewUri=getResources().getString(R.string.csWbUri);
		// With resource path P and values u1, c1, b1 and 2, the URL becomes the server URL + P +
		// "?userCode=u1&companyCode=c1&baseInfoCode=b1&role=2".
		WebViewUri=WebViewUri+"?userCode="+userCode+"&companyCode="+companyCode+"&baseInfoCode="+baseInfoCode+"&role="+role;
		WebViewUri=spUrlString+WebViewUri;
		Log.i("list", "WebViewUri=="+WebViewUri);
	}
	private void initControl() {
		// 数据错误的linear
		ll_errorLinear = (LinearLayout) findViewById(R.id.ll_errorLinear);
		// Starts hidden; only onReceivedError shows it.
		ll_errorLinear.setVisibility(View.GONE);
		// 加载错误Iamgeview，点击重新加载
		iv_errorImageView = (ImageView) findViewById(R.id.iv_errorImageView);
		iv_errorImageView.setOnClickListener(this);
		im_goback_button = (ImageButton) findViewById(R.id.im_goback_button);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		progressBar1 = (ProgressBar) findViewById(R.id.pb_cs_progressbar);
		
		im_goback_button.setOnClickListener(btn_finish_click);
		wb_cs_webview = (WebView) findViewById(R.id.wb_cs_webview);
		// JavaScript must be on before initData loads the page, otherwise the page's calls to
		// csAndroid would not run.
		JavascriptEnableUtil.doJsEnable(wb_cs_webview);
	}

	private String WebViewUri;
	@SuppressLint("JavascriptInterface")
	private void initData() {
		// Registered before loadUrl so the page can reach csAndroid from its first load. initData
		// runs again on retry and after the harvest form returns, each time registering the same
		// object under the same name.
		wb_cs_webview.addJavascriptInterface(this, "csAndroid");
		wb_cs_webview.loadUrl(WebViewUri);
		wb_cs_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only http or https links whose host matches the server host load here; anything
				// else, such as a tel: link or another host, goes to whichever app handles
				// ACTION_VIEW.
				if (isAppServerUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// When no app can open the link, it is logged and dropped, and the WebView
						// stays on the current page.
						Log.i("list", "no activity for url==" + url);
					}
				}
				// Returning true in both branches means the WebView never navigates on its own.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only DNS and connection failures show the error panel.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					wb_cs_webview.setVisibility(View.GONE);
					ll_errorLinear.setVisibility(View.VISIBLE);
				}
				if (errorCode == WebViewClient.ERROR_CONNECT) {
					wb_cs_webview.setVisibility(View.GONE);
					ll_errorLinear.setVisibility(View.VISIBLE);
				}
			}

		});
	
				wb_cs_webview.setWebChromeClient(new WebChromeClient(){  
	                @Override  
	                public void onProgressChanged(WebView view, int newProgress) {  
		                super.onProgressChanged(view, newProgress);  
		                // The panel check keeps a failed load hidden even when progress reaches
		                // 100.
		                if(newProgress>=100 && ll_errorLinear.getVisibility() != View.VISIBLE){  
		                //webview加载页面资源完成  
		                    Toast.makeText(getApplicationContext(), "加载完成", Toast.LENGTH_SHORT).show();  
		                    wb_cs_webview.setVisibility(View.VISIBLE);  
		                    progressBar1.setVisibility(View.GONE);
		                } else if (newProgress >= 100) {
		                    progressBar1.setVisibility(View.GONE);
		                }
	                }
	                @Override
	                public void onReceivedTitle(WebView view, String title) {
	                	super.onReceivedTitle(view, title);
	                	tv_title_text.setText(title);
	                }
	  });

	}
	
	/**
	 * A link matches when it uses http or https and its host equals the server's host apart from
	 * case, whatever its path or port. A null url, any other scheme, or a different host does not
	 * match.
	 */
	private boolean isAppServerUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		// The server host is parsed again on every call; if spUrlString has no host, serverHost is
		// null, equalsIgnoreCase returns false, and no link counts as the server's.
		String serverHost = Uri.parse(spUrlString).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(serverHost);
	}

	/**
	 * Called from page JavaScript on a WebView background thread. It opens HarvestActivity in
	 * "new" mode with REQUEST_CODE, so onActivityResult can reload the page on return.
	 */
	@JavascriptInterface
	public void JumpToActivity(){
		Intent intent = new Intent();
		intent.putExtra("state", "new");
		intent.setClass(getApplicationContext(), HarvestActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}
	final int REQUEST_CODE = 1;
	/**
	 * HarvestActivity must return this result for the page to reload; any other result, including
	 * a cancel, leaves the page as it is.
	 */
	final int RESULT_CODE = 101;
	/** 编辑页面点击事件 */
	@JavascriptInterface
	public void editHarvestActivity(String id) {
		// The form opens only after the server replies successfully for this id.
		this.sendToSever(id);
	}
	@JavascriptInterface
	public void csShowViewPageImageActivity(String paths){
		Intent intent = new Intent();
		// The path string is passed through unchanged under imagePath.
		intent.putExtra("imagePath", paths);
		intent.setClass(this, ViewPageShowImageViewActivity.class);
		startActivity(intent);
	}
	/** 向服务器请求数据 */
	private void sendToSever(String id) {
		String csUrlString=getResources().getString(R.string.getMyHaverstRecord);
		csUrlString=spUrlString+csUrlString;
		
		// Kept in a field because sendToHarvestActivity needs it after the reply; a second edit
		// before the first reply arrives overwrites it.
		uid = id;// 跳转携带数据
		// Sets a 6000 ms connection timeout.
		HttpUtils httpUtils = new HttpUtils(6000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
			httpUtils.send(HttpRequest.HttpMethod.POST, csUrlString, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure only shows a toast; no form opens.
							Toast.makeText(getApplicationContext(),
									"请求数据失败，请检查您的网络！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							parseHarvestEntity(result);
						}
					});
	}

	/** 解析请求的到的数据 */
	private void parseHarvestEntity(String result) {
		Log.i("newCs", "采收页面点击编辑查询结果:" + result);
		// Any exception while parsing or checking, for example on malformed JSON, ends in the
		// data-error toast.
		try {
			// This empty instance is replaced at once by the parsed one.
			HarvestEntity harvestEntity = new HarvestEntity();
			harvestEntity = GsonUtils.json2bean(result, HarvestEntity.class);
			
			// Needs both status "true" and msg "success"; if either fails, the server-error toast
			// is shown.
			if ("true".equals(harvestEntity.status) && "success".equals(harvestEntity.msg)) {
				sendToHarvestActivity(harvestEntity);
			} else {
				Toast.makeText(getApplicationContext(), "服务器异常！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(CsActivity.this, "数据异常", Toast.LENGTH_LONG)
					.show();
		}
	}

	/** 返回的数据进行跳转 */
	private void sendToHarvestActivity(HarvestEntity harvestEntity) {
		Intent intent = new Intent();
		// Opens the form in "edit" mode with the stored uid and the parsed entity passed as a
		// Serializable under bundleEntity.
		intent.putExtra("state", "edit");
		intent.putExtra("uid", uid);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundleEntity", harvestEntity);
		intent.putExtras(bundle);
		intent.setClass(CsActivity.this, HarvestActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	String uid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("resyltcs", "requestCode:" + requestCode + ",resultCode:"
				+ resultCode);
		// Only request 1 with result 101 reloads. initControl hides the error panel again and
		// re-attaches the listeners before initData reloads the page.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			initControl();
			initData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key walks WebView history first and falls back to default handling
		// when there is none.
		if(keyCode==KeyEvent.KEYCODE_BACK&&wb_cs_webview.canGoBack()){
			wb_cs_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	// 点击错误图片重新更新数据
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_errorImageView:
			// Puts the screen back into its loading state before retrying; onProgressChanged shows
			// the WebView again on success.
			wb_cs_webview.setVisibility(View.GONE);
			progressBar1.setVisibility(View.VISIBLE);
			ll_errorLinear.setVisibility(View.GONE);
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on that thread.
	 */
	private Handler mHandler = new Handler();

	final class DemoJavaScriptInterface {
		public void clickOnAndroid() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The posted runnable makes this WebView call on the main thread, where
					// WebView methods must be called.
					wb_cs_webview.loadUrl("javascript:wave()");
				}
			});
		}
	}
}
