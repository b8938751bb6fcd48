package com.vivo.easytransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told how a backup or restore goes (bytes and items done of all).
 */
public interface IEasyBackupRestoreProgressCallBack extends IInterface {
    void onStart(int code) throws RemoteException;
    void onProgressSize(long done, long total) throws RemoteException;
    void onProgressCount(long done, long total) throws RemoteException;
    void onFinish(int code) throws RemoteException;

    /**
     * Dispatcher for progress callbacks. Codes 1 to 4 are the wire contract with the proxy, so
     * renumbering breaks existing callers.
     */
    abstract class Stub extends Binder implements IEasyBackupRestoreProgressCallBack {
       private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack";
       public static final int TRANSACTION_onFinish = 4;
       public static final int TRANSACTION_onProgressCount = 3;
       public static final int TRANSACTION_onProgressSize = 2;
       public static final int TRANSACTION_onStart = 1;

       public Stub() {
          this.attachInterface(this, "com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack");
       }

       /**
        * Null gives null, a local binder is returned unchanged, and a remote one is wrapped in a
        * Proxy.
        */
       public static IEasyBackupRestoreProgressCallBack asInterface(IBinder binder) {
          if(binder == null) {
             return null;
          } else {
             IInterface localInterface = binder.queryLocalInterface("com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack");
             return localInterface != null && localInterface instanceof IEasyBackupRestoreProgressCallBack?(IEasyBackupRestoreProgressCallBack)localInterface:new Proxy(binder);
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
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack");
             this.onStart(data.readInt());
             reply.writeNoException();
             return true;
          case 2:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack");
             // Both longs are read in the proxy's write order. Swapping the reads would swap the
             // arguments passed to onProgressSize.
             this.onProgressSize(data.readLong(), data.readLong());
             reply.writeNoException();
             return true;
          case 3:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack");
             // Same two-long layout as onProgressSize, under a different code.
             this.onProgressCount(data.readLong(), data.readLong());
             reply.writeNoException();
             return true;
          case 4:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack");
             this.onFinish(data.readInt());
             reply.writeNoException();
             return true;
          // Descriptor query (IBinder.INTERFACE_TRANSACTION), answered without enforceInterface.
          case 1598968902:
             reply.writeString("com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack");
             return true;
          default:
             return super.onTransact(code, data, reply, flags);
          }
       }

        /** Calls a IEasyBackupRestoreProgressCallBack of another process through its binder. */
        private static class Proxy implements IEasyBackupRestoreProgressCallBack {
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
            public void onProgressSize(long done, long total) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(done);
                    _data.writeLong(total);
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgressCount(long done, long total) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(done);
                    _data.writeLong(total);
                    mRemote.transact(3, _data, _reply, 0);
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
                    mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
