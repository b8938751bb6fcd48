/*
 * Defines a three-method binder interface (getMessage, setMessage and event) and both sides of its
 * cross-process calls. WidgetStub is the service side: it registers itself under DESCRIPTOR, and
 * onTransact unpacks each incoming Parcel by transaction code and calls the matching method.
 * WidgetProxy is the client side: each method writes the interface token and arguments, calls
 * transact and reads the exception and result from the reply. asInterface returns the local object
 * when the binder belongs to this process and wraps a remote one in a proxy, and WidgetDefault
 * answers with no-ops.
 */
package account;

public interface WidgetInterface extends android.os.IInterface {
  abstract class WidgetStub extends android.os.Binder implements WidgetInterface {
    /**
     * Both sides must use the same string, because enforceInterface checks the token that
     * writeInterfaceToken wrote.
     */
    private static final java.lang.String DESCRIPTOR = "com.torbedor.iReader.account.WidgetInterface";

    /**
     * Construct the stub at attach it to the interface.
     */
    public WidgetStub() {
      // Registering here lets queryLocalInterface return this stub to callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into a WidgetInterface interface,
     * generating a proxy if needed.
     */
    public static WidgetInterface asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // A local match skips parceling entirely; any other binder is wrapped in a proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof WidgetInterface))) {
        return ((WidgetInterface) iin);
      }
      return new WidgetStub.WidgetProxy(obj);
    }

    /**
     * The default can be set only once; a second call throws even when its argument is null, and a
     * null first call returns false without storing anything.
     */
    public static boolean setDefaultImpl(WidgetInterface impl) {
      if (WidgetProxy.defaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        WidgetProxy.defaultImpl = impl;
        return true;
      }
      return false;
    }

    public static WidgetInterface getDefaultImpl() {
      return WidgetProxy.defaultImpl;
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code) {
        // Answers a descriptor query with the interface name.
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getMessage: {
          data.enforceInterface(descriptor);
          // Arguments are read in the same order the proxy writes them; changing one side without
          // the other corrupts the call.
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _result = this.getMessage(_arg0);
          // The no-exception header goes before the result so that the proxy's readException
          // consumes it first.
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_setMessage: {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setMessage(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_event: {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.event(_arg0);
          reply.writeNoException();
          return true;
        }
        default: {
          // Unknown codes go to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static class WidgetProxy implements WidgetInterface {
      public android.os.IBinder remote;

      public WidgetProxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return remote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public java.lang.String getMessage(int style) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(style);
          // Flags 0 makes this a blocking call that waits for the reply.
          boolean _status = remote.transact(TRANSACTION_getMessage, _data, _reply, 0);
          // When the remote did not handle the code and a default implementation is set, the call
          // is answered locally instead.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getMessage(style);
          }
          // Rethrows any exception the remote side recorded before the result is read.
          _reply.readException();
          _result = _reply.readString();
        } finally {
          // Parcels go back to the pool even when an exception is thrown.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      public void setMessage(java.lang.String message) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(message);
          boolean _status = remote.transact(TRANSACTION_setMessage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setMessage(message);
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void event(int event) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(event);
          boolean _status = remote.transact(TRANSACTION_event, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().event(event);
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Shared by every proxy and set only through setDefaultImpl.
       */
      public static WidgetInterface defaultImpl;
    }

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION; both sides must agree, so reordering them
     * changes which method a call reaches.
     */
    static final int TRANSACTION_getMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_setMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_event = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }

  /**
   * Default implementation doing nothing.
   */
  class WidgetDefault implements WidgetInterface {
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }

    @Override
    public void event(int event) throws android.os.RemoteException {
    }

    @Override
    public java.lang.String getMessage(int style) throws android.os.RemoteException {
      return null;
    }

    @Override
    public void setMessage(java.lang.String message) throws android.os.RemoteException {
    }
  }

  public java.lang.String getMessage(int style) throws android.os.RemoteException;

  public void setMessage(java.lang.String message) throws android.os.RemoteException;

  public void event(int event) throws android.os.RemoteException;
}
