/*
 * Plain stand-in for the Hikvision network device SDK (com.hikvision.netsdk.HCNetSDK), a camera device and
 * native library that are not rebuilt here: only the members the app calls, and no native code.
 * Every login succeeds and reports one channel. A live preview delivers one stream header, then stream data
 * every 100 ms on a background thread, until it is stopped. What a preview and the pan/tilt/zoom buttons asked
 * for is kept in the public static fields below, so a test can read it.
 */
package com.hikvision.netsdk;

public class HCNetSDK {

    /** Data type of the first callback of a preview: the stream header. */
    public static final int NET_DVR_SYSHEAD = 1;
    /** Data type of every later callback: stream data. */
    public static final int NET_DVR_STREAMDATA = 2;

    /** Channel of the running preview, -1 when none runs. */
    public static volatile int previewChannel = -1;
    /** Stream type of the running preview (0 main stream / HD, 1 sub stream / SD), -1 when none runs. */
    public static volatile int previewStreamType = -1;
    /** Channel, command (11 zoom in, 12 zoom out, 21 up, 22 down, 23 left, 24 right) and stop flag of the last PTZ call, -1 before any. */
    public static volatile int lastPtzChannel = -1;
    public static volatile int lastPtzCommand = -1;
    /** true when the last PTZ call stopped its movement (stop 1), false when it started it (stop 0). */
    public static volatile boolean ptzStopped = true;

    private static final HCNetSDK instance = new HCNetSDK();

    private int nextUserId = 0;
    private int nextPlayHandle = 0;
    private int playHandle = -1;

    public static HCNetSDK getInstance() {
        return instance;
    }

    public boolean NET_DVR_Init() {
        return true;
    }

    public boolean NET_DVR_SetLogToFile(int logLevel, String logDir, boolean autoDel) {
        return true;
    }

    public boolean NET_DVR_Cleanup() {
        stopPreview();
        return true;
    }

    public int NET_DVR_GetLastError() {
        return 0;
    }

    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 deviceInfo) {
        deviceInfo.byStartChan = 1;
        deviceInfo.byChanNum = 1;
        return nextUserId++;
    }

    public boolean NET_DVR_Logout_V30(int userId) {
        return userId >= 0;
    }

    public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        return true;
    }

    public synchronized int NET_DVR_RealPlay_V40(int userId, NET_DVR_PREVIEWINFO previewInfo, final RealPlayCallBack callBack) {
        if (userId < 0) {
            return -1;
        }
        final int handle = nextPlayHandle++;
        playHandle = handle;
        previewChannel = previewInfo.lChannel;
        previewStreamType = previewInfo.dwStreamType;
        Thread stream = new Thread(new Runnable() {
            public void run() {
                byte[] header = new byte[40];
                header[0] = 'I';
                header[1] = 'M';
                header[2] = 'K';
                header[3] = 'H';
                if (isPlaying(handle) && callBack != null) {
                    callBack.fRealDataCallBack(handle, NET_DVR_SYSHEAD, header, header.length);
                }
                byte[] data = new byte[1024];
                while (isPlaying(handle)) {
                    if (callBack != null) {
                        callBack.fRealDataCallBack(handle, NET_DVR_STREAMDATA, data, data.length);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "HCNetSDK-preview-" + handle);
        stream.setDaemon(true);
        stream.start();
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int playHandle) {
        if (playHandle < 0 || playHandle != this.playHandle) {
            return false;
        }
        stopPreview();
        return true;
    }

    public boolean NET_DVR_PTZControl_Other(int userId, int channel, int command, int stop) {
        if (userId < 0) {
            return false;
        }
        lastPtzChannel = channel;
        lastPtzCommand = command;
        ptzStopped = stop == 1;
        return true;
    }

    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_COMPRESSIONCFG_V30 config) {
        return userId >= 0;
    }

    public boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, NET_DVR_COMPRESSIONCFG_V30 config) {
        return userId >= 0;
    }

    private synchronized boolean isPlaying(int handle) {
        return handle == playHandle;
    }

    private synchronized void stopPreview() {
        playHandle = -1;
        previewChannel = -1;
        previewStreamType = -1;
    }
}
