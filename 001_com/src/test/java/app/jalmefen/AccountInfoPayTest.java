package app.jalmefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fee sessions: the pay keys go into one query only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountInfoPayTest {

    @Test
    public void payQueryIsBuiltOnceThenCleared() {
        AccountInfo info = new AccountInfo();
        info.setPayKeys("a", "b");
        assertEquals("&pk=a&pca=b", info.buildPayQuery());
        assertEquals("", info.buildPayQuery());

        info.setPayKeys("", "gp");
        assertEquals("&pca=gp", info.buildPayQuery());
    }
}
