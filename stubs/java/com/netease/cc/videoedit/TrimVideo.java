/*
 * Every public operation goes through run, which checks all inputs before it copies anything, so a
 * failed check writes nothing. The start, end and needTranscode arguments are ignored. A missing
 * JSON input key becomes a null input and fails the check, while a missing output key gives an
 * empty output path.
 */
package com.netease.cc.videoedit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the video editing library, which would outgrow its callers. No media is decoded:
 * an operation whose inputs exist writes each output as a copy of the first input, reports
 * progress 1.0 and completion; a missing input reports onTranscodeFailed and returns failure.
 */
public class TrimVideo {
    public interface TrimVideoListener {
        void onTranscodeCompleted(int n);

        void onTranscodeFailed(Throwable exception);

        void onTranscodeProgress(double progress);

        void onTranscodeCanceled();
    }

    private TrimVideoListener listener;

    public void setListener(TrimVideoListener listener) {
        this.listener = listener;
    }

    private boolean run(List<String> inputs, List<String> outputs) {
        try {
            for (String input : inputs) {
                if (input == null || !new File(input).isFile()) {
                    throw new FileNotFoundException("missing input: " + input);
                }
            }
            for (String output : outputs) {
                Files.copy(new File(inputs.get(0)).toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.onTranscodeFailed(e);
            return false;
        }
        if (listener != null) {
            listener.onTranscodeProgress(1.0);
            listener.onTranscodeCompleted(outputs.size());
        }
        return true;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        return list;
    }

    public int trim(String src, String dst, int start, int end) {
        return run(Arrays.asList(src), Arrays.asList(dst)) ? 0 : -1;
    }

    public boolean mergeVideoList(ArrayList<String> srcFiles, String dst, int needTranscode) {
        return run(srcFiles, Arrays.asList(dst));
    }

    public int addaudio(String video, String audio, String output) {
        return run(Arrays.asList(video, audio), Arrays.asList(output)) ? 0 : -1;
    }

    public int mixAudio(JSONObject param) {
        return run(Arrays.asList(param.optString("video_path", null), param.optString("audio_path", null)),
                Arrays.asList(param.optString("save_path"))) ? 0 : -1;
    }

    public boolean getCover(JSONObject param) {
        return run(Arrays.asList(param.optString("video_path", null)), Arrays.asList(param.optString("image_path")));
    }

    public int transcodeVideoByMediaCodec(JSONObject json) {
        try {
            JSONObject request = json.getJSONObject("transcode_by_reference_video");
            List<String> inputs = new ArrayList<String>(Arrays.asList(request.getString("ref_file")));
            inputs.addAll(strings(request.getJSONArray("in_files")));
            return run(inputs, strings(request.getJSONArray("out_files"))) ? 0 : -1;
        } catch (JSONException e) {
            if (listener != null) listener.onTranscodeFailed(e);
            return -1;
        }
    }
}
