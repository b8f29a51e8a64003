/*
 * Plain stand-in for the Hikvision network device SDK's device information (a camera device that is not
 * rebuilt here): the fields the app reads, filled in by HCNetSDK.NET_DVR_Login_V30.
 */
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    public byte byStartChan;
    public byte byChanNum;
    public byte byIPChanNum;
    public byte byHighDChanNum;
}
