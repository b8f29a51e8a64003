/*
 * Lists video channels fetched from the server and returns the chosen channel's connection details
 * to the caller as an activity result. initData sends a request through RequestUtils with the
 * handler and code SOK. The handler parses the JSON reply, appends its entries to listEqDatas, and
 * only then builds the list adapter and hides the loading overlay. Tapping a row copies that
 * entry's fields into instance fields and records its position, and the confirm button packs those
 * fields into a Bundle, sets result SOK and finishes.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.adapter.MyTdListAdapter;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.entity.ChannelListEntity;
import com.example.intentmanager.entity.SpeciesEntity;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.RequestUtils;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道列表
 * 
 */
public class ChannelListActivity extends Activity implements AdapterView.OnItemClickListener {
    
	String baseInfoCode;
	SharePreferenceUtils sp;
	/**
	 * Backing list shared by the adapter and onItemClick; ListView positions index into it
	 * directly.
	 */
	private List<ChannelListEntity.SchdData> listEqDatas=new ArrayList<ChannelListEntity.SchdData>();
	
	private int child_groupId= -1;
	private int child_childId=-1;
	
	List<String> areanames=new ArrayList<String>();
	SpeciesEntity.ListData listData ;
	ChannelListEntity.SchdData sData ;
	MyTdListAdapter myTdListAdapter;
	
	private ListView elistView;
	String HTTPURI;
	ImageButton im_goback_button;
	RelativeLayout rl_CahnnelList_Loding;
	
	String name;
	String code;
	String channel;
	String userName;
	String password;
	String ip;
	String port;
	
	private Button btn_click_to_video;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_channel_list);
		StatusBarUtils.setTranslucentStatusBar(ChannelListActivity.this);
		
		sp=new SharePreferenceUtils(getApplicationContext());
		baseInfoCode=sp.getBaseInfoCode();
		initControl();
		initData();
	}

	private void initControl() {
		rl_CahnnelList_Loding =(RelativeLayout)findViewById(R.id.rl_CahnnelList_Loding);
		
	im_goback_button=(ImageButton)findViewById(R.id.im_goback_button);
	im_goback_button.setOnClickListener(new View.OnClickListener() {  
		  
        @Override  
        public void onClick(View v) {
            finish();  
        }  
    });  
	tv_title_text=(TextView)findViewById(R.id.tv_title_text);
	tv_title_text.setText("通道列表");
	
	btn_click_to_video=(Button)findViewById(R.id.btn_click_to_video);
	btn_click_to_video.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// selectedPosition stays -1 until onItemClick runs, so no result can be returned
			// before a row is tapped.
			if (selectedPosition==-1) {
				Toast.makeText(ChannelListActivity.this, "请选择视频通道。", Toast.LENGTH_SHORT).show();
			}else{
			 Intent intent=new Intent();
			 Bundle bundle=new Bundle();
			 
             bundle.putString("name", name);
             bundle.putString("code", code);
             bundle.putString("userName", userName);
             bundle.putString("channel", channel);
             bundle.putString("password", password);
             bundle.putString("ip", ip);
             bundle.putString("port", port);
             
			 intent.putExtras(bundle);
			 // SOK is used both as this result code and as the message code the request handler
			 // switches on.
			 ChannelListActivity.this.setResult(SOK, intent);
			finish();
			}
		}
	});
	
	}

	public static final int SOK=1;
	private void initData() {
		String spUrl=sp.getServerUrl();
		HTTPURI=getResources().getString(R.string.channleUrl);
		HTTPURI=spUrl+HTTPURI;
		RequestParams params = new RequestParams();
		// Role "3" queries by user code; any other role value, including null, queries by the base
		// code read in onCreate.
		if ("3".equals(sp.getRole())) {
			params.addBodyParameter("userCode", sp.getUserCode());
		}else{
			params.addBodyParameter("baseInfoCode", baseInfoCode);
		}
		// The reply is handled in the handler's SOK case, which fills the list and builds the
		// adapter.
		RequestUtils.request(HTTPURI, params, handler, SOK);
	}
	private void initAdapter() {
		// Called only from the handler, so the ListView gets its adapter after a reply arrives,
		// whether or not that reply held data.
		elistView = (ListView) findViewById(R.id.lv_tdlb_ListView);
		myTdListAdapter = new MyTdListAdapter(
				getApplicationContext(), listEqDatas);
		elistView.setAdapter(myTdListAdapter);
		// 设置子类点击事件
		elistView.setOnItemClickListener(this);
		// Hides the loading overlay once the adapter is set, including after an error reply.
		rl_CahnnelList_Loding.setVisibility(View.INVISIBLE);
	}
	
	private TextView tv_title_text;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SOK:
				String info = msg.obj.toString();
	            Log.i("list", "=========="+info.length());
				ChannelListEntity channelListEntity = GsonUtils.json2bean(info, ChannelListEntity.class);
				
				// Only msg "success" with non-null data adds rows. For example, "success" with
				// three entries grows listEqDatas by three. "success" with null data, or any other
				// msg, shows a toast and leaves the list unchanged.
				if ("success".equals(channelListEntity.msg)) {
					if (channelListEntity.data!=null) {

					int mSize = channelListEntity.data.size();  
					for (int i = 0; i < mSize; i++) {
						listEqDatas.add(channelListEntity.data.get(i));
					}
					
					 Log.i("list", "size================="+listEqDatas.size());
					}else{
						Toast.makeText(getApplicationContext(), "返回数据为空！", 1000).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "返回数据错误！", 1000).show();
				}
				// Runs on every branch, so an empty list still replaces the loading overlay.
				initAdapter();
				break;
			default:
				break;
			}
		};
	};
	int selectedPosition=-1;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each tap overwrites all seven fields, so the button returns the row tapped last.
		selectedPosition=position;
		name=listEqDatas.get(position).equipmentNames.toString();
		code=listEqDatas.get(position).equipmentCode.toString();
		userName=listEqDatas.get(position).userName.toString();
		channel=listEqDatas.get(position).channel.toString();
		password=listEqDatas.get(position).password.toString();
		ip=listEqDatas.get(position).ip.toString();
		port=listEqDatas.get(position).port.toString();
		
		
	}

}
