/*
 * Lets the logged-in user change their password. onCreate reads the server base URL and user code
 * from SharePreferenceUtils, and initView wires the confirm, cancel and back buttons to onClick.
 * Confirm runs updatePwd, which checks the three fields and network access before initUpdatePwd
 * posts the request. The server reply goes to getUpdate: on "success" it clears the saved password
 * and name, opens LoginActivity, and finishes MainActivity, SzActivity and this screen; any other
 * reply only shows a toast.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.entity.UpdateEntity;
import com.example.intentmanager.util.CommonUtils;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.MD5;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UpdataUserPwdActivity extends Activity implements OnClickListener {

    EditText edtOldPwd;//原密码
    EditText edtNewPwd;//新密码
    EditText edtConfirmPwd;//确认密码
    Button btn_qx;//取消按钮
    Button btn_updateNewPassword;//确认按钮
    ImageButton im_goback_button;//返回按钮
    TextView tv_title_text; //标题
    /**
     * Read once in onCreate. spUrlString is the server base URL that initUpdatePwd prefixes to the
     * relative path, and userCode is sent both as a parameter and inside the sign value.
     */
    SharePreferenceUtils preferenceUtils;
    String spUrlString;
    String userCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.startThirdFrameWork();
        setContentView(R.layout.activity_update_user);
        StatusBarUtils.setTranslucentStatusBar(this);
        preferenceUtils = new SharePreferenceUtils(getApplicationContext());
        spUrlString = preferenceUtils.getServerUrl();
        userCode = preferenceUtils.getUserCode();
        // initView runs after setContentView, because findViewById returns null until the layout
        // has been inflated.
        initView();
    }

    public void initView() {
        //标题
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("修改密码");
        //原密码
        edtOldPwd = (EditText) findViewById(R.id.edt_oldPassword);
        //新密码
        edtNewPwd = (EditText) findViewById(R.id.edt_newPassword);
        //确认密码
        edtConfirmPwd = (EditText) findViewById(R.id.edt_confirmnewPassword);
        //确认按钮
        btn_updateNewPassword = (Button) findViewById(R.id.btn_updateNewPassword);
        //取消按钮
        btn_qx = (Button) findViewById(R.id.btn_qx);
        btn_qx.setOnClickListener(this);
        btn_updateNewPassword.setOnClickListener(this);
        //返回按钮
        im_goback_button = (ImageButton) findViewById(R.id.im_goback_button);
        im_goback_button.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Cancel and back both just finish, so nothing is sent and the typed text is lost.
        switch (v.getId()) {
            case R.id.btn_updateNewPassword://点击确认
                //更新密码方法
                updatePwd();
                break;
            case R.id.btn_qx://点击取消
                finish();
                break;
            case R.id.im_goback_button://点击返回按钮
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 更新密码
     */
    public void updatePwd() {
        String oldpwd = edtOldPwd.getText().toString();//原密码
        String newpwd = edtNewPwd.getText().toString();//新密码
        String newpwd2 = edtConfirmPwd.getText().toString();//确认密码
        // The checks run in field order and only the first failure is reported. For example, if
        // both the old and new fields are empty, only "请输入当前密码！" appears. The test is equals(""),
        // so whitespace-only input passes.
        if (!oldpwd.equals("")) {
            if (!newpwd.equals("")) {
                if (!newpwd2.equals("")) {
                    if (newpwd.equals(newpwd2)) {
                        // Connectivity is checked only after all fields pass, so an offline user
                        // still sees field errors first.
                        boolean flag = CommonUtils.isNetWorkConnected(UpdataUserPwdActivity.this);
                        if (!flag) {
                            Toast.makeText(UpdataUserPwdActivity.this, R.string.netWorkNotavailable, 1000).show();
                            return;
                        }
                        // Passes the raw text. Both passwords are transformed in initUpdatePwd,
                        // not here.
                        initUpdatePwd(oldpwd, newpwd);
                    } else
                        Toast.makeText(getApplicationContext(), "两次密码不一样！", 1000).show();
                } else
                    Toast.makeText(getApplicationContext(), "请再次确认新密码！", 1000).show();
            } else
                Toast.makeText(getApplicationContext(), "请输入新密码！", 1000).show();
        } else
            Toast.makeText(getApplicationContext(), "请输入当前密码！", 1000).show();


    }

    public void initUpdatePwd(String oldPassword, String newPassword) {


        // sign is built over the literal prefix plus the code. With userCode "A01", getMD5ofStr
        // receives "userCode=A01", and only its result is sent as "sign".
        String sign = "userCode=" + userCode;
        MD5 md5 = new MD5();
        sign = md5.getMD5ofStr(sign);
        //原密码MD5加密
        oldPassword = md5.getMD5ofStr(oldPassword);
        //新密码md5加密
        newPassword = md5.getMD5ofStr(newPassword);
        String serverUrl = this.getResources().getString(R.string.updatePwsUrl);
        // The base from preferences and the resource path are joined with no separator, so any
        // slash between them must already be in one of the two strings.
        serverUrl = spUrlString + serverUrl;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userCode", userCode);
        params.addBodyParameter("oldpassword", oldPassword);
        params.addBodyParameter("password", newPassword);
        params.addBodyParameter("sign", sign);
        // Sets a 10000 ms timeout on the xUtils client. A timeout or any HTTP failure goes to
        // onFailure, which only shows a toast.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST, serverUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), "请求服务器失败！", 1000).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                getUpdate(result);
            }
        });


    }

    /**
     * 获取服务器返回的json数据，并解析
     *
     * @param data
     */
    public void getUpdate(String data) {

        // Logs the raw reply before parsing, so it can be checked even when parsing fails.
        Log.i("updateUrl", data);
        try {
            UpdateEntity entity = GsonUtils.json2bean(data, UpdateEntity.class);
            // msg must match one of three exact strings; any other value shows nothing. A parse
            // failure, or a null entity or msg, throws and falls into the catch block, which shows
            // "解析失败！".
            if (entity.msg.equals("success")) {
                Toast.makeText(getApplicationContext(), "成功！", 1000).show();

                //清除用户信息
                preferenceUtils.setPassword("");
                preferenceUtils.setName("");
                //跳转到登录页面
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LoginActivity.class);

                startActivity(intent);
                //关闭主页面和设置页面
                MainActivity.instance.finish();
                SzActivity.instance.finish();

                finish();

            } else if (entity.msg.equals("error")) {
                Toast.makeText(getApplicationContext(), "失败！", 1000).show();
            } else if (entity.msg.equals("原始密码错误")) {
                Toast.makeText(getApplicationContext(), "当前密码不正确！", 1000).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "解析失败！", 1000).show();
        }
    }


}
