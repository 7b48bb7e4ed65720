package cn.ralrenex.market;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the market's download service how a download it was handed goes on.
 */
public interface IAnzhiDownloadCallback extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IAnzhiDownloadCallback
	{
		/**
		 * Both ends must use this exact name: the proxy writes it as the interface token, and
		 * enforceInterface checks it before any arguments are read.
		 */
		private static final String DESCRIPTOR = "cn.ralrenex.market.IAnzhiDownloadCallback";

		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IAnzhiDownloadCallback interface,
		 * generating a proxy if needed.
		 */
		public static IAnzhiDownloadCallback asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// In the same process this returns the stub itself, so calls go straight to it without
			// a Parcel round trip.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IAnzhiDownloadCallback)))
			{
				return ((IAnzhiDownloadCallback) iin);
			}
			// Any other binder is wrapped, and every call then crosses the process boundary.
			return new IAnzhiDownloadCallback.Stub.Proxy(obj);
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
			// The arguments are read in the order Proxy.onState writes them: the int state first,
			// then the message.
			case TRANSACTION_onState:
			{
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				String _arg1;
				_arg1 = data.readString();
				this.onState(_arg0, _arg1);
				// Tells the caller no exception occurred, which the proxy's readException expects
				// to find in the reply.
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements IAnzhiDownloadCallback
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

			public void onState(int state, String msg) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(state);
					_data.writeString(msg);
					// Flags 0 make the call synchronous, so it blocks until the other side has run
					// onState.
					mRemote.transact(Stub.TRANSACTION_onState, _data, _reply, 0);
					// Rethrows on this side an exception the remote onState wrote into the reply.
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The transaction code must be the same number on both sides.
		 */
		static final int TRANSACTION_onState = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void onState(int state, String msg) throws RemoteException;
}
