package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiskCacheTest {

    @Test
    public void savedResponseLoadsBackUnderItsKey() throws Exception {
        DiskCache.diskCache = null;
        DiskCache cache = new DiskCache("http://host/api?a=1");
        assertTrue(cache.save("{\"code\":0}"));
        DiskCache again = new DiskCache("http://host/api?a=1");
        assertTrue(again.exists());
        assertEquals("{\"code\":0}", again.load());
        assertTrue(again.getCacheTime() > 0);
        assertFalse(new DiskCache("http://host/api?a=2").exists());
    }

    @Test
    public void entryWhoseHashDoesNotMatchIsDropped() throws Exception {
        DiskCache.diskCache = null;
        DiskCache cache = new DiskCache("k");
        cache.save("x");
        com.torbedor.iReader.cache.glide.DiskLruCache.Editor edit = DiskCache.diskCache.edit(cache.key);
        edit.set(0, "12345" + cache.separator + "changed");
        edit.commit();
        assertNull(cache.load());
        assertFalse(cache.exists());
    }
}
