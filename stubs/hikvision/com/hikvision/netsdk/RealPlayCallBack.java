/*
 * Plain stand-in for the Hikvision network device SDK's live preview data callback (a camera device that is
 * not rebuilt here).
 */
package com.hikvision.netsdk;

public interface RealPlayCallBack {
    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
