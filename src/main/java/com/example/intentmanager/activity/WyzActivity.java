/*
 * Drives a form for creating a planting record or moving an existing one to its next status, in
 * the mode given by the "state" intent extra: new, wait or planting. Each picker row asks the
 * server for its options through RequestUtils. The shared handler turns each reply, keyed by a
 * *_STATE code, into an action sheet or the crop popup. Rows are meant to be filled in a set order
 * (area, standard, crop, variety, model, planting date), because each click first checks that the
 * previous row's name is filled. Hidden code TextViews keep the chosen codes, which the save
 * methods copy into a JSON map. tv_plantingStatus_code decides which of the four save methods the
 * submit button runs.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.example.intentmanager.broads.NetBroadcastReceiver.netEventHandler;
import com.example.intentmanager.entity.AreasEntity;
import com.example.intentmanager.entity.BreedsEntity;
import com.example.intentmanager.entity.ModelEntity;
import com.example.intentmanager.entity.PlantManaEntity;
import com.example.intentmanager.entity.SpeciesEntity;
import com.example.intentmanager.entity.SzmxExplainEntity;
import com.example.intentmanager.entity.ZzbzEntity;
import com.example.intentmanager.entity.ZzzwNewEntity;
import com.example.intentmanager.util.CommonUtils;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.MD5;
import com.example.intentmanager.util.RequestUtils;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.example.intentmanager.util.TimeUtil;
import com.example.intentmanager.wheelview.ScreenInfo;
import com.example.intentmanager.wheelview.WheelMain;
import com.example.intentmanager.widget.ActionSheetDialog;
import com.example.intentmanager.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.example.intentmanager.widget.ActionSheetDialog.SheetItemColor;
import com.example.intentmanager.widget.ActionSheetDialogSzmx;
import com.example.intentmanager.widget.MyAlertDialog;
import com.example.intentmanager.widget.PopupWindowView;
import com.example.intentmanager.widget.PopupWindowView.OnSelectListener;
import com.example.intentmanager.widget.ViewBaseAction;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the picker rows, the netEventHandler that NetBroadcastReceiver
 * calls back, and the dismiss listener of the crop popup.
 */
public class WyzActivity extends Activity implements OnClickListener,netEventHandler, OnDismissListener{
/**
 * Base code sent as baseInfoCode by every save, and only when it is non-empty; the area sheet sets
 * it, or the record sets it in wait mode.
 */
String selectBaseInfoCode;
private RelativeLayout rl_relativewLayout_pb;
private ProgressBar pb_wyz_intent_ProgressTs;
private TextView tv_wyz_intent_TextViewTs;
private ActionSheetDialog dialog;
private ActionSheetDialogSzmx dialogOfSzmx;
//////////////////////Handler 状态值//////////////////////////////////////////////////////
private static final int ERROR = -1;
//行政区域名称
private static final  int QYMC_STATE = 1;
//种植作物
private static final  int ZZZW_STATE = 2;
//品种
private static final  int PINZHONG_STATE = 3;
//模型
private static final  int SZMX_STATE = 4;
//模型说明
private static final int SZMXEXPLAIN_STATE = 15;
//种植标准
private static final int ZZBZ_STATE = 9;
//////////////////////////////////////////////////////////////////////////////////////////
private EditText et_content;
private EditText et_zzmj;
private EditText et_ygcl;
private TextView tv_qymc_name;
private TextView tv_qymc_code;
private TextView tv_qymc_id;
private TextView tv_zzzw_name;
private TextView tv_zzzw_code;
private TextView tv_zzzw_period;
private TextView tv_zzbz_code;
private TextView tv_pinzhong_name;
private TextView tv_pinzhong_code;
private TextView tv_szmx_name;
private TextView tv_szmx_code;
private TextView tv_zzbz_name;
private TextView tv_zzsj;
private LinearLayout ll_cssj;
private TextView tv_cssj;
private LinearLayout ll_ygcl;
private LinearLayout ll_zzmj;
private TextView  tv_plantingStatus_name;
private TextView  tv_plantingStatus_code;
private ScrollView scrollView1;
private Button btn_add;
private LinearLayout ll_plantingStatus;
private ImageView iv_plantingStatus;
private LinearLayout ll_qymc;
private LinearLayout ll_zzbz;
private LinearLayout ll_pinzhong;
private LinearLayout ll_szmx;
private LinearLayout ll_zzsj;
private LinearLayout ll_zwmc;
private View view_zzsj;
private View view_cssj;
private View view_plantingStatus;
private View view_zzzw_new;
private TextView tv_title_text;
private ImageView ibGoback;
private HttpUtils httpUtils;
private RequestParams params;
private PopupWindow popupWindow;
PopupWindowView popupWindowView;
private Map<String, Object> map;
private RequestParams data;
private PlantManaEntity plantManaEntity;
private List<BreedsEntity> pinzhong_list;
private BreedsEntity pinzhongEntity;
private List<SpeciesEntity> zzzw_list;
private SpeciesEntity zzzwEntity;
private List<AreasEntity> qymc_list;
private AreasEntity qymcEntity;
private List<ModelEntity> szmx_list;
private ModelEntity szmxEntity;
private List<SzmxExplainEntity> szmxexplain_list;
private SzmxExplainEntity szmxExplainEntity;
private List<ZzbzEntity> zzbz_list;
private ZzbzEntity zzbzEntity; 
private ZzzwNewEntity zzzwNewEntity;
private WheelMain wheelMain;
private List<String> list_qymc_name,list_qymc_code,list_qymc_id,list_qymc_usercode,list_qymc_companyCode,list_qymc_baseInfoCode;
private List<String> list_pinzhong_name,list_pinzhong_code;
private List<String> list_zzzw_name,list_zzzw_code,list_zzzw_period,list_szmx_name,list_szmx_code,list_szmx_explain;
private List<String> list_zzbz_name,list_zzbz_code,list_zzsj,list_cssj;
/**
 * Tracks whether the crop popup should be open; startZzzwNewPopupwindow flips it, and any
 * dismissal resets it to false.
 */
boolean zzzw_new_checked;
/**
 * Popup size in pixels, set once in initPop.
 */
private int displayHeight, displayWidth;
FrameLayout fl_wyz_main;
/**
 * Mode from the launching intent: "new", "wait" or "planting"; it is still null during the first
 * getProgBarHide call in onCreate.
 */
String state;
String spUrlString;
/**
 * Owner codes of the record being edited; the three edit saves send them instead of the stored
 * user's codes when the role is "1".
 */
String newUsercodeString,newComPanyCodeString;
private ZzzwNewEntity.listChildren plantdataList;
private String chilename;
/**
 * Owner codes of the area picked in the area sheet; sendJsonFromNew sends them when the role is
 * "1".
 */
private String adminUserCode;
private String admincompanyCode;
private MD5 md5 = new MD5();
private SharePreferenceUtils spUtils;
private Boolean timeEnable;
/**
 * Mode of the last variety or model request: 0 opens a picker for the reply and 1 takes the first
 * entry. The handler reads it only when the reply arrives, so a later call replaces the mode of a
 * request still in flight.
 */
int overallBs;
/**
 * These collections are passed to PopupWindowView in initPop; groups holds category names and
 * children maps each group index to its crop names. They are cleared after every pick or
 * dismissal, because the crop reply appends to them.
 */
private List<String> groups = new ArrayList<String>();
private  SparseArray<ArrayList<String>> children = new SparseArray<ArrayList<String>>();
private LinkedList<String> childrenItem = new LinkedList<>();
private PopupWindow mPopupWindow;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must run before setContentView, since Android rejects window features once content is set.
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	MyApplication.startThirdFrameWork();
	setContentView(R.layout.activity_wyz);
	
	//设置状态栏样式
	StatusBarUtils.setTranslucentStatusBar(this);
	
	// Paired with the removal in onDestroy; while registered, network changes arrive through
	// onNetChange.
	NetBroadcastReceiver.mListeners.add(this);
	// Mode 0 only warns when there is no network; it does not announce a connection.
	getNetStart(0);
	spUtils = new SharePreferenceUtils(this
			.getApplicationContext());
	// Base URL that is prefixed to every endpoint string resource used below.
	spUrlString = spUtils.getServerUrl();
	init();
	initViews();
	initPop();
	et_scoll();
	// Runs before state is read, so the area row is enabled and the planting lock is not applied
	// yet; the branches below set each mode's rows.
	getProgBarHide();
	
	Intent intent = getIntent();
	// The launching intent must carry this extra; onCreate compares it against "new", "wait" and
	// "planting".
	state = intent.getStringExtra("state");
	
	
	
	// New mode hides the status row, so the status code keeps the layout's text, and the submit
	// button's empty case runs the full validation.
	if(state.equals("new")){
		ll_plantingStatus.setVisibility(View.GONE);
		view_plantingStatus.setVisibility(View.GONE);
	}else{
		// Edit modes need a PlantManaEntity under "bundleEntity"; its owner codes are kept for
		// role "1" saves.
		plantManaEntity = (PlantManaEntity) intent.getSerializableExtra("bundleEntity");
		newUsercodeString = plantManaEntity.data.userCode;
		newComPanyCodeString = plantManaEntity.data.companyCode;
		
		// Wait mode locks the area row and starts the status at code "1"; the status row then
		// offers codes "1" and "2".
		if(state.equals("wait")){
			
			ll_qymc.setEnabled(false); 
			ll_plantingStatus.setVisibility(View.VISIBLE);
			view_plantingStatus.setVisibility(View.VISIBLE);
			tv_plantingStatus_name.setText("待排产");
			tv_plantingStatus_code.setText("1");
			selectBaseInfoCode = plantManaEntity.data.baseInfoCode;
			// Replaces the activity-wide listener set in initViews, because onClick has no case
			// for this row.
			ll_plantingStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> list_plantStates_name = new ArrayList<String>();
					List<String> list_plantStates_code = new ArrayList<String>();
					list_plantStates_name.add("待排产");
					list_plantStates_name.add("已种植");
					list_plantStates_code.add("1");
					list_plantStates_code.add("2");
					plantStatesFromWaitDialog(list_plantStates_name,list_plantStates_code);
				}
			});
			setAllText(plantManaEntity);
		}else if(state.equals("planting")){
			ll_plantingStatus.setEnabled(false);
			iv_plantingStatus.setVisibility(View.INVISIBLE);
			ll_zzsj.setVisibility(View.VISIBLE);
			view_zzsj.setVisibility(View.VISIBLE);
			ll_cssj.setVisibility(View.VISIBLE);
			view_cssj.setVisibility(View.VISIBLE);
			// tv_zzsj is read before setAllText fills it. If parsing fails, the exception is
			// caught and the calendar stays at the current time before the period is added.
			String day = tv_zzsj.getText().toString();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(df.parse(day));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Adds the record's crop period in days, for example 90 moves the date 90 days ahead,
			// with Calendar carrying over months and years.
			int period = plantManaEntity.data.period;
			calendar.add(Calendar.DATE, period);
			tv_cssj.setText(df.format(calendar.getTime()).toString());
			ll_plantingStatus.setVisibility(View.VISIBLE);
			view_plantingStatus.setVisibility(View.VISIBLE);
			tv_plantingStatus_name.setText("已种植");
			tv_plantingStatus_code.setText("2");
			ll_plantingStatus.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					List<String> list_plantStates_name = new ArrayList<String>();
					List<String> list_plantStates_code = new ArrayList<String>();
					list_plantStates_name.add("已种植");
					list_plantStates_name.add("种植结束");
					list_plantStates_code.add("2");
					list_plantStates_code.add("3");
					plantStatesFromPlantingDialog(list_plantStates_name,list_plantStates_code);
					
				}
				
			});
			// setAllText fills every field from the record, harvest time included. The planting
			// date is then set again, and setViewEnable locks the pickers.
			setAllText(plantManaEntity);
			tv_zzsj.setText(plantManaEntity.data.plantTimeStart);
			setViewEnable();
		}else{
			// Any other state only shows a toast and leaves the form as initViews set it.
			Toast.makeText(getApplicationContext(), "跳转异常！", Toast.LENGTH_SHORT).show();
		}
	}
}

@Override
protected void onDestroy() {
	// Removing the activity stops NetBroadcastReceiver from calling onNetChange after it is
	// destroyed.
	NetBroadcastReceiver.mListeners.remove(this);
	super.onDestroy();
}

/**
 * Binds the progress overlay and title bar; the back button just finishes the activity.
 */
private void init(){
	pb_wyz_intent_ProgressTs = (ProgressBar) findViewById(R.id.pb_wyz_intent_ProgressTs);
	tv_wyz_intent_TextViewTs = (TextView) findViewById(R.id.tv_wyz_intent_TextViewTs);
	rl_relativewLayout_pb = (RelativeLayout) findViewById(R.id.rl_relativewLayout_pb);
	tv_title_text = (TextView) findViewById(R.id.tv_title_text);
	tv_title_text.setText("我要种");
	ibGoback = (ImageButton)findViewById(R.id.im_goback_button);
	ibGoback.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
            finish();
		}
	});
}

/**
 * Binds every form view and routes the picker rows to onClick. The harvest and status rows also
 * get this listener, but onClick has no case for them.
 */
private void initViews(){
	iv_plantingStatus = (ImageView) findViewById(R.id.iv_plantingStatus);
	ll_qymc = (LinearLayout) findViewById(R.id.ll_qymc);
	ll_qymc.setOnClickListener(this);
	ll_zzbz = (LinearLayout) findViewById(R.id.ll_zzbz);
	ll_zzbz.setOnClickListener(this);
	ll_zwmc = (LinearLayout) findViewById(R.id.ll_zwmc);
	ll_zwmc.setOnClickListener(this);
	ll_pinzhong = (LinearLayout) findViewById(R.id.ll_pinzhong);
	ll_pinzhong.setOnClickListener(this);
	ll_szmx = (LinearLayout) findViewById(R.id.ll_szmx);
	ll_szmx.setOnClickListener(this);
	ll_plantingStatus = (LinearLayout) findViewById(R.id.ll_plantingStatus);
	ll_plantingStatus.setOnClickListener(this);
	view_plantingStatus = findViewById(R.id.view_plantingStatus);
	ll_zzsj = (LinearLayout) findViewById(R.id.ll_zzsj);
	ll_zzsj.setOnClickListener(this);
	view_zzsj = findViewById(R.id.view_zzsj);
	ll_cssj = (LinearLayout) findViewById(R.id.ll_cssj);
	ll_cssj.setOnClickListener(this);
	view_cssj = findViewById(R.id.view_cssj);
	view_zzzw_new = findViewById(R.id.view_zzzw_new);
	tv_qymc_name = (TextView) findViewById(R.id.tv_qymc_name);
	tv_qymc_name.setText("");
	tv_qymc_code = (TextView) findViewById(R.id.tv_qymc_code);
	tv_qymc_id = (TextView) findViewById(R.id.tv_qymc_id);
	tv_zzbz_name = (TextView) findViewById(R.id.tv_zzbz_name);
	tv_zzbz_code = (TextView) findViewById(R.id.tv_zzbz_code);
	tv_zzbz_name.setText("");
	tv_zzzw_name = (TextView) findViewById(R.id.tv_zzzw_name);
	tv_zzzw_name.setText("");
	tv_zzzw_code =  (TextView) findViewById(R.id.tv_zzzw_code);
	tv_zzzw_period =  (TextView) findViewById(R.id.tv_zzzw_period);
	tv_pinzhong_name = (TextView) findViewById(R.id.tv_pinzhong_name);
	tv_pinzhong_name.setText("");
	tv_pinzhong_code = (TextView) findViewById(R.id.tv_pinzhong_code);
	tv_szmx_name = (TextView) findViewById(R.id.tv_szmx_name);
	tv_szmx_name.setText("");
	tv_szmx_code = (TextView) findViewById(R.id.tv_szmx_code);
	tv_zzsj = (TextView) findViewById(R.id.tv_zzsj);
	tv_cssj = (TextView) findViewById(R.id.tv_cssj);
	tv_plantingStatus_name = (TextView) findViewById(R.id.tv_plantingStatus_name);
	tv_plantingStatus_code = (TextView) findViewById(R.id.tv_plantingStatus_code);
	ll_zzmj = (LinearLayout) findViewById(R.id.ll_zzmj);
	ll_ygcl = (LinearLayout) findViewById(R.id.ll_ygcl);
	et_zzmj = (EditText) findViewById(R.id.et_zzmj);
	et_ygcl = (EditText) findViewById(R.id.et_ygcl);
	et_content = (EditText) findViewById(R.id.edt_content);
	scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
	btn_add= (Button) findViewById(R.id.btn_add);
	btn_add.setOnClickListener(new OnClickListener(){
		@Override
			public void onClick(View v) {
			// Disabled at once so a second tap cannot start another save while this branch runs.
			btn_add.setEnabled(false);
			if (CommonUtils.isNetWorkConnected(WyzActivity.this) == false) {
				Toast.makeText(WyzActivity.this, R.string.netWorkNotavailable, Toast.LENGTH_LONG).show();
			} else {
				String plantState = tv_plantingStatus_code.getText().toString();
				// The status code picks the action: empty means a new record needing validation,
				// and "1", "2" and "3" pick the matching save. The status sheets rewrite this
				// code, so choosing "2" in wait mode routes to sendJsonFromPlanting.
				switch(plantState){
				case "":
					// The checks follow the picking order and stop at the first empty field,
					// showing one toast. Expected yield and notes are optional.
					if(tv_qymc_name.getText().equals("")){
						Toast.makeText(getApplicationContext(), "请选择区域名称", Toast.LENGTH_SHORT).show();
					}else{
						if(tv_zzbz_name.getText().equals("")){
							Toast.makeText(getApplicationContext(), "请选择种植标准", Toast.LENGTH_SHORT).show();
						}else{
							if(tv_zzzw_name.getText().equals("")){
								Toast.makeText(getApplicationContext(), "请选择种植作物", Toast.LENGTH_SHORT).show();
							}else{
								if(tv_pinzhong_name.getText().equals("")){
									Toast.makeText(getApplicationContext(), "请选择品种", Toast.LENGTH_SHORT).show();
								}else{
									if(tv_szmx_name.getText().equals("")){
										Toast.makeText(getApplicationContext(), "请选择生长模型", Toast.LENGTH_SHORT).show();
									}else{
										if(tv_zzsj.getText().equals("")){
											Toast.makeText(getApplicationContext(), "请选择种植时间", Toast.LENGTH_SHORT).show();
										}else{
											if(et_zzmj.getText().toString().equals("")){
												Toast.makeText(getApplicationContext(), "请输入种植面积", Toast.LENGTH_SHORT).show();
											}else{
												//场景：新增
												getProgBarShow();
												sendJsonFromNew();
											}
										}
									}
								}
							}
						}
					}
					break;
					
				case "1":
					//场景：待排产
					getProgBarShow();
					sendJsonFromWait();
					break;
					
				case "2":
					//场景：已种植
						getProgBarShow();
						sendJsonFromPlanting(); 
					break;
					
				case "3":
					//场景：种植结束
						getProgBarShow();
						sendJsonFromEnd();
					break;
				}
			}
			// A started save has shown the overlay, so the button stays disabled until a callback
			// calls getProgBarHide. Failed checks, no network or an unmatched status code leave
			// the overlay hidden, so the button works again.
			btn_add.setEnabled(rl_relativewLayout_pb.getVisibility() != View.VISIBLE);
		}
	});
}

/**
 * Lets the multi-line notes field scroll its own text inside scrollView1.
 */
public void et_scoll(){
	et_content.setOnTouchListener(new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Stops the parent from intercepting this gesture, so the enclosing ScrollView does
			// not take the drag away from the notes field.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Returning false lets the EditText handle the touch itself, for the cursor and text
			// scrolling.
			return false;
		}
		
	});
}
@Override
public void onClick(View v) {
	// Each picker row checks that its required earlier choice exists and that the network is up.
	// It then shows progress, locks its row and posts a request; the reply comes back in handler
	// under the matching *_STATE code.
	switch(v.getId()){
	case R.id.ll_qymc:
		//行政区域名称源
		if (CommonUtils.isNetWorkConnected(WyzActivity.this) == false) {
			Toast.makeText(this, R.string.netWorkNotavailable, Toast.LENGTH_LONG)
					.show();
		} else {
			getProgBarShow();
			// Stays disabled until the QYMC_STATE reply re-enables it, so repeated taps cannot
			// queue duplicate requests.
			ll_qymc.setEnabled(false);
			// The area request sends the user code under the key userCode, along with the role and
			// the stored base code.
			String usercode = spUtils.getUserCode();
			params = new RequestParams();
			params.addBodyParameter("userCode", usercode);
			params.addBodyParameter("role",spUtils.getRole());
			params.addBodyParameter("baseInfoCode", spUtils.getBaseInfoCode());
			// The reply reaches handler as QYMC_STATE, which builds the area sheet.
			RequestUtils.request(spUrlString+
					getResources().getString(R.string.qymcServerUrl), params, handler,
					QYMC_STATE);
		}
		break;
		
	case R.id.ll_zzbz:
		// The standard row needs an area name first.
		if(tv_qymc_name.getText().toString().equals("")){
			Toast.makeText(this, "请先选择区域名称", Toast.LENGTH_LONG).show();
		}else{
			if (CommonUtils.isNetWorkConnected(WyzActivity.this) == false) {
				Toast.makeText(this, R.string.netWorkNotavailable, Toast.LENGTH_LONG).show();
			} else {
				getProgBarShow();
				ll_zzbz.setEnabled(false);
				params = new RequestParams();
				params.addBodyParameter("role",spUtils.getRole());
				params.addBodyParameter("baseInfoCode", spUtils.getBaseInfoCode());
				RequestUtils.request(spUrlString+
						getResources().getString(R.string.zzbzServerUrl), params, handler,
						ZZBZ_STATE);
			}	
		}
		break;
		
	case R.id.ll_zwmc:
		// The crop row needs a standard first; this request sends the user code under the
		// lower-case key usercode.
		if(tv_zzbz_name.getText().toString().equals("")){
			Toast.makeText(this, "请先选择种植标准", Toast.LENGTH_LONG).show();
		}else{
			if (CommonUtils.isNetWorkConnected(WyzActivity.this) == false) {
				Toast.makeText(this, R.string.netWorkNotavailable, Toast.LENGTH_LONG).show();
			} else {
				
				getProgBarShow();
				ll_zwmc.setEnabled(false); 
				params = new RequestParams();
				String usercode = spUtils.getUserCode();
				params.addBodyParameter("usercode", usercode);
				params.addBodyParameter("role",spUtils.getRole());
				params.addBodyParameter("baseInfoCode", spUtils.getBaseInfoCode());
				RequestUtils.request(spUrlString+
						getResources().getString(R.string.zzzwServerUrl), params, handler,
						ZZZW_STATE);
			}
		}
		break;
		
	case R.id.ll_pinzhong:
		
		// Here the network check comes before the crop check, so an offline tap shows the network
		// toast even with no crop chosen.
		if (CommonUtils.isNetWorkConnected(WyzActivity.this) == false) {
			Toast.makeText(this, R.string.netWorkNotavailable, Toast.LENGTH_LONG).show();
		} else {
			if(tv_zzzw_name.getText().equals("")){
				Toast.makeText(this, "请先选择种植作物", Toast.LENGTH_SHORT).show();
			}else{
				getProgBarShow();
				// Mode 0 makes the reply open a variety picker instead of auto-selecting.
				pzSendRequestMethod(0);
			}
		}
		break;
		
	case R.id.ll_szmx:
		
		if (CommonUtils.isNetWorkConnected(WyzActivity.this) == false) {
			Toast.makeText(this, R.string.netWorkNotavailable, Toast.LENGTH_LONG).show();
		} else {
			// The variety check and the progress display are inside szmxSendRequestMethod.
			szmxSendRequestMethod(0);
		}
		break;
		
	case R.id.ll_zzsj:
		// The date row needs a model first. New mode passes 8 and edit modes pass 6; both set the
		// planting date and recompute the harvest date.
		if(tv_szmx_name.getText().toString().equals("")){
			Toast.makeText(this, "请先选择生长模型", Toast.LENGTH_LONG).show();
		}else{
			if(state.equals("new")){
				updateTimeDialog(8);
			}else{
				updateTimeDialog(6);
			}
		}
		break;
	}
	
	
}
//区域名称配置内容
public void updateQymcDialog(final List<String> name, final List<String> code, final List<String> id,final List<String> usercode, final List<String> companyCodeList, final List<String> baseInfoCode) {
	// Builds a sheet with one item per area name. The six lists are parallel, so index i in each
	// describes the same area and all must have the same length.
	dialog = new ActionSheetDialog(this);
	dialog.builder()
			.setCancelable(false)
			.setTitle("请选择")
			.setCanceledOnTouchOutside(true);
	for(int i = 0; i< name.size();i++){
		 dialog.addSheetItem(name.get(i), SheetItemColor.Blue,
			new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// The listener takes which as 1-based and ignores the loop index: tapping the
					// third item gives which = 3 and reads index 2 of every list.
					String strName = name.get(which-1).toString();
					String strCode = code.get(which-1).toString();
					String strId = id.get(which-1).toString();
					tv_qymc_name.setText(strName);
					tv_qymc_code.setText(strCode);
					tv_qymc_id.setText(strId);
					// The owner codes feed sendJsonFromNew when the role is "1", and
					// selectBaseInfoCode feeds every save.
					adminUserCode = usercode.get(which-1).toString();	
					admincompanyCode = companyCodeList.get(which-1).toString();
					selectBaseInfoCode = baseInfoCode.get(which-1).toString();
				}
		 });
	}
	dialog.show();
}

//种植标准配置内容
public void updateZzbzDialog(final List<String> name, final List<String> code) {
	// Standard sheet with parallel name and code lists, indexed 1-based like the area sheet.
	dialog = new ActionSheetDialog(this);
	dialog.builder()
			.setCancelable(false)
			.setTitle("请选择")
			.setCanceledOnTouchOutside(true);
	for(int i = 0; i< name.size();i++){
		 dialog.addSheetItem(name.get(i), SheetItemColor.Blue,
			new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String strName = name.get(which-1).toString();
					String strCode = code.get(which-1).toString();
					tv_zzbz_name.setText(strName);
					tv_zzbz_code.setText(strCode);
				}
		 });
	}
	dialog.show();
}

//种植作物配置内容
public void updateZzzwDialog(final List<String> name, final List<String> code, final List<String> period) {
	// Picking a crop here clears variety and model, then requests varieties in mode 1, so the
	// first variety and its first model are filled in automatically.
	dialog = new ActionSheetDialog(this);
	dialog.builder()
			.setCancelable(false)
			.setTitle("请选择")
			.setCanceledOnTouchOutside(true);
	for(int i = 0; i< name.size();i++){
		 dialog.addSheetItem(name.get(i), SheetItemColor.Blue,
			new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String sName = name.get(which-1).toString();
					String sCode = code.get(which-1).toString();
					String sPeriod = period.get(which-1).toString();
					tv_zzzw_name.setText(sName);
					tv_zzzw_code.setText(sCode);
					tv_zzzw_period.setText(sPeriod);
					tv_pinzhong_name.setText("");
					tv_szmx_name.setText("");
					pzSendRequestMethod(1);
				}
		 });
	}
	dialog.show();
}


/**
 * Asks for the varieties of the crop in tv_zzzw_code; the reply arrives as PINZHONG_STATE, which
 * handles it according to the mode saved in overallBs.
 */
private void pzSendRequestMethod(int mode) {
	overallBs = mode;
	ll_pinzhong.setEnabled(false);
	String cropsCode =  tv_zzzw_code.getText().toString();
	Log.i("info", "cropsCode="+cropsCode);
	String sign = "cropsCode="+cropsCode;
	// The sign covers only the text "cropsCode=" plus the code; role and baseInfoCode are sent
	// unsigned.
	sign = md5.getMD5ofStr(sign);
	params = new RequestParams();
	params.addBodyParameter("cropsCode", cropsCode);
	params.addBodyParameter("sign", sign);
	params.addBodyParameter("role",spUtils.getRole());
	params.addBodyParameter("baseInfoCode", spUtils.getBaseInfoCode());
	RequestUtils.request(spUrlString+
			getResources().getString(R.string.pinzhongServerUrl), params, handler,
			PINZHONG_STATE);
}
/**
 * Asks for growth models and saves the mode for the SZMX_STATE reply. If no variety name is set,
 * it only shows a toast and posts nothing.
 */
private void szmxSendRequestMethod(int mode){
	overallBs = mode;
	if(tv_pinzhong_name.getText().equals("")){
		Toast.makeText(this, "请先选择种植品种", Toast.LENGTH_SHORT).show();
	}else{
		getProgBarShow();
		ll_szmx.setEnabled(false);
		// Models are requested by the crop code, not by the chosen variety code.
		String cropsCode = tv_zzzw_code.getText().toString();
		String sign = "cropsCode="+cropsCode;
		sign = md5.getMD5ofStr(sign);
		params = new RequestParams();
		params.addBodyParameter("cropsCode", cropsCode);
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("role",spUtils.getRole());
		params.addBodyParameter("baseInfoCode", spUtils.getBaseInfoCode());
		Log.i("info", spUrlString+
				getResources().getString(R.string.szmxServerUrl));
		RequestUtils.request(spUrlString+
				getResources().getString(R.string.szmxServerUrl), params, handler,
				SZMX_STATE);
	}
	
}
//品种配置内容
public void updatePzAndSzmxDialog(final List<String> name,	final List<String> code,final int type) {
	// Only type 1 fills the variety fields. Type 2 shows an "error" toast and changes nothing, and
	// other types ignore the tap; handler passes 1.
	dialog = new ActionSheetDialog(this);
	dialog.builder()
			.setCancelable(false)
			.setTitle("请选择")
			.setCanceledOnTouchOutside(true);
	for(int i = 0; i< name.size();i++){
		 dialog.addSheetItem(name.get(i), SheetItemColor.Blue,
			new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String strName = name.get(which-1).toString();
					String strCode = code.get(which-1).toString();
					switch(type){
					case 1:
						tv_pinzhong_name.setText(strName);
						tv_pinzhong_code.setText(strCode);
						break;
					case 2:
						Toast.makeText(WyzActivity.this, "error", Toast.LENGTH_SHORT).show();
						break;
					}
				}
		 });
	}
	dialog.show();
}

//生长模型配置内容
private void SzmxDialog(final List<String> name, final List<String> code){
	// Uses ActionSheetDialogSzmx, whose items carry the model code and report two events: onClick
	// picks the model and onimgClick asks for its explanation.
	dialogOfSzmx = new ActionSheetDialogSzmx(this);
	dialogOfSzmx.builder()
			.setCancelable(false)
			.setTitle("请选择")
			.setCanceledOnTouchOutside(true);
	for(int i = 0; i< name.size();i++){
		 dialogOfSzmx.addSheetItem(name.get(i),code.get(i),ActionSheetDialogSzmx.SheetItemColor.Blue,
			new ActionSheetDialogSzmx.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String strName = name.get(which-1).toString();
					String strCode = code.get(which-1).toString();
					tv_szmx_name.setText(strName);
					tv_szmx_code.setText(strCode);
					//重新选择生长模型改变计算方式
		    		String plantTime = tv_zzsj.getText().toString();
		    		//计算长势时间
		    		if(plantTime.length()>0){
		    			//设置默认长势时间
			    		int periodDays = Integer.parseInt(tv_zzzw_period.getText()
			    				.toString());
			    		
			    		// Runs only when a planting date is set. Harvest date = planting date +
			    		// crop period in days: a period of 120 lands 120 days later. The period
			    		// text must parse as an integer.
			    		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
			    		Calendar calendar2 = Calendar.getInstance();
			    		try {
			    			calendar2.setTime(df2.parse(plantTime));
			    		} catch (ParseException e) {
			    			e.printStackTrace();
			    		}
			    		calendar2.add(Calendar.DAY_OF_MONTH, periodDays);
			    		tv_cssj.setText(df2.format(calendar2.getTime()).toString());
			    		}	
				}
				@Override
				public void onimgClick(String code) {
					// Posts the explanation request for this item's code; the SZMXEXPLAIN_STATE
					// reply opens ExplainActivity. No row is locked during the wait.
					getProgBarShow();
					//生长模型解释
					String sign = "modelCode="+code;
					sign = md5.getMD5ofStr(sign);
					params = new RequestParams();
					params.addBodyParameter("modelCode", code);
					params.addBodyParameter("sign",sign);
					RequestUtils.request(spUrlString+
							getResources().getString(R.string.szmxExplainServerUrl), params, handler,
							SZMXEXPLAIN_STATE);
				}
		 });
	}
	dialogOfSzmx.show();
}
//动态配置时间内容
public void updateTimeDialog(final int type) {
	// Opens a date wheel starting at today. On save, type 6 or 8 sets the planting date and
	// recomputes harvest = planting + period days, and type 7 writes the chosen date straight into
	// the harvest field.
	LayoutInflater inflater = LayoutInflater .from(WyzActivity.this);
	final View timepickerview1 = inflater.inflate( R.layout.timepicker, null);
	ScreenInfo screenInfo1 = new ScreenInfo(WyzActivity.this);
	wheelMain = new WheelMain(timepickerview1);
	wheelMain.screenheight = screenInfo1.getHeight();
	Calendar calendar1 = Calendar.getInstance();
	int year1 = calendar1.get(Calendar.YEAR);
	int month1 = calendar1.get(Calendar.MONTH);
	int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
	wheelMain.initDateTimePicker(year1, month1, day1);
	MyAlertDialog dialog = new MyAlertDialog(WyzActivity.this)
			.builder()
			.setTitle("时间")
			.setView(timepickerview1)
			.setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}

			});
            // 保存
			dialog.setPositiveButton("保存", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The wheel text goes through TimeUtil.setTime. The parse below
							// expects yyyy-MM-dd; if it fails, the exception is caught and the
							// calendar stays at the current time.
							String time = wheelMain.getTime().toString();
							time = TimeUtil.setTime(time);
							
							switch(type){
							case 6:
								//修改种植日期
								tv_zzsj.setText(time);
								//修改后立即计算长势时间
								String day = tv_zzsj.getText().toString();
								SimpleDateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd");
								Calendar calendar = Calendar
										.getInstance();
								try {
									calendar.setTime(df.parse(day));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// tv_zzzw_period must hold an integer; a crop pick or setAllText
								// fills it.
								int period = Integer.parseInt(tv_zzzw_period.getText().toString());
								calendar.add(Calendar.DAY_OF_MONTH,
										period);
								tv_cssj.setText(df.format(
										calendar.getTime())
										.toString());
								break;
							case 7:
								tv_cssj.setText(time);
								break;
							case 8:
								//修改种植日期
								tv_zzsj.setText(time);
								//修改后立即计算长势时间
								//设置默认长势时间
					    		int periodDays = Integer.parseInt(tv_zzzw_period.getText()
					    				.toString());
					    		
					    		// Same calculation as case 6, used in new mode.
					    		String day2 = tv_zzsj.getText().toString();
					    		SimpleDateFormat df2 = new SimpleDateFormat(
										"yyyy-MM-dd");
					    		Calendar calendar2 = Calendar
										.getInstance();
								try {
									calendar2.setTime(df2.parse(day2));
								} catch (ParseException e) {
									e.printStackTrace();
								}
					    		calendar2.add(Calendar.DAY_OF_MONTH, periodDays);
								tv_cssj.setText(df2.format(
										calendar2.getTime())
										.toString());
					    		break;
							}
						}
					});
			dialog.show();
}
/**
* 作用说明 : 显示进度条并使提交按钮不可用
*/
private void getProgBarShow(){
	rl_relativewLayout_pb.setVisibility(View.VISIBLE);
	btn_add.setEnabled(false);
}
/**
* 作用说明 : 隐藏进度条并使界面可用（待排产不可改区域，已种植的各项保持不可编辑）
*/
private void getProgBarHide(){
	ll_qymc.setEnabled(!"wait".equals(state));
	ll_zzbz.setEnabled(true);
	ll_zwmc.setEnabled(true);
	ll_pinzhong.setEnabled(true);
	ll_szmx.setEnabled(true);
	btn_add.setEnabled(true);
	rl_relativewLayout_pb.setVisibility(View.GONE);
	// getProgBarHide enables every picker, so a planting record is locked again here to keep it
	// read-only after each request.
	if("planting".equals(state)){
		setViewEnable();
	}
}

/**
 * The no-argument Handler binds to the Looper of the thread that builds the activity, so replies
 * are handled where views can be changed. Each case parses the JSON, flattens it into parallel
 * lists, hides progress, re-enables its row and then opens a picker or auto-fills.
 */
private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// An ERROR message only hides progress and re-enables rows; the user sees no message.
		case ERROR:
				getProgBarHide();
			break;
		case QYMC_STATE:
			String result_qymc = msg.obj.toString();
			Log.i("newCs", "区域名称:"+result_qymc);
			// The single response object is wrapped in a one-element list, so the outer loop runs
			// once. The inner loop copies each data entry into the six lists at the same index.
			qymcEntity = GsonUtils.json2bean(result_qymc,AreasEntity.class);
			qymc_list = new ArrayList<AreasEntity>();
			qymc_list.add(qymcEntity);
			list_qymc_name = new ArrayList<String>();
			list_qymc_code = new ArrayList<String>();
			list_qymc_id = new ArrayList<String>();
			list_qymc_usercode = new ArrayList<String>();
			list_qymc_companyCode = new ArrayList<String>();
			list_qymc_baseInfoCode = new ArrayList<String>();
			for(int i =0; i<qymc_list.size();i++){
				qymcEntity = qymc_list.get(i);
				int size = qymcEntity.data.size();
				for(int j = 0; j < size; j++){
					String qymc_name = qymcEntity.data.get(j).name;
					String qymc_code = qymcEntity.data.get(j).code;
					String qymc_id = qymcEntity.data.get(j).id;
					list_qymc_name.add(qymc_name);
					list_qymc_code.add(qymc_code);
					list_qymc_id.add(qymc_id);
					list_qymc_usercode.add(qymcEntity.data.get(j).userCode);
					list_qymc_companyCode.add(qymcEntity.data.get(j).companyCode);
					list_qymc_baseInfoCode.add(qymcEntity.data.get(j).baseInfoCode);
				}
			}
			getProgBarHide();
			ll_qymc.setEnabled(true);
			updateQymcDialog(list_qymc_name,list_qymc_code,list_qymc_id,list_qymc_usercode,list_qymc_companyCode,list_qymc_baseInfoCode);
			// Setting the field to null does not affect the sheet, whose listeners keep their own
			// references to these lists.
			list_qymc_name = null;
			
			break;
		case ZZZW_STATE:
			try{
				String result_zzzw = msg.obj.toString();
				Log.i("newCs", "种植作物:"+result_zzzw);
				// groups and children are filled only when msg is "success" and data is non-null.
				// The popup still toggles afterwards, even on an error or exception.
				zzzwNewEntity = GsonUtils.json2bean(result_zzzw,ZzzwNewEntity.class);
				//分组数据进行解析
				if("success".equals(zzzwNewEntity.msg)){
					if(zzzwNewEntity.data != null){
						int size = zzzwNewEntity.data.size();
						for(int i = 0;i<size;i++){
							String parName = zzzwNewEntity.data.get(i).parname;
							groups.add(parName);
							
							//child list
							int childrenSize = zzzwNewEntity.data.get(i).children.size();
							ArrayList<String> tItem = new ArrayList<String>();
							
							for(int j = 0;j<childrenSize;j++){
								plantdataList = zzzwNewEntity.data.get(i).children.get(j);
								chilename = plantdataList.cropsName;
								tItem.add(chilename);
							}
							// The key is the group index i, which is the position the popup
							// reports back to showPopup's listener.
							children.put(i, tItem);
						}
					}		
				}else{
					Toast.makeText(getApplicationContext(), "数据返回错误！", Toast.LENGTH_LONG).show();
				}		
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "数据异常！", 1000).show();
			}
			// Hides progress and unlocks the crop row before the popup is toggled open.
			getProgBarHide();
			ll_zwmc.setEnabled(true);
			startZzzwNewPopupwindow();
			break;
		case PINZHONG_STATE:
			String result_pinzhong = msg.obj.toString();
			Log.i("newCs", "品种:"+result_pinzhong);
			pinzhongEntity = GsonUtils.json2bean(result_pinzhong,BreedsEntity.class);
			pinzhong_list = new ArrayList<BreedsEntity>();
			pinzhong_list.add(pinzhongEntity);
			list_pinzhong_name = new ArrayList<String>();
			list_pinzhong_code = new ArrayList<String>();
			for(int i =0; i<pinzhong_list.size();i++){
				pinzhongEntity = pinzhong_list.get(i);
				int size = pinzhongEntity.data.size();
				for(int j = 0; j < size; j++){
					String pinzhong_name = pinzhongEntity.data.get(j).breedName;
					list_pinzhong_name.add(pinzhong_name);
					String pinzhong_code = pinzhongEntity.data.get(j).breedCode;
					list_pinzhong_code.add(pinzhong_code);
				}
			}
			getProgBarHide();
			ll_pinzhong.setEnabled(true);
			// Mode 0 opens the picker. Mode 1 takes the first variety, which needs at least one
			// entry, clears both dates and chains a model request in mode 1.
			if(overallBs == 0){
				updatePzAndSzmxDialog(list_pinzhong_name,list_pinzhong_code,1);
			}else{
				tv_pinzhong_name.setText(pinzhongEntity.data.get(0).breedName);
				tv_pinzhong_code.setText(pinzhongEntity.data.get(0).breedCode);
				tv_cssj.setText("");
				tv_zzsj.setText("");
				szmxSendRequestMethod(1);
			}
			list_pinzhong_name = null;
			list_pinzhong_code = null;
			break;
		case SZMX_STATE:
			String result_szmx = msg.obj.toString();
			Log.i("list", "生长模型json:"+result_szmx);
			szmxEntity = GsonUtils.json2bean(result_szmx,ModelEntity.class);
			szmx_list = new ArrayList<ModelEntity>();
			szmx_list.add(szmxEntity);
			list_szmx_name = new ArrayList<String>();
			list_szmx_code = new ArrayList<String>();
			for(int i =0; i<szmx_list.size();i++){
				szmxEntity = szmx_list.get(i);
				int size = szmxEntity.data.size();
				for(int j = 0; j < size; j++){
					String szmx_name = szmxEntity.data.get(j).modelName;
					list_szmx_name.add(szmx_name);
					String szmx_code = szmxEntity.data.get(j).modelCode;
					list_szmx_code.add(szmx_code);
				}
			}
			getProgBarHide();
			ll_szmx.setEnabled(true);
			// Mode 0 opens the model sheet; mode 1 takes the first model, which needs at least one
			// entry.
			if(overallBs == 0){
				SzmxDialog(list_szmx_name,list_szmx_code);
			}else{
				tv_szmx_name.setText(szmxEntity.data.get(0).modelName);
				tv_szmx_code.setText(szmxEntity.data.get(0).modelCode);
				//生长模型改变长势时间计算方法
				String day = tv_zzsj.getText().toString();
				// Recomputed only for edit modes with a planting date. When chained from a variety
				// reply, the dates were just cleared, so this usually does nothing.
				if(day.length()>0){
					if (!state.equals("new")) {
						//设置默认长势时间
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd");
						Calendar calendar = Calendar.getInstance();
						try {
							calendar.setTime(df.parse(day));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						int period = Integer.parseInt(tv_zzzw_period.getText().toString());
						calendar.add(Calendar.DAY_OF_MONTH, period);
						tv_cssj.setText(df.format(calendar.getTime()).toString());
					}
				}
				//生长模型改变结束
			}
			list_szmx_name = null;
			list_szmx_code = null;
			break;
		case SZMXEXPLAIN_STATE:
			String result_szmxexplain = msg.obj.toString();
			Log.i("result_szmxexplain", "kkkkkkkkkk:"+result_szmxexplain);
			szmxExplainEntity = GsonUtils.json2bean(result_szmxexplain,SzmxExplainEntity.class);
			szmxexplain_list = new ArrayList<SzmxExplainEntity>();
			szmxexplain_list.add(szmxExplainEntity);
			list_szmx_explain = new ArrayList<String>();
			// The single explanation's habitat text becomes the content passed to ExplainActivity;
			// it is null if that field is absent.
			String szmx_explain = null;
			for(int i =0; i<szmxexplain_list.size();i++){
				szmxExplainEntity = szmxexplain_list.get(i);
				 szmx_explain = szmxExplainEntity.data.habitat;

			}
			getProgBarHide();
			showExplainPop(szmx_explain);
			break;
		case ZZBZ_STATE:
			String result_zzbz = msg.obj.toString();
			Log.i("newCs", "种植标准:"+result_zzbz);
			// Flattens standards into parallel name and code lists for updateZzbzDialog.
			zzbzEntity = GsonUtils.json2bean(result_zzbz,ZzbzEntity.class);
			zzbz_list = new ArrayList<ZzbzEntity>();
			zzbz_list.add(zzbzEntity);
			list_zzbz_name = new ArrayList<String>();
			list_zzbz_code = new ArrayList<String>();
			for(int i =0; i<zzbz_list.size();i++){
				zzbzEntity = zzbz_list.get(i);
				int size = zzbzEntity.data.size();
				for(int j = 0; j < size; j++){
					String zzbz_name = zzbzEntity.data.get(j).name;
					list_zzbz_name.add(zzbz_name);
					String zzbz_code = zzbzEntity.data.get(j).code;
					list_zzbz_code.add(zzbz_code);
				}
			}
			getProgBarHide();
			ll_zzbz.setEnabled(true);
			updateZzbzDialog(list_zzbz_name,list_zzbz_code);
			list_zzbz_name = null;
			list_zzbz_code = null;
			break;
		}
	}
};
/**
* 作用说明 : 用于待排产、已种植的选择
*/
private void plantStatesFromWaitDialog(final List<String> list_plantStates_name,final List<String> list_plantStates_code) {
	// Status sheet for wait mode. Choosing code "2" shows the date rows, sets the planting date to
	// now and computes the harvest date; choosing "1" hides them again.
	dialog = new ActionSheetDialog(this);
	dialog.builder()
			.setCancelable(false)
			.setTitle("请选择")
			.setCanceledOnTouchOutside(true);
	for(int i = 0; i< list_plantStates_name.size();i++){
		 dialog.addSheetItem(list_plantStates_name.get(i), SheetItemColor.Blue,
				 new OnSheetItemClickListener() {
				 @Override
					 public void onClick(int which) {
					 String strName = list_plantStates_name.get(which-1).toString();
					 String strCode = list_plantStates_code.get(which-1).toString();
					 tv_plantingStatus_name.setText(strName);
					 tv_plantingStatus_code.setText(strCode);
					 // The submit button reads this code, so after choosing "2" it runs
					 // sendJsonFromPlanting instead of sendJsonFromWait.
					 if(tv_plantingStatus_code.getText().toString().equals("2")){
						 ll_zzsj.setVisibility(View.VISIBLE);
						 view_zzsj.setVisibility(View.VISIBLE);
						 ll_cssj.setVisibility(View.VISIBLE);
						 view_cssj.setVisibility(View.VISIBLE);
						 //种植日期修改为当前
						 TimeUtil.setTime(tv_zzsj);
						 //修改后立即计算长势时间
						String day = tv_zzsj.getText().toString();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						Calendar calendar = Calendar.getInstance();
						try {
							calendar.setTime(df.parse(day));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						// For example, a crop period of 60 puts the harvest date 60 days after
						// today.
						int period = Integer.parseInt(tv_zzzw_period.getText().toString());
						calendar.add(Calendar.DATE, period);
						tv_cssj.setText(df.format(calendar.getTime()).toString());
					 }else{
						 ll_zzsj.setVisibility(View.GONE);
						 view_zzsj.setVisibility(View.GONE);
						 ll_cssj.setVisibility(View.GONE);
						 view_cssj.setVisibility(View.GONE);
					 }
				 }
				});
		}
	dialog.show();
}

private void plantStatesFromPlantingDialog(final List<String> list_plantStates_name,final List<String> list_plantStates_code) {
	// Status sheet for planting mode; it only updates the status. Code "3" makes the submit button
	// run sendJsonFromEnd, and "2" keeps sendJsonFromPlanting.
	dialog = new ActionSheetDialog(this);
	dialog.builder()
			.setCancelable(false)
			.setTitle("请选择")
			.setCanceledOnTouchOutside(true);
	for(int i = 0; i< list_plantStates_name.size();i++){
		 dialog.addSheetItem(list_plantStates_name.get(i), SheetItemColor.Blue,
				 new OnSheetItemClickListener() {
					 @Override
						 public void onClick(int which) {
						 String strName = list_plantStates_name.get(which-1).toString();
						 String strCode = list_plantStates_code.get(which-1).toString();
						 tv_plantingStatus_name.setText(strName);
						 tv_plantingStatus_code.setText(strCode);
					 }
					});
			}
		dialog.show();
	}

/**
* 作用说明 : 新增，发送json
*/
private void sendJsonFromNew(){
	// Builds the save payload from the hidden code fields, not the displayed names, plus the typed
	// area, yield, notes and both dates.
	map = new HashMap<String, Object>();
	String areaCode = tv_qymc_code.getText().toString();
	String plantingstandards = tv_zzbz_code.getText().toString();
	String speciesCode = tv_zzzw_code.getText().toString();
	String breedCode = tv_pinzhong_code.getText().toString();
	String modelCode = tv_szmx_code.getText().toString();
	String plantArea = et_zzmj.getText().toString();
	String expectYield = et_ygcl.getText().toString();
	String notes = et_content.getText().toString();
	String plantTimeStart = tv_zzsj.getText().toString();
	String harvestTime = tv_cssj.getText().toString();
	
	// Role "1" sends the owner codes from the area sheet and role "3" sends the logged-in user's
	// stored codes. Any other role leaves both null.
	String companyCode = null;
	String userCode = null;
	//根据role判断，赋值
	if(spUtils.getRole().equals("1")){
		companyCode = admincompanyCode;
		userCode = adminUserCode;
	}else if(spUtils.getRole().equals("3")){
		companyCode = spUtils.getCompanyCode();
		userCode = spUtils.getUserCode();
	}
	String baseCode = spUtils.getBaseInfoCode();
	map.put("areaCode", areaCode);
	map.put("plantingstandard", plantingstandards);
	map.put("speciesCode", speciesCode);
	map.put("breedCode", breedCode);
	map.put("modelCode", modelCode);
	map.put("plantArea", plantArea);
	map.put("expectYield", expectYield);
	map.put("notes", notes);
	map.put("companyCode", companyCode);
	map.put("userCode", userCode);
	map.put("baseCode",baseCode);
	map.put("plantTimeStart", plantTimeStart);
	map.put("harvestTime", harvestTime);
	// baseInfoCode is added only when an area or record supplied a non-empty value.
	if(selectBaseInfoCode != null && !"".equals(selectBaseInfoCode)){
		map.put("baseInfoCode", selectBaseInfoCode);
	}
	Gson gson = new Gson();
	// The whole map goes out as JSON text in one form field named "data".
	String json = gson.toJson(map).toString();
	Log.i("info", "新增的json为========================================"+json);
	data = new RequestParams();
	data.addBodyParameter("data", json);
	String saveUrl =getResources().getString(R.string.saveWoyaozhongUrl);
	saveUrl = spUrlString+saveUrl;
	// POST through xUtils with a timeout value of 12000.
	httpUtils = new HttpUtils(12000);
	httpUtils.send(HttpRequest.HttpMethod.POST,saveUrl,data,
			new RequestCallBack<String>(){
		@Override
		public void onFailure(HttpException error, String message) {
			getProgBarHide();
			Toast.makeText(getApplicationContext(), "保存失败，请检查网络",
			Toast.LENGTH_SHORT).show();
			}	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response body is not read: any successful HTTP reply counts as saved. The
				// form is then cleared and the activity closed.
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				getProgBarHide();
				valueClear();
				finish();
			}				
			});
}
/**
* 作用说明 : 待排产
*/
private void sendJsonFromWait(){
	// Same payload as a new record, plus the record's id, plantManaCode and createDate and a fixed
	// status of "1". For role "1" the owner codes come from the record.
	map = new HashMap<String, Object>();
	String id =  plantManaEntity.data.id.toString();
	String plantManaCode =  plantManaEntity.data.plantManaCode.toString();
	String areaCode = tv_qymc_code.getText().toString();
	String plantingstandards = tv_zzbz_code.getText().toString();
	String speciesCode = tv_zzzw_code.getText().toString();
	String breedCode = tv_pinzhong_code.getText().toString();
	String modelCode = tv_szmx_code.getText().toString();
	String plantTimeStart = tv_zzsj.getText().toString();
	String harvestTime = tv_cssj.getText().toString();
	String plantArea = et_zzmj.getText().toString();
	String expectYield = et_ygcl.getText().toString();
	String note = et_content.getText().toString();
	String companyCode = null;
	String userCode = null;
	//根据role判断，赋值
	if(spUtils.getRole().equals("1")){
		userCode = newUsercodeString;
		companyCode = newComPanyCodeString;
	}else if(spUtils.getRole().equals("3")){
		userCode = spUtils.getUserCode().toString();
		companyCode = spUtils.getCompanyCode().toString();
	}
	String baseCode = spUtils.getBaseInfoCode().toString();
	String createDate = plantManaEntity.data.createDate.toString();
	// The status is fixed to "1" here; picking another status routes submit to a different method
	// instead.
	String plantStatus = "1";
	map.put("id", id);
	map.put("plantManaCode", plantManaCode);
	map.put("areaCode", areaCode);
	map.put("plantingstandard", plantingstandards);
	map.put("speciesCode", speciesCode);
	map.put("breedCode", breedCode);
	map.put("modelCode", modelCode);
	map.put("plantTimeStart", plantTimeStart);
	map.put("harvestTime", harvestTime);
	map.put("plantArea", plantArea);
	map.put("expectYield", expectYield);
	map.put("notes", note);
	map.put("companyCode", companyCode);
	map.put("userCode", userCode);
	map.put("baseCode",baseCode);
	map.put("createDate", createDate);
	map.put("plantStatus", plantStatus);
	if(selectBaseInfoCode != null && !"".equals(selectBaseInfoCode)){
		map.put("baseInfoCode", selectBaseInfoCode);
	}
	Gson gson = new Gson();
	String json = gson.toJson(map).toString();
	Log.i("list2", "json="+json);
	data = new RequestParams();
	data.addBodyParameter("data", json);
	String saveUrl =getResources().getString(R.string.saveWoyaozhongUrl);
	saveUrl = spUrlString+saveUrl;
	// This save uses a timeout value of 6000.
	httpUtils = new HttpUtils(6000);
	httpUtils.send(HttpRequest.HttpMethod.POST,saveUrl,data,
			new RequestCallBack<String>(){
		@Override
		public void onFailure(HttpException error, String message) {
			getProgBarHide();
			Toast.makeText(getApplicationContext(), "保存失败，请检查网络",
			Toast.LENGTH_SHORT).show();
			}	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
				getProgBarHide();
				finish();
			}				
	});
}
/**
* 作用说明 : 已种植
*/
private void sendJsonFromPlanting(){
	// Same payload as the wait save, but with status "2".
	map = new HashMap<String, Object>();
	String id =  plantManaEntity.data.id.toString();
	String plantManaCode =  plantManaEntity.data.plantManaCode.toString();
	String areaCode = tv_qymc_code.getText().toString();
	String plantingstandards = tv_zzbz_code.getText().toString();
	String speciesCode = tv_zzzw_code.getText().toString();
	String breedCode = tv_pinzhong_code.getText().toString();
	String modelCode = tv_szmx_code.getText().toString();
	String plantTimeStart = tv_zzsj.getText().toString();
	String harvestTime = tv_cssj.getText().toString();
	String plantArea = et_zzmj.getText().toString();
	String expectYield = et_ygcl.getText().toString();
	String note = et_content.getText().toString();
	String companyCode = null;
	String userCode = null;
	//根据role判断，赋值
	if(spUtils.getRole().equals("1")){
		userCode = newUsercodeString;
		companyCode = newComPanyCodeString;
	}else if(spUtils.getRole().equals("3")){
		userCode = spUtils.getUserCode().toString();
		companyCode = spUtils.getCompanyCode().toString();
	}
	String baseCode = spUtils.getBaseInfoCode().toString();
	String createDate = plantManaEntity.data.createDate.toString();
	String plantStatus = "2";
	map.put("id", id);
	map.put("plantManaCode", plantManaCode);
	map.put("areaCode", areaCode);
	map.put("plantingstandard", plantingstandards);
	map.put("speciesCode", speciesCode);
	map.put("breedCode", breedCode);
	map.put("modelCode", modelCode);
	map.put("plantTimeStart", plantTimeStart);
	map.put("harvestTime", harvestTime);
	map.put("plantArea", plantArea);
	map.put("expectYield", expectYield);
	map.put("notes", note);
	map.put("companyCode", companyCode);
	map.put("userCode", userCode);
	map.put("baseCode",baseCode);
	map.put("createDate", createDate);
	map.put("plantStatus", plantStatus);
	if(selectBaseInfoCode != null && !"".equals(selectBaseInfoCode)){
		map.put("baseInfoCode", selectBaseInfoCode);
	}
	Gson gson = new Gson();
	String json = gson.toJson(map).toString();
	Log.i("list", "json="+json);
	data = new RequestParams();
	data.addBodyParameter("data", json);
	String saveUrl =getResources().getString(R.string.saveWoyaozhongUrl);
	saveUrl = spUrlString+saveUrl;
	// Uses HttpUtils with its default settings, unlike the other saves.
	httpUtils = new HttpUtils();
	httpUtils.send(HttpRequest.HttpMethod.POST,saveUrl,data,
			new RequestCallBack<String>(){
		@Override
		public void onFailure(HttpException error, String message) {
			getProgBarHide();
			Toast.makeText(getApplicationContext(), "保存失败，请检查网络",
			Toast.LENGTH_SHORT).show();
			}	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
				getProgBarHide();
				finish();
			}				
	});
}
/**
* 作用说明 : 种植结束
*/
private void sendJsonFromEnd(){
	// Closing a record sends most fields from the stored record, not the form; only the two dates
	// come from the views. Every record field read with toString must be non-null.
	map = new HashMap<String, Object>();
	String id =  plantManaEntity.data.id.toString();
	String plantManaCode =  plantManaEntity.data.plantManaCode.toString();
	// Area, standard, crop, variety, model, area size, yield and notes are all taken from
	// plantManaEntity.
	String areaCode = plantManaEntity.data.areaCode.toString();
	String plantingstandards = plantManaEntity.data.plantingstandards.toString();
	String speciesCode = plantManaEntity.data.speciesCode.toString();
	String breedCode = plantManaEntity.data.breedCode.toString();
	String modelCode = plantManaEntity.data.growthCode.toString();
	String plantTimeStart = tv_zzsj.getText().toString();
	String harvestTime = tv_cssj.getText().toString();
	String plantArea = plantManaEntity.data.plantArea.toString();
	String expectYield = plantManaEntity.data.expectYield.toString();
	String note = plantManaEntity.data.notes.toString();
	String companyCode = null;
	String userCode = null;
	//根据role判断，赋值
	if(spUtils.getRole().equals("1")){
		userCode = newUsercodeString;
		companyCode = newComPanyCodeString;
	}else if(spUtils.getRole().equals("3")){
		userCode = spUtils.getUserCode().toString();
		companyCode = spUtils.getCompanyCode().toString();
	}
	String baseCode = spUtils.getBaseInfoCode().toString();
	String createDate = plantManaEntity.data.createDate.toString();
	String plantStatus = "3";
	map.put("id", id);
	map.put("plantManaCode", plantManaCode);
	map.put("areaCode", areaCode);
	map.put("plantingstandard", plantingstandards);
	map.put("speciesCode", speciesCode);
	map.put("breedCode", breedCode);
	map.put("modelCode", modelCode);
	map.put("plantTimeStart", plantTimeStart);
	map.put("harvestTime", harvestTime);
	map.put("plantArea", plantArea);
	map.put("expectYield", expectYield);
	map.put("notes", note);
	map.put("companyCode", companyCode);
	map.put("userCode", userCode);
	map.put("baseCode",baseCode);
	map.put("createDate", createDate);
	map.put("plantStatus", plantStatus);
	if(selectBaseInfoCode != null && !"".equals(selectBaseInfoCode)){
		map.put("baseInfoCode", selectBaseInfoCode);
	}
	Gson gson = new Gson();
	String json = gson.toJson(map).toString();
	Log.i("list", "json="+json);
	data = new RequestParams();
	data.addBodyParameter("data", json);
	String saveUrl =getResources().getString(R.string.saveWoyaozhongUrl);
	saveUrl = spUrlString+saveUrl;
	httpUtils = new HttpUtils(12000);
	httpUtils.send(HttpRequest.HttpMethod.POST,saveUrl,data,
			new RequestCallBack<String>(){
		@Override
		public void onFailure(HttpException error, String message) {
			getProgBarHide();
			Toast.makeText(getApplicationContext(), "保存失败，请检查网络",
			Toast.LENGTH_SHORT).show();
			}	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
				getProgBarHide();
				finish();
			}				
	});
}

/**
* 作用说明 : 设置所有内容
*/
private void setAllText(PlantManaEntity plantManaEntity){
	// Copies the record into the form, codes included, so the save methods can read them back. An
	// exception stops at the failing field, and later fields keep their earlier text.
	try{
	tv_qymc_name.setText(plantManaEntity.data.area);
	tv_qymc_code.setText(plantManaEntity.data.areaCode);
	tv_zzbz_name.setText(plantManaEntity.data.plantingstandard);
	tv_zzbz_code.setText(plantManaEntity.data.plantingstandards);
	tv_zzzw_name.setText(plantManaEntity.data.speciesName);
	tv_zzzw_code.setText(plantManaEntity.data.speciesCode);
	// The int period is stored as text, and later date calculations parse it back with
	// Integer.parseInt.
	tv_zzzw_period.setText(String.valueOf(plantManaEntity.data.period));
	tv_pinzhong_name.setText(plantManaEntity.data.breed);
	tv_pinzhong_code.setText(plantManaEntity.data.breedCode);
	tv_szmx_name.setText(plantManaEntity.data.growth);
	tv_szmx_code.setText(plantManaEntity.data.growthCode);
	et_zzmj.setText(plantManaEntity.data.plantArea);
	et_ygcl.setText(plantManaEntity.data.expectYield);
	tv_zzsj.setText(plantManaEntity.data.plantTimeStart);
	tv_cssj.setText(plantManaEntity.data.harvestTime);
		// A null or empty note becomes an empty notes field instead of the text "null".
		if (plantManaEntity.data.notes == null
				|| plantManaEntity.data.notes.toString().equals("")) {
			et_content.setText("");
		} else {
			et_content.setText(plantManaEntity.data.notes.toString());
		}
	}catch(Exception e){
		e.printStackTrace();
		Log.i("newCs", "异常信息:"+e.getMessage());
	}
}
/**
* 作用说明 : 设置所有可编辑控件不可编辑 
*/
private void setViewEnable(){
	// Locks the picker rows and the layouts of the area and yield inputs; the status and date rows
	// are not touched.
	ll_qymc.setEnabled(false);
	ll_zzbz.setEnabled(false);
	ll_zwmc.setEnabled(false);
	ll_pinzhong.setEnabled(false);
	ll_szmx.setEnabled(false);
	ll_zzmj.setEnabled(false);
	ll_ygcl.setEnabled(false);
}

/**
* 作用说明 : 清空值
*/
private void valueClear(){
	// Clears only the displayed names and typed inputs; the hidden codes and dates are left as
	// they are.
	tv_qymc_name.setText(""); 
	tv_zzbz_name.setText("");
	tv_zzzw_name.setText("");
	tv_pinzhong_name.setText("");
	tv_szmx_name.setText("");
	et_zzmj.setText("");
	et_ygcl.setText("");
	et_content.setText("");
}
//监听接口
@Override
public void onNetChange() {
	//网络连接产生变化回调
	getNetStart(1);
}

/**
* 作用说明 : 提示网络状态
*/
private void getNetStart(int mode) {
	// Mode 0, used at startup, only warns when offline. Other modes also confirm the connection:
	// state 2 shows a mobile-network toast and 1 a WIFI toast. The state is queried again in each
	// branch.
	if(mode == 0){
		if (CommonUtils.getNetworkState(this) == 0) {
			Toast.makeText(this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
		}
	}else{
		if (CommonUtils.getNetworkState(this) == 0) {
			Toast.makeText(this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
		} else if (CommonUtils.getNetworkState(this) == 2) {
			Toast.makeText(this, "3G/4G网络已连接!", Toast.LENGTH_LONG).show();
		} else if (CommonUtils.getNetworkState(this) == 1) {
			Toast.makeText(this, "WIFI已连接!", Toast.LENGTH_LONG).show();
		}
	}
}
@Override
public boolean onTouchEvent(MotionEvent event) {
// 关闭键盘
InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
// Hides the soft keyboard when a touch that no child view consumed reaches the activity.
if (event.getAction() == MotionEvent.ACTION_DOWN) {
	if (getCurrentFocus() != null
	&& getCurrentFocus().getWindowToken() != null) {
		inputMethodManager.hideSoftInputFromWindow(
		getCurrentFocus().getWindowToken(),
		InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
return super.onTouchEvent(event);
}

private void initPop(){
	zzzw_new_checked = false;
	// The popup view is built once, with the collections that the crop reply fills and each
	// selection clears.
	popupWindowView = new PopupWindowView( getApplicationContext(),children,groups,childrenItem);
	// Takes two fifths of the screen height in integer math, multiplying first: a 1920-pixel
	// display gives 1920*2/5 = 768.
	displayHeight = ((getWindowManager().getDefaultDisplay().getHeight())*2)/5 ;
	displayWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

private void startZzzwNewPopupwindow(){
	// Opens the popup when the flag is false; otherwise it closes the popup and clears the lists.
	if(!zzzw_new_checked){
		zzzw_new_checked=true;
		startAnimation();
	}else{
		zzzw_new_checked=false;
		popupWindow.dismiss();
		hideView();
	}
}

private void startAnimation(){
	// The PopupWindow is created on first use and then reused. It is not focusable, and outside
	// touches dismiss it, which calls onDismiss.
	if(popupWindow==null){
		popupWindow = new PopupWindow(popupWindowView, displayWidth, displayHeight);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}
	// Re-entering while the popup shows closes it instead of opening a second one.
	if(!popupWindow.isShowing()){
		showPopup();
	}else{
		popupWindow.setOnDismissListener(this);
		popupWindow.dismiss();
		hideView();
	}
}

private void showPopup(){
	// Tells the content view it is being shown before the popup appears under view_zzzw_new.
	if(popupWindowView instanceof ViewBaseAction){
		popupWindowView.show();
	}
	// The popup is anchored directly below view_zzzw_new, with no offset.
	popupWindow.showAsDropDown(view_zzzw_new, 0, 0);
	popupWindowView.setOnSelectListener(new OnSelectListener() {
		@Override
		public void getValue(String showText,int groupPosition,int childPosition) {
			// Picking the same crop again keeps the variety, model and dates. A different crop
			// clears them, because they depend on the crop.
			if(tv_zzzw_name.getText().toString().trim().equals(showText)){
				tv_zzzw_name.setText(showText);
			}else{
				tv_zzzw_name.setText(showText);
				tv_pinzhong_name.setText("");
				tv_szmx_name.setText("");
				tv_zzsj.setText("");
				tv_cssj.setText("");
			}
			// The group and child positions index zzzwNewEntity in the order used to build groups
			// and children, so the code and period match the tapped name.
			String id = zzzwNewEntity.data.get(groupPosition).children.get(childPosition).cropsCode.toString();
			String period = zzzwNewEntity.data.get(groupPosition).children.get(childPosition).period.toString();
			tv_zzzw_code.setText(id);
			tv_zzzw_period.setText(period);
			// dismiss also calls onDismiss, which runs hideView; the lists are cleared either way
			// before the next crop fetch.
			popupWindow.dismiss();
			zzzw_new_checked = false;
			children.clear();
			groups.clear();
			childrenItem.clear();
		}
	});
}

private void hideView(){
	if(popupWindowView instanceof ViewBaseAction){
		popupWindowView.hide();
	}
	// Emptied so the next crop reply, which appends, does not repeat old groups.
	children.clear();
	groups.clear();
	childrenItem.clear();
}

@Override
public void onDismiss() {
	//点击外部关闭时也复位开关并清空列表
	zzzw_new_checked = false;
	hideView();
}

public void showExplainPop(String szmxExplain){
	// Opens ExplainActivity with the model explanation under the "content" extra.
	Intent intent = new Intent();
	intent.putExtra("content", szmxExplain);
	intent.setClass(WyzActivity.this,ExplainActivity.class); 
	startActivity(intent);
}
}
