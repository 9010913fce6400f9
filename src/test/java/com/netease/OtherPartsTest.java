/*
 * Each test reads its results from return codes, static flags or lines logged under a tag, never
 * from the implementation's state. The voice test grants permissions one at a time through
 * Robolectric to show which return code each state gives. The logging test flips the static debug
 * switch and resets it at the end.
 */
package com.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.lh.mneac.CMNeac;
import com.netease.cc.org.webrtc.voiceengine.WebRtcAudioRouting;
import com.netease.cc.org.webrtc.voiceengine.music.CCMiniMusicPlayer;
import com.netease.cc.voice.CCVoiceEngine;
import com.netease.l33androidplugin.GameTest;
import com.netease.ntunisdk.webview.L;

import org.junit.Test;

import java.util.List;

/** The voice engine, the licence check and the web view's logging. */
public class OtherPartsTest extends GameTest {

    @Test
    public void voiceEngineNeedsBothBluetoothPermissions() {
        Activity activity = launch().get();
        // Closing before any start returns -1.
        assertEquals(-1, CCVoiceEngine.CloseCCMini());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        // With only BLUETOOTH granted, the start returns -2; after BLUETOOTH_ADMIN is also
        // granted, it returns 0.
        assertEquals(-2, CCVoiceEngine.StartCCMini(activity, true));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN);
        assertEquals(0, CCVoiceEngine.StartCCMini(activity, true));
        assertNotNull(CCVoiceEngine.ControlMini("{\"cmd\":\"mute\"}", 1));
        assertNotNull(CCVoiceEngine.GetJsonData());
        assertEquals(0, CCVoiceEngine.SetAudioFormat(2));
        assertEquals(0, CCVoiceEngine.CloseCCMini());

        // One call is expected to set phoneStatePermission in both WebRtcAudioRouting and
        // CCMiniMusicPlayer.
        CCVoiceEngine.EnablePermissions(CCVoiceEngine.PERMISSION_READ_PHONE_STATE, true);
        assertTrue(WebRtcAudioRouting.phoneStatePermission && CCMiniMusicPlayer.phoneStatePermission);
        // Disabling permission 2 is expected to leave the read-phone-state flag set.
        CCVoiceEngine.EnablePermissions(2, false);
        assertTrue(WebRtcAudioRouting.phoneStatePermission);
    }

    @Test
    public void licenceCheckRunsAndRefuses() {
        launch();
        CMNeac.InitNeac();
        CMNeac.SetServerInfo("localhost", "9000");
        CMNeac.SetVerifyLickey("any-key");
        // Both keys give the same line, one per call, and the line echoes the host and port set
        // above.
        CMNeac.SetVerifyLickey("other-key");
        String refusal = "licence key for com.netease.dcd refused (server localhost:9000)";
        assertEquals(List.of(refusal, refusal), messages("mneac"));
    }

    @Test
    public void webViewLoggingIsDebugGated() {
        L.setDebug(false);
        // With debug off, d is dropped but e is not; the tagged e logs under UniP#load, and the
        // plain UniP# tag stays empty.
        L.d("hidden");
        L.e("load", "shown", new RuntimeException("x"));
        assertEquals(List.of("shown"), messages("UniP#load"));
        assertTrue(messages("UniP#").isEmpty());

        L.setDebug(true);
        // Empty messages, tagged or not, are expected to log nothing.
        L.w("");
        // A lone message containing % is logged as it is, while the tagged d call below formats %d
        // with 3.
        L.e("100%");
        L.d("open", "%d pages", 3);
        L.w("open", "");
        assertEquals(List.of("100%"), messages("UniP#"));
        assertEquals(List.of("3 pages"), messages("UniP#open"));
        // setDebug is called on the class, so the setting would outlast this test if left on.
        L.setDebug(false);
    }
}
