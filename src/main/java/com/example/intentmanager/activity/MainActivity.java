/*
 * Home screen that builds a function grid and three shortcut tiles whose icons, labels and targets
 * depend on the userLevel stored in preferences, then starts the chosen activity. onCreate reads
 * preferences, measures the screen, binds views, fills the grid and applies the launching intent's
 * role extra, in that order because each step uses fields set by the earlier ones. Only for
 * userLevel "33" does it send a warning request through RequestUtils; the reply comes back to the
 * handler, which toggles the warning badge. Other levels hide the badge and shift the navigation
 * bar up instead. A second back press within two seconds ends the process.
 */
package com.example.intentmanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.adapter.MyGridViewAdapter;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.entity.ResultYjMessageEntity;
import com.example.intentmanager.util.AlertDialogUtils;
import com.example.intentmanager.util.GetPhoneVersionUtil;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.ProgressDialogUtil;
import com.example.intentmanager.util.RequestUtils;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @explain 作用:程序的首页，分不同角色显示不同的功能项:系统管理员，基地，农户要在一个页面实现，所以界面的控件采取一致的做法
 */
public class MainActivity extends Activity implements OnItemClickListener, OnClickListener {
	/**
	 * Message code passed to RequestUtils in judgeWarning and matched in the handler, so the
	 * warning reply is told apart from other codes such as -1.
	 */
	private static final int IDENT_ID = 24192;
	List<Map<String, Object>> list;
	GridView gv_gridView;
	LinearLayout ll_basePromptLayout, ll_headImageLayout;
	Button btn_switchBaseButton;
	TextView tv_baseName;
	MyGridViewAdapter adapter;
	/**
	 * Drawable ids and labels for the grid, paired by index: initData reads logos[i] for each
	 * titles[i], so logos must be at least as long as titles, and onItemClick's positions follow
	 * this same order.
	 */
	int[] logos;
	String[] titles;
	SharePreferenceUtils sp;
	String codeString, nameString, userCode, role, baseInfoCode, userLevel;
	private LinearLayout ll_gnhlayout, ll_hjjclayout, ll_yjlayout1, ll_dh;
	private FrameLayout fl_yjlayout;
	int phoneWidth;
	private DisplayMetrics dm;
	private ImageView img_yj, img_gnh, img_ts_view;
	public static MainActivity instance = null;
	private RelativeLayout rl_yjtbLayout;
	private TextView tv_gnh, tv_yj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_main);
		instance = this;
		StatusBarUtils.setTranslucentStatusBar(this);
		promptPhoneVerionMethod();
		instance = this;
		sp = new SharePreferenceUtils(getApplicationContext());
		userCode = sp.getUserCode();
		role = sp.getRole();
		baseInfoCode = sp.getBaseInfoCode();
		userLevel = sp.getUserLevel();
		// A login screen still open behind this one is closed, so pressing back from here does not
		// return to it.
		if (LoginActivity.instance != null) {
			LoginActivity.instance.finish();
		}
		// phoneWidth must be set before initControl and initData, which size the badge margin and
		// the grid from it; getIntentValue needs the views bound by initControl.
		initPhoneHW();
		initControl();
		initData();
		getIntentValue();
		// Only level "33" asks the server for warnings; for that level the badge's visibility is
		// decided later by the handler.
		if ("33".equals(sp.getUserLevel())) {
			judgeWarning();
		} else {
			rl_yjtbLayout.setVisibility(View.GONE);
			ll_headImageLayout.setVisibility(View.VISIBLE);
			ViewTreeObserver vto = ll_dh.getViewTreeObserver();
			// 用自身高度的负上边距把导航栏上移
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener stays registered, so this runs on every layout pass and the
					// margin follows any change in the bar's height.
					int navHeight = ll_dh.getHeight();
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_dh.getLayoutParams();
					params.setMargins(0, -navHeight, 0, 0);
					ll_dh.setLayoutParams(params);

				}
			});
			ll_dh.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
	}

	/**
	 * @explain 根据用户，判断是否有预警
	 * @return void
	 */
	private void judgeWarning() {
		// This dialog is dismissed by the handler in each IDENT_ID path and for code -1.
		ProgressDialogUtil.show(this);
		String url = getResources().getString(R.string.getWaringUrl);
		url = sp.getServerUrl() + url;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", userCode);
		params.addBodyParameter("role", role);
		params.addBodyParameter("baseInfoCode", baseInfoCode);
		// Asks for the first page of at most five rows; the handler only checks whether the list
		// is empty.
		params.addBodyParameter("page", "1");
		params.addBodyParameter("rows", "5");
		Log.i("list", "参数userCode=" + userCode + ",role=" + role + ",baseInfoCode=" + baseInfoCode);
		RequestUtils.request(url, params, handler, IDENT_ID);
	}

	@SuppressLint("NewApi")
	private void initPhoneHW() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		phoneWidth = dm.widthPixels;
	}

	/**
	 * @explain 作用:首界面的数据获取
	 * @return void
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		String roleString = intent.getStringExtra("role");
		// Role "1" stores the name and code extras and shows the name. Role "3" hides the base
		// prompt and the switch button. Any other value, including a missing extra, leaves the
		// layout as it is.
		if ("1".equals(roleString)) {
			nameString = intent.getStringExtra("name");
			codeString = intent.getStringExtra("code");
			tv_baseName.setText(nameString);
		} else if ("3".equals(roleString)) {
			ll_basePromptLayout.setVisibility(View.GONE);
			btn_switchBaseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * @explain 作用:控件的初始化
	 * @return void
	 */
	@SuppressLint("ResourceAsColor")
	private void initControl() {
		ll_headImageLayout = (LinearLayout) findViewById(R.id.ll_headImageLayout);
		ll_dh = (LinearLayout) findViewById(R.id.ll_dh);
		img_gnh = (ImageView) findViewById(R.id.img_gnh);
		img_yj = (ImageView) findViewById(R.id.img_yj);
		tv_gnh = (TextView) findViewById(R.id.tv_gnh);
		tv_yj = (TextView) findViewById(R.id.tv_yj);
		rl_yjtbLayout = (RelativeLayout) findViewById(R.id.rl_yjtbLayout);
		img_ts_view = (ImageView) findViewById(R.id.img_ts_view);
		// One params object is reused on every layout pass. The badge is right-aligned; for
		// example, with phoneWidth 1080 and an icon 120 px wide, yjLayoutWidth is 360 and the
		// right margin is (360 - 120) / 2 - 17 = 103.
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final int yjLayoutWidth = phoneWidth / 3;
		ViewTreeObserver vto = img_yj.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int img_yj_width = img_yj.getWidth();
				int width = (yjLayoutWidth - img_yj_width) / 2 - 17;
				layoutParams.setMargins(0, 20, width, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				img_ts_view.setLayoutParams(layoutParams);
			}
		});
		btn_switchBaseButton = (Button) findViewById(R.id.btn_switchBaseButton);
		ll_basePromptLayout = (LinearLayout) findViewById(R.id.ll_basePromptLayout);
		tv_baseName = (TextView) findViewById(R.id.tv_baseName);
		gv_gridView = (GridView) findViewById(R.id.gv_gridView);
		gv_gridView.setNumColumns(3);
		ll_gnhlayout = (LinearLayout) findViewById(R.id.ll_gnhlayout);
		ll_hjjclayout = (LinearLayout) findViewById(R.id.ll_hjjclayout);
		fl_yjlayout = (FrameLayout) findViewById(R.id.fl_yjlayout);
		ll_yjlayout1 = (LinearLayout) findViewById(R.id.ll_yjlayout1);
		ll_gnhlayout.setOnClickListener(this);
		ll_hjjclayout.setOnClickListener(this);
		ll_yjlayout1.setOnClickListener(this);
		btn_switchBaseButton.setOnClickListener(btn_Listener);
		// Level "11" relabels the two shortcut tiles; onClick checks the same level, so the tile
		// targets match these labels.
		if ("11".equals(userLevel)) {
			img_gnh.setImageResource(R.drawable.admin_zzda);
			img_yj.setImageResource(R.drawable.admin_video);
			tv_gnh.setText("种植档案");
			tv_yj.setText("视频");
		}

	}

	/**
	 * @explain 作用:控件的数据初始化
	 * @return void
	 */
	private void initData() {
		list = new ArrayList<Map<String, Object>>();
		// Levels "11" and "22" get six tiles; every other level gets nine.
		if ("11".equals(userLevel) || "22".equals(userLevel)) {
			logos = new int[] { R.drawable.hjkz, R.drawable.qxsj,
			R.drawable.cs,
			R.drawable.main_base_present,
			R.drawable.sy,
			R.drawable.sz
			};
			titles = new String[] { "环境控制", "气象数据", "采收量", "基地介绍", "溯源", "设置" };
		} else {
			logos = new int[] { R.drawable.wyz, R.drawable.zzda,
			R.drawable.nsjl,
			R.drawable.hjkz,
			R.drawable.qxsj, R.drawable.vedio, R.drawable.cs,
			R.drawable.sy,
			R.drawable.sz
			};
			titles = new String[] { "我要种", "种植档案", "农事档案", "环境控制", "气象数据\t", "视频", "采收", "溯源", "设置" };
		}
		// Each entry holds a drawable id under "logo" and a label under "title", in grid order.
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("logo", logos[i]);
			map.put("title", titles[i]);
			list.add(map);
		}
		adapter = new MyGridViewAdapter(getApplicationContext(), list, phoneWidth);
		gv_gridView.setAdapter(adapter);
		gv_gridView.setOnItemClickListener(this);

	}

	OnClickListener btn_Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("zt", "1");
			intent.setClass(MainActivity.this, LastTimeNewAddActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * Created as a field while the activity is constructed on the main thread, so replies are
	 * handled there and may touch views. The badge is shown only when the parsed status is "true"
	 * and data has at least one entry. A false status, an empty list or any parse error hides it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IDENT_ID:
				String result = msg.obj.toString();
				Log.i("list", "预警信息json=" + result);
				try {
					ResultYjMessageEntity entity = GsonUtils.json2bean(result, ResultYjMessageEntity.class);
					// A null status throws here and lands in the catch, which hides the badge and
					// dismisses the dialog.
					String status = entity.getStatus().toString();
					if ("true".equals(status)) {
						int dataSize = entity.getData().size();
						if (dataSize > 0) {
							rl_yjtbLayout.setVisibility(View.VISIBLE);
						} else {
							rl_yjtbLayout.setVisibility(View.GONE);
						}
					} else {
						rl_yjtbLayout.setVisibility(View.GONE);
					}
					ProgressDialogUtil.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					rl_yjtbLayout.setVisibility(View.GONE);
					ProgressDialogUtil.dismiss();
				}
				break;
			case -1:
				ProgressDialogUtil.dismiss();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("userCode", userCode);
		// Positions must match the titles order that initData built for the same level. For
		// example, for level "22" position 2 is "采收量" and opens RecoverysActivity.
		if ("11".equals(userLevel) || "22".equals(userLevel)) {
			switch (position) {
			case 0:
				intent.setClass(getApplicationContext(), HjkzActivity.class);
				break;
			case 1:
				intent.setClass(getApplicationContext(), QxsjActivity.class);
				break;
			case 2:
				intent.setClass(getApplicationContext(), RecoverysActivity.class);
				break;
			case 3:
				intent.setClass(getApplicationContext(), BaseIntroduceActivity.class);
				break;
			case 4:
				intent.setClass(getApplicationContext(), SyActivity.class);
				break;
			case 5:
				intent.setClass(getApplicationContext(), SzActivity.class);
				break;
			}
		} else {
			switch (position) {
			case 0:
				intent.setClass(getApplicationContext(), WyzActivity.class);
				// Only this tile adds state "new" on top of the userCode extra.
				intent.putExtra("state", "new");
				break;
			case 1:
				intent.setClass(getApplicationContext(), ZzdaActivity.class);
				break;
			case 2:
				intent.setClass(getApplicationContext(), NsjlActivity.class);
				break;
			case 3:
				intent.setClass(getApplicationContext(), HjkzActivity.class);
				break;
			case 4:
				intent.setClass(getApplicationContext(), QxsjActivity.class);
				break;
			case 5:
				intent.setClass(getApplicationContext(), VideoActivity.class);
				break;
			case 6:
				intent.setClass(getApplicationContext(), CsActivity.class);
				break;
			case 7:
				intent.setClass(getApplicationContext(), SyActivity.class);
				break;
			case 8:
				intent.setClass(getApplicationContext(), SzActivity.class);
				break;
			}
		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so a single press never closes the screen; exitData decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitData();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime;

	public void exitData() {
		// exitTime starts at 0, so the first press always shows the toast. Presses at t and t+1500
		// ms exit; with presses at t and t+2500 ms, the second press only restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再次点击退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Tile targets switch on level "11" the same way initControl switched the tile labels;
		// ll_hjjclayout opens HjjcActivity for every level.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_gnhlayout:
			if ("11".equals(userLevel)) {
				intent.setClass(getApplicationContext(), ZzdaActivity.class);
			} else {
				intent.setClass(getApplicationContext(), GnhUpdateActivity.class);
				intent.putExtra("state", "new");
			}
			break;
		case R.id.ll_hjjclayout:
			intent.setClass(getApplicationContext(), HjjcActivity.class);
			break;
		case R.id.ll_yjlayout1:
			if ("11".equals(userLevel)) {
				intent.setClass(getApplicationContext(), VideoActivity.class);
			} else {
				intent.setClass(getApplicationContext(), HjyjActivity.class);
			}
			break;
		default:
			break;
		}
		startActivity(intent);

	}

	/**
	 * 系统版本(API)不高于17时弹出提示
	 */
	private void promptPhoneVerionMethod() {
		int phoneVersion = GetPhoneVersionUtil.getPhoneSystemVersion();
		if (phoneVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			AlertDialogUtils.showExitTipss(this);
		}
	}
}
