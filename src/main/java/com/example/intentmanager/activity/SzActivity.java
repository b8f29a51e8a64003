/*
 * Settings screen: it shows a greeting built from the stored real name and the installed version
 * name, and onClick dispatches taps on its rows. The manual and add-trace rows are made visible
 * only when the stored user level equals 33. The update row posts to the saved server URL plus a
 * version path, compares the returned integer version with the installed versionCode and opens a
 * dialog through showExitTipss; confirming a newer version starts UpdateService with the app name
 * and download URL. The quit row uses the same dialog, and confirming it finishes
 * MainActivity.instance and this activity and opens LoginActivity.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.entity.VersionEntity;
import com.example.intentmanager.service.UpdateService;
import com.example.intentmanager.util.CommonUtils;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.ProgressDialogUtil;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.example.intentmanager.widget.MyAlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SzActivity extends Activity implements View.OnClickListener {
	public static final String appName = "享农事";
	/**
	 * Assigned in onCreate; nothing in this class resets it.
	 */
	public static SzActivity instance = null;
	ImageView show_click;
	String relName;
	SharePreferenceUtils sp;
	String spUrlString;
	private TextView tv_title_text;
	private ImageView ibGoback;
	TextView tv_relName;
	private TextView tv_appversionTextView;
	/**
	 * Rows of the settings list; rl_viewHandBoox and rl_viewfg get no listener and are only made
	 * visible together with their rows.
	 */
	View ll_HandBook, ll_about, ll_quit, ll_updata_user, ll_to_update,
			ll_addsy,rl_viewHandBoox,rl_viewfg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_sz);
		// 沉浸式
		StatusBarUtils.setTranslucentStatusBar(this);
		SzActivity.instance = this;
		sp = new SharePreferenceUtils(getApplicationContext());
		spUrlString = sp.getServerUrl();
		relName = sp.getRelName();
		// Must be read before initView, which uses it to decide which rows are shown.
		userLevel = sp.getUserLevel();
		// Java string concatenation turns a null stored name into the text null followed by the
		// greeting.
		relName = relName + "，您好！";
		init();
		initView();
	}

	public void init() {
		tv_relName = (TextView) findViewById(R.id.tv_relName);
		tv_relName.setText(relName);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("设置");
		ibGoback = (ImageButton) findViewById(R.id.im_goback_button);
		ibGoback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void initView(){
		ll_HandBook = findViewById(R.id.ll_HandBook);
		rl_viewHandBoox = findViewById(R.id.rl_viewHandBoox);
		ll_HandBook.setOnClickListener(this);
		rl_viewfg = findViewById(R.id.rl_viewfg);
		ll_addsy = findViewById(R.id.ll_addsy);
		ll_addsy.setOnClickListener(this);
		ll_updata_user = findViewById(R.id.ll_updata_user);
		ll_updata_user.setOnClickListener(this);
		ll_to_update = findViewById(R.id.ll_to_update);
		ll_to_update.setOnClickListener(this);
		ll_about = findViewById(R.id.ll_about);
		ll_about.setOnClickListener(this);
		ll_quit = findViewById(R.id.ll_quit);
		ll_quit.setOnClickListener(this);
		// 得到当前版本号信息
		tv_appversionTextView = (TextView) findViewById(R.id.tv_appversionTextView);
		// Empty if the package lookup fails, which leaves the label with no version after the
		// colon.
		String versioName = getVersionName();
		tv_appversionTextView.setText("当前版本:" + versioName);
		// Only the exact string 33 shows these rows; any other level, including null, leaves them
		// at their layout visibility.
		if ("33".equals(userLevel)) {
			rl_viewfg.setVisibility(View.VISIBLE);
			ll_addsy.setVisibility(View.VISIBLE);
		}
		if ("33".equals(userLevel)) {
			rl_viewHandBoox.setVisibility(View.VISIBLE);
			ll_HandBook.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_updata_user:
			startActivity(new Intent(this, UpdataUserPwdActivity.class));
			break;
		case R.id.ll_to_update:
			if (!CommonUtils.isNetWorkConnected(this)) {
				Toast.makeText(this, R.string.netWorkNotavailable, 1000).show();
			} else {
				// This dialog is dismissed by getAppUpdateMethod on every path or by the request's
				// onFailure.
				ProgressDialogUtil.show(SzActivity.this);
				getVersionData();
			}
			break;
		case R.id.ll_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.ll_HandBook:
			//操作手册
			startActivity(new Intent(this, ManualAcitivity.class));
			break;
		case R.id.ll_addsy:
			startActivity(new Intent(this, AddSyActivity.class));
			break;
		case R.id.ll_quit:
			// bs 0 means confirm does nothing unless the prompt equals exitPrompt, which
			// showExitTipss checks by string equality.
			showExitTipss(exitPrompt, "退出程序", 0);
			break;
		}
	}

	/**
	 * Set from the version reply and read by the update dialog's confirm button, so it is assigned
	 * before showExitTipss is called with bs 1.
	 */
	public String downUrl;
	private String userLevel;
	String exitPrompt = "你确定要退出吗？";
	String latestVersionPrompt = "当前已是最新版本！";
	String note = "";

	/**
	 * Posts with no body parameters and a 12000 ms timeout; the reply text is handed to
	 * getAppUpdateMethod.
	 */
	private void getVersionData() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.netWorkNotavailable, Toast.LENGTH_LONG)
					.show();
		} else {
			String serverUrl = getResources().getString(
					R.string.getVersionUrlString);
			serverUrl = spUrlString + serverUrl;
			Log.i("json", "请求接口:" + serverUrl);
			RequestParams params = new RequestParams();
			HttpUtils httpUtils = new HttpUtils(12000);
			httpUtils.send(HttpRequest.HttpMethod.POST, serverUrl, null,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(SzActivity.this, "服务器异常~",
									Toast.LENGTH_SHORT).show();
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							getAppUpdateMethod(responseInfo.result);
						}

					});
		}
	}

	private void getAppUpdateMethod(String json) {
		Log.i("json", "getappVersion=" + json);
		try {
			VersionEntity versionEntity = GsonUtils.json2bean(json,
					VersionEntity.class);
			if ("true".equals(versionEntity.status)) {
				// The version must parse as a whole number after trimming; otherwise
				// NumberFormatException goes to the catch, which dismisses the dialog and shows
				// the data error toast. A missing version or downUrl field ends in the same catch
				// through a NullPointerException.
				int serverVersion = Integer.parseInt(versionEntity.version
						.toString().trim());
				if (versionEntity.note != null) {
					note = versionEntity.note.toString().trim();
				} else {
					note = "有重大发现,请更新!";
				}
				downUrl = versionEntity.downUrl.toString().trim();
				ProgressDialogUtil.dismiss();
				int currentVersion = getVersion();
				// With an installed versionCode of 5, a server version of 6 opens the update
				// dialog with bs 1, while 5 or 4 shows the up-to-date message with bs 0.
				if (currentVersion == serverVersion) {
					showExitTipss(latestVersionPrompt, "检查更新", 0);
				} else if (serverVersion > currentVersion) {
					if (!"".equals(note)) {
						showExitTipss(note, "检查更新", 1);
					} else {
						showExitTipss(note, "检查更新", 1);
					}
				} else {
					showExitTipss(latestVersionPrompt, "检查更新", 0);
				}

			} else {
				ProgressDialogUtil.dismiss();
				Toast.makeText(getApplicationContext(), "数据异常，请稍后重试！",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ProgressDialogUtil.dismiss();
			Toast.makeText(getApplicationContext(), "数据异常，请稍后重试！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 
	 * 获取版本号
	 */
	private int getVersion() {
		// Stays 0 if the lookup fails, so any positive server version then counts as newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 
	 * 获取版本号名称
	 */
	private String getVersionName() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),
					0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 
	 * @param prompt
	 * @param title
	 * @param bs
	 *            (1为下载更新)
	 */

	public void showExitTipss(final String prompt, String title, final int bs) {
		// Inflated anew on each call, so every dialog gets its own message views.
		View exitView = LayoutInflater.from(this).inflate(R.layout.view_exit,
				null);
		// 根据id在布局中找到控件对象
		TextView tv = (TextView) exitView.findViewById(R.id.tv_exit);
		TextView tv2 = (TextView) exitView.findViewById(R.id.tv_exit2);
		tv.setText(prompt);
		if (prompt.equals(latestVersionPrompt)) {
			tv2.setVisibility(View.GONE);
		} else {
			tv2.setVisibility(View.GONE);
		}
		MyAlertDialog alertDialog = new MyAlertDialog(SzActivity.this)
				.builder()
				.setTitle(title)
				.setView(exitView)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The exit case is chosen by comparing the prompt text with exitPrompt,
						// before bs is looked at.
						if (prompt.equals(exitPrompt)) {
							// MainActivity.instance must be non-null here; it is finished before
							// LoginActivity starts, and this activity finishes last.
							MainActivity.instance.finish();
							Intent intent = new Intent();
							intent.setClass(SzActivity.this, LoginActivity.class);
							startActivity(intent);
							SzActivity.this.finish();
						} else if (bs == 0) {

						} else if (bs == 1) {
							// 点击确定按钮去，进行更新操作
							if (!CommonUtils.isNetWorkConnected(SzActivity.this)) {
								Toast.makeText(SzActivity.this, R.string.netWorkNotavailable,
										1000).show();
							} else {
								// Passes the app name under Key_App_Name and downUrl under
								// Key_Down_Url to UpdateService, and only when a network
								// connection is present.
								Intent intentservice = new Intent(SzActivity.this,
										UpdateService.class);
								intentservice.putExtra(
										"Key_App_Name",
										SzActivity.appName);
								intentservice
										.putExtra(
												"Key_Down_Url",
												downUrl);
								startService(intentservice);
							}

						}

					}

				});
		// Cancel runs no code of its own here.
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				return;
			}
		});
		alertDialog.show();

	}
}
