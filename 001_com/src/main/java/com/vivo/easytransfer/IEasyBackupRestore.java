package com.vivo.easytransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * The backup and restore service of the app that the easy-transfer (phone clone) tool binds to.
 */
public interface IEasyBackupRestore extends IInterface {
    String getInfo(int infoType) throws RemoteException;
    boolean setInfo(int infoType, String info) throws RemoteException;
    boolean setData(ParcelFileDescriptor descriptor, IEasyBackupRestoreObserver observer) throws RemoteException;
    boolean backup(IEasyBackupRestoreProgressCallBack callback) throws RemoteException;
    boolean getData(ParcelFileDescriptor descriptor, IEasyBackupRestoreObserver observer) throws RemoteException;
    boolean restore(IEasyBackupRestoreProgressCallBack callback) throws RemoteException;
    boolean backupAsync(IEasyBackupRestoreProgressCallBack callback) throws RemoteException;
    boolean restoreAsync(IEasyBackupRestoreProgressCallBack callback) throws RemoteException;
    boolean backupAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callback, int encryptType) throws RemoteException;
    boolean restoreAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callback, int encryptType) throws RemoteException;
    void cancel() throws RemoteException;

    /**
     * Server-side Binder dispatcher. Subclasses implement the IEasyBackupRestore methods, and this
     * class turns each incoming Parcel into one of those calls.
     */
    abstract class Stub extends Binder implements IEasyBackupRestore {
       private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestore";
       /**
        * These codes are the wire contract with the proxy. The switch below uses the literal values,
        * so editing a constant here changes no dispatch.
        */
       public static final int TRANSACTION_backup = 4;
       public static final int TRANSACTION_backupAsync = 7;
       public static final int TRANSACTION_backupAsyncWithEncrypt = 9;
       public static final int TRANSACTION_cancel = 11;
       public static final int TRANSACTION_getData = 5;
       public static final int TRANSACTION_getInfo = 1;
       public static final int TRANSACTION_restore = 6;
       public static final int TRANSACTION_restoreAsync = 8;
       public static final int TRANSACTION_restoreAsyncWithEncrypt = 10;
       public static final int TRANSACTION_setData = 3;
       public static final int TRANSACTION_setInfo = 2;

       public Stub() {
          // Registering the descriptor lets queryLocalInterface return this object, so asInterface can
          // skip parceling within one process.
          this.attachInterface(this, "com.vivo.easytransfer.IEasyBackupRestore");
       }

       /**
        * A null binder gives null. A binder from the same process is returned as-is. A remote binder
        * is wrapped in a Proxy that marshals every call.
        */
       public static IEasyBackupRestore asInterface(IBinder binder) {
          if(binder == null) {
             return null;
          } else {
             IInterface localInterface = binder.queryLocalInterface("com.vivo.easytransfer.IEasyBackupRestore");
             return localInterface != null && localInterface instanceof IEasyBackupRestore?(IEasyBackupRestore)localInterface:new Proxy(binder);
          }
       }

       @Override
       public IBinder asBinder() {
          return this;
       }

       @Override
       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
          boolean dataResult = false;
          switch(code) {
          case 1:
             // Throws SecurityException before any argument is read if the Parcel's interface token
             // differs from this descriptor.
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             // Arguments must be read in the same order the proxy wrote them.
             String info = this.getInfo(data.readInt());
             reply.writeNoException();
             reply.writeString(info);
             return true;
          case 2:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             boolean setInfoResult = this.setInfo(data.readInt(), data.readString());
             reply.writeNoException();
             reply.writeInt(setInfoResult?1:0);
             return true;
          case 3:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             ParcelFileDescriptor setDataDescriptor;
             // A leading int flags whether a descriptor follows. Zero passes a null descriptor to
             // setData.
             if(data.readInt() != 0) {
                setDataDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
             } else {
                setDataDescriptor = null;
             }

             // A null observer binder reaches setData as a null observer.
             boolean setDataResult = this.setData(setDataDescriptor, IEasyBackupRestoreObserver.Stub.asInterface(data.readStrongBinder()));
             reply.writeNoException();
             if(setDataResult) {
                dataResult = true;
             }

             // Booleans travel as an int: 1 for true, 0 for false.
             reply.writeInt(dataResult?1:0);
             return true;
          case 4:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             boolean backupResult = this.backup(IEasyBackupRestoreProgressCallBack.Stub.asInterface(data.readStrongBinder()));
             reply.writeNoException();
             reply.writeInt(backupResult?1:0);
             return true;
          case 5:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             ParcelFileDescriptor getDataDescriptor;
             if(data.readInt() != 0) {
                getDataDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
             } else {
                getDataDescriptor = null;
             }

             boolean getDataResult = this.getData(getDataDescriptor, IEasyBackupRestoreObserver.Stub.asInterface(data.readStrongBinder()));
             reply.writeNoException();
             if(getDataResult) {
                dataResult = true;
             }

             reply.writeInt(dataResult?1:0);
             return true;
          case 6:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             boolean restoreResult = this.restore(IEasyBackupRestoreProgressCallBack.Stub.asInterface(data.readStrongBinder()));
             reply.writeNoException();
             reply.writeInt(restoreResult?1:0);
             return true;
          case 7:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             boolean backupAsyncResult = this.backupAsync(IEasyBackupRestoreProgressCallBack.Stub.asInterface(data.readStrongBinder()));
             reply.writeNoException();
             reply.writeInt(backupAsyncResult?1:0);
             return true;
          case 8:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             boolean restoreAsyncResult = this.restoreAsync(IEasyBackupRestoreProgressCallBack.Stub.asInterface(data.readStrongBinder()));
             reply.writeNoException();
             reply.writeInt(restoreAsyncResult?1:0);
             return true;
          case 9:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             boolean backupEncryptResult = this.backupAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack.Stub.asInterface(data.readStrongBinder()), data.readInt());
             reply.writeNoException();
             reply.writeInt(backupEncryptResult?1:0);
             return true;
          case 10:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             boolean restoreEncryptResult = this.restoreAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack.Stub.asInterface(data.readStrongBinder()), data.readInt());
             reply.writeNoException();
             reply.writeInt(restoreEncryptResult?1:0);
             return true;
          case 11:
             data.enforceInterface("com.vivo.easytransfer.IEasyBackupRestore");
             // cancel has no result, so the reply holds only the no-exception header.
             this.cancel();
             reply.writeNoException();
             return true;
          // IBinder.INTERFACE_TRANSACTION asks which interface this binder is. It is answered without
          // enforceInterface.
          case 1598968902:
             reply.writeString("com.vivo.easytransfer.IEasyBackupRestore");
             return true;
          default:
             // Binder handles system codes here and returns false for unknown ones.
             return super.onTransact(code, data, reply, flags);
          }
       }

        /** Calls a IEasyBackupRestore of another process through its binder. */
        private static class Proxy implements IEasyBackupRestore {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getInfo(int infoType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(infoType);
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setInfo(int infoType, String info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(infoType);
                    _data.writeString(info);
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setData(ParcelFileDescriptor descriptor, IEasyBackupRestoreObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (descriptor != null) {
                        _data.writeInt(1);
                        descriptor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean backup(IEasyBackupRestoreProgressCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getData(ParcelFileDescriptor descriptor, IEasyBackupRestoreObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (descriptor != null) {
                        _data.writeInt(1);
                        descriptor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean restore(IEasyBackupRestoreProgressCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean backupAsync(IEasyBackupRestoreProgressCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean restoreAsync(IEasyBackupRestoreProgressCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean backupAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callback, int encryptType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(encryptType);
                    mRemote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean restoreAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callback, int encryptType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(encryptType);
                    mRemote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
