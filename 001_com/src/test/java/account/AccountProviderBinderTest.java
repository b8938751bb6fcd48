package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.account.AuthToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account binder's wire format: what the Proxy writes, the Stub must read back in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountProviderBinderTest {

    /** Records what reached the service side and answers from it. */
    static class Service extends IAccountProvider.Stub {
        String lastApp;
        boolean lastFlag;
        AuthToken lastToken;
        Boolean autoLogin;

        @Override
        public String queryAccountInfo(String app) {
            return "info:" + app;
        }

        @Override
        public boolean updateAccount(String app, boolean flag, AuthToken token) {
            lastApp = app;
            lastFlag = flag;
            lastToken = token;
            if (token != null) {
                token.setAccessToken("renewed-" + token.getAccessToken());
            }
            return token != null;
        }

        @Override
        public String getUserInfo(String app) {
            return null;
        }

        @Override
        public String getUserToken(String app) {
            return "token:" + app;
        }

        @Override
        public void setAutoLogin(boolean on) {
            autoLogin = on;
        }

        @Override
        public boolean updateToken(String app, AuthToken token) {
            return false;
        }
    }

    @Test
    public void argumentsAndTheEchoedTokenCrossTheBinder() throws Exception {
        Service service = new Service();
        IAccountProvider remote = new IAccountProvider.Stub.Proxy(service);

        AuthToken token = new AuthToken();
        token.setUserId("u42");
        token.setAccessToken("abc");
        token.setExpiresIn(3600L);

        assertTrue(remote.updateAccount("com.example.reader", true, token));
        assertEquals("com.example.reader", service.lastApp);
        assertTrue(service.lastFlag);
        assertEquals("u42", service.lastToken.getUserId());
        assertEquals(3600L, service.lastToken.getExpiresIn());
        // the service's change comes back into the caller's own token
        assertEquals("renewed-abc", token.getAccessToken());
    }

    @Test
    public void stringsFlagsAndNullTokensKeepTheirPlace() throws Exception {
        Service service = new Service();
        IAccountProvider remote = new IAccountProvider.Stub.Proxy(service);

        assertEquals("token:app", remote.getUserToken("app"));
        assertEquals("info:app", remote.queryAccountInfo("app"));
        assertNull(remote.getUserInfo("app"));
        remote.setAutoLogin(false);
        assertFalse(service.autoLogin);
        assertFalse(remote.updateAccount("app", false, null));
        assertNull(service.lastToken);
    }
}
