/*
 * The three players (OpenGL, background and Vulkan) are driven against a 1000-byte file written
 * before each test, which they are expected to report as 16x8 and 1000 long. The tests check the
 * state getters, the options logged under the IjkMediaPlayer and EasyMovieTexture tags, and the
 * messages sent to Unity. play() passes the same SetInfo arguments every time except the URL, the
 * source and the two flags, then calls Load. The second test registers an H.264 decoder in
 * Robolectric's codec list so the OpenGL player reports MediaCodec decoding.
 */
package com.netease.l10.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.ViewGroup;

import com.netease.Player.VideoFrameLayout;
import com.netease.Player.VideoFrameUtils;
import com.netease.Player.VideoRender;
import com.netease.l33androidplugin.GameTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The video players that the game drives. */
public class PlayersTest extends GameTest {
    private Activity activity;
    private String video;

    @Before
    public void videoFile() throws Exception {
        activity = launch().get();
        File file = new File(activity.getFilesDir(), "intro.mp4");
        Files.write(file.toPath(), new byte[1000]);
        video = file.getPath();
    }

    private static void play(CCWrapper player, String url, String src, boolean assets, boolean streaming) {
        // The fixed arguments are visible in the checks: high is returned by GetVbrName, and
        // L33/1.0 is logged as user-agent.
        player.SetInfo(url, src, "urs", 7L, "sid", "high", "", false, "L33/1.0", assets, streaming);
        player.Load();
    }

    @Test
    public void openGlPlayerPlaysFilesUrlsAndAssets() {
        CCWrapperOpenGL player = new CCWrapperOpenGL();
        play(player, video, "", false, false);
        assertTrue(player.IsPlaying());
        assertFalse(player.IsError());
        assertFalse(player.GetHardwareDecode());
        assertFalse(player.GetIsMediaCodec());
        // 1000 for this file; Seek(0.25) then gives 250, a quarter of it.
        assertEquals(1000, player.GetWholeTime());
        player.Seek(0.25f);
        assertEquals(250, player.GetCurrentTime());
        player.SetVolume(0.5f);
        player.SetSpeed(1.5f);
        player.SetLoop(true);
        player.MuteAudio(true);
        player.SetUnityTexture(5);
        // GetCurrentTexture returns what SetUnityTexture set, until Stop makes it -1.
        assertEquals(5, player.GetCurrentTexture());
        player.UpdateVideoTexture();
        player.Pause();
        assertFalse(player.IsPlaying());
        player.Resume();
        assertTrue(player.IsPlaying());
        assertEquals(16, player.GetVideoWidth());
        List<String> log = messages("IjkMediaPlayer");
        // Expected log forms as written; for example, SetLoop(true) gives loop=0. contains ignores
        // order, so muted=1 and muted=0 only need to appear at some point.
        for (String set : new String[]{"user-agent=L33/1.0", "enable-accurate-seek=0", "volume=0.5,0.5", "speed=1.5",
                "loop=0", "muted=1", "muted=0", "textureId=5", "updateTextureContent=5"}) {
            assertTrue(set, log.contains(set));
        }

        play(player, "file://" + video, "", false, false);
        assertFalse(player.IsError());
        // With the assets and streaming flags, version.bin is expected to have a whole time of 11.
        play(player, "version.bin", "", true, true);
        assertEquals(11, player.GetWholeTime());
        play(player, "version.bin", "", true, false);
        assertFalse(player.IsError());
        play(player, video, "src", false, false);
        assertEquals("high", player.GetVbrName());
        // The list is the name followed by a comma.
        assertEquals("high,", player.GetVbrList());
        assertTrue(player.TestOpen());

        // A nonexistent file sets the error and sends one VideoError; the list equality also shows
        // that none of the earlier loads sent anything to Unity.
        play(player, "/missing.mp4", "", false, false);
        assertTrue(player.IsError());
        assertEquals(List.of("CCPlayer.VideoError()"), unityMessages());
        player.Stop();
        assertFalse(player.IsPlaying());
        assertFalse(player.GetIsMediaCodec());
        // Stop clears the texture back to -1 and the MediaCodec flag to false.
        assertEquals(-1, player.GetCurrentTexture());
        player.Destroy();
        assertTrue(messages("EasyMovieTexture").contains("Destroy 0"));
    }

    @Test
    public void openGlPlayerRendersThroughTheExternalTextureWithAnH264Decoder() {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, "video/avc");
        // An AVC decoder in Robolectric's codec list is what the two hardware getters below are
        // expected to report as true.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                .setColorFormats(new int[]{21}).build()).build());
        CCWrapperOpenGL player = new CCWrapperOpenGL();
        // Called before any Load and expected not to throw.
        player.UpdateVideoTexture();
        play(player, video, "", false, false);
        assertTrue(player.GetHardwareDecode());
        assertTrue(player.GetIsMediaCodec());
        player.SetUnityTexture(9);
        player.SetWindowSize();
        player.UpdateVideoTexture();
        List<String> log = messages("EasyMovieTexture");
        assertTrue(log.contains("SetWindowSize 16x8 texture 9"));
        // The source texture number varies, so only the target texture 9 is matched.
        assertTrue(log.stream().anyMatch(m -> m.matches("RenderScene \\d+ -> 9")));
        player.ClearPlayer();
        assertFalse(player.IsPlaying());

        // Loaded before the renderer has set a texture ID: no surface texture to update yet.
        CCWrapperBackGround background = new CCWrapperBackGround();
        play(background, video, "", false, false);
        background.UpdateVideoTexture();
        assertTrue(background.IsPlaying());
    }

    @Test
    public void backgroundPlayerSitsBehindUnityAndRendersWithItsScale() throws Exception {
        CCWrapperBackGround player = new CCWrapperBackGround();
        // Expected to report no hardware decoder here.
        assertFalse(CCWrapperBackGround.SupprotHardDecoder());
        // Only the path is set, with no Load; playback is found running only after the render's
        // onSurfaceCreated.
        player.SetInfo(video, "", "", 0, "", "", "", false, "", false, false);
        ViewGroup frame = activity.findViewById(android.R.id.content);
        // Robolectric's Activity.getCurrentFocus reports only what is set here: Unity's focused view.
        ViewGroup unity = (ViewGroup) frame.getChildAt(0);
        assertTrue(unity.getChildAt(0).isFocused());
        shadowOf(activity).setCurrentFocus(unity.getChildAt(0));
        final int[] asked = new int[2];
        // The callback gets the video size and returns a scale and offset; it records the 16x8 it
        // is given, and its four floats come back unchanged from GetScaleAndOffset.
        player.ShowPlayerBackGround((width, height) -> {
            asked[0] = width;
            asked[1] = height;
            return new float[]{0.5f, 1, 0.25f, 0};
        });
        // Runs the posted view change; afterwards the video layout is child 0 and Unity child 1,
        // so Unity is drawn on top of the video.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame.getChildAt(0) instanceof VideoFrameLayout);
        assertTrue(frame.getChildAt(1) instanceof UnityPlayer);

        VideoRender render = new VideoRender(player, new VideoFrameUtils());
        render.onSurfaceCreated(null, null);
        assertTrue(player.IsPlaying());
        // The size callback runs with the first drawn frame, so asked holds 16x8 only after
        // onDrawFrame.
        render.onDrawFrame(null);
        assertArrayEquals(new int[]{16, 8}, asked);
        assertArrayEquals(new float[]{0.5f, 1, 0.25f, 0}, player.GetScaleAndOffset(), 0);

        player.Close();
        // Close removes the layout asynchronously; this polls up to 100 times at 20 ms, about 2 s,
        // and runs the main looper each time.
        for (int i = 0; i < 100 && frame.getChildAt(0) instanceof VideoFrameLayout; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(frame.getChildAt(0) instanceof UnityPlayer);
        assertFalse(player.IsPlaying());
    }

    @Test
    public void vulkanPlayerPublishesRawFramesOnSwap() {
        CCWrapperVulkan player = new CCWrapperVulkan();
        CCWrapperVulkan second = new CCWrapperVulkan();
        // Each new instance gets the next code, so two created in a row differ by 1.
        assertEquals(player.GetCode() + 1, second.GetCode());
        play(player, video, "", false, false);
        assertTrue(player.GetIsMediaCodec());
        // The width stays 0 until SwapData publishes a frame.
        assertEquals(0, player.GetVideoWidth());
        player.SwapData();
        assertEquals(16, player.GetVideoWidth());
        assertEquals(8, player.GetVideoHeight());
        assertEquals(16, player.GetVideoYStride());
        assertEquals(0, player.GetVideoAngle());
        player.Stop();
        assertFalse(player.IsPlaying());
        // Stop leaves the last frame's stride in place.
        assertNotEquals(0, player.GetVideoYStride());

        // A player stopped before it ever loaded can still load afterwards and publish 16-wide
        // frames.
        second.Stop();
        play(second, video, "", false, false);
        second.SwapData();
        assertEquals(16, second.GetVideoWidth());
    }
}
