/*
 * Sends a POST through xUtils HttpUtils and reports the outcome to the given Handler as a Message,
 * so the caller handles both outcomes in handleMessage.
 */
package com.example.intentmanager.util;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RequestUtils {

    /*
    * POST请求：成功时handler收到what=what、obj=返回的字符串；失败时what=-1
    * */
    public static void request(String url, RequestParams params, final Handler handler, final int what) {
        // The constructor argument is the connection timeout in milliseconds, here 10 seconds.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Message msg = handler.obtainMessage(what, responseInfo.result);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Callers must use a what other than -1 or they cannot tell success from failure;
                // the exception and the error text are not passed on.
                handler.sendEmptyMessage(-1);
            }
        });
    }
}
