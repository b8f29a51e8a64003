/*
 * Scans a QR code with the camera and looks the code up on the server. The camera opens in
 * onResume and closes in onPause. Preview starts once both the camera and the surface exist,
 * whichever comes second, tracked through hasSurface. Frames are decoded with zxing until one
 * succeeds. The code is then posted with a sign, role and base code, and the reply opens
 * ShowActivity with the returned URL or SyFailedActivity. The activity finishes on success, on
 * failure and when there is no network.
 */
package myzxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.activity.SyFailedActivity;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.entity.MySuoYuanEntity;
import com.example.intentmanager.util.CommonUtils;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.MD5;
import com.example.intentmanager.util.ProgressDialogUtil;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.List;

/**
 * 扫描溯源二维码：相机预览的每一帧交给zxing解码，扫到的溯源码和溯源管理页面一样去查询，
 * 有效则显示溯源页面，无效则显示溯源失败页面
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	/** 已扫到溯源码，不再解码后面的帧 */
	private boolean decoded;
	/**
	 * A single reader is reused for every frame and reset after each attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();
	private SharePreferenceUtils sp;
	/**
	 * Server base URL read once in onCreate. The lookup path is appended to it in selectCode.
	 */
	String spUrlString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.capture);
		sp = new SharePreferenceUtils(getApplicationContext());
		spUrlString = sp.getServerUrl();
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SurfaceView preview_view = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = preview_view.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released whenever the activity leaves the foreground; onResume opens it
		// again.
		closeCamera();
		super.onPause();
	}

	/** 打开后置相机，预览的每一帧回调onPreviewFrame */
	private void openCamera() {
		try {
			// Camera.open() opens the first back-facing camera. It returns null if there is none
			// and throws RuntimeException if it is in use; both cases finish the activity.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// 竖屏显示预览
		camera.setDisplayOrientation(90);
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		// Continuous focus is set only when supported. Otherwise the camera keeps its default
		// focus mode.
		if (focusModes != null
				&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		camera.setPreviewCallback(this);
		// If the surface already exists, preview starts now; otherwise surfaceCreated starts it.
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame is delivered to a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes here; the camera itself is stopped in onPause.
		hasSurface = false;
	}

	/** 解码一帧预览（NV21，前width*height字节为亮度） */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames after the first success are ignored, even though callbacks keep arriving until
		// closeCamera.
		if (decoded || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The full frame is used as the crop without mirroring. The source reads the first width *
		// height bytes, the luminance plane of NV21.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decode(bitmap);
			decoded = true;
			Log.i("sym", "扫描结果:" + result.getText());
			selectCode(result.getText());
		} catch (ReaderException e) {
			// 这一帧没有二维码，等下一帧
		} finally {
			// Runs after success and failure alike, clearing reader state before the next frame.
			reader.reset();
		}
	}

	/** 和溯源管理页面一样查询溯源码 */
	private void selectCode(String plantingResumeCode) {
		// Without a network the scan is abandoned and the activity closes.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.netWorkNotavailable, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// sign is the MD5 of "plantingResumeCode=" plus the scanned text.
		String sign = "plantingResumeCode=" + plantingResumeCode;
		MD5 md5 = new MD5();
		sign = md5.getMD5ofStr(sign);
		ProgressDialogUtil.show(this);
		String serverUrl = getResources().getString(R.string.serverSuyuanUrl);
		// Full endpoint is the stored server base followed by the serverSuyuanUrl string resource.
		serverUrl = spUrlString + serverUrl;
		RequestParams params = new RequestParams();
		params.addBodyParameter("plantingResumeCode", plantingResumeCode);
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("role", sp.getRole());
		params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());
		// The constructor argument is a 10000 ms connection timeout.
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, serverUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismiss();
						Toast.makeText(CaptureActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						getData(responseInfo.result);
					}

				});
	}

	public void getData(String jsonString) {
		MySuoYuanEntity entity = GsonUtils.json2bean(jsonString,
				MySuoYuanEntity.class);
		// statuts equal to "true" sends msg on as the "syurl" extra; any other value opens the
		// failure page.
		if (entity.statuts.equals("true")) {
			Intent intent = new Intent(CaptureActivity.this, ShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("syurl", entity.msg);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			startActivity(new Intent(CaptureActivity.this, SyFailedActivity.class));
		}
		// The progress dialog is dismissed and the activity finished in both branches.
		ProgressDialogUtil.dismiss();
		finish();
	}
}
