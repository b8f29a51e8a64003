/*
 * Plain stand-in for the Hikvision network device SDK's preview parameters (a camera device that is not
 * rebuilt here): the fields the app sets.
 */
package com.hikvision.netsdk;

public class NET_DVR_PREVIEWINFO {
    public int lChannel;
    /** 0 main stream, 1 sub stream. */
    public int dwStreamType;
    public int bBlocked;
}
