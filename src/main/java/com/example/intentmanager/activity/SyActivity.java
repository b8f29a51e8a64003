/*
 * Lets the user look up a trace code typed into the text field. The code is signed with an MD5
 * digest of "plantingResumeCode=<code>" and posted, with the stored role and base info code, to
 * the saved server URL plus a path resource. getData then parses the JSON reply: a statuts of
 * "true" opens ShowActivity with the msg field passed as "syurl", and anything else shows an
 * invalid-code toast. The image button instead opens CaptureActivity to scan a code, and the
 * progress dialog shown before the request is closed on failure or once getData runs.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.entity.MySuoYuanEntity;
import com.example.intentmanager.util.CommonUtils;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.MD5;
import com.example.intentmanager.util.ProgressDialogUtil;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import myzxing.activity.CaptureActivity;
import myzxing.activity.ShowActivity;

/**
 * 溯源管理
 */
public class SyActivity extends Activity {
	/**
	 * Digest sent as the sign parameter; it is recomputed from the entered code on every search
	 * click.
	 */
	String sign;
	String plantingResumeCode;
	EditText edtText;
	/**
	 * Server base URL read from preferences in onCreate; initView appends the search path resource
	 * to it.
	 */
	String spUrlString;
	private SharePreferenceUtils sp;
	ImageView lv_image_clicksy;
	Button btnSelectSy;
	private TextView tv_title_text;
	private ImageView ibGoback;
	/**
	 * The msg field of the last valid reply, forwarded to ShowActivity under the key syurl.
	 */
	String syurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_sy);
		//沉浸式
		StatusBarUtils.setTranslucentStatusBar(this);
		sp = new SharePreferenceUtils(getApplicationContext());
		// Read only once here, so a server URL changed in preferences takes effect only when this
		// activity is created again.
		spUrlString = sp.getServerUrl();
		// setViews must run before init, because init attaches listeners to the views that
		// setViews looks up.
		setViews();
		init();
	}

	private void setViews() {
		btnSelectSy = (Button) findViewById(R.id.but_clickSelect);
		edtText = (EditText) findViewById(R.id.edt_sy_text);
		lv_image_clicksy = (ImageView) findViewById(R.id.lv_image_clicksy);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("溯源管理");
		ibGoback = (ImageButton) findViewById(R.id.im_goback_button);
		ibGoback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		btnSelectSy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				plantingResumeCode = edtText.getText().toString();
				// Only an empty string is rejected; input made only of spaces still passes and is
				// sent as typed.
				if (plantingResumeCode != null
						&& !plantingResumeCode.equals("")) {
					if (!CommonUtils.isNetWorkConnected(SyActivity.this)) {
						Toast.makeText(SyActivity.this,
								R.string.netWorkNotavailable, Toast.LENGTH_LONG)
								.show();
					} else {
						// The signature covers only the code: for input ABC the digest is taken
						// over plantingResumeCode=ABC, while role and baseInfoCode are sent
						// outside it.
						sign = "plantingResumeCode=" + plantingResumeCode;
						MD5 md5 = new MD5();
						sign = md5.getMD5ofStr(sign);
						initView(plantingResumeCode, sign);
					}
				} else {
					Toast.makeText(SyActivity.this, "请输入溯源码！", 1000).show();
				}
			}
		});
		lv_image_clicksy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SyActivity.this, CaptureActivity.class));
			}
		});
	}

	/**
	 * Shows the progress dialog, then posts four body parameters with a 10000 ms timeout;
	 * onFailure or getData dismisses the dialog.
	 */
	public void initView(String plantingResumeCode, String sign) {
		ProgressDialogUtil.show(this);
		String serverUrl = getResources().getString(R.string.serverSuyuanUrl);
		// The full address is the stored base URL followed directly by the path resource, with no
		// separator added between them.
		serverUrl = spUrlString + serverUrl;
		RequestParams params = new RequestParams();
		params.addBodyParameter("plantingResumeCode", plantingResumeCode);
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("role", sp.getRole());
		params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, serverUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismiss();
						Toast.makeText(SyActivity.this, "服务器连接失败", 1000).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("info", "================================="
								+ responseInfo.result);
						// Reaching here means only that the HTTP call completed; getData decides
						// whether the code is valid.
						getData(responseInfo.result);
					}

				});
	}

	public void getData(String jsonString) {
		MySuoYuanEntity entity = null;
		try {
			// A parse exception is caught and leaves entity null, which then falls into the
			// invalid-code branch.
			entity = GsonUtils.json2bean(jsonString,
					MySuoYuanEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The status must equal the exact string true; a null or any other value counts as an
		// invalid code.
		if (entity != null && "true".equals(entity.statuts)) {
			syurl = entity.msg;
			Intent intent = new Intent(SyActivity.this, ShowActivity.class);
			Bundle bundle = new Bundle();
			Log.i("sym", "点击搜索加载:" + syurl);
			bundle.putString("syurl", syurl);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(this, "此溯源码无效", 1000).show();
		}
		// Runs after both branches, so the dialog opened by initView is closed whenever a reply
		// reaches getData.
		ProgressDialogUtil.dismiss();
	}

	/**
	 * On ACTION_DOWN for touches that reach the activity itself, hides the soft keyboard if a
	 * focused view with a window token exists, then handles the event normally.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
