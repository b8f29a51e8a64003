/*
 * Shows a fixed layout with an exit button that closes the activity, and covers it with a loading
 * dialog for two seconds.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.view.ImageLoadingDialog;

/**
 * 彩图展示
 */
public class ImageShower extends Activity {

	/** 退出按钮，*/
	private ImageButton im_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.imageshower);
		im_exit = (ImageButton) findViewById(R.id.im_exit);
		im_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageShower.this.finish();
			}
		});
		final ImageLoadingDialog dialog = new ImageLoadingDialog(this);
		// Outside touches can't dismiss the dialog, so it stays up until the timer below runs.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Handler handler = new Handler();
		// The Handler is created on the main thread, so the dismissal runs there after 2000 ms.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
					dialog.dismiss();
			}
		}, 2000);
	}
}
