package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plugin loader's native library search over its library folders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginClassLoaderTest {

    @Test
    public void aLibraryInALaterFolderIsFoundWithoutPathInfo() throws Exception {
        File first = Files.createTempDirectory("lib1").toFile();
        File second = Files.createTempDirectory("lib2").toFile();
        File lib = new File(second, System.mapLibraryName("foo"));
        lib.createNewFile();
        PluginClassLoader loader = new PluginClassLoader("plugin", new File(first, "none.apk").getPath(),
                first.getPath(), first.getPath() + ":" + second.getPath(), null, getClass().getClassLoader());
        assertEquals(lib.getPath(), loader.findLibrary("foo"));
    }
}
