/*
 * Reads the device OAID from the system identifier service through the OpenDeviceIdentifierService
 * binder, using the context SdkInitializer was given. The answer comes back once on the callback:
 * the identifier, or "" when the service is absent or fails.
 */
package app.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.sdk.core.util.LogUtil2;
import deviceid.aidl.OpenDeviceIdentifierService;
import sdk.core.SdkInitializer;

public class OaidProvider {

    public static void requestOaid(final OaidCallback callback) {
        final Context context = SdkInitializer.getInstance().getAppContext().getApplicationContext();
        final OaidCallback.OaidResult result = new OaidCallback.OaidResult();
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    String oaid = OpenDeviceIdentifierService.Stub.asInterface(service).getOaid();
                    if (oaid != null) {
                        result.value = oaid;
                    }
                } catch (Exception e) {
                    LogUtil2.warn(e.getMessage());
                }
                context.unbindService(this);
                callback.onResult(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtil2.warn(e.getMessage());
        }
        if (!bound) {
            callback.onResult(result);
        }
    }
}
