/*
 * Shows a fixed trace-management screen with a title and a back button that finishes the activity;
 * it loads no data of its own.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.util.StatusBarUtils;

public class SyFailedActivity extends Activity {

	ImageButton im_goback_button;
	TextView tv_title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws when the
		// window is configured.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_syfailed);
		//沉浸式
		StatusBarUtils.setTranslucentStatusBar(this);
		tv_title_text=(TextView)findViewById(R.id.tv_title_text);
		tv_title_text.setText("溯源管理");
		
		im_goback_button=(ImageButton)findViewById(R.id.im_goback_button);
		im_goback_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
	}
}
