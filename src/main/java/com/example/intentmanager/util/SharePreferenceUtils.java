/*
 * Stores login and profile strings in the private "userinfo" preferences file, one key per value.
 * Each setter puts one string through the single editor made in the constructor and commits it at
 * once. Each getter reads the same key back, and every getter except getServerUrl returns "" when
 * the key has never been set. getServerUrl instead falls back to the same production address as
 * ServerUrl.URL, so test and production servers can be switched at runtime.
 */
package com.example.intentmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private SharedPreferences sp;
    /**
     * Made once and reused by every setter, so each commit also writes any change still pending on
     * this editor.
     */
    private SharedPreferences.Editor editor;

    public SharePreferenceUtils(Context context) {
        sp = context.getSharedPreferences("userinfo",Context.MODE_PRIVATE );
        editor = sp.edit();
    }

    /*
    * 内存数据的存取
    * */
    public void setName(String userName){
        editor.putString("USER_NAME", userName);
        // commit() writes synchronously on the calling thread, and its boolean result is ignored
        // here.
        editor.commit();
    }

    public String getName(){
        // The key string must match the one used in setName exactly, or the read returns "".
        return sp.getString("USER_NAME","");
    }

    public void setPassword(String password){
        editor.putString("PASSWORD",password);
        editor.commit();
    }

    /**
     * The method name is spelled as it stands, and callers must use this spelling.
     */
    public String getPasswrod(){
        return sp.getString("PASSWORD","");
    }

    /*
    * 用户id
    * */
    public void setUserCode(String userCode){
        editor.putString("USERCODE",userCode);
        editor.commit();
    }

    public String getUserCode(){
        return sp.getString("USERCODE","");
    }
    /*
    * 专家id
    * */
    public void setBaseInfoCode(String baseInfoCode){
        editor.putString("BASEINFOCODE",baseInfoCode);
        editor.commit();
    }

    public String getBaseInfoCode(){
        return sp.getString("BASEINFOCODE","");
    }

    /**
     * 保存身份
     * @param Role
     */
    public void setRole(String Role){
        editor.putString("ROLE",Role);
        editor.commit();
    }

    public String getRole(){
        return sp.getString("ROLE","");
    }

    /**
     * companyCode
     * @param companyCode
     */
    public void setCompanyCode(String companyCode){
        editor.putString("COMPANYCODE",companyCode);
        editor.commit();
    }

    public String getCompanyCode(){
        return sp.getString("COMPANYCODE","");
    }

    /**
     * setRelName
     * @param relname
     */
    public void setRelName(String relname){
        editor.putString("REL_NAME",relname);
        editor.commit();
    }

    public String getRelName(){
        return sp.getString("REL_NAME","");
    }

    /**
     * setServerUrl(测试、生产)
     * @param serverUrl
     */
    public void setServerUrl(String serverUrl){
        editor.putString("SERVER_URL",serverUrl);
        editor.commit();
    }

    public String getServerUrl(){
        // Returns the production address until setServerUrl has stored a different one.
        return sp.getString("SERVER_URL", "http://www.agriserver.example/bzywd_new");
    }

    /**
     * 用户标识含角色id( REL_NAME 的 Id)
     * @param id
     */
    public void setRelId(String id){
        // Stored under its own key, separate from REL_NAME, though the javadoc ties the two values
        // together.
        editor.putString("REL_ID",id);
        editor.commit();
    }

    public String getRelId(){
        return sp.getString("REL_ID","");
    }

    /**
     *  批次
     * @param code
     */
    public void setBaseInfoCode2(String code){
        editor.putString("BASEINFOCODE2",code);
        editor.commit();
    }

    public String getBaseInfoCode2(){
        return sp.getString("BASEINFOCODE2","");
    }

    /**
     * set用户级别区分五级农户和普通农户
     */
    public void setUserLevel(String userLevel){
        // Stored as a free string, and nothing here checks which level values are allowed.
        editor.putString("USERLEVEL",userLevel);
        editor.commit();
    }
    public String getUserLevel(){
        return sp.getString("USERLEVEL","");
    }
}
