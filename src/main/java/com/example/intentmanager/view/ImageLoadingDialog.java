/*
 * Loading dialog whose look comes from ImageloadingDialogStyle and whose content is the
 * dialog_imageloading layout. The style is passed to the superclass constructor, before the
 * content is set.
 */
package com.example.intentmanager.view;

import android.app.Dialog;
import android.content.Context;

import com.example.intentmanager.R;

/**
 * 图片加载中的提示框
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context, R.style.ImageloadingDialogStyle);
		setContentView(R.layout.dialog_imageloading);
	}
}
