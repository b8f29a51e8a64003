/*
 * Reads the device API level from Build.VERSION.SDK_INT, returning 0 if that read throws.
 */
package com.example.intentmanager.util;

import android.os.Build;

public class GetPhoneVersionUtil {

    public static int getPhoneSystemVersion(){
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }
}
