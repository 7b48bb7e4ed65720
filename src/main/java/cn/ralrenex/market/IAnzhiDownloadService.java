/*
 * Defines a Binder IPC contract with one call, download, which takes a URL string and a callback
 * and returns an int. Stub is the receiving side: onTransact unpacks each incoming parcel and
 * passes it to the abstract download. Proxy is the calling side and writes the same fields in the
 * same order. asInterface returns the local object when caller and service share a process, and
 * otherwise wraps the binder in a Proxy.
 */
package cn.ralrenex.market;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAnzhiDownloadService extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IAnzhiDownloadService
	{
		/**
		 * Both sides must use this token, because enforceInterface checks it against the one
		 * written by writeInterfaceToken.
		 */
		private static final String DESCRIPTOR = "cn.ralrenex.market.IAnzhiDownloadService";

		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IAnzhiDownloadService interface,
		 * generating a proxy if needed.
		 */
		public static IAnzhiDownloadService asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// Returns the object attached in the constructor only within the same process, so such
			// calls skip parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IAnzhiDownloadService)))
			{
				return ((IAnzhiDownloadService) iin);
			}
			return new IAnzhiDownloadService.Stub.Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_download:
			{
				// Fields are read in the order Proxy writes them: token, then url, then the
				// callback binder.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				IAnzhiDownloadCallback _arg1;
				// A null binder makes asInterface return null, so download receives a null
				// callback.
				_arg1 = IAnzhiDownloadCallback.Stub.asInterface(data.readStrongBinder());
				int _result = this.download(_arg0, _arg1);
				// The no-exception marker goes before the result so that Proxy's readException and
				// then readInt line up.
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			}
			// Codes this switch does not handle fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements IAnzhiDownloadService
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			public int download(String url, IAnzhiDownloadCallback callback) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(url);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					// Flags 0 makes the call synchronous, so it blocks until the reply parcel is
					// filled.
					mRemote.transact(Stub.TRANSACTION_download, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				}
				finally
				{
					// The finally block recycles both parcels even when transact or readException
					// throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		static final int TRANSACTION_download = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public int download(String url, IAnzhiDownloadCallback callback) throws RemoteException;
}
