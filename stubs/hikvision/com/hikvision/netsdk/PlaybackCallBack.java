/*
 * Plain stand-in for the Hikvision network device SDK's playback data callback (a camera device that is not
 * rebuilt here). Nothing calls it.
 */
package com.hikvision.netsdk;

public interface PlaybackCallBack {
    void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
