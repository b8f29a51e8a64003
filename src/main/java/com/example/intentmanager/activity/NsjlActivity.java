/*
 * Shows a server-hosted web page in a WebView and lets that page call back into native code.
 * onCreate runs init, initControl and initData in that order. init builds the page URL,
 * initControl binds the views, and initData exposes this activity to the page's JavaScript as
 * csAndroid before loading the URL. When the page calls editFrameRecodeActivity, the id is kept in
 * Myid and posted to the server. The reply comes back through handler to parseGnh, which opens
 * GnhUpdateActivity with the parsed record and that id, while links outside the server's scheme,
 * host and port are handed to other apps.
 */
package com.example.intentmanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.example.intentmanager.entity.GnhEntity;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.JavascriptEnableUtil;
import com.example.intentmanager.util.MD5;
import com.example.intentmanager.util.RequestUtils;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.lidroid.xutils.http.RequestParams;

//(添加农事记录)界面
@SuppressLint("JavascriptInterface")
public class NsjlActivity extends Activity implements OnClickListener {
  WebView wb_webview;// 声明webive控件
  WebChromeClient webChromeClient;
  ImageButton im_goback_button;
  TextView tv_title_text;
  ProgressBar progressBar;
  String userCode, companyCode, baseInfoCode,role;
  String HTTPURI;
  private RequestParams params;
  MD5 md5;//获取接口签名
  String spUrl;//获得配置文件path
  // 声明SharePreferenceUtils类
  SharePreferenceUtils sp;
  private LinearLayout ll_errorLinear;//定义重新加载布局
  private ImageView iv_errorImageView;//重新加载按钮
  /**
   * Only what 10000 is handled, the code sendToSever passes to RequestUtils.request; any other
   * message is ignored.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {    //	由android.os调用，如消息队列接收新的任务
      switch (msg.what) {
        case 10000:
          parseGnh(msg.obj);
          break;
      }
    };
  };
  /**
   * Written when the page asks to edit a record and read later by parseGnh, so the editor gets
   * whichever id was requested last.
   */
  String Myid = "";//当前农事记录id
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);//定义无标题栏
    MyApplication.startThirdFrameWork();//开启第三方框架
    this.setContentView(R.layout.activity_nsjl);
    StatusBarUtils.setTranslucentStatusBar(this);// 透明状态栏
    init();
    initControl();
    initData();
  }
  private void init() {
    sp = new SharePreferenceUtils(getApplicationContext());
    spUrl = sp.getServerUrl();
    userCode = sp.getUserCode();
    companyCode = sp.getCompanyCode();
    baseInfoCode = sp.getBaseInfoCode();
    role=sp.getRole();
    HTTPURI = getResources().getString(R.string.nsjlWbUri);
    HTTPURI = HTTPURI + "?userCode=" + userCode + "&companyCode="
        + companyCode + "&baseInfoCode=" + baseInfoCode+"&role="+role;
    HTTPURI=spUrl+HTTPURI;
    Log.i("list", "HTTPURI======="+HTTPURI);
  }
  /**
   * Must run after setContentView and before initData, which uses the views found here.
   */
  public void initControl() {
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
    // Added before loadUrl so the first page can already reach editFrameRecodeActivity and
    // showViewPageImageActivity through csAndroid.
    wb_webview.addJavascriptInterface(this, "csAndroid");
    wb_webview.loadUrl(HTTPURI);// 开始加载界面
    wb_webview.setWebViewClient(new WebViewClient() {//设置加载页面不会触发默认浏览器 WebViewClient类处理各种通知事件，常见事件：加载页面，加载错误，表单提交错误等等
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isAppPage(url)) {
          view.loadUrl(url);//当链接触发时调用
        } else {
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();
          }
        }
        return true;
      } 
      //	当页面出现请求错误时，通过捕获错误调用失败的通知。通知包括对应的错误代码和错误说明
      @Override
      public void onReceivedError(WebView view, int errorCode,
          String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        //-2代表无网络提示
         if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
          wb_webview.setVisibility(View.GONE);//无网络连接，则隐藏页面视图
          ll_errorLinear.setVisibility(View.VISIBLE);
        }
        //-6代表连接服务器失败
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
        //newProgress百分比0-100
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
        //	当h5接收到js代码触发文档标题更改时调用
        super.onReceivedTitle(view, title);
        tv_title_text.setText(title);
      }
    });
    // 返回按钮的处理
    im_goback_button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Walks back through web history first and closes only when there is nothing to go back
        // to.
        if (wb_webview.canGoBack()) {
          wb_webview.goBack();// 返回上个页面
        } else {
          finish();// 退出该界面
        }
      }
    });
  }

  private boolean isAppPage(String url) {
    if (url == null) {
      return false;
    }
    Uri target = Uri.parse(url);
    Uri base = Uri.parse(spUrl);
    return base.getScheme() != null && base.getHost() != null
        && base.getScheme().equalsIgnoreCase(target.getScheme())
        && base.getHost().equalsIgnoreCase(target.getHost())
        && base.getPort() == target.getPort();
  }

  @JavascriptInterface
  public void editFrameRecodeActivity(String id) {//调用接口跳转到记录编辑页面
    // Called from page JavaScript; the id is stored before the request so parseGnh can attach it
    // to the editor intent.
    Myid = id;
    sendToSever(id);
  }

  private void sendToSever(String id) {//通过id访问后台获得农事记录详情
    // The sign is the MD5 of "agriculturalPursuitsCode=" plus the id, e.g. id 42 hashes
    // "agriculturalPursuitsCode=42".
    md5 = new MD5();
    String sign = "agriculturalPursuitsCode=" + id;
    sign = md5.getMD5ofStr(sign);
    // Re-reading the server URL also updates the spUrl that isAppPage compares against; the local
    // HTTPURI shadows the field, so the page URL used on retry is unchanged.
    spUrl = sp.getServerUrl();
    String HTTPURI = getResources().getString(R.string.nsjlEditSelectServerUrl);
    HTTPURI=spUrl+HTTPURI;
    // 参数以body参数方式提交
    params = new RequestParams();
    params.addBodyParameter("agriculturalPursuitsCode", id);
    params.addBodyParameter("sign", sign);

    // 打印出请求地址查看下效果,看是否有地址之类的错误
    Log.i("list", "HTTPURI===2===2==" + HTTPURI
        + "?agriculturalPursuitsCode=" + id + "&sign="
        + sign);
    RequestUtils.request(HTTPURI, params, handler, 10000);
  }
  /**
   * Opens the editor only when status is exactly "true" and msg exactly "success"; any other
   * reply, or an exception while parsing or starting the activity, shows the server-error toast.
   */
  private void parseGnh(Object obj) {//获得农事记录信息，跳转到记录编辑页
    String resultJson = obj.toString();
    Log.i("list", "resultJson===="+resultJson);
    try {
      GnhEntity gnhEntity = new GnhEntity();
      gnhEntity = GsonUtils
          .json2bean(resultJson, GnhEntity.class);
      if ("true".equals(gnhEntity.getStatus())
          && "success".equals(gnhEntity.getMsg())) {
        Intent intent = new Intent();
        intent.putExtra("state", "edit");
        intent.putExtra("entity", gnhEntity);
        intent.putExtra("id", Myid);
        Log.i("list", "MyidH5===="+Myid);
        intent.setClass(NsjlActivity.this,
            GnhUpdateActivity.class);
        startActivity(intent);
      } else {
        Toast.makeText(getApplicationContext(),
          "服务器异常！", Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(getApplicationContext(),
        "服务器异常！", Toast.LENGTH_SHORT).show();
    }
  }
  /**
   * Called from page JavaScript; the paths string is passed unchanged as the imagePath extra.
   */
  @JavascriptInterface
  public void showViewPageImageActivity(String paths) {//显示农事记录页图片
    Intent intent = new Intent();
    intent.putExtra("imagePath", paths);
    intent.setClass(NsjlActivity.this, ViewPageShowImageViewActivity.class);
    startActivity(intent);
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键优先回退网页
    if ((keyCode == KeyEvent.KEYCODE_BACK) && wb_webview.canGoBack()) {
      wb_webview.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // Retry re-runs initData, which reloads HTTPURI and installs new clients; onProgressChanged
    // reveals the page once loading completes without a new error.
    case R.id.iv_errorImageView:
      wb_webview.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
      ll_errorLinear.setVisibility(View.GONE);
      initData();
      break;
    }
  }
}
