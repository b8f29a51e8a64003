/*
 * Shows planting-record web pages in a WebView and links them to native screens. onCreate runs
 * init, which builds the page URL from saved preferences; initControl, which finds views and
 * enables JavaScript; and initData, which registers this activity as the "android" JS object,
 * loads the URL and attaches clients. Pages call showToast to start a new entry in WyzActivity, or
 * editPlanting, which posts a code to the server; parsePlantMana then opens WyzActivity with the
 * record and a state. Host-lookup and connection errors replace the page with an error panel whose
 * image retries the load.
 */
package com.example.intentmanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.example.intentmanager.entity.PlantManaEntity;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.JavascriptEnableUtil;
import com.example.intentmanager.util.ProgressDialogUtil;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 种植档案
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class ZzdaActivity extends Activity implements OnClickListener {


    // These values are loaded by init and loaded again on every onRestart.
    private SharePreferenceUtils sp;
    private String userCode;
    private String companyCode;
    private String baseInfoCode;
    private String role;
    private String plantStatus;


    // params is recreated for each edit request. HttpUri holds the full page URL that init builds.
    private RequestParams params;
    private PlantManaEntity plantManaEntity;
    private String HttpUri;

    private ImageButton im_goback_button;
    private TextView tv_title_text;
    private WebView wb_webview;
    private ProgressBar progressBar;
    private LinearLayout ll_errorLinear;
    private ImageView iv_errorImageView;
    private final String HttpErrorUrl = "file:///android_asset/index.html";

    String spUrlString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.startThirdFrameWork();
        setContentView(R.layout.activity_zzda);
        StatusBarUtils.setTranslucentStatusBar(this);
        // The order matters: init builds HttpUri, and initControl finds the views that initData
        // then uses, so calling initData first would hit null views.
        init();
        initControl();
        initData();
    }


    /**
     * 初始化参数
     */
    private void init() {
        sp = new SharePreferenceUtils(getApplicationContext());
        spUrlString = sp.getServerUrl();
        userCode = sp.getUserCode();
        companyCode = sp.getCompanyCode();
        baseInfoCode = sp.getBaseInfoCode();
        role = sp.getRole();
        HttpUri = this.getResources().getString(R.string.zzdaWbUri);
        // Values are appended as stored. For example, u1, c1, b1 and r1 give
        // "?userCode=u1&companyCode=c1&baseInfoCode=b1&role=r1" after the resource path, and the
        // server base is then put in front.
        HttpUri = HttpUri + "?userCode=" + userCode + "&companyCode=" + companyCode + "&baseInfoCode=" + baseInfoCode + "&role=" + role;
        HttpUri = spUrlString + HttpUri;
        Log.i("title", HttpUri);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Page scripts reach showToast and editPlanting through the name "android".
        wb_webview.addJavascriptInterface(this, "android");
        wb_webview.loadUrl(HttpUri);
        // Kept hidden until onProgressChanged reaches 100 with no error panel showing.
        wb_webview.setVisibility(View.INVISIBLE);
        wb_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only same-host http or https links load inside the WebView; any other link is
                // handed to the system with ACTION_VIEW. Returning true means the WebView never
                // loads a link on its own.
                if (isServerUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.i("title", "no activity for " + url);
                    }
                }
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only these two error codes swap in the error panel; any other error leaves the
                // current views as they are.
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
        wb_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100%, the page is shown only if the error panel is not visible. The progress
                // bar is hidden in both cases.
                if (newProgress >= 100 && ll_errorLinear.getVisibility() != View.VISIBLE) {
                    wb_webview.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.i("title", title + "");
                // The page's own title becomes the header text.
                tv_title_text.setText(title);
            }
        });

        im_goback_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                // The header back button walks back through web history first and closes the
                // screen only when there is no history left.
                if (wb_webview.canGoBack())
                    wb_webview.goBack();// 返回前一个页面
                else {
                    finish();
                }
            }
        });

    }

    /**
     * 判断链接是否属于本应用服务器
     */
    private boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        String serverHost = Uri.parse(spUrlString).getHost();
        String scheme = target.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && serverHost != null && serverHost.equalsIgnoreCase(target.getHost());
    }

    /**
     * 初始化控件
     */
    public void initControl() {
        ll_errorLinear = (LinearLayout) findViewById(R.id.ll_errorLinear);
        // Hidden at start; only onReceivedError shows it.
        ll_errorLinear.setVisibility(View.GONE);
        iv_errorImageView = (ImageView) findViewById(R.id.iv_errorImageView);
        iv_errorImageView.setOnClickListener(this);
        im_goback_button = (ImageButton) findViewById(R.id.im_goback_button);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        wb_webview = (WebView) findViewById(R.id.wb_webview);
        // JavaScript is set up here, before initData loads the page and registers the interface.
        JavascriptEnableUtil.doJsEnable(wb_webview);

    }


    // Called from page script. It opens WyzActivity with state "new" and no record, for creating
    // an entry.
    @JavascriptInterface
    public void showToast() {
        Intent intent = new Intent();
        intent.putExtra("state", "new");
        intent.setClass(getApplicationContext(), WyzActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void editPlanting(String activityState, String code) {

        sendToSever(code);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key uses the same rule as the header button: go back in history if
        // possible, otherwise use the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && wb_webview.canGoBack()) {//按返回键且WebView可以回退时，WebView执行回退操作
            wb_webview.goBack();
            return true; //已经执行了回退，事件已处理
        }
        return super.onKeyDown(keyCode, event); //其他情况执行默认的行为
    }

    /**
     * @param code 种植编号plantManaCode
     */
    private void sendToSever(String code) {
        //执行请求后显示加载动画
        ProgressDialogUtil.show(ZzdaActivity.this);

        params = new RequestParams();
        params.addBodyParameter("plantManaCode", code);
        params.addBodyParameter("role", sp.getRole());
        params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());

        Log.i("list", "code====" + code);
        // Uses a 6000 ms timeout. Role and base code are read fresh from preferences here, not
        // taken from the cached fields.
        HttpUtils httpUtils = new HttpUtils(6000);
        httpUtils.send(HttpRequest.HttpMethod.POST, spUrlString + this.getResources().getString(R.string.getPlantManaByCode), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtil.dismiss();
                Toast.makeText(getApplicationContext(), "请求数据失败，请检查您的网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parsePlantMana(responseInfo);

            }

        });
    }

    /**
     * 解析获取到的种植数据
     *
     * @param responseInfo
     */
    private void parsePlantMana(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        Log.i("newCs", "我要种页面点击编辑获取的结果:" + result);

        plantManaEntity = new PlantManaEntity();
        plantManaEntity = GsonUtils.json2bean(result, PlantManaEntity.class); //调用了将json格式的数据转成bean类对象的通用

        // Both status "true" and msg "ok" are required; any other combination dismisses the dialog
        // and shows "服务器异常！".
        if ("true".equals(plantManaEntity.status) && "ok".equals(plantManaEntity.msg)) {//请求服务器和解析json数据都成功
            plantStatus = plantManaEntity.data.plantStatus;
            sendToWyzActivity(plantManaEntity);

        } else {
            ProgressDialogUtil.dismiss();
            Toast.makeText(getApplicationContext(), "服务器异常！", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * @param plantManaEntity 封装了将要跳转到我要种页面编辑的数据
     *                        利用意图传递数据跳转到我要种页面
     */
    private void sendToWyzActivity(PlantManaEntity plantManaEntity) {

        ProgressDialogUtil.dismiss();
        Intent intent = new Intent();
        // Maps the three known status strings to state extras. Any other status sends no "state"
        // extra at all.
        if ("待排产".equals(plantManaEntity.data.plantStatus)) {
            intent.putExtra("state", "wait");
        } else if ("已种植".equals(plantManaEntity.data.plantStatus)) {
            intent.putExtra("state", "planting");
        } else if ("种植结束".equals(plantManaEntity.data.plantStatus)) {
            intent.putExtra("state", "end");
        }
        Bundle bundle = new Bundle();
        // The whole entity is passed as a Serializable under "bundleEntity", so WyzActivity can
        // prefill the edit form.
        bundle.putSerializable("bundleEntity", plantManaEntity);
        intent.putExtras(bundle);
        intent.setClass(getApplicationContext(), WyzActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds HttpUri from current preferences, hides the error panel and reloads the page,
        // so returning from another screen shows fresh content.
        init();
        ll_errorLinear.setVisibility(View.GONE);
        wb_webview.loadUrl(HttpUri);
    }


    /**
     * 控件的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_errorImageView:
                // Retry hides the page, shows the spinner and reruns initData, which registers the
                // interface and clients again and reloads HttpUri.
                wb_webview.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ll_errorLinear.setVisibility(View.GONE);
                initData();
                break;
        }


    }


}
