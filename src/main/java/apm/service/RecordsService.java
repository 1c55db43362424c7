/*
 * Exposes record lookup over Binder: a remote caller sends the first call transaction with a long
 * time argument, and Stub.onTransact checks the interface descriptor, calls getRecords, then
 * writes a no-exception header followed by the typed Bundle list.
 */
package apm.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * APM 内部服务的 Binder 接口
 */
public interface RecordsService extends IInterface {
	List<Bundle> getRecords(long time);
	 
	public abstract static class Stub extends Binder implements RecordsService {
		public Stub() {
			this.attachInterface(this, "com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case IBinder.FIRST_CALL_TRANSACTION:
				data.enforceInterface("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
				// The long is read only after enforceInterface passes, so the request must carry
				// the descriptor token before the time value.
				List<Bundle> records = this.getRecords(data.readLong());
				reply.writeNoException();
				reply.writeTypedList(records);
				return true;
			// Answers a descriptor query with the interface name.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
				return true;
			default:
				// Any other code goes to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

	}
}
