/*
 * Shows a server-hosted page in a WebView with no JavaScript bridge. onCreate runs init,
 * initControl and initData in order. init builds the URL from the stored server URL, page path and
 * user settings, and initControl binds the views and hides the retry layout. initData loads the
 * page and installs the clients that drive the progress bar, title and error screen.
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

//气象数据页面
public class QxsjActivity extends Activity implements OnClickListener{
  WebView wb_webview;
  WebChromeClient webChromeClient;
  ImageButton im_goback_button;
  TextView tv_title_text;
  ProgressBar progressBar;
  String userCode,companyCode,baseInfoCode,role;
  String HTTPURI;
  // 声明SharePreferenceUtils类
  SharePreferenceUtils sp;
  private LinearLayout ll_errorLinear;
  private ImageView iv_errorImageView;
  String spURl;
  // 用来判断是否点击两次返回键
  private long exitTime;
  ImageButton img_btn_goback;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
    MyApplication.startThirdFrameWork();//开启第三方框架
    this.setContentView(R.layout.activity_qxsj);
    StatusBarUtils.setTranslucentStatusBar(this);// 透明状态栏
    init();
    initControl();
    initData();
  }
  
  private void init() {//初始化数据
    sp = new SharePreferenceUtils(getApplicationContext());
    spURl = sp.getServerUrl();
    userCode = sp.getUserCode();
    companyCode = sp.getCompanyCode();
    baseInfoCode = sp.getBaseInfoCode();
    role=sp.getRole();
    HTTPURI = getResources().getString(R.string.qxsjWbUri);
    HTTPURI = HTTPURI + "?userCode=" + userCode + "&companyCode="
        + companyCode + "&baseInfoCode=" + baseInfoCode+"&role="+role;
    HTTPURI=spURl+HTTPURI;
  }
  
  public void initControl(){
    ll_errorLinear = (LinearLayout) this.findViewById(R.id.ll_errorLinear);
    ll_errorLinear.setVisibility(View.GONE);
    iv_errorImageView = (ImageView) this
        .findViewById(R.id.iv_errorImageView);
    iv_errorImageView.setOnClickListener(this);
    im_goback_button = (ImageButton) this.findViewById(R.id.im_goback_button);
    tv_title_text = (TextView) this.findViewById(R.id.tv_title_text);
    progressBar = (ProgressBar) this.findViewById(R.id.progressBar2);
    wb_webview = (WebView) this.findViewById(R.id.wb_webview);
    JavascriptEnableUtil.doJsEnable(wb_webview);
  }
  
  private void initData() {
    wb_webview.loadUrl(HTTPURI);// 开始加载界面
    wb_webview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
      @Override
      public void onReceivedError(WebView view, int errorCode,
          String description, String failingUrl) {
         super.onReceivedError(view, errorCode, description, failingUrl);
         // Host-lookup and connect failures hide the page and show the retry layout; other error
         // codes are left alone.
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
        // At 100 the bar hides in both branches, but the page and toast appear only when the retry
        // layout is not showing.
        if (newProgress >= 100 && ll_errorLinear.getVisibility() != View.VISIBLE) {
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
    // 返回按钮的处理
    im_goback_button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Goes back through web history first and finishes only when there is none; onKeyDown
        // applies the same order to the back key.
        if (wb_webview.canGoBack()) {
          wb_webview.goBack();// 返回上一上页面
        } else {
          finish();
        }
      }

    });
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
     // 返回键优先回退网页
    if ((keyCode == KeyEvent.KEYCODE_BACK) && wb_webview.canGoBack()) {
      wb_webview.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  // 退出程序的按钮
  public void exitData() {
    // Two-press exit: a call more than 2000 ms after the last prompt shows the prompt and records
    // the time, a later call within 2000 ms finishes and ends the process. E.g. prompt at 10000,
    // call at 11500 (1500 ms) exits, call at 12500 (2500 ms) prompts again.
    if ((System.currentTimeMillis() - exitTime) > 2000) {
      Toast.makeText(getApplicationContext(), "再次点击退出程序..." , Toast.LENGTH_SHORT).show();
      exitTime = System.currentTimeMillis();
    } else {
      finish();
      System.exit(0);
    }
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.iv_errorImageView:
      // Retry re-runs initData, which reloads the URL and replaces the clients; the page shows
      // again once progress reaches 100 with no new error.
      wb_webview.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
      ll_errorLinear.setVisibility(View.GONE);
      initData();
      break;
    }
  }
}
