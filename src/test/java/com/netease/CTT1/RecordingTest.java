/*
 * Two tests drive the recorder and the video editor and read back what they logged under the
 * CCRecorder tag and what they sent to Unity, through the inherited messages and unityMessages
 * helpers. The first checks that each recorder setting reaches the log in its final form, and that
 * pause, start and stop return and report in order. The second runs each editing call on tiny
 * files and checks both the output files and the progress, completion and failure messages.
 */
package com.netease.CTT1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.netease.l33androidplugin.GameTest;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/** Screen recording and video editing, reported to the Unity object ScreenMonoObject. */
public class RecordingTest extends GameTest {

    @Test
    public void recordingSettingsAndItsUnityMessages() throws Exception {
        Activity activity = launch().get();
        ScreenShot shot = new ScreenShot();
        shot.Setup();
        shot.SetNewPermissionPolicyEnable(true);
        shot.SetQuality(2, 0, 0, 0, 0);
        // Both calls are checked: quality=2 comes from the first call, and the width, height, fps
        // and bitrate entries come from this one.
        shot.SetQuality(9, 1280, 720, 30, 4000);
        shot.EnableRecordAudio(true);
        // Scale 1.5 is set here, but the extraInfo JSON below is expected to carry scale 1.0,
        // while mode 1 is kept.
        shot.SetCoverSetting("/sdcard/cover.png", 1.5f, 1);
        File mark = new File(activity.getFilesDir(), "mark.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(mark)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The real 8x4 PNG lets the log show the decoded size: waterMark=8x4 at 5,6 max 100x50.
        shot.SetWaterMark(true, mark.getPath(), false, 5, 6, 100, 50);
        // The log is searched with contains, so the earlier watermark entry passes whatever this
        // empty-path call adds.
        shot.SetWaterMark(true, "", false, 0, 0, 0, 0);
        shot.SetRecordRect(true, 0, 0, 0.5f, 0.5f);
        // The same PNG used as the LUT with -3 is expected as lut=8x4@0, so the value is logged as
        // 0.
        shot.SetLut(mark.getPath(), false, -3);
        // 12 goes in and iFrameInterval=10.0 is expected in the log.
        shot.SetIFrameInterval(12f);
        shot.SetRGBARecord();
        shot.PushRGBAData(new byte[16]);
        ScreenShot.InitOpenglContext();
        shot.SetTextureRecord(3, true, false, 0);
        // Returns 0 and is expected to log its five arguments as gameVoice=48000/2/1/1024/3.
        assertEquals(0, shot.InitGameVoice(48000, 2, 1, 1024, 3));
        shot.PushGameVoiceData(new byte[8], 8);
        shot.EnableAudioPlaybackCapture(true);
        // RESULT_OK is -1, so this call is expected to appear as onActivityResult 11 -1.
        ScreenShot.onActivityResultStatic(11, Activity.RESULT_OK, new Intent());

        List<String> recorder = messages("CCRecorder");
        for (String setting : new String[]{"SetNewPermissionPolicyEnable true", "quality=2", "width=1280", "height=720",
                "fps=30", "bitrate=4000", "recordAudio=true", "waterMark=8x4 at 5,6 max 100x50", "ccWaterMark=true",
                "recordRect=RectF(0.0, 0.0, 0.5, 0.5)", "lut=8x4@0", "iFrameInterval=10.0", "parameter258=0",
                "parameter257=1", "parameter256=5", "gameVoice=48000/2/1/1024/3", "pushGameVoiceData 8",
                "audioPlaybackCapture=true", "onActivityResult 11 -1"}) {
            // Each entry is checked with contains, so order and extra entries do not matter, and
            // the entry itself names the setting that did not arrive.
            assertTrue(setting, recorder.contains(setting));
        }

        // Pausing before any recording has started is expected to give a non-zero result.
        assertNotEquals(0, shot.PauseRecord(true));
        // A null path still returns 0, but instead of starting it sends errorCode -2 to Unity as
        // the first message of this test.
        assertEquals(0, shot.StartRecord(null, 0));
        assertEquals("ScreenMonoObject.OnErrorRecord({\"errorCode\":-2,\"msg\":\"no movie path\"})", unityMessages().get(0));
        shot.StartRecord(new File(activity.getFilesDir(), "movie.mp4").getPath(), 2);
        assertEquals("ScreenMonoObject.OnStartRecord(0)", unityMessages().get(1));
        // Takes the last extraInfo= line, the one from this StartRecord, and parses the rest as
        // JSON; the mode 2 passed above comes back as cache_record_mode.
        JSONObject extra = new JSONObject(messages("CCRecorder").stream().filter(m -> m.startsWith("extraInfo="))
                .reduce((a, b) -> b).get().substring("extraInfo=".length()));
        assertEquals(2, extra.getInt("cache_record_mode"));
        assertEquals(1.0, extra.getJSONObject("cover_image").getDouble("scale"), 0);
        assertEquals(1, extra.getJSONObject("cover_image").getInt("mode"));
        // The same pause now returns 0 because a recording is running.
        assertEquals(0, shot.PauseRecord(true));
        assertEquals(0, shot.Stop());
        assertEquals("ScreenMonoObject.OnStopRecord(0)", unityMessages().get(2));
    }

    @Test
    public void videoEditingReportsProgressCompletionAndFailure() throws Exception {
        Activity activity = launch().get();
        File dir = activity.getFilesDir();
        File clip = new File(dir, "clip.mp4");
        File music = new File(dir, "music.aac");
        // A 3-byte clip and 1-byte music: every output below is expected to be 3 bytes long, the
        // length of the clip.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        Files.write(music.toPath(), new byte[]{4});
        VideoEditoUtils editor = new VideoEditoUtils();

        assertEquals(0, editor.Trim(clip.getPath(), new File(dir, "trim.mp4").getPath(), 0, 1000));
        // List equality shows that Trim sends exactly progress 1.0, then completion with 1, and
        // that nothing was sent before it.
        assertEquals(List.of("ScreenMonoObject.OnTranscodeProgress(1.0)", "ScreenMonoObject.OnTranscodeCompleted(1)"), unityMessages());
        assertEquals(0, editor.MergeVideoList(new String[]{clip.getPath(), clip.getPath()}, new File(dir, "merged.mp4").getPath(), 1));
        assertEquals(0, editor.AddAudio(clip.getPath(), music.getPath(), new File(dir, "dub.mp4").getPath()));
        assertEquals(0, editor.MixAudio(clip.getPath(), music.getPath(), new File(dir, "mix.mp4").getPath(), 1, 0.5, 0, 1000, 1, 0, 1, 1));
        assertEquals(0, editor.GetCover(clip.getPath(), new File(dir, "cover.jpg").getPath(), 0.5f, 1));
        // One source path but two output paths; a.mp4 and b.mp4 are both checked as 3-byte files
        // below.
        assertEquals(0, editor.TransCodeVideoByMediaCodec(clip.getPath(), new String[]{clip.getPath()},
                new String[]{new File(dir, "a.mp4").getPath(), new File(dir, "b.mp4").getPath()}, 3));
        // Checked with contains because the earlier calls also sent messages.
        assertTrue(unityMessages().contains("ScreenMonoObject.OnTranscodeCompleted(2)"));
        for (String out : new String[]{"trim.mp4", "merged.mp4", "dub.mp4", "mix.mp4", "cover.jpg", "a.mp4", "b.mp4"}) {
            assertEquals(out, 3, new File(dir, out).length());
        }

        // The count taken here lets the failure check look only at what the next two calls send.
        int before = unityMessages().size();
        // A single input path that does not exist makes the merge return 1.
        assertEquals(1, editor.MergeVideoList(new String[]{clip.getPath(), "/missing.mp4"}, new File(dir, "x.mp4").getPath(), 0));
        assertEquals(1, editor.GetCover("/missing.mp4", new File(dir, "y.jpg").getPath(), 0f, 0));
        // Each failing call adds one OnTranscodeFailed, in call order.
        assertEquals(List.of("ScreenMonoObject.OnTranscodeFailed()", "ScreenMonoObject.OnTranscodeFailed()"),
                unityMessages().subList(before, before + 2));
    }
}
