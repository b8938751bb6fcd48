package com.vivo.upgrade.library.parse;

import static org.junit.Assert.assertEquals;

import com.vivo.upgrade.library.data.UpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The upgrade check's answer: a failed request, "no newer version" and a newer version with its
 * download data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeInfoParserTest {

    private final UpgradeInfoParser parser = new UpgradeInfoParser();

    @Test
    public void answerTellsWhetherToUpgrade() {
        UpgradeInfo failed = (UpgradeInfo) parser.parse("{\"retcode\":5,\"message\":\"busy\"}");
        assertEquals(300, failed.state);
        assertEquals("busy", failed.message);

        UpgradeInfo latest = (UpgradeInfo) parser.parse("{\"retcode\":0,\"message\":\"ok\"}");
        assertEquals(200, latest.state);

        UpgradeInfo newer = (UpgradeInfo) parser.parse("{\"retcode\":0,\"data\":{\"pkgName\":\"com.vellelor.iReader\","
                + "\"versionCode\":812,\"versionName\":\"8.1.2\",\"downloadUrl\":\"https://dl.example/r.apk\",\"apkSize\":1048576,"
                + "\"md5\":\"0cc175b9c0f1b6a831c399e269772661\",\"level\":2,\"protocolCode\":20240101}}");
        assertEquals(210, newer.state);
        assertEquals(812, newer.versionCode);
        assertEquals("8.1.2", newer.versionName);
        assertEquals("https://dl.example/r.apk", newer.downloadUrl);
        assertEquals(1048576, newer.apkSize);
        assertEquals("0cc175b9c0f1b6a831c399e269772661", newer.md5);
        assertEquals(2, newer.level);
        assertEquals(20240101L, newer.protocolCode);
    }
}
