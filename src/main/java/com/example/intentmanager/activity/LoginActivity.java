/*
 * Signs a user in and routes them by role. The login button hashes the password and posts it with
 * a signature to the server URL kept in preferences. The reply goes to getData, which parses it
 * two seconds later and sends a coded message to handler. handler stores the user's fields in
 * SharePreferenceUtils, then opens LastTimeNewAddActivity or MainActivity depending on role and
 * id, or refuses other roles. A remember-password flag in the "userInfo" preferences decides
 * whether credentials are prefilled, and the static instance lets the base-selection screen finish
 * this activity.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.example.intentmanager.entity.LoginEntity;
import com.example.intentmanager.util.CommonUtils;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.MD5;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends Activity implements NetBroadcastReceiver.netEventHandler{
	private ImageButton img_setUpButton;
	private EditText edtName, edtPwd;
	/**
	 * Taken from the form on each tap; userPassword is the raw text, mdpassword is its MD5 hash,
	 * and sign is the MD5 of the request string.
	 */
	private String userName, userPassword,sign,mdpassword;
	private RelativeLayout rlLoading;
	private Button btn_login;
	private CheckBox cbPwd;
	SharePreferenceUtils preferenceUtils;
	/**
	 * Separate "userInfo" preferences that hold only the ISCHECK remember-password flag; the
	 * credentials themselves live in preferenceUtils.
	 */
	private SharedPreferences sp;
	/**
	 * Holds one map of parsed user fields, written in getData and read at index 0 by handler case
	 * 1.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Registers with NetBroadcastReceiver here and unregisters in onDestroy; instance is set so
	 * LastTimeNewAddActivity can finish this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_login);
		NetBroadcastReceiver.mListeners.add(this);
		instance=this;

		initControl();
	}

	public void initControl() {
		img_setUpButton = (ImageButton) findViewById(R.id.btn_install);
		img_setUpButton.setOnClickListener(btn_InstallClick);
		btn_login=(Button)findViewById(R.id.btn_login);
		preferenceUtils = new SharePreferenceUtils(this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		rlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
		edtName = (EditText) findViewById(R.id.edt_account);
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		cbPwd = (CheckBox) findViewById(R.id.cb_mima);

		btn_login = (Button) findViewById(R.id.btn_login);
		// When the flag is set, the saved name and password are prefilled; the password is an
		// empty string unless it was saved while the box was checked.
		if (sp.getBoolean("ISCHECK", false)) { //主设置复选框的内容
			cbPwd.setChecked(true);
			edtName.setText(preferenceUtils.getName());
			edtPwd.setText(preferenceUtils.getPasswrod());
		}

		// 设置监听按钮
		cbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The flag is written as soon as the box is toggled, whether or not a later login
			// succeeds.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// 判断是否勾选记住密码
				if (cbPwd.isChecked()) {
					//保存记住密码的选项
					sp.edit().putBoolean("ISCHECK", true).commit();

				} else {
					sp.edit().putBoolean("ISCHECK", false).commit();
				}
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Disabled to block repeat taps; every failure path and the success handler enable
				// it again.
				btn_login.setEnabled(false);
				userName = edtName.getText().toString();
				userPassword = edtPwd.getText().toString();
				MD5 md5=new MD5();
				// The hashes are computed before the empty checks. The signature hashes a
				// query-style string that contains the hashed password; for example, user "ann"
				// gives the MD5 of "username=ann&password=" followed by the password hash.
				mdpassword=md5.getMD5ofStr(userPassword);
				sign="username="+userName+"&password="+mdpassword;
				sign=md5.getMD5ofStr(sign);
				if (userName.equals("") || userName == null) {// 判断用户名是否为空
					Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT)
							.show();
					btn_login.setEnabled(true);
				} else if (userPassword.equals("") || userPassword == null) {// 判断密码是否为空
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					btn_login.setEnabled(true);
				} else {
					login(userName,mdpassword,sign);
				}
			}
		});
	}

	/**
	 * Receives the password already hashed and the signature already computed.
	 */
	public void login(String loginname, String loginpwd,String sign) {
		// Without a connection nothing is sent and the button is enabled again at once.
		if (CommonUtils.isNetWorkConnected(this) != true) {
			Toast.makeText(this, R.string.netWorkNotavailable, Toast.LENGTH_LONG).show();
			btn_login.setEnabled(true);
		} else {
			rlLoading.setVisibility(View.VISIBLE);
			// Creates a cache directory on external storage before each request if it is missing.
			cache = new File(Environment.getExternalStorageDirectory(), "cache");
			if(!cache.exists())
				cache.mkdirs();
			String spUrl = preferenceUtils.getServerUrl();
			String loginUri = getResources().getString(
					R.string.loginServerUrl);
			loginUri=spUrl+loginUri;
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", loginname);
			params.addBodyParameter("password", loginpwd);
			params.addBodyParameter("sign", sign);
			Log.i("listcs",loginUri+"?username="+loginname);
			// The 12000 passed to xUtils' HttpUtils is its timeout in milliseconds.
			HttpUtils httpUtils = new HttpUtils(12000);

			httpUtils.send(HttpRequest.HttpMethod.POST, loginUri, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// Network or server errors hide the overlay and enable the button
							// again; no message reaches handler.
							rlLoading.setVisibility(View.GONE);
							Toast.makeText(LoginActivity.this, "服务器异常~", Toast.LENGTH_SHORT).show();
							btn_login.setEnabled(true);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("list", "login result json:" + responseInfo.result);
							// The raw JSON body goes to getData; the loading overlay stays visible
							// until handler processes it.
							getData(responseInfo.result);
						}
					});
		}

	}

	/**
	 * Called only on a successful login; it also hides the loading overlay.
	 */
	public void addSpMethod() {
		preferenceUtils.setName(userName);
			// The password is kept only when remember-password is checked; otherwise it is cleared
			// to an empty string, which is what initControl prefills next time.
			preferenceUtils.setPassword(cbPwd.isChecked() ? userPassword : "");
		rlLoading.setVisibility(View.GONE);
	}

	/**
	 * Set in login to the external-storage cache directory.
	 */
	File cache;
	public void getData(String result) {
		LoginActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The reply is processed on the main thread 2000 ms after it arrives, so the
				// loading overlay stays at least that long after the response.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Message message=handler.obtainMessage();
						try {
							LoginEntity loginEntity = GsonUtils.json2bean(result, LoginEntity.class);
							String status=loginEntity.status.toString();
							// Only the literal status "true" counts as success; any other value
							// sends what -1 carrying the server's msg.
							if("true".equals(status)){
							list = new ArrayList<Map<String, Object>>();
							Map<String, Object> map = new HashMap<String, Object>();
							int id=loginEntity.data.id;
							String name=loginEntity.data.username.toString();
							String userCode=loginEntity.data.userCode.toString();
							int role=loginEntity.data.role;
							String baseInfoCode=loginEntity.data.baseInfoCode.toString();
							String companyCode=loginEntity.data.companyCode.toString();
							String relname=loginEntity.data.relname.toString();
							map.put("id",id);
							map.put("name",name);
							map.put("userCode", userCode);
							map.put("role",role);
							map.put("baseInfoCode",baseInfoCode);
							map.put("companyCode",companyCode);
							map.put("relname",relname);
							list.add(map);
							// what 1 carries the one-map list; the handler reads the fields back
							// from the list field rather than from msg.obj.
							message.obj=list;
							message.what = 1;
							handler.sendMessage(message);
							}else{
								String msg=loginEntity.msg.toString();
								message.obj=msg;
								message.what =-1;
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							// Any exception, such as malformed JSON or a null field whose toString
							// is called, sends what -2.
							e.printStackTrace();
							message.what =-2;
							handler.sendMessage(message);
						}
					}
				}, 2000);
			}
		});
	}



	/**
	 * Handles codes 1, -1 and -2 from getData on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Saves the credentials and hides the overlay before routing, so even a
					// refused role has its preferences written.
					addSpMethod();
					Map<String, Object> map=list.get(0);
					String id=map.get("id").toString();
					String name=map.get("name").toString();
					String role=map.get("role").toString();
					String userCode=map.get("userCode").toString();
					String baseInfoCode=map.get("baseInfoCode").toString();
					String companyCode=map.get("companyCode").toString();
					String relName=map.get("relname").toString();
					// All user fields are persisted before the role check; role and id are
					// compared as strings.
					preferenceUtils.setRelId(id);
					preferenceUtils.setUserCode(userCode);
					preferenceUtils.setBaseInfoCode(baseInfoCode);
					preferenceUtils.setCompanyCode(companyCode);
					preferenceUtils.setRelName(relName);
					preferenceUtils.setRole(role);
					Intent intent=new Intent();
					// Role "1" with a nonzero id goes to base selection with zt "2", which tells
					// that screen to finish this one after a pick.
					if("1".equals(role) && !"0".equals(id)){
						preferenceUtils.setUserLevel("11");
						intent.putExtra("zt","2");
						intent.setClass(LoginActivity.this,LastTimeNewAddActivity.class);
					}else if("3".equals(role)){
						// Role "3" skips base selection and opens MainActivity directly with the
						// role extra.
						preferenceUtils.setUserLevel("33");
						intent.putExtra("role",role);
						intent.setClass(LoginActivity.this,MainActivity.class);
					}
					else if("1".equals(role) && "0".equals(id)){//按区域编码选择基地
						preferenceUtils.setUserLevel("22");
						intent.putExtra("zt","2");
						// Copies the region code to the second key, which LastTimeNewAddActivity
						// sends as reginCode when the id is "0".
						preferenceUtils.setBaseInfoCode2(baseInfoCode);
						intent.setClass(LoginActivity.this,LastTimeNewAddActivity.class);
					}else{//其他角色没有可进入的界面
						Toast.makeText(LoginActivity.this, "该账号角色无权登录", Toast.LENGTH_LONG).show();
						btn_login.setEnabled(true);
						// break leaves before startActivity, so no screen opens and the user stays
						// here.
						break;
					}
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
					btn_login.setEnabled(true);
					startActivity(intent);
					break;
				// Rejected login: shows a fixed toast, enables the button again and hides the
				// overlay.
				case -1:
					String myComment=msg.obj.toString();
					Toast.makeText(LoginActivity.this, "用户名或者密码错误", 1000).show();
					btn_login.setEnabled(true);
					rlLoading.setVisibility(View.GONE);
					break;
				// Parse failure: same recovery as -1, with the NameOrPasswordError string.
				case -2:
					Toast.makeText(LoginActivity.this, R.string.NameOrPasswordError, 1000).show();
					btn_login.setEnabled(true);
					rlLoading.setVisibility(View.GONE);
					break;
			}
		}
	};
	/**
	 * Time of the last back press that showed the exit hint; 0 until the first press.
	 */
	private  long exitTime;
	/**
	 * The back key is handled by exitData and never reaches super; other keys keep their default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 读取到返回键时，两次点击才退出程序
		boolean isEsc = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitData();
			isEsc = false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return isEsc;
	}

	/**
	 * A second press within 2000 ms ends the process. For example, presses at 0 and 1500 ms exit,
	 * while a second press at 2500 ms only shows the hint again and restarts the window.
	 */
	public void exitData(){
		if ((System.currentTimeMillis() - exitTime) > 2000)
		{
			Toast.makeText(getApplicationContext(), "再次点击退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}else{
			finish();
			System.exit(0);
		}
	}

	private View.OnClickListener btn_InstallClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(LoginActivity.this,InstallActivity.class);
			// Request code 1 is matched in onActivityResult to store the returned server URL.
			startActivityForResult(intent, 1);

		}
	};

	/**
	 * 设置页返回时，保存服务器地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The "result" extra from InstallActivity replaces the stored server URL that login uses.
		if (requestCode == 1) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			preferenceUtils.setServerUrl(result);
		}
	}
	/**
	 * A touch down that reaches the activity hides the soft keyboard for the focused view; the
	 * event still goes to super.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		NetBroadcastReceiver.mListeners.remove(this);
		super.onDestroy();
	}

	/**
	 * Static handle that LastTimeNewAddActivity uses to finish this screen; set in onCreate.
	 */
	public static LoginActivity  instance=null;
	@Override
	public void onNetChange() {

	}
}
