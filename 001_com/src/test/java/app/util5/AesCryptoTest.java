package app.util5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AES with the key as its own IV, as used for the app's encrypted strings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AesCryptoTest {

    @Test
    public void textComesBackWithItsKeyOnly() throws Exception {
        String key = AesCrypto.generateKey();
        String sealed = AesCrypto.encryptString("书架 bookshelf 42", key);

        assertNotEquals("书架 bookshelf 42", sealed);
        assertEquals("书架 bookshelf 42", AesCrypto.decryptString(sealed, key));
        assertNotEquals("书架 bookshelf 42", AesCrypto.decryptString(sealed, AesCrypto.generateKey()));
    }
}
