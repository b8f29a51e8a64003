/*
 * Plain stand-in for the FIR crash-report SDK (im.fir.sdk), a service that can't be had here:
 * the two calls the app makes, recording nothing.
 */
package im.fir.sdk;

import android.content.Context;

public class FIR {

    public static void init(Context context, String apiToken) {
    }

    public static void addCustomizeValue(String key, String value) {
    }
}
