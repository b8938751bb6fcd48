package oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Parsing of third-party sign-in tokens and their storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OAuthTokenTest {

    @Test
    public void tokenReplyGivesAnAbsoluteExpiry() {
        long before = System.currentTimeMillis();
        AccessToken2 token = AccessToken2.parse("{\"access_token\":\"at1\",\"refresh_token\":\"rt1\",\"expires_in\":\"3600\"}");

        assertEquals("at1", token.getAccessToken());
        assertEquals("rt1", token.getRefreshToken());
        assertTrue(token.getExpiresAt() >= before + 3600_000L);
        assertTrue(token.getExpiresAt() <= System.currentTimeMillis() + 3600_000L);
        assertNull(AccessToken2.parse("access_token=at1"));
        assertEquals(0L, AccessToken2.parse("{\"access_token\":\"at2\",\"expires_in\":\"0\"}").getExpiresAt());
    }

    @Test
    public void storedTokenKeepsAccessTokenAndExpiryOnly() {
        Context context = RuntimeEnvironment.getApplication();
        AccessToken2 token = new AccessToken2("at3");
        token.setRefreshToken("rt3");
        token.setExpiresAt(1234567L);
        TokenStore.save(context, "weibo", token);

        AccessToken2 loaded = TokenStore.load(context, "weibo");
        assertEquals("at3", loaded.getAccessToken());
        assertEquals(1234567L, loaded.getExpiresAt());
        assertEquals("", loaded.getRefreshToken());
        assertNull(TokenStore.load(context, "qq"));
    }

    @Test
    public void redirectFragmentOverridesItsQuery() {
        Bundle b = UrlParser.parseUrl("https://cb.example/auth?code=1&state=a%20b#access_token=xyz&code=2");

        assertEquals("2", b.getString("code"));
        assertEquals("a b", b.getString("state"));
        assertEquals("xyz", b.getString("access_token"));
        assertTrue(UrlParser.parseUrl("not a url").isEmpty());
    }
}
