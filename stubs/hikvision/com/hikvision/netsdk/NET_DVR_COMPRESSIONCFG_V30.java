/*
 * Plain stand-in for the Hikvision network device SDK's compression settings (a camera device that is not
 * rebuilt here): the one field the app sets.
 */
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSIONCFG_V30 {
    public NET_DVR_COMPRESSION_INFO_V30 struNetPara = new NET_DVR_COMPRESSION_INFO_V30();
}
