/*
 * Holds the selected images as static lists shared across screens, and offers three bitmap
 * helpers: decoding a local file, drawing a rounded-corner thumbnail and downloading an image over
 * HTTP. The helpers neither read nor write the static fields.
 */
package com.example.intentmanager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的共享状态（采收、干农活、溯源联系方式、图片查看共用）
 */
public class Bimp {
    /** 图片张数 */
    public static int max = 0;
    /** 已选图片的位图 */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    /** 已选图片的本地路径，顺序与九宫格一致 */
    public static List<String> drr = new ArrayList<String>();

    /**
     * 读取本地图片，读不出来返回null
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Decodes at full size with no sampling, so a large photo takes memory for all of its
        // pixels.
        return BitmapFactory.decodeFile(url);
    }

    /**
     * 生成x*y大小、圆角半径为outerRadiusRat的缩略图
     */
    public static Bitmap createFramedPhoto(int x, int y, Bitmap image, int outerRadiusRat) {
        Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF outerRect = new RectF(0, 0, x, y);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The white rounded rectangle acts as a mask: only its pixels are opaque when the next
        // draw happens.
        canvas.drawRoundRect(outerRect, outerRadiusRat, outerRadiusRat, paint);
        // SRC_IN keeps the photo only where the mask is opaque, which cuts off the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect stretches the whole image to x by y without keeping its aspect ratio;
        // e.g. a 400x300 image drawn into 100x100 is squeezed more across than down.
        canvas.drawBitmap(image, null, outerRect, paint);
        return output;
    }

    /**
     * 下载网络图片（在子线程调用），失败返回null
     */
    public static Bitmap getUrlImage(String url) {
        Bitmap img = null;
        try {
            URL picurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
            conn.setConnectTimeout(6000);//设置连接超时为6秒
            conn.setDoInput(true);
            conn.setUseCaches(false);//不使用缓存
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流
            // decodeStream returns null for data it cannot decode, and that null is returned as
            // is.
            img = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            // On failure img stays null, so callers must check for null.
            e.printStackTrace();
        }
        return img;
    }
}
