/*
 * Stores the running Application in a static field during onCreate and records the network state
 * there. startThirdFrameWork passes that field to the FIR SDK, so it must only be called after
 * onCreate has run; before that the field is still null.
 */
package com.example.intentmanager.app;

import android.app.Application;

import com.example.intentmanager.util.CommonUtils;

import im.fir.sdk.FIR;

public class MyApplication extends Application {

    private static MyApplication instances = null;
    public static int mNetWorkState;

    public static void startThirdFrameWork() {
        FIR.init(instances, "YOUR_FIR_API_TOKEN");
        FIR.addCustomizeValue("DEBUG", "true");//FIR的sdk
    }

    public static MyApplication getInstance(){
        return instances;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;
        initData();
    }

    public void initData(){
        mNetWorkState = CommonUtils.getNetworkState(this);
    }
}
