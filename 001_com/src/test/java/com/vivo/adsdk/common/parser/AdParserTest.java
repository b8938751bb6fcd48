package com.vivo.adsdk.common.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.VivoAdParseError;
import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.request.AdInfoRequest;
import com.vivo.adsdk.vivohttp.RequestCallback;
import com.vivo.reportsdk.AdmodelParser;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad query answer read into ads, and the ad request answered by the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdParserTest {

    private static final String ANSWER = "{\"code\":1,\"msg\":\"ok\",\"object\":["
            + "{\"adUuid\":\"low\",\"positionId\":\"p1\",\"adType\":2,\"adStyle\":2,\"fileFlag\":1,\"priority\":2,"
            + "\"materials\":{\"uuid\":\"m1\",\"fileUrl\":\"http://img/a.jpg,http://img/b.jpg\",\"dimensions\":\"1080*1920\"},"
            + "\"appInfo\":{\"name\":\"Reader\",\"appPackage\":\"com.example.reader\",\"score\":4.5},"
            + "\"monitorUrls\":[{\"type\":2,\"level\":1,\"url\":\"http://m/show\"},{\"type\":3,\"level\":1,\"url\":\"http://m/click\"}],"
            + "\"targetTimes\":[{\"startTime\":100,\"endTime\":200},{\"startTime\":50,\"endTime\":150}]},"
            + "{\"adUuid\":\"high\",\"positionId\":\"p1\",\"adStyle\":1,\"fileFlag\":1,\"priority\":9,"
            + "\"materials\":{\"uuid\":\"m2\",\"fileUrl\":\"http://img/c.jpg\"}},"
            + "{\"adUuid\":\"bare\",\"positionId\":\"p1\",\"fileFlag\":1,\"priority\":5}]}";

    @Test
    public void answerBecomesAdsByPriority() throws Exception {
        AdParser parser = new AdParser(2, 1);
        parser.setReqId("req-1");
        List<ADModel> ads = parser.doParseData(new JSONObject(ANSWER));
        // checked parse: the ad without material is dropped; the rest come highest priority first
        assertEquals(2, ads.size());
        assertEquals("high", ads.get(0).getAdUUID());
        ADModel low = ads.get(1);
        assertEquals("low", low.getAdUUID());
        assertEquals("p1", low.getPositionID());
        assertEquals(2, low.getAdStyle());
        assertEquals("req-1", low.getReqId());
        assertEquals(2, low.getMaterials().size());
        assertEquals("http://img/b.jpg", low.getMaterials().get(1).getPicUrl());
        assertEquals("m1", low.getMaterials().get(0).getMaterialUUID());
        assertEquals("Reader", low.getAppInfo().getName());
        assertEquals(2, low.getReportUrls().size());
        assertEquals(50, low.getValidateMinFrom());
        assertEquals(200, low.getValidateMaxEnd());
        // without the check every ad stays
        assertEquals(3, new InfoAdParser(1, false).doParseData(new JSONObject(ANSWER)).size());
        // the stored form of an ad reads back the same
        ADModel again = AdmodelParser.parse(low.getJsonStr());
        assertEquals("low", again.getAdUUID());
        assertEquals(2, again.getAdType());
        assertEquals(2, again.getMaterials().size());
    }

    @Test
    public void refusedOrEmptyAnswer() throws Exception {
        try {
            new AdParser(2).doParseData(new JSONObject("{\"code\":0,\"msg\":\"no position\"}"));
            fail("a refused query must not parse");
        } catch (VivoAdParseError e) {
            assertEquals(103, e.getDataLoadError().getErrorCode());
        }
        assertTrue(new AdParser(2).doParseData(new JSONObject("{\"code\":1}")).isEmpty());
        assertNull(AdmodelParser.parse("not json"));
    }

    @Test
    public void splashRequestToLocalServerGivesNoAd() throws Exception {
        LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort());
        final AtomicInteger failedWith = new AtomicInteger(-1);
        Future<List<ADModel>> future = AdInfoRequest.from()
                .setBaseParser(new AdParser(2, 1))
                .setAdType(2)
                .setPositionId("splash-1")
                .setReqId("req-2")
                .requestGet()
                .setUrl(ViVoADRequestUrl.QUERY_SPLASH_AD_URL)
                .setRequestCallback(new RequestCallback<List<ADModel>>() {
                    @Override
                    public void onSuccess(List<ADModel> result) {
                        fail("the local server has no ad");
                    }

                    @Override
                    public void onFailed(int errorCode, long requestTime) {
                        failedWith.set(errorCode);
                    }
                }).submit();
        assertNull(future.get(10, TimeUnit.SECONDS));
        assertEquals(102, failedWith.get());
    }
}
