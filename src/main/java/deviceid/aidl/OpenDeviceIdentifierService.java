/*
 * Binder client for a remote service that returns an identifier string and a tracking-limited
 * flag. Stub.asInterface turns an IBinder into this interface, returning the in-process
 * implementation when the binder holds one under the descriptor, and otherwise wrapping the binder
 * in Proxy. Proxy turns each method into a synchronous transaction: it writes the descriptor token
 * into a fresh request Parcel, sends the request with code 1 for getOaid or 2 for isTrackLimited,
 * and reads the reply. Both parcels are recycled afterwards.
 */
package deviceid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 获取OAID的AIDL接口
 */
public interface OpenDeviceIdentifierService extends IInterface {
  abstract class Stub extends Binder implements OpenDeviceIdentifierService {
    // 将IBinder转换为接口实例，非本地时返回代理
    public static OpenDeviceIdentifierService asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      // The same descriptor string is written as the interface token in every Proxy call, so the
      // local lookup and the remote calls use one identity.
      IInterface iInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
      if (iInterface != null && (iInterface instanceof OpenDeviceIdentifierService)) {
        return (OpenDeviceIdentifierService) iInterface;
      }
      // Any binder without a matching local implementation is treated as remote and reached only
      // through transactions.
      return new Proxy(iBinder);
    }
    public static class Proxy implements OpenDeviceIdentifierService {
      public IBinder remote;
      public Proxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      // 是否限制追踪
      @Override
      public boolean isTrackLimited() throws RemoteException {
        boolean limited = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
          // Flag 0 makes this a blocking two-way call that waits for the reply parcel.
          this.remote.transact(2, data, reply, 0);
          // Rethrows an exception written by the remote side; it must be read before the result
          // value.
          reply.readException();
          int i = reply.readInt();
          // Any nonzero int counts as limited, so 1 or 5 gives true and only 0 gives false.
          if (i == 0)
            limited = false;
          return limited;
        } finally {
          // The finally block returns both parcels to the pool even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      // 获取oaid
      @Override
      public String getOaid() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  boolean isTrackLimited() throws RemoteException;

  String getOaid() throws RemoteException;
}
