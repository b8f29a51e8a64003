/*
 * Downloads an APK in the background while a custom RemoteViews notification shows its progress,
 * then either opens the system installer or marks the notification as failed. onStartCommand reads
 * the name and URL extras, sets the target file, builds the notification and starts a worker
 * thread. The worker runs downloadFile and posts the result to the main-looper handler, where
 * downloadOk or downloadFail updates the same notification and stops the service. contentView,
 * builder and notificationManager are created in createNotification and reused by every later
 * update, so it must run before the download starts.
 */
package com.example.intentmanager.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.intentmanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：带进度的通知栏，下载完成后打开安装界面，然后结束服务。
 * 启动时传入 Key_App_Name（应用名，也是文件名）和 Key_Down_Url（下载地址）。
 */
public class UpdateService extends Service {

    /**
     * One id for the whole download, so the progress, success and failure updates all replace the
     * same notification.
     */
    private static final int NOTIFICATION_ID = 0x1a2b;

    private String app_name;
    private String down_url;
    private File updateFile;
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private RemoteViews contentView;
    /**
     * Bound to the main looper so the result handlers and the installer launch run on the main
     * thread, not on the download thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        app_name = intent.getStringExtra("Key_App_Name");
        down_url = intent.getStringExtra("Key_Down_Url");
        // 没有SD卡时不能下载
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, R.string.insert_card, Toast.LENGTH_SHORT).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        // The file sits at the root of external storage; e.g. Key_App_Name "Farm" gives Farm.apk.
        updateFile = new File(Environment.getExternalStorageDirectory(), app_name + ".apk");
        // Must run before the thread starts, because updateProgress on that thread uses the views
        // and builder created here.
        createNotification();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = downloadFile();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            downloadOk();
                        } else {
                            downloadFail();
                        }
                    }
                });
            }
        }).start();
        // The system does not recreate the service after killing it, so an interrupted download is
        // not restarted.
        return START_NOT_STICKY;
    }

    /*
    * 通知栏：应用图标、标题、百分比和进度条
    * */
    private void createNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setImageViewResource(R.id.notificationImage, R.drawable.app_tb);
        contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.is_downing));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        // Max is 100, so the bar takes the percent value directly.
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.app_tb)
                .setTicker(app_name + getString(R.string.is_downing))
                .setContent(contentView)
                .setOngoing(true);
        notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
    }

    /**
     * Called from the download thread; it changes the shared RemoteViews and posts the
     * notification again.
     */
    private void updateProgress(int percent) {
        contentView.setTextViewText(R.id.notificationPercent, percent + "%");
        contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
        notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
    }

    /*
    * 在后台线程中下载（GET），进度每增加5%刷新一次通知
    * */
    private boolean downloadFile() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(down_url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status other than 200 counts as failure, and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server sends no length; then no percent is computed and the bar stays at
            // 0 until downloadOk sets it to 100.
            long totalSize = connection.getContentLength();
            InputStream in = connection.getInputStream();
            // false truncates an earlier file of the same name before writing.
            FileOutputStream out = new FileOutputStream(updateFile, false);
            byte[] buffer = new byte[4096];
            long downloadCount = 0;
            int lastPercent = 0;
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
                downloadCount += len;
                // Guards the division; without a known length the loop still writes every byte.
                if (totalSize > 0) {
                    // Multiplying in long before dividing keeps the percent exact, e.g. 1,300,000
                    // of 2,600,000 bytes gives 50.
                    int percent = (int) (downloadCount * 100 / totalSize);
                    // Each update is at least 5 points above the last, so there are at most 20
                    // updates; a jump from 3 to 11 posts 11 directly.
                    if (percent - lastPercent >= 5) {
                        lastPercent = percent;
                        updateProgress(percent);
                    }
                }
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on the success path, the non-200 path and the exception path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void downloadOk() {
        contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_sucess));
        contentView.setTextViewText(R.id.notificationPercent, "100%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 100, false);
        // Turning off ongoing and turning on auto-cancel lets the user swipe or tap the finished
        // notification away.
        builder.setOngoing(false).setAutoCancel(true).setTicker(app_name + getString(R.string.down_sucess));
        notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
        // 打开安装界面
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type routes this view intent to the package installer.
        install.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
        // Required because a Service has no activity task to start the installer in.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
        stopSelf();
    }

    private void downloadFail() {
        contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_fail));
        // The title and dismiss behaviour change, but the percent and bar keep the last progress
        // value.
        builder.setOngoing(false).setAutoCancel(true).setTicker(app_name + getString(R.string.down_fail));
        notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
        stopSelf();
    }
}
