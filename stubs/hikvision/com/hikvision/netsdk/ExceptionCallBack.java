/*
 * Plain stand-in for the Hikvision network device SDK's exception callback (a camera device that is not
 * rebuilt here). The stand-in never reports an exception.
 */
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
