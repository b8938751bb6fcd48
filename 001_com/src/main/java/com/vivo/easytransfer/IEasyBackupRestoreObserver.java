package com.vivo.easytransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told how the transfer of a data stream goes.
 */
public interface IEasyBackupRestoreObserver extends IInterface {
    void onStart(int code) throws RemoteException;
    void onProgress(long progress) throws RemoteException;
    void onFinish(int code) throws RemoteException;

    /**
     * Dispatcher for observer callbacks. Codes 1 to 3 must match what the proxy sends.
     */
    abstract class Stub extends Binder implements IEasyBackupRestoreObserver {
       private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestoreObserver";
       public static final int TRANSACTION_onFinish = 3;
       public static final int TRANSACTION_onProgress = 2;
       public static final int TRANSACTION_onStart = 1;

       public Stub() {
          this.attachInterface(this, "com.vivo.easytransfer.IEasyBackupRestoreObserver");
       }

       /**
        * Null stays null, a same-process binder is returned directly, and a remote one is wrapped in a
        * Proxy.
        */
       public static IEasyBackupRestoreObserver asInterface(IBinder binder) {
          if(binder == null) {
             return null;
          } else {
             IInterface localInterface = binder.queryLocalInterface("com.vivo.easytransfer.IEasyBackupRestoreObserver");
             return localInterface != null && localInterface instanceof IEasyBackupRestoreObserver?(IEasyBackupRestoreObserver)localInterface:new Proxy(binder);
          }
       }

       @Override
       public IBinder asBinder() {
          return this;
       }

       @Override
       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
          switch(code) {
          case 1:
             // An interface token that does not match throws SecurityException before onStart runs.
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestoreObserver");
             this.onStart(data.readInt());
             reply.writeNoException();
             return true;
          case 2:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestoreObserver");
             // Progress arrives as a single long, not an int.
             this.onProgress(data.readLong());
             reply.writeNoException();
             return true;
          case 3:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestoreObserver");
             this.onFinish(data.readInt());
             reply.writeNoException();
             return true;
          case 1598968902:
             reply.writeString("com.vivo.easytransfer.IEasyBackupRestoreObserver");
             return true;
          default:
             return super.onTransact(code, data, reply, flags);
          }
       }

        /** Calls a IEasyBackupRestoreObserver of another process through its binder. */
        private static class Proxy implements IEasyBackupRestoreObserver {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStart(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(long progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(progress);
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinish(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
