package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torbedor.iReader.voice.media.ClubPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The audio-book service hands the player's speed command to the player, which keeps it for the next listening. */
@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {

    @Test
    public void speedCommandReachesThePlayerAndIsKept() {
        Intent speed = new Intent(RuntimeEnvironment.getApplication(), VoiceService.class)
                .setAction(VoiceService.ACTION_SPEED).putExtra("speed", 1.5f);
        ServiceController<VoiceService> service = Robolectric.buildService(VoiceService.class, speed).create().startCommand(0, 1);
        assertEquals(1.5f, ClubPlayerController.getInstance().getSpeed(), 0f);
        assertEquals(1.5f, com.torbedor.iReader.DB.SPHelperTemp.getInstance().getFloat("SP_KEY_LISTEN_SPEED", 1f), 0f);

        service.withIntent(new Intent(speed).putExtra("speed", 0.75f)).startCommand(0, 2);
        assertEquals(0.75f, ClubPlayerController.getInstance().getSpeed(), 0f);
    }
}
