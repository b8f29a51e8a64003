/*
 * Lets the user enter a server base address and returns it to the caller under the "result" extra
 * with RESULT_OK. Every way out sets that result before finishing: the confirm button returns the
 * trimmed input or the default address when the field is empty, while the title-bar back button
 * and the back key always return the default address. Touching the screen outside a view hides the
 * soft keyboard.
 */
package com.example.intentmanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;

/**
 * 服务器地址的安装设置按钮，点击进入相应的活动，同时通过startActvitiForResult,得到返回的值
 */
@SuppressLint("ShowToast") public class InstallActivity extends Activity {
	
	private EditText edt_serverAddres; //服务器地址输入框
	private Button btn_serverOk=null; // 确定按钮控件
	private TextView tv_title_text;//标题栏文本控件
	private ImageButton im_goback_button;
	
	private SharePreferenceUtils spPreferenceUtils;
	
	String urlString;  //输入的服务器地址
	    
	/**
	 * Holds the default address used to prefill the input field.
	 */
	String spUrl ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_install);
		StatusBarUtils.setTranslucentStatusBar(this);
		spPreferenceUtils=new SharePreferenceUtils(getApplicationContext());
		initControl();
	}
	
	private void initControl() {
		
		spUrl ="http://www.server-host.example/bzywd_new";
		
		tv_title_text=(TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("设置服务器");
		
		im_goback_button =(ImageButton) findViewById(R.id.im_goback_button);
		im_goback_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击返回按钮时，返回默认地址
				Intent intent=new Intent();
				// Back button discards any edits and always returns the default address.
				intent.putExtra("result", "http://www.server-host.example/bzywd_new");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		
		edt_serverAddres = (EditText)findViewById(R.id.edt_serverAddres);
		edt_serverAddres.setText(spUrl);
		
		btn_serverOk = (Button)findViewById(R.id.btn_serverOk);
		btn_serverOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//获取输入框内容并转换为String类型
				urlString = edt_serverAddres.getText().toString().trim();
				Intent intent = new Intent();
				//当在服务器地址输入框不输入地址，点击确定后，仍然显示默认地址
				if("".equals(urlString)){
					intent.putExtra("result", "http://www.server-host.example/bzywd_new");
				}else{
					
				intent.putExtra("result", urlString);		
					
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}
	
	
	/**
	 * 覆写按键监听
	 * <p>
	 * 通过setResult(int, intent)的方式回传结果 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		 // Back key behaves like the title-bar back button: it returns the default address and
		 // closes, while ret stays false.
		 if(keyCode == KeyEvent.KEYCODE_BACK){
			 //重写返回键，点击返回键时，返回默认地址
			Intent intent=new Intent();
			intent.putExtra("result", "http://www.server-host.example/bzywd_new");
			
			setResult(RESULT_OK,intent);
			
		    finish();  
		}else{
			// Any other key gets the standard Activity handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	
	/**
	 * 点击屏幕时隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Only the initial touch-down triggers hiding, so the keyboard is not dismissed repeatedly
		// during a gesture.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// Both the focused view and its window token must exist, since hideSoftInputFromWindow
			// needs the token of the window that owns the keyboard.
			if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken()
						, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	
}
