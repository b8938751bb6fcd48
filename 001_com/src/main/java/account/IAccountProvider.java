/*
 * Binder interface for reading and updating account data across processes, in the standard AIDL
 * shape. Stub is the receiving side: asInterface returns the local object when the binder lives in
 * this process and a Proxy otherwise, and onTransact turns each transaction code into a call on
 * the abstract methods. Proxy is the calling side: it writes the descriptor token and arguments
 * into a Parcel in exactly the order onTransact reads them. It falls back to a process-wide
 * default implementation when transact returns false. AuthToken arguments travel both ways, so the
 * callee's changes are copied back into the caller's object.
 */
package account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torbedor.iReader.account.AuthToken;

public interface IAccountProvider extends IInterface {
    String queryAccountInfo(String appKey) throws RemoteException;

    boolean updateAccount(String appKey, boolean autoLogin, AuthToken authToken) throws RemoteException;

    String getUserInfo(String appKey) throws RemoteException;

    String getUserToken(String appKey) throws RemoteException;

    void setAutoLogin(boolean autoLogin) throws RemoteException;

    boolean updateToken(String appKey, AuthToken authToken) throws RemoteException;

    /**
     * Subclass this in the serving process and implement the six methods; the constructor
     * registers the object under DESCRIPTOR so queryLocalInterface can find it.
     */
    public static abstract class Stub extends Binder implements IAccountProvider {
        /**
         * These codes are the wire contract between Stub and Proxy; both sides must agree on every
         * value, or remote calls reach the wrong method.
         */
        public static final int TRANSACTION_getUserInfo = 2;
        public static final int TRANSACTION_getUserToken = 1;
        public static final int TRANSACTION_queryAccountInfo = 5;
        public static final int TRANSACTION_setAutoLogin = 3;
        public static final int TRANSACTION_updateAccount = 4;
        public static final int TRANSACTION_updateToken = 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. The local lookup succeeds only for a binder created in
         * this process; any other binder gets a new Proxy wrapper.
         */
        public static IAccountProvider asInterface(IBinder ibinder) {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof IAccountProvider)
                return (IAccountProvider) iinterface;
            else
                return new Proxy(ibinder);
        }

        public static IAccountProvider getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a non-null value is stored, any further call throws; a null argument stores nothing
         * and returns false.
         */
        public static boolean setDefaultImpl(IAccountProvider iaccountprovider) {
            if (Proxy.sDefaultImpl != null)
                throw new IllegalStateException("setDefaultImpl() called twice");
            if (iaccountprovider != null) {
                Proxy.sDefaultImpl = iaccountprovider;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the interface token with enforceInterface and then reads arguments in
         * the order Proxy wrote them. It writes writeNoException ahead of any result, so Proxy's
         * readException sees the status first. Unknown codes go to Binder's own handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            // INTERFACE_TRANSACTION: reply with the interface descriptor
            if (code == 0x5f4e5446) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            AuthToken authToken = null;
            switch(code) {
            default:
                return super.onTransact(code, data, reply, flags);
            case 1:
                data.enforceInterface(DESCRIPTOR);
                String userToken = getUserToken(data.readString());
                reply.writeNoException();
                reply.writeString(userToken);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                String userInfo = getUserInfo(data.readString());
                reply.writeNoException();
                reply.writeString(userInfo);
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                // A boolean arrives as an int, and any nonzero value means true.
                setAutoLogin(0 != data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                String appKey = data.readString();
                boolean autoLogin = false;
                if (data.readInt() != 0)
                    autoLogin = true;
                // A leading int flags whether an AuthToken follows; 0 means the token is null and
                // nothing more is read for it.
                if (data.readInt() != 0)
                    authToken = AuthToken.CREATOR.createFromParcel(data);
                boolean updated = updateAccount(appKey, autoLogin, authToken);
                reply.writeNoException();
                int updatedInt;
                if (updated)
                    updatedInt = 1;
                else
                    updatedInt = 0;
                reply.writeInt(updatedInt);
                // The token is written back after the result, behind the same presence flag, so
                // the caller can copy the callee's changes into its own object.
                if (authToken != null) {
                    reply.writeInt(1);
                    authToken.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                String accountInfo = queryAccountInfo(data.readString());
                reply.writeNoException();
                reply.writeString(accountInfo);
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                String tokenAppKey = data.readString();
                if (data.readInt() != 0)
                    authToken = AuthToken.CREATOR.createFromParcel(data);
                boolean tokenUpdated = updateToken(tokenAppKey, authToken);
                reply.writeNoException();
                int tokenUpdatedInt;
                if (tokenUpdated)
                    tokenUpdatedInt = 1;
                else
                    tokenUpdatedInt = 0;
                reply.writeInt(tokenUpdatedInt);
                if (authToken != null) {
                    reply.writeInt(1);
                    authToken.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }

        /**
         * Client-side wrapper around a remote binder. Each method obtains a request Parcel and a
         * reply Parcel and recycles both in finally, on the fallback path too.
         */
        public static class Proxy implements IAccountProvider {
            public IBinder mRemote;
            /**
             * Shared by every Proxy instance and assigned only through Stub.setDefaultImpl.
             */
            public static IAccountProvider sDefaultImpl;

            public Proxy(IBinder ibinder) {
                mRemote = ibinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getUserToken(String appKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appKey);
                    // A false result from transact means the remote did not handle the code. Only
                    // then, and only when a default implementation is set, is the call served
                    // locally instead of reading the reply.
                    if(!mRemote.transact(TRANSACTION_getUserToken, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserToken(appKey);
                    }
                    // Rethrows any exception the Stub side recorded, before the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getUserInfo(String appKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appKey);
                    if(!mRemote.transact(TRANSACTION_getUserInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserInfo(appKey);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoLogin(boolean autoLogin) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 for true and 0 for false, matching the nonzero test in
                    // onTransact.
                    data.writeInt((!autoLogin)?0:1);
                    if(!mRemote.transact(TRANSACTION_setAutoLogin, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAutoLogin(autoLogin);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateAccount(String appKey, boolean autoLogin, AuthToken authToken) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appKey);
                    data.writeInt((!autoLogin)?0:1);
                    // The presence flag must come before the token so onTransact knows whether to
                    // read one.
                    if(authToken != null) {
                        data.writeInt(1);
                        authToken.writeToParcel(data, 0);
                    }else {
                        data.writeInt(0);
                    }

                    if(!mRemote.transact(TRANSACTION_updateAccount, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateAccount(appKey, autoLogin, authToken);
                    }
                    reply.readException();
                    // The reply holds the result int and then a presence flag; when the flag is
                    // nonzero, the returned token state is read into the caller's authToken in
                    // place.
                    result = (0!=reply.readInt());
                    if(0!=reply.readInt()) {
                        authToken.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String queryAccountInfo(String appKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appKey);
                    if(!mRemote.transact(TRANSACTION_queryAccountInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryAccountInfo(appKey);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateToken(String appKey, AuthToken authToken) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appKey);
                    if(authToken != null) {
                        data.writeInt(1);
                        authToken.writeToParcel(data, 0);
                    }else {
                        data.writeInt(0);
                    }

                    if(!mRemote.transact(TRANSACTION_updateToken, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateToken(appKey, authToken);
                    }
                    reply.readException();
                    // Same reply layout as updateAccount: the result int, then the flag and the
                    // token.
                    result = (0!=reply.readInt());
                    if(0!=reply.readInt()) {
                        authToken.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

/**
 * Every query returns null, every update returns false, setAutoLogin does nothing and asBinder
 * returns null.
 */
public static class DefaultImpl implements IAccountProvider {

        @Override
        public String getUserToken(String appKey) throws RemoteException {
            return null;
        }

        @Override
        public String getUserInfo(String appKey) throws RemoteException {
            return null;
        }

        @Override
        public void setAutoLogin(boolean autoLogin) throws RemoteException {

        }

        @Override
        public boolean updateAccount(String appKey, boolean autoLogin, AuthToken authToken) throws RemoteException {
            return false;
        }

        @Override
        public String queryAccountInfo(String appKey) throws RemoteException {
            return null;
        }

        @Override
        public boolean updateToken(String appKey, AuthToken authToken) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    }


    /**
     * Written by writeInterfaceToken and checked by enforceInterface; client and service must use
     * the same string, or enforceInterface rejects the call.
     */
    static final String DESCRIPTOR = "com.torbedor.iReader.account.IAccountProvider";

}
