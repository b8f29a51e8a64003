/*
 * Shows a live preview from a network camera and lets the user steer it. onCreate sets up the
 * handler, asks the server for the user's channel list, then initializes the camera SDK and the
 * views. When the list arrives, the handler logs in with the first entry's address and account and
 * starts a preview. Preview frames reach processRealData through a callback, which takes a player
 * port on the stream header and feeds every later packet to it for drawing on the surface. Touch
 * listeners send pan, focus and stream-type commands using the shared login id and channel, and
 * ChannelListActivity can hand back a channel that needs a login to another device.
 */
package com.example.intentmanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.example.intentmanager.broads.NetBroadcastReceiver.netEventHandler;
import com.example.intentmanager.entity.ChannelListEntity;
import com.example.intentmanager.entity.ChannelListEntity.SchdData;
import com.example.intentmanager.util.CommonUtils;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.ProgressDialogUtil;
import com.example.intentmanager.util.RequestUtils;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.Player.MPInteger;

import playvideo.util.PlaySurfaceView;

/**
 * 视频播放
 * */
@SuppressLint("HandlerLeak")
public class VideoActivity extends Activity implements OnClickListener,SurfaceHolder.Callback,netEventHandler  {

	
	private final String TAG = VideoActivity.class.getSimpleName();
	/**
	 * Message code for a successful channel-list reply; initData hands it to RequestUtils and the
	 * handler's switch matches it.
	 */
	public static final int SOK=1;
	/**
	 * Static slots for the multi-view surfaces used by startMultiPreview and stopMultiPreview; the
	 * loop bound of 1 in both matches this length.
	 */
	private static PlaySurfaceView playView[] = new PlaySurfaceView[1]; //controller
	
	private Button m_oLoginBtn = null;
	private Button m_oPreviewBtn = null;
	private Button m_oPlaybackBtn = null;
	private Button m_oParamCfgBtn = null;
	private Button m_oCaptureBtn = null;
	private Button m_oRecordBtn = null;
	private Button m_oTalkBtn = null;
	private Button m_oPTZBtn = null;
	private Button m_oOtherBtn = null;
	
	private SurfaceView m_osurfaceView = null;
	
	private EditText m_oIPAddr = null;
	private EditText m_oPort = null;
	private EditText m_oUser = null;
	private EditText m_oPsd = null;
	
	private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
	/**
	 * Login handle from NET_DVR_Login_V30, with -1 meaning not logged in. Every PTZ listener, the
	 * start button and the preview paths check it before calling the SDK.
	 */
	private int m_iLogID = -1;
	/**
	 * Real-play handle from NET_DVR_RealPlay_V40, with -1 meaning no preview. The start button,
	 * onPause and antoMaticStartVedioMethod use it to tell whether video is running.
	 */
	private int m_iPlayID = -1;
	private boolean m_bPausedPlay = false;// 进入后台时正在预览，回到前台时重新播放
	/**
	 * Stays -1 as declared in this class. startSinglePreview opens a stream only while it is below
	 * 0, and the retry loop in processRealData runs only while it is 0 or more.
	 */
	private int m_iPlaybackID = -1;
	/**
	 * Player port taken when the stream header arrives, with -1 meaning none. The surface
	 * callbacks skip binding while it is -1, and stopSinglePlayer and Cleanup reset it.
	 */
	private int m_iPort = -1;
	/**
	 * Channel used for preview and every PTZ command; loginDevice and onActivityResult copy it
	 * from schannel.
	 */
	private int m_iStartChan = 0;
	/**
	 * Channel count the device reports at login. Above 1, the start button toggles through
	 * m_bMultiPlay instead of checking m_iPlayID, and antoMaticStartVedioMethod does nothing.
	 */
	private int m_iChanNum = 0;
	
	private boolean m_bMultiPlay = false;
	/**
	 * Set true here and never reassigned in this class, so the decode branches in the start
	 * button, antoMaticStartVedioMethod and processRealData always run.
	 */
	private boolean m_bNeedDecode = true;
	/**
	 * Direction toggle for btn_click_xz_topor. When false the next press sends command 21, when
	 * true it sends 22, and it flips on each release.
	 */
	private boolean m_button_xzTB = false;
	private boolean m_button_Zoomsx = false;
	
	ImageButton im_goback_button;// 返回尚一页 图片
	ImageButton img_btn_videoxz;// 选择视频通道
	TextView tv_title_text;// 上一页右上标题
	
	String sip;//ip
	String sname;//name
	String susername;
	String spassword;
	int schannel;//通道号
	String scode;
	String spUrlString;
	
	int sport;//端口号
	
	Button btn_ZoomVideo,btn_click_xz_topor;//变焦按钮, 旋转（上/下）按钮
	
	LinearLayout ll_layout_screenshot,ll_layout_focus_jia,ll_layout_focus_jian,ll_layout_video_bq,ll_layout_video_gq;
	RelativeLayout rl_layout_video_star;
	private RelativeLayout rl_videoshow;
	ImageView img_screenshot,img_focus_jia,img_focus_jian,img_video_bq,img_video_gq;
	ImageButton img_video_left,img_video_right,img_video_up,img_video_down,img_video_star;
	TextView tv_screenshot,tv_focus_jia,tv_focus_jian,tv_video_bq,tv_video_gq;
	
	/**
	 * Surface size computed in surfaceCreated: the full screen width and half the screen height.
	 */
	private int displayHeight;
	private int displayWidth;
	
	
	private LinearLayout ll_errorLinear;

	/**
	 * Created in initControl and passed to RequestUtils by initData, so initControl has to run
	 * first or the request would get a null handler.
	 */
	Handler handler;

	String userCode,baseInfoCode,HTTPURI;
	/**
	 * Channel entries from the server, appended in order; the first one supplies the login data
	 * used at startup.
	 */
	private List<SchdData> listEqDatas = new ArrayList<SchdData>();
	
	SharePreferenceUtils sp;
	
	/**
	 * m_bPTZL picks whether the PTZ button sends command 23 or 24, and it flips on each release.
	 */
	private boolean m_bTalkOn = false, m_bPTZL = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_video);
		StatusBarUtils.setTranslucentStatusBar(VideoActivity.this);
		// Registers for network-change callbacks through onNetChange; onDestroy removes the
		// listener again.
		NetBroadcastReceiver.mListeners.add(this);
		// With 0 this only warns when there is no network; onNetChange passes 1 for the fuller
		// report.
		getNetStart(0);
		
		// sp must exist before initData, which reads the role, the codes and the server URL from
		// it.
		sp = new SharePreferenceUtils(getApplicationContext());
		spUrlString = sp.getServerUrl();// 首页地址
		
		// Order matters here. initControl creates the handler and finds img_video_star before
		// initData sends the request whose reply goes to that handler. initSdkAndViews finds the
		// surface and PTZ views that the handler's autostart path then draws on and controls.
		initControl();
		initData();//从服务器获取ip
		initSdkAndViews();
		
		
		
	}
	
	/**
	 * Builds the channel-list URL by appending the channleUrl string to the stored server address.
	 * For role "3" it sends userCode as the only body parameter, otherwise baseInfoCode. The reply
	 * reaches handler as SOK, and the handler also handles -1 as a failure.
	 */
	public void initData(){// 从服务器获取摄像头ip地址
		baseInfoCode = sp.getBaseInfoCode();
		userCode = sp.getUserCode();
			
		HTTPURI = getResources().getString(R.string.channleUrl);
        HTTPURI = spUrlString+HTTPURI;
        RequestParams params = new RequestParams();
		
        if("3".equals(sp.getRole())){
	        params.addBodyParameter("userCode",userCode);
	        Log.i("list", "视频通道url="+HTTPURI+"?userCode="+userCode);
		}else{
	        params.addBodyParameter("baseInfoCode",baseInfoCode);
	        Log.i("list", "视频通道url="+HTTPURI+"?baseInfoCode="+baseInfoCode);
		}
	    
	    RequestUtils.request(HTTPURI, params, handler, SOK);
	}
	
	@SuppressLint("HandlerLeak")
	public void initControl(){

		// The progress dialog opened here is dismissed by the handler on either reply code.
		ProgressDialogUtil.show(VideoActivity.this);
		ll_errorLinear = (LinearLayout)findViewById(R.id.ll_errorLinear);//无数据时显示的提示布局
		
		
		rl_videoshow = (RelativeLayout)findViewById(R.id.rl_videoshow);//右上角标题按钮的下面控件
		img_video_star = (ImageButton)findViewById(R.id.img_video_star);//视频开始结束按钮
		img_btn_videoxz = (ImageButton)findViewById(R.id.img_btn_videoxz);//选择视频通道按钮
		img_btn_videoxz.setOnClickListener(this);
		
		im_goback_button = (ImageButton)findViewById(R.id.im_goback_button_video);//直接点击“返回”按钮
		im_goback_button.setOnClickListener(this);
		tv_title_text = (TextView)findViewById(R.id.tv_title_text_video);
		tv_title_text.setText("实时预览");//右上角标题文字
		
		btn_click_xz_topor = (Button)findViewById(R.id.btn_click_xz_topor);

		// Handles the channel-list reply on the thread that created it. For -1 it shows an error;
		// for SOK it parses the JSON into ChannelListEntity and copies its entries into
		// listEqDatas. If at least one entry exists, it logs in with the first entry and starts a
		// stream-type-1 preview.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case -1:
					
					Toast.makeText(VideoActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					ProgressDialogUtil.dismiss();
					break;

				case SOK:
					
					String result = msg.obj.toString();
					Log.i("list", "====="+"11111111111"+"====="+result.length());
					ChannelListEntity channelListEntity = GsonUtils.json2bean(result, ChannelListEntity.class);
					ProgressDialogUtil.dismiss();
					if("success".equals(channelListEntity.msg)){
						if(channelListEntity.data != null){
							
							if(channelListEntity.data.size()>0){
								
								int dataSize = channelListEntity.data.size();
								// Entries are appended, not replaced, so a second SOK reply would
								// add after the first list and index 0 would still be the earlier
								// first entry.
								for(int i=0;i<dataSize;i++){
									SchdData schdData = channelListEntity.data.get(i);
									listEqDatas.add(schdData);
									
									
									img_btn_videoxz.setVisibility(View.VISIBLE);
								}
								rl_videoshow.setVisibility(View.VISIBLE);//右上角按钮显示（当有数据时显示）
								
								img_btn_videoxz.setVisibility(View.VISIBLE);//显示选择视频通道按钮
								
								Log.i("list", "size================="+listEqDatas.size());
							}
							else{
								ll_errorLinear.setVisibility(View.VISIBLE);
							}
						}
						else{
							// This break leaves the whole switch, so a null data list skips the
							// first-entry check below and its "no channel" toast.
							ll_errorLinear.setVisibility(View.VISIBLE);
							break;
						}
					}else{
						ll_errorLinear.setVisibility(View.VISIBLE);
					}
					
					// Also reached for a non-"success" msg or an empty list. listEqDatas is still
					// empty on the first reply in those cases, so the no-channel toast shows.
					if(listEqDatas.size()>0){
						   sip=listEqDatas.get(0).ip.toString();
						   sname=listEqDatas.get(0).equipmentNames.toString();
						   susername=listEqDatas.get(0).userName.toString();
						   spassword=listEqDatas.get(0).password.toString();
						   // channel and port arrive as strings; Integer.parseInt throws
						   // NumberFormatException on non-numeric text, and nothing in this
						   // handler catches it.
						   schannel=Integer.parseInt(listEqDatas.get(0).channel.toString());
						   scode=listEqDatas.get(0).equipmentCode.toString();
						   sport=Integer.parseInt(listEqDatas.get(0).port.toString());
						   
						   // autoMaticLoginMethod logs in and then tries to start video itself.
						   // startSinglePreview is then called with stream type 1 on m_iStartChan,
						   // which loginDevice set to the first entry's channel.
						   autoMaticLoginMethod();
						   startSinglePreview(1,m_iStartChan);
							
					}else{
						Toast.makeText(getApplicationContext(), "当前用户没有视频通道数据！", Toast.LENGTH_SHORT).show();
						ll_errorLinear.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		};
		
	}
	
	/**
	 * The back button stops the player, releases the SDK and closes the screen, the same teardown
	 * as the hardware back key in onKeyDown. The channel button opens ChannelListActivity with the
	 * current channel, and the pick comes back to onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goback_button_video:
			stopSinglePlayer();// stop play		停止播放		
			Cleanup();
			finish();
			break;
		case R.id.img_btn_videoxz:
			
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(),ChannelListActivity.class);//进入选择页面页面
			intent.putExtra("channel", schannel);//原有通道
			startActivityForResult(intent,0);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only on ChannelListActivity.SOK, reading ip, name, account, channel and port strings
	 * from the returned extras. Any other result code, such as a cancelled pick, changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("wh", "resultcode===================="+resultCode);
		switch(resultCode){//根据返回的结果码来区别
			case ChannelListActivity.SOK:
			Bundle bundle=data.getExtras();//data为ChannelListActivity传回的Intent.
			// Built as ip:port before the fields are overwritten, so the comparison below can tell
			// whether the new channel is on the same device. With the same ip and port, the login
			// is kept and only the channel changes.
			String oldDevice=sip+":"+sport;//原有设备的地址
			//获取选择的通道参数
			sip=bundle.getString("ip");
			sname=bundle.getString("name");
			susername=bundle.getString("userName");
			spassword=bundle.getString("password");
			schannel=Integer.parseInt(bundle.getString("channel"));
			scode=bundle.getString("code");
			sport=Integer.parseInt(bundle.getString("port"));
			
			// Stops the running preview before the switch. stopSinglePreview also frees the player
			// port, so the next stream header can open a new one.
			stopSinglePreview();
			m_bMultiPlay = false;
			img_video_star.setBackgroundResource(R.drawable.video_star);
			// For a different ip or port, the old handle is logged out and a new login is made
			// with the new account. loginDevice also resets m_iStartChan and m_iChanNum from the
			// new device.
			if(!oldDevice.equals(sip+":"+sport)){//通道属于另一台设备：用新的地址、端口和账号登录该设备
				HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID);
				m_iLogID = loginDevice();
			}
			
			// Needed when the device is unchanged, because loginDevice was not called and
			// m_iStartChan would still hold the old channel.
			m_iStartChan = schannel;
			startSinglePreview(1,m_iStartChan);
			// Runs SDK init and view setup again after each switch, which also adds this activity
			// as a surface callback once more.
			initSdkAndViews();
			break;
		
		}
	}

	// surfaceView的生命周期
	public void surfaceCreated(SurfaceHolder holder) {
		

		// Sizes the surface to half the screen height and the full width. On a 1080x1920 portrait
		// screen that gives 1080x960, since 1920*2/4 = 960.
		displayHeight=getWindowManager().getDefaultDisplay().getHeight()*2/4;
		displayWidth=getWindowManager().getDefaultDisplay().getWidth();
		android.view.ViewGroup.LayoutParams para = m_osurfaceView.getLayoutParams();//控制miagessufraceview的大小
		para.width=displayWidth;//视频宽
		para.height=displayHeight;//视频高
		m_osurfaceView.setLayoutParams(para);//设计了视频的宽度高度
		
		// Sets a transparent pixel format on the holder before any player output is bound to it.
		m_osurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		Log.i(TAG, "surface is created" + m_iPort);
		// With no player port yet there is nothing to attach. processRealData passes the holder to
		// play when the stream header arrives.
		if (-1 == m_iPort) {
			return;
		}
		Surface surface = holder.getSurface();
		if (surface.isValid()) {
			// A port already exists, for example after the surface was recreated, so the player's
			// output is rebound to this new holder.
			if (false == Player.getInstance().setVideoWindow(m_iPort, 0, holder)) {
				Log.i(TAG, "Player setVideoWindow failed!");
			}
		}

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Detaches the player from the surface by passing null, so it stops drawing into a surface
	 * that is going away. This is skipped when no port is open.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "Player setVideoWindow release!" + m_iPort);
		if (-1 == m_iPort) {
			return;
		}
		if (true == holder.getSurface().isValid()) {
			if (false == Player.getInstance().setVideoWindow(m_iPort, 0, null)) {
				Log.i(TAG, "Player setVideoWindow failed!");
			}
		}
	}

	/**
	 * Keeps the player port across activity recreation; onRestoreInstanceState puts it back so the
	 * surface callbacks rebind to it.
	 */
	protected void onSaveInstanceState(Bundle outState) {

		outState.putInt("m_iPort", m_iPort);
		super.onSaveInstanceState(outState);

		Log.i(TAG, "onSaveInstanceState");
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		m_iPort = savedInstanceState.getInt("m_iPort");
		super.onRestoreInstanceState(savedInstanceState);

		Log.i(TAG, "onRestoreInstanceState");
	}

	/**
	 * SDK初始化
	 */
	private boolean initeSdk() {

		// 在 sdk 使用之前进行初始化
		if (!HCNetSDK.getInstance().NET_DVR_Init()) {
			Log.i(TAG, "HCNetSDK init is failed!");
			return false;
		}
		// Runs only after NET_DVR_Init succeeds and passes 3 as the log-level argument, writing
		// SDK logs to the given directory.
		HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/",
				true);
		return true;
	}

	/**
	 * Finds the controls, registers the surface lifecycle callback and attaches the listeners. It
	 * always returns true, so initSdkAndViews finishes the activity only when SDK init fails.
	 */
	private boolean initeActivity() {
		findViews();
		m_osurfaceView.getHolder().addCallback(this); // 设置Surface生命周期回调

		setListeners();

		return true;
	}

	private void findViews() {
		
		// m_osurfaceView must be found here before initeActivity adds the surface callback to its
		// holder.
		m_oPreviewBtn = (Button) findViewById(R.id.btn_Preview);
		m_oPTZBtn = (Button) findViewById(R.id.btn_PTZ);
		m_osurfaceView = (SurfaceView) findViewById(R.id.Sur_Player);
		m_oIPAddr = (EditText) findViewById(R.id.EDT_IPAddr);
		m_oPort = (EditText) findViewById(R.id.EDT_Port);
		m_oUser = (EditText) findViewById(R.id.EDT_User);
		m_oPsd = (EditText) findViewById(R.id.EDT_Psd);
		
		// right tool button(down left up right button)
		ll_layout_screenshot = (LinearLayout) findViewById(R.id.ll_layout_screenshot);
		img_screenshot = (ImageView) findViewById(R.id.img_screenshot);
		tv_screenshot = (TextView) findViewById(R.id.tv_screenshot);
		
		ll_layout_focus_jia = (LinearLayout) findViewById(R.id.ll_layout_focus_jia);
		img_focus_jia = (ImageView) findViewById(R.id.img_focus_jia);
		tv_focus_jia = (TextView) findViewById(R.id.tv_focus_jia);
		
		ll_layout_focus_jian = (LinearLayout) findViewById(R.id.ll_layout_focus_jian);
		img_focus_jian = (ImageView) findViewById(R.id.img_focus_jian);
		tv_focus_jian = (TextView) findViewById(R.id.tv_focus_jian);
		
		ll_layout_video_bq = (LinearLayout) findViewById(R.id.ll_layout_video_bq);
		img_video_bq = (ImageView) findViewById(R.id.img_video_bq);
		tv_video_bq = (TextView) findViewById(R.id.tv_video_bq);
		
		ll_layout_video_gq = (LinearLayout) findViewById(R.id.ll_layout_video_gq);
		img_video_gq = (ImageView) findViewById(R.id.img_video_gq);
		tv_video_gq = (TextView) findViewById(R.id.tv_video_gq);
		
		rl_layout_video_star = (RelativeLayout) findViewById(R.id.rl_layout_video_star);
		
		
		img_video_left = (ImageButton) findViewById(R.id.img_video_left);
		img_video_right = (ImageButton) findViewById(R.id.img_video_right);
		img_video_up = (ImageButton) findViewById(R.id.img_video_up);
		img_video_down = (ImageButton) findViewById(R.id.img_video_down);
	}

	/**
	 * Needs findViews to have run first. btn_click_xz_topor and img_video_star are found earlier
	 * in initControl.
	 */
	private void setListeners() {
		m_oPreviewBtn.setOnClickListener(Preview_Listener);
		m_oPTZBtn.setOnTouchListener(PTZ_Listener);
		btn_click_xz_topor.setOnTouchListener(btn_click_xz_topor_OnTouchListener);
		ll_layout_screenshot.setOnTouchListener(ll_layout_screenshot_OnTouchListener);
		ll_layout_focus_jia.setOnTouchListener(ll_layout_focus_jia_OnTouchListener);
		ll_layout_focus_jian.setOnTouchListener(ll_layout_focus_jian_OnTouchListener);
		ll_layout_video_bq.setOnTouchListener(ll_layout_video_bq_OnTouchListener);
		ll_layout_video_gq.setOnTouchListener(ll_layout_video_gq_OnTouchListener);
		img_video_star.setOnClickListener(img_video_star_OnClickListener);
		img_video_left.setOnTouchListener(img_video_left_OnTouchListener);
		img_video_right.setOnTouchListener(img_video_right_OnTouchListener);
		img_video_up.setOnTouchListener(img_video_up_OnTouchListener);
		img_video_down.setOnTouchListener(img_video_down_OnTouchListener);
	}

	//右键按钮的 的四个方向点击事件（云台命令：21上 22下 23左 24右）
	private OnTouchListener img_video_down_OnTouchListener = new OnTouchListener(){
		// This pattern is shared by the four arrow buttons. ACTION_DOWN sends the direction
		// command with last argument 0 (logged as start) and shows the pressed image. ACTION_UP
		// sends the same command with 1 (logged as stop) and restores the image, so the camera
		// moves only while the finger is down.
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = false;
			try {

				// Without a login it logs and returns false before any image change or SDK call.
				if (m_iLogID < 0) {
					Log.i(TAG,"please login on a device first");
					return ret;
				}
				
				if(event.getAction()== MotionEvent.ACTION_DOWN)
				{
					img_video_down.setBackgroundResource(R.drawable.video_down_on);
					if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
							m_iStartChan, 22, 0)) {
						Log.i(TAG,
								"start PAN_LEFT failed with error code: "
										+ HCNetSDK.getInstance().NET_DVR_GetLastError());
					} else {
						Log.i(TAG, "start PAN_LEFT succ");
					}
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					img_video_down.setBackgroundResource(R.drawable.video_down);
					if(!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
							m_iStartChan, 22, 1))
					{
						Log.i(TAG,
								"stop PAN_LEFT failed with error code: "
										+ HCNetSDK.getInstance().NET_DVR_GetLastError());
					}
					else
					{
						Log.i(TAG, "stop PAN_LEFT succ");
					}
				}
				// Returning true for the DOWN event keeps the rest of the gesture coming to this
				// view, so the UP that stops the movement reaches this listener. MOVE events send
				// nothing.
				ret = true;
			} catch (Exception err) {
				Log.i(TAG, "error: " + err.toString());
			}
			return ret;
		}};
	/**
	 * Same press-and-hold scheme as the down arrow, using command 21.
	 */
	private OnTouchListener img_video_up_OnTouchListener = new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				try {

					if (m_iLogID < 0) {
						Log.i(TAG,"please login on a device first");
						return ret;
					}
					
					if(event.getAction()== MotionEvent.ACTION_DOWN)
					{
						img_video_up.setBackgroundResource(R.drawable.video_up_on);
						if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								m_iStartChan, 21, 0)) {
							Log.i(TAG,
									"start PAN_LEFT failed with error code: "
											+ HCNetSDK.getInstance().NET_DVR_GetLastError());
						} else {
							Log.i(TAG, "start PAN_LEFT succ");
						}
					}
					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						img_video_up.setBackgroundResource(R.drawable.video_up);
						if(!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								m_iStartChan, 21, 1))
						{
							Log.i(TAG,
									"stop PAN_LEFT failed with error code: "
											+ HCNetSDK.getInstance().NET_DVR_GetLastError());
						}
						else
						{
							Log.i(TAG, "stop PAN_LEFT succ");
						}
					}
					ret = true;
				} catch (Exception err) {
					Log.i(TAG, "error: " + err.toString());
				}
				return ret;
	}};
	/**
	 * Same press-and-hold scheme, using command 24.
	 */
	private OnTouchListener img_video_right_OnTouchListener = new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					boolean ret = false;
					try {

						if (m_iLogID < 0) {
							Log.i(TAG,"please login on a device first");
							return ret;
						}
						
						if(event.getAction()== MotionEvent.ACTION_DOWN)
						{
							img_video_right.setBackgroundResource(R.drawable.video_right_on);
							if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
									m_iStartChan, 24, 0)) {
								Log.i(TAG,
										"start PAN_LEFT failed with error code: "
												+ HCNetSDK.getInstance().NET_DVR_GetLastError());
							} else {
								Log.i(TAG, "start PAN_LEFT succ");
							}
						}
						else if(event.getAction() == MotionEvent.ACTION_UP)
						{
							img_video_right.setBackgroundResource(R.drawable.video_right);
							if(!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
									m_iStartChan, 24, 1))
							{
								Log.i(TAG,
										"stop PAN_LEFT failed with error code: "
												+ HCNetSDK.getInstance().NET_DVR_GetLastError());
							}
							else
							{
								Log.i(TAG, "stop PAN_LEFT succ");
							}
						}
						ret = true;
					} catch (Exception err) {
						Log.i(TAG, "error: " + err.toString());
					}
					return ret;
		}};
	/**
	 * Same press-and-hold scheme, using command 23.
	 */
	private OnTouchListener img_video_left_OnTouchListener = new OnTouchListener(){
					public boolean onTouch(View v, MotionEvent event) {
						boolean ret = false;
						try {

							if (m_iLogID < 0) {
								Log.i(TAG,"please login on a device first");
								return ret;
							}
							
							if(event.getAction()== MotionEvent.ACTION_DOWN)
							{
								img_video_left.setBackgroundResource(R.drawable.video_left_on);
								if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
										m_iStartChan, 23, 0)) {
									Log.i(TAG,
											"start PAN_LEFT failed with error code: "
													+ HCNetSDK.getInstance().NET_DVR_GetLastError());
								} else {
									Log.i(TAG, "start PAN_LEFT succ");
								}
							}
							else if(event.getAction() == MotionEvent.ACTION_UP)
							{
								img_video_left.setBackgroundResource(R.drawable.video_left);
								if(!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
										m_iStartChan, 23, 1))
								{
									Log.i(TAG,
											"stop PAN_LEFT failed with error code: "
													+ HCNetSDK.getInstance().NET_DVR_GetLastError());
								}
								else
								{
									Log.i(TAG, "stop PAN_LEFT succ");
								}
							}
							ret = true;
						} catch (Exception err) {
							Log.i(TAG, "error: " + err.toString());
						}
						return ret;
	}};
	//左侧按钮的单击事件
	private OnTouchListener ll_layout_screenshot_OnTouchListener = new OnTouchListener(){
		// Takes the picture only on release, while DOWN just shows the pressed look. Without a
		// player port (m_iPort < 0) it toasts and returns false, because jtMethod reads from that
		// port.
		public boolean onTouch(View v, MotionEvent event) {
			 boolean ret=false;
			 if(m_iPort < 0)
			 {
			  Toast.makeText(getApplicationContext(), "不能操作！", Toast.LENGTH_SHORT).show();
			 }
			 else{
					if(event.getAction()== MotionEvent.ACTION_DOWN) {
						img_screenshot.setBackgroundResource(R.drawable.video_screenshot_on);
						tv_screenshot.setTextColor(Color.GRAY);
					}
					if(event.getAction() == MotionEvent.ACTION_UP){
						img_screenshot.setBackgroundResource(R.drawable.video_screenshot);
						tv_screenshot.setTextColor(Color.BLACK);
						// 进入视频截图
						jtMethod();
					}
					ret = true;
				}
				return ret;
	}};
	private OnTouchListener ll_layout_focus_jia_OnTouchListener = new OnTouchListener(){
		// Holds command 11 while pressed, starting it with 0 on DOWN and stopping it with 1 on UP.
		// Without a login it toasts and returns false, and SDK results are not checked here.
		public boolean onTouch(View v, MotionEvent event) {
			 boolean ret=false;
			 try {
			  if (m_iLogID < 0) {
			   Toast.makeText(getApplicationContext(), "不能操作！", Toast.LENGTH_SHORT).show();
			   }
			  else{
					  // 焦距+（云台命令11）
				   if(event.getAction()== MotionEvent.ACTION_DOWN)
				   {
						   img_focus_jia.setBackgroundResource(R.drawable.video_focus_jia_on);
						   tv_focus_jia.setTextColor(Color.GRAY);
						   HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								   	m_iStartChan, 11, 0);
				   }else if(event.getAction() == MotionEvent.ACTION_UP)
				   {
						   HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								   	m_iStartChan, 11, 1);
						   img_focus_jia.setBackgroundResource(R.drawable.video_focus_jia);
						   tv_focus_jia.setTextColor(Color.BLACK);
				   }
				   ret = true;
			   }
	       } catch (Exception e) {
			e.printStackTrace();
	       }
			    return ret;
	}};
	private OnTouchListener ll_layout_focus_jian_OnTouchListener = new OnTouchListener(){
		// Same hold scheme as the other focus button, using command 12.
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret=false;
			try {
				if (m_iLogID < 0) {
					Toast.makeText(getApplicationContext(), "不能操作！", Toast.LENGTH_SHORT).show();
				}
				else{	
					// 焦距-（云台命令12）
					if(event.getAction()== MotionEvent.ACTION_DOWN)
					{
						img_focus_jian.setBackgroundResource(R.drawable.video_focus_jian_on);
						tv_focus_jian.setTextColor(Color.GRAY);
						HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								m_iStartChan, 12, 0);
					}else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
							m_iStartChan, 12, 1);
						img_focus_jian.setBackgroundResource(R.drawable.video_focus_jian);
						tv_focus_jian.setTextColor(Color.BLACK);
					}
					ret = true;
				}
	        } catch (Exception e) { e.printStackTrace();}
				return ret;
	}};
	private OnTouchListener ll_layout_video_bq_OnTouchListener = new OnTouchListener(){
		// On release, restarts the preview with stream type 1 on the current channel. Stopping
		// first releases the old real-play handle and player port, so the new stream's header can
		// take a port.
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret=false;
			try {
				if (m_iLogID < 0) {
					Toast.makeText(getApplicationContext(), "不能操作！", Toast.LENGTH_SHORT).show();
				}
				else{
					// 切换为码流类型1预览
					if(event.getAction()== MotionEvent.ACTION_DOWN)
					{
						img_video_bq.setBackgroundResource(R.drawable.video_bq_on);
						tv_video_bq.setTextColor(Color.GRAY);
					}else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						stopSinglePreview();
						startSinglePreview(1,m_iStartChan);
						
						img_video_bq.setBackgroundResource(R.drawable.video_bq);
						tv_video_bq.setTextColor(Color.BLACK);
					}
					ret = true;
					   }
	        } catch (Exception e) { e.printStackTrace();}
				return ret;
   }};
   private OnTouchListener ll_layout_video_gq_OnTouchListener = new OnTouchListener(){
	// Same restart scheme as the other quality button, but with stream type 0.
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret=false;
		try {
				if (m_iLogID < 0) {
					Toast.makeText(getApplicationContext(), "不能操作！", Toast.LENGTH_SHORT).show();
				}
				else{
					// 切换为码流类型0预览
					if(event.getAction()== MotionEvent.ACTION_DOWN)
					{
						img_video_gq.setBackgroundResource(R.drawable.video_gq_on);
						tv_video_gq.setTextColor(Color.GRAY);
					}else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						stopSinglePreview();
						startSinglePreview(0,m_iStartChan);
						
						img_video_gq.setBackgroundResource(R.drawable.video_gq);
						tv_video_gq.setTextColor(Color.BLACK);
					}
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
	}};
	
	// 右键启动视频按钮
	private OnClickListener img_video_star_OnClickListener = new OnClickListener(){
	        // Starts or stops the preview. It checks the network, hides the keyboard and then
	        // requires a login. With more than one device channel, m_bMultiPlay holds the state;
	        // otherwise m_iPlayID does, and the stop image appears only when startSinglePreview's
	        // play call succeeds.
	        public void onClick(View v){
	        	try {
	        			if(!CommonUtils.isNetWorkConnected(VideoActivity.this) ){
	        				Toast.makeText(VideoActivity.this,R.string.netWorkNotavailable, Toast.LENGTH_LONG).show();
	        			}
	        			else{
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
							imm.hideSoftInputFromWindow(VideoActivity.this.getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							
							if (m_iLogID < 0) {
								Log.i(TAG, "please login on device first");
								return;
							}
							
							if (m_bNeedDecode) {
								
								if (m_iChanNum > 1)// preview more than a channel
								{
									if (!m_bMultiPlay) {
										startSinglePreview(1,m_iStartChan);
										m_bMultiPlay = true;
										img_video_star.setBackgroundResource(R.drawable.video_stop);
									} else {
										stopSinglePreview();// stop play		停止播放
										m_bMultiPlay = false;
										img_video_star.setBackgroundResource(R.drawable.video_star);
									}
								} else// only one channel
								{
									if (m_iPlayID < 0) {
										startSinglePreview(1,m_iStartChan);// start play		开始播放
									}
									else {
										stopSinglePreview();// stop play		停止播放
										img_video_star.setBackgroundResource(R.drawable.video_star);
									}
								}
							}
	        		}
				} catch (Exception err) {
					Log.i(TAG, "error: " + err.toString());
				}
         }};
         // 通道的上下旋转（两个选择按钮）
	private OnTouchListener btn_click_xz_topor_OnTouchListener =  new OnTouchListener(){
	// One button alternates between commands 21 and 22. A press starts whichever one m_button_xzTB
	// selects, and the release stops it and flips the flag and label, so consecutive presses go
	// opposite ways.
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret=false;
		try {
	        	if (m_iLogID < 0) {
			    Log.i(TAG, "please login on a device first");
				return ret;
			}
	        	if(event.getAction()== MotionEvent.ACTION_DOWN){
	        		if (!m_button_xzTB) {
						HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,m_iStartChan, 21, 0);
				   } else {
						HCNetSDK.getInstance().NET_DVR_PTZControl_Other(
					m_iLogID, m_iStartChan, 22, 0);
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
	        		if (!m_button_xzTB) {
						HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,m_iStartChan, 21, 1);

				m_button_xzTB = true;
				btn_click_xz_topor.setText("旋转(下)");
			} else {
				HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,m_iStartChan, 22, 1);
				m_button_xzTB = false;
				btn_click_xz_topor.setText("旋转(上)");
						}
		}
			ret = true;
		} catch (Exception e) {
				e.printStackTrace();
			}
		return ret;
	}};
	
	private OnTouchListener PTZ_Listener = new OnTouchListener() {

		// Uses the same alternating scheme as the rotate button, with m_bPTZL choosing command 23
		// or 24, and logs each start and stop result.
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = false;
			try {

				if (m_iLogID < 0) {
					Log.i(TAG,"please login on a device first");
					return ret;
				}
				
				if(event.getAction()== MotionEvent.ACTION_DOWN)
				{
					if (!m_bPTZL) {
						if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								m_iStartChan, 23, 0)) {
							Log.i(TAG,
									"start PAN_LEFT failed with error code: "
											+ HCNetSDK.getInstance().NET_DVR_GetLastError());
						} else {
							Log.i(TAG, "start PAN_LEFT succ");
						}
					} else {
						if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								m_iStartChan, 24, 0)) {
							Log.i(TAG,
									"start PAN_RIGHT failed with error code: "
											+ HCNetSDK.getInstance().NET_DVR_GetLastError());
						} else {
							Log.i(TAG, "start PAN_RIGHT succ");
						}
					}
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if (!m_bPTZL) {
						if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								m_iStartChan, 23, 1)) {
							Log.i(TAG,
									"stop PAN_LEFT failed with error code: "
											+ HCNetSDK.getInstance().NET_DVR_GetLastError());
						} else {
							Log.i(TAG, "stop PAN_LEFT succ");
						}
				
						m_bPTZL = true;
						m_oPTZBtn.setText("PTZ(R)");
					} else {
						if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								m_iStartChan, 24, 1)) {
							Log.i(TAG,
									"stop PAN_RIGHT failed with error code: "
											+ HCNetSDK.getInstance().NET_DVR_GetLastError());
						} else {
							Log.i(TAG, "stop PAN_RIGHT succ");
						}
				
						m_bPTZL = false;
						m_oPTZBtn.setText("PTZ(L)");
					}
				}
				ret = true;
			} catch (Exception err) {
				Log.i(TAG, "error: " + err.toString());
			}
			return ret;
		}
	};

	private OnClickListener Preview_Listener = new OnClickListener() {
		public void onClick(View v) {

		}
	};
	private OnClickListener Record_Listener = new OnClickListener() {

		public void onClick(View v) {

		}
	};

	/**
	 * 视频截图
	 * */
	public void jtMethod(){
						// Grabs the current decoded frame as a BMP from the player port and writes
						// it into 1VideoImage on external storage, named by the current time. It
						// then asks the media scanner to index the file. Any failure is logged,
						// and the method returns without showing the success toast.
						try {
							
							Toast.makeText(VideoActivity.this,"截图",Toast.LENGTH_SHORT).show();
							MPInteger stWidth = new MPInteger();
							MPInteger stHeight = new MPInteger();
							if (!Player.getInstance().getPictureSize(m_iPort,stWidth, stHeight)) {
								Log.i(TAG,
										"getPictureSize failed with error code:"+ Player.getInstance().getLastError(m_iPort));
								return;
							}
							// Allocates 5 bytes per pixel of the picture size; for 704x576 that is
							// 5*704*576 = 2,027,520 bytes. getBMP reports the real length in
							// stSize, and only that many bytes are written.
							int nSize = 5 * stWidth.value * stHeight.value;
							byte[] picBuf = new byte[nSize];
							MPInteger stSize = new MPInteger();
							if (!Player.getInstance().getBMP(m_iPort, picBuf, nSize, stSize)) {
								Log.i(TAG, "getBMP failed with error code:"+ Player.getInstance().getLastError(m_iPort));
								return;
							}
							String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/1VideoImage/";
							File f = new File(ALBUM_PATH);
							if (!f.exists()) {
								f.mkdirs();
							}
							
			    	        // 设置日期格式
			    	        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			    	        // new Date()为获取当前系统时间
			    	        String date = sDateFormat.format(new Date());
			    	        
							// The name has one-second resolution, so two shots in the same second
							// use the same file, and the later write replaces the earlier one.
							FileOutputStream file = new FileOutputStream(ALBUM_PATH+date+".bmp");
							// The finally block closes the stream even when write throws; the
							// outer catch then logs the error.
							try {
								file.write(picBuf,0, stSize.value);
							} finally {
								file.close();
							}
						
							Toast.makeText(getApplicationContext(), "图片成功保存在"+ALBUM_PATH+"文件夹下", Toast.LENGTH_SHORT).show();
							
							
							// 通知媒体库扫描截图文件
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							// Builds the file URI for the scan broadcast, so gallery apps can list
							// the new picture.
							Uri uri = Uri.fromFile(new File(ALBUM_PATH+date+".bmp"));
							intent.setData(uri);
							sendBroadcast(intent);
							
							
						} catch (Exception err) {
							Log.i(TAG, "error: " + err.toString());
						}
	}
	
	/**
	 * 视频登录
	 * */
	public void autoMaticLoginMethod(){
						try {
							// Works as a toggle. With no login, it logs in, installs the exception
							// callback and then starts video. With a login, it logs out and resets
							// m_iLogID to -1, and the start call that follows returns at its login
							// check. Any early return on a failure skips the video start.
							if (m_iLogID < 0) {
								// login on the device
								m_iLogID = loginDevice();
								if (m_iLogID < 0) {
									return;
								}

								ExceptionCallBack oexceptionCbf = getExceptiongCbf();
								if (oexceptionCbf == null) {
									return;
								}

								if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(oexceptionCbf)) {
									return;
								}

								m_oLoginBtn.setText("Logout");

							} else {
								// whether we have logout
								if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
									return;
								}
								m_oLoginBtn.setText("Login");
								m_iLogID = -1;
							}
								
							antoMaticStartVedioMethod();
										

						} catch (Exception err) {
							err.printStackTrace();
							Log.i(TAG, "error: " + err.toString());
						}
	}
	
	/**
	 * 开启视频
	 * */
	public void antoMaticStartVedioMethod(){
						// Hides the keyboard, then acts only for a device with at most one
						// channel. It starts a preview if none is running, or stops both the
						// multi-view and the single preview if one is. Any exception is printed
						// and swallowed.
						try {
							
							// 回收输入法！
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(VideoActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							
							if (m_iLogID < 0) {
								Log.i("videoActivityTag", "登录id小于0,请先登录");
								return;
							}
							
							if (m_bNeedDecode && m_iChanNum <= 1)// only one channel
							{
									if (m_iPlayID < 0) {
										startSinglePreview(1,m_iStartChan);
									} else {
										stopMultiPreview();// 停止多路预览
										stopSinglePreview();// 停止播放
										img_video_star.setBackgroundResource(R.drawable.video_star);
									}
						}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
	}
	/**
	 * Opens a real-play stream of the given type on the given channel with the current login, and
	 * frames flow through getRealPlayerCbf into processRealData. Without network it only toasts.
	 * On success (handle >= 0) the start button shows the stop image; a failed call stores the
	 * negative handle in m_iPlayID.
	 */
	private void startSinglePreview(int swStreamType,int lchanne) {
		
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, "播放失败~", Toast.LENGTH_LONG).show();
		} else {

			if (m_iPlaybackID < 0) {

				// 实时预览数据回调
				RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
				if (fRealDataCallBack == null) {
					return;
				}
				NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
				previewInfo.lChannel = lchanne;
				previewInfo.dwStreamType = swStreamType;// 码流类型
				
				previewInfo.bBlocked = 1;
				m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(
						m_iLogID, previewInfo, fRealDataCallBack);
				if (m_iPlayID >= 0) {
					img_video_star.setBackgroundResource(R.drawable.video_stop);
				}
			}
		}
	}

	/**
	 * Creates the single view slot on first use and starts a preview on it. With i = 0,
	 * bottomMargin = curHeight - 0 = curHeight and leftMargin = 0 % 2 * width = 0, placing it at
	 * the bottom left. m_iPlayID then takes that view's handle, so the single-preview checks treat
	 * it as running.
	 */
	private void startMultiPreview() {
		int i = 0;
		// 获取屏幕尺寸
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		for (i = 0; i < 1; i++) {
			if (playView[i] == null) {
				playView[i] = new PlaySurfaceView(this);
				playView[i].setParam(metric.widthPixels);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				params.bottomMargin = playView[i].getCurHeight() - i / 1
						* playView[i].getCurHeight();
				params.topMargin = 5;
				params.leftMargin = i % 2 * playView[i].getCurWidth();
				params.gravity = Gravity.BOTTOM | Gravity.LEFT;
				addContentView(playView[i], params);
			}
			playView[i].startPreview(m_iLogID, m_iStartChan + i);
		}
		m_iPlayID = playView[0].m_iPreviewHandle;
	}

	/**
	 * Expects playView[0] to exist; that slot stays null until startMultiPreview has run once.
	 */
	private void stopMultiPreview() {
		for (int i = 0; i < 1; i++) {
			playView[i].stopPreview();
		}
		m_iPlayID = -1;
	}

	/**
	 * Stops the network stream first, then the local player. If the SDK refuses to stop, m_iPlayID
	 * keeps the handle and the player keeps its port, so a later call can try again.
	 */
	private void stopSinglePreview() {
		if (m_iPlayID < 0) {
			return;
		}

		// net sdk stop preview
		if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
			return;
		}
		m_iPlayID = -1;
		stopSinglePlayer();
	}

	/**
	 * Stops sound, playback and the stream, then frees the port, in that order. The first failure
	 * returns with m_iPort unchanged. It is synchronized on this, like processRealData, so a frame
	 * callback cannot use the port while it is being released.
	 */
	private synchronized void stopSinglePlayer() {
		Player.getInstance().stopSound();
		// player stop play
		if (!Player.getInstance().stop(m_iPort)) {
			return;
		}

		if (!Player.getInstance().closeStream(m_iPort)) {
			return;
		}
		if (!Player.getInstance().freePort(m_iPort)) {
			return;
		}
		m_iPort = -1;
	}

	/**
	 * Logs in with sip, sport, susername and spassword and fills m_oNetDvrDeviceInfoV30. It copies
	 * schannel into m_iStartChan even when the login fails, and returns -1 or the login handle.
	 */
	private int loginDevice() {
		// get instance
		m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
		if (null == m_oNetDvrDeviceInfoV30) {
			return -1;
		}
		String strIP = sip;
		int nPort = sport;
		String strUser = susername;
		String strPsd = spassword;
		m_iStartChan = schannel;
		// call NET_DVR_Login_V30 to login on
		int iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(strIP, nPort,
				strUser, strPsd, m_oNetDvrDeviceInfoV30);
		if (iLogID < 0) {
			return -1;
		}
		// The analog channel count is used when it is nonzero; otherwise the IP count is combined
		// with its high byte. For example, byIPChanNum 32 and byHighDChanNum 1 give 32 + 256 =
		// 288. If both counts are zero, m_iChanNum keeps its previous value.
		if (m_oNetDvrDeviceInfoV30.byChanNum > 0) {
			m_iChanNum = m_oNetDvrDeviceInfoV30.byChanNum;
		} else if (m_oNetDvrDeviceInfoV30.byIPChanNum > 0) {
			m_iChanNum = m_oNetDvrDeviceInfoV30.byIPChanNum
					+ m_oNetDvrDeviceInfoV30.byHighDChanNum * 256;
		}

		return iLogID;
	}

	/**
	 * Reads the compression config first, so the set call writes every other field back unchanged
	 * and changes only the resolution. A negative user id returns before any SDK call, and the
	 * results of both calls are not checked.
	 */
	private void paramCfg(int iUserID) {
		if (iUserID < 0) {
			Log.i(TAG, "iUserID < 0");
			return;
		}

		// get config before setting (1040: 获取压缩参数)
		NET_DVR_COMPRESSIONCFG_V30 struCompress = new NET_DVR_COMPRESSIONCFG_V30();
		HCNetSDK.getInstance().NET_DVR_GetDVRConfig(iUserID,1040, m_iStartChan, struCompress);

		// set function (1041: 设置压缩参数)
		struCompress.struNetPara.byResolution = 1;
		HCNetSDK.getInstance().NET_DVR_SetDVRConfig(iUserID,1041, m_iStartChan, struCompress);
	}

	/**
	 * The callback only prints the exception type; autoMaticLoginMethod registers it right after a
	 * successful login.
	 */
	private ExceptionCallBack getExceptiongCbf() {
		ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
			public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
				System.out.println("recv exception, type:" + iType);
			}
		};
		return oExceptionCbf;
	}

	/**
	 * Passes every real-play packet to processRealData with stream mode 0; the playback variant
	 * below passes 1.
	 */
	private RealPlayCallBack getRealPlayerCbf() {
		RealPlayCallBack cbf = new RealPlayCallBack() {
			public void fRealDataCallBack(int iRealHandle, int iDataType,
					byte[] pDataBuffer, int iDataSize) {
				// player channel 1
				processRealData(1, iDataType, pDataBuffer, iDataSize, 0);
			}
		};
		return cbf;
	}

	private PlaybackCallBack getPlayerbackPlayerCbf() {
		PlaybackCallBack cbf = new PlaybackCallBack() {
			@Override
			public void fPlayDataCallBack(int iPlaybackHandle, int iDataType,
					byte[] pDataBuffer, int iDataSize) {
				// player channel 1
				processRealData(1, iDataType, pDataBuffer, iDataSize, 1);
			}
		};
		return cbf;
	}

	/**
	 * Called from SDK callbacks, so it is synchronized with stopSinglePlayer and Cleanup. The
	 * system header comes first: it takes a free port, sets the stream mode, opens the stream with
	 * a 2*1024*1024 = 2,097,152 byte buffer, then starts drawing and sound. A failing step returns
	 * with m_iPort still set, and every other packet goes to inputData.
	 */
	public synchronized void processRealData(int iPlayViewNo, int iDataType,
			byte[] pDataBuffer, int iDataSize, int iStreamMode) {
		if (m_bNeedDecode) {
			// 1: 系统头数据
			if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
				// A repeated header while a port is already open is ignored, so one stream never
				// takes two ports.
				if (m_iPort >= 0) {
					return;
				}
				m_iPort = Player.getInstance().getPort();
				if (m_iPort == -1) {
					return;
				}
				Log.i(TAG, "getPort succ with: " + m_iPort);
				// An empty header still takes a port, but opens and plays nothing.
				if (iDataSize > 0) {
					if (!Player.getInstance().setStreamOpenMode(m_iPort,
							iStreamMode)) // set stream mode
					{
						return;
					}
					if (!Player.getInstance().openStream(m_iPort, pDataBuffer,
							iDataSize, 2 * 1024 * 1024)) // open stream
					{
						return;
					}
					if (!Player.getInstance().play(m_iPort,
							m_osurfaceView.getHolder())) {
						return;
					}
					if (!Player.getInstance().playSound(m_iPort)) {
						return;
					}
				}
			} else {
				if (!Player.getInstance().inputData(m_iPort, pDataBuffer,
						iDataSize)) {
					// When the player rejects a packet, it retries every 10 ms up to 4000 times,
					// about 40 seconds, but only while m_iPlaybackID >= 0. Otherwise the packet is
					// not input.
					for (int i = 0; i < 4000 && m_iPlaybackID >= 0
							&& !Player.getInstance().inputData(m_iPort,
									pDataBuffer, iDataSize); i++) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Frees the player port under the same lock as the frame callback, then releases the whole
	 * SDK. After this, initeSdk has to run again before any further SDK call.
	 */
	public void Cleanup() 
	{

		// release player resource
		synchronized (this) {
			Player.getInstance().freePort(m_iPort);
			m_iPort = -1;
		}

		// release net SDK resource
		HCNetSDK.getInstance().NET_DVR_Cleanup();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back key does the same teardown as the on-screen back button and returns true, so the
		// default back handling does not also run.
		case KeyEvent.KEYCODE_BACK:
			stopSinglePlayer();// stop play		停止播放		
			Cleanup();
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records whether a preview was running so onResume can restart it; stopping here releases
		// the stream and player port while the activity is in the background.
		m_bPausedPlay = m_iPlayID >= 0;
		stopSinglePreview();
		
		m_bMultiPlay = false;
		img_video_star.setBackgroundResource(R.drawable.video_star);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts with stream type 1 on the last channel, even if the user had switched to type 0
		// before leaving.
		if (m_bPausedPlay && m_iPlayID < 0) {
			startSinglePreview(1, m_iStartChan);
		}
		m_bPausedPlay = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only unregisters from network callbacks; the SDK and player are released by Cleanup on
		// the back paths.
		NetBroadcastReceiver.mListeners.remove(this);
	}
	
	/**
	 * Finishes the activity if SDK init fails. It is called from onCreate and again after each
	 * channel change in onActivityResult.
	 */
	private void initSdkAndViews() {
		
		if (!initeSdk()) {
			this.finish();
			return;
		}
		if (!initeActivity()) {
			this.finish();
			return;
		}
	}
	
	/**
	 * Toasts the state from CommonUtils.getNetworkState, where 0 means no network, 2 mobile data
	 * and 1 Wi-Fi, as the messages read. With bs 0 (startup) only the no-network warning shows;
	 * any other value also reports a connection.
	 */
	@SuppressLint("ShowToast")
	private void getNetStart(int bs) {
		if(bs==0){
			if(CommonUtils.getNetworkState(VideoActivity.this)==0){
				 Toast.makeText(VideoActivity.this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
			}
		}else{ 
			if(CommonUtils.getNetworkState(VideoActivity.this)==0){
				
				Toast.makeText(VideoActivity.this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
			} else if(CommonUtils.getNetworkState(VideoActivity.this)==2){
				Toast.makeText(VideoActivity.this, "3G/4G网络已连接!", Toast.LENGTH_LONG).show();
			}else  if(CommonUtils.getNetworkState(VideoActivity.this)==1){
				Toast.makeText(VideoActivity.this, "WIFI已连接!", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Called through NetBroadcastReceiver's listener list once onCreate has added this activity,
	 * and reports the new state with the full messages.
	 */
	@Override
	public void onNetChange() {
		
		getNetStart(1);
	}

}
