/*
 * Popup that shows the model explanation from the "content" intent extra in a scrolling text
 * field, with a close icon that finishes it. An empty string shows a fixed placeholder instead.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.intentmanager.R;
import com.example.intentmanager.widget.MyScrollEdittext;

/**
 * 模型解说弹窗界面
 */
public class ExplainActivity extends Activity {
    private MyScrollEdittext mExplain;
    private ImageView mCloseIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_explain);
        mCloseIv = (ImageView) findViewById(R.id.iv_explain_close);
        mExplain = (MyScrollEdittext) findViewById(R.id.edt_explain);
        String content = getIntent().getStringExtra("content");
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the exact empty string selects the placeholder; text made only of whitespace is
        // shown as given.
        if ("".equals(content)) {
            mExplain.setText("暂无模型介绍");
        } else {
            mExplain.setText(content);
        }
    }

}
