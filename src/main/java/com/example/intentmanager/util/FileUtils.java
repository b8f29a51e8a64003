/*
 * Saves bitmaps as JPEG files under SDPATH in external storage and creates the folder on first
 * use; the folder and existence helpers build their paths by appending the name directly to
 * SDPATH.
 */
package com.example.intentmanager.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件夹（裁剪输出到 /sdcard/formats/）的读写
 */
public class FileUtils {
    /** 图片文件夹，末尾带“/” */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    /**
     * 把位图以JPEG保存为 SDPATH + picName + ".JPEG"
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            // Creating the folder before the first save keeps FileOutputStream from failing on a
            // missing parent directory.
            if (!isFileExist("")) {
                createSDDir("");
            }
            File f = new File(SDPATH, picName + ".JPEG");
            // Deleting first makes each save replace an earlier picture of the same name.
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            // Quality 90 of 100 gives up a little detail for smaller files.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // Errors are only logged, so the caller gets no signal that the file was not written.
            e.printStackTrace();
        }
    }

    /**
     * 创建 SDPATH 下的文件夹（""为图片文件夹本身）
     */
    public static File createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        // The result of mkdirs is ignored, so the returned File may not exist if creation failed.
        dir.mkdirs();
        return dir;
    }

    /**
     * SDPATH 下的文件是否存在（""为图片文件夹本身）
     */
    public static boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }
}
