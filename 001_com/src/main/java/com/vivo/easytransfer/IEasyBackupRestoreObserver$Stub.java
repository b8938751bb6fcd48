package com.vivo.easytransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Dispatcher for observer callbacks. Codes 1 to 3 must match what the proxy sends.
 */
public abstract class IEasyBackupRestoreObserver$Stub extends Binder implements IEasyBackupRestoreObserver {
   private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestoreObserver";
   public static final int TRANSACTION_onFinish = 3;
   public static final int TRANSACTION_onProgress = 2;
   public static final int TRANSACTION_onStart = 1;

   public IEasyBackupRestoreObserver$Stub() {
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
         return (IEasyBackupRestoreObserver)(localInterface != null && localInterface instanceof IEasyBackupRestoreObserver?(IEasyBackupRestoreObserver)localInterface:new IEasyBackupRestoreObserver$Stub$Proxy(binder));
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
}
