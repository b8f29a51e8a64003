/*
 * Plain stand-in for the Hikvision demo's preview surface (playvideo.util.PlaySurfaceView), part of a camera
 * SDK and renderer that are not rebuilt here: the members the app's multi-window preview calls (that code is
 * never run). A preview only asks HCNetSDK for the sub stream of the channel; nothing is drawn.
 */
package playvideo.util;

import android.content.Context;
import android.view.SurfaceView;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

public class PlaySurfaceView extends SurfaceView {

    public int m_iPreviewHandle = -1;
    private int curWidth = 0;
    private int curHeight = 0;

    public PlaySurfaceView(Context context) {
        super(context);
    }

    /** Sizes the view to half the screen width, at 4:3. */
    public void setParam(int screenWidth) {
        curWidth = screenWidth / 2;
        curHeight = curWidth * 3 / 4;
    }

    public int getCurWidth() {
        return curWidth;
    }

    public int getCurHeight() {
        return curHeight;
    }

    public void startPreview(int userId, int channel) {
        NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
        previewInfo.lChannel = channel;
        previewInfo.dwStreamType = 1;
        previewInfo.bBlocked = 1;
        m_iPreviewHandle = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(userId, previewInfo, null);
    }

    public void stopPreview() {
        HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPreviewHandle);
        m_iPreviewHandle = -1;
    }
}
