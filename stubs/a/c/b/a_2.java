// Stand-in for the Toutiao (ByteDance) attribution SDK's main entry, under the names the code gives it: logs, sends nothing.
package a.c.b;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class a_2 {

    static final String TAG = "Toutiao";

    public static void a(boolean enableLog) {
        Log.i(TAG, "enableLog " + enableLog);
    }

    public static void a(Context context, h config) {
        Log.i(TAG, "init " + config);
    }

    public static void a(String event, JSONObject params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void a(String userUniqueId) {
        Log.i(TAG, "userUniqueId " + userUniqueId);
    }
}
