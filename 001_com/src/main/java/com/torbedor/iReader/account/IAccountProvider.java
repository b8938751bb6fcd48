/*
 * Defines a Binder interface for account queries, with a same-process implementation base (Stub),
 * a cross-process client (Proxy2) and a do-nothing implementation. On the client side, Proxy2
 * writes the interface token and the arguments into a Parcel, makes a blocking transact call, then
 * reads back any remote exception, the result and any updated AuthToken. On the serving side,
 * Stub.onTransact checks the token and reads the arguments in the same order. It then calls the
 * abstract method and writes the reply in the layout Proxy2 expects. asInterface picks between the
 * local Stub and a new Proxy2. A single process-wide fallback implementation, set once through
 * setDefaultImpl2, answers calls that the remote side does not handle.
 */
package com.torbedor.iReader.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountProvider extends android.os.IInterface {

    abstract class Stub extends Binder implements IAccountProvider {
        /**
         * Every proxy call writes this string as its interface token, and each transaction case
         * checks it with enforceInterface, so both sides must use the identical value or the call
         * is rejected.
         */
        public static final String DESCRIPTOR = "com.torbedor.iReader.account.IAccountProvider";

        /**
         * Transaction codes are consecutive from FIRST_CALL_TRANSACTION; the proxy and the stub
         * must share this numbering, since a peer using different numbers would run the wrong
         * method.
         */
        public static final int TRANSACTION_getAccountName = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_setLoginEnabled = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_authorizePackage = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_getUserInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_validateToken = IBinder.FIRST_CALL_TRANSACTION + 5;

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object, so callers in the same process get the Stub itself rather than a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAccountProvider interface, generating a proxy if needed.
         */
        public static IAccountProvider asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, and calls go
            // straight to the Java object without parceling; otherwise the binder is wrapped in a
            // Proxy2.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAccountProvider))) {
                return ((IAccountProvider) iin);
            }

            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads its arguments in exactly the order the matching Proxy2 method wrote
            // them; changing the order on one side only would misread the Parcel.
            switch (code) {
                // Answers the framework's interface-descriptor query without requiring an
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getAccountName: {
                    // Reads the interface token first and rejects the call when it does not equal
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.getAccountName(_arg0);
                    // The no-exception marker must precede the result, because the proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSessionId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.getSessionId(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setLoginEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Booleans travel as ints, and any nonzero value reads as true.
                    _arg0 = (0 != data.readInt());
                    this.setLoginEnabled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_authorizePackage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    com.torbedor.iReader.account.AuthToken _arg2;
                    // A nullable AuthToken is encoded as a presence int followed by its fields, or
                    // as a lone 0; for example, a null token sends just 0 and reaches the
                    // implementation as null.
                    if ((0 != data.readInt())) {
                        _arg2 = com.torbedor.iReader.account.AuthToken.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    boolean _result = this.authorizePackage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The reply holds the boolean result as 1 or 0, then the token presence flag
                    // and, if present, the token itself.
                    reply.writeInt(((_result) ? (1) : (0)));
                    // The token is written back after the call so the implementation's changes to
                    // it reach the caller, whose proxy reads them into the caller's own object.
                    if ((_arg2 != null)) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getUserInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.getUserInfo(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_validateToken: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.torbedor.iReader.account.AuthToken _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = com.torbedor.iReader.account.AuthToken.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    boolean _result = this.validateToken(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    if ((_arg1 != null)) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

            }
            // Codes not listed here, including unknown ones, fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each method call into a synchronous transaction on
         * the wrapped remote binder.
         */
        public static class Proxy2 implements IAccountProvider {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getAccountName(String accountType) throws RemoteException {
                // Both Parcels come from the framework pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(accountType);
                    // Flags 0 makes the call synchronous, so this thread blocks until the remote
                    // side has filled the reply.
                    boolean status = remote.transact(Stub.TRANSACTION_getAccountName, data, reply,
                            0);
                    // A false status means the remote did not handle the code; if a default
                    // implementation is installed, it answers instead and the reply is ignored,
                    // otherwise reading proceeds as normal.
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAccountName(accountType);
                    }
                    // Rethrows any exception the remote wrote into the reply; it must come before
                    // reading the result, since the marker is written first.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getSessionId(String accountName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(accountName);
                    boolean status = remote.transact(Stub.TRANSACTION_getSessionId, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getSessionId(accountName);
                    }
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setLoginEnabled(boolean allow) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is sent as 1 for true and 0 for false, matching the nonzero test
                    // in onTransact.
                    data.writeInt(((allow) ? (1) : (0)));
                    boolean status = remote.transact(Stub.TRANSACTION_setLoginEnabled, data, reply,
                            0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().setLoginEnabled(allow);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean authorizePackage(String packageName, boolean sign, AuthToken token)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(((sign) ? (1) : (0)));
                    if ((token != null)) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = this.remote.transact(
                            Stub.TRANSACTION_authorizePackage, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().authorizePackage(packageName, sign, token);
                    }
                    reply.readException();
                    // Reads in the order the stub wrote it: the result int, then the token
                    // presence flag.
                    result = (0 != reply.readInt());
                    if (reply.readInt() != 0) {
                        // Fills the caller's token in place, so changes made remotely become
                        // visible in the object the caller passed in.
                        token.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getUserInfo(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    boolean status = this.remote.transact(
                            Stub.TRANSACTION_getUserInfo, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserInfo(key);
                    }
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean validateToken(String packageName, AuthToken token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    if ((token != null)) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = this.remote.transact(
                            Stub.TRANSACTION_validateToken, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().validateToken(packageName, token);
                    }
                    reply.readException();
                    result = (0 != reply.readInt());
                    if (reply.readInt() != 0) {
                        token.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * A static field, so one fallback is shared by every proxy in the process.
             */
            public static IAccountProvider sDefaultImpl;
        }

        /** Fetch the default implementation. */
        public static IAccountProvider getDefaultImpl() {
            // Returns null until setDefaultImpl2 has installed an implementation.
            return Proxy2.sDefaultImpl;
        }

        /**
         * Installs the fallback implementation used when a transaction fails; may only be set once.
         */
        public static boolean setDefaultImpl2(IAccountProvider impl) {
            // Any second call once a fallback is set throws, whatever impl is passed; a null impl
            // while unset returns false and leaves the field unset.
            if ((Proxy2.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

    }

    String getAccountName(String accountType) throws RemoteException;

    String getSessionId(String accountName) throws RemoteException;

    void setLoginEnabled(boolean allow) throws RemoteException;

    boolean authorizePackage(String packageName, boolean sign, AuthToken token) throws RemoteException;

    String getUserInfo(String key) throws RemoteException;

    boolean validateToken(String packageName, AuthToken token) throws RemoteException;

    /**
     * Answers every call with null or false, does nothing in setLoginEnabled, and has no binder,
     * so it can be installed as the fallback for setDefaultImpl2.
     */
    class EmptyAccountProvider implements IAccountProvider {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getAccountName(String accountType) throws RemoteException {
            return null;
        }

        @Override
        public String getSessionId(String accountName) throws RemoteException {
            return null;
        }

        @Override
        public void setLoginEnabled(boolean allow) throws RemoteException {

        }

        @Override
        public boolean authorizePackage(String packageName, boolean sign, AuthToken token)
                throws RemoteException {
            return false;
        }

        @Override
        public String getUserInfo(String key) throws RemoteException {
            return null;
        }

        @Override
        public boolean validateToken(String packageName, AuthToken token) throws RemoteException {
            return false;
        }
    }
}
