/*
 * Unity-facing wrapper over one TrimVideo per object for trimming, merging, adding or mixing
 * audio, extracting a cover frame and MediaCodec transcoding. Methods with many options pack them
 * into a JSONObject before the call, and where TrimVideo returns a boolean the method maps true to
 * 0 and false to 1. Transcode progress, completion, failure and cancellation go to the Unity
 * object ScreenMonoObject through the listener installed in the constructor.
 */
package com.netease.CTT1;

import com.netease.cc.videoedit.TrimVideo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoEditoUtils {
    private TrimVideo trimVideo = new TrimVideo();

    public VideoEditoUtils()
    {
        // Each event becomes a UnitySendMessage: failure and cancellation send an empty string,
        // and progress sends the double as text, so 0.5 arrives as "0.5".
        trimVideo.setListener(new TrimVideo.TrimVideoListener() {
            @Override
            public void onTranscodeCompleted(int n) {
                UnityPlayer.UnitySendMessage("ScreenMonoObject", "OnTranscodeCompleted", Integer.toString(n));
            }

            @Override
            public void onTranscodeFailed(Throwable exception) {
                // The exception is only printed; Unity gets no detail of it.
                exception.printStackTrace();
                UnityPlayer.UnitySendMessage("ScreenMonoObject", "OnTranscodeFailed", "");
            }

            @Override
            public void onTranscodeProgress(double progress) {
                UnityPlayer.UnitySendMessage("ScreenMonoObject", "OnTranscodeProgress", Double.toString(progress));
            }

            @Override
            public void onTranscodeCanceled() {
                UnityPlayer.UnitySendMessage("ScreenMonoObject", "OnTranscodeCanceled", "");
            }
        });
    }

    /**
     * srcStart and srcEnd are passed without checks, and TrimVideo's int result is returned
     * unchanged.
     */
    public int Trim(String srcFile, String dstFile, int srcStart, int srcEnd){
        return trimVideo.trim(srcFile ,dstFile ,srcStart,srcEnd);
    }

    public int MergeVideoList(String[] srcFiles,String dstFile, int needTranscode){
        // The array is copied into a mutable ArrayList; a null srcFiles throws
        // NullPointerException from Arrays.asList.
        boolean b = trimVideo.mergeVideoList(new
                ArrayList<String>(Arrays.asList(srcFiles))
                ,dstFile ,needTranscode);
        if (b){
            return 0;
        }
        return 1;
    }

    public int AddAudio(String srcVideo, String audio, String outPut)
    {
        return trimVideo.addaudio(srcVideo,audio,outPut);
    }

    /*
    *  video_path           string
    *  audio_path           string
    *  save_path            string
    *  video_volume         double
    *  audio_volume         double
    *  start_time           long
    *  end_time             long
    *  loop                 int
    *  is_volume_ratio      int
    *  video_volume_ratio   double
    *  audio_volume_ratio   double
    * */

    public int MixAudio(String path, String audioPath,String savePath, double videoVolume,
                        double audioVolume, long start_time,
                        long end_time, int loop,
                        int is_volume_ratio, double video_volume_ratio,double audio_volume_ratio)
    {
        // The arguments go under the keys listed above. A JSONException, for example from put
        // rejecting a NaN or infinite volume, is printed, and the partly filled object is still
        // passed to mixAudio.
        JSONObject param = new JSONObject();
        try {
            param.put("video_path",path);
            param.put("audio_path",audioPath );
            param.put("save_path",savePath);
            param.put("video_volume",videoVolume);
            param.put("audio_volume",audioVolume);
            param.put("start_time",start_time);
            param.put("end_time",end_time);
            param.put("loop",loop);
            param.put("is_volume_ratio",is_volume_ratio);
            param.put("video_volume_ratio",video_volume_ratio);
            param.put("audio_volume_ratio",audio_volume_ratio);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return trimVideo.mixAudio(param);
    }

    public int GetCover(String path, String savePath,float time, int scale)
    {
        // The time argument goes under the key scale and the scale argument under the key mode; a
        // true result from getCover gives 0.
        JSONObject param = new JSONObject();
        try {
            param.put("video_path",path);
            param.put("image_path",savePath);
            param.put("scale",time);
            param.put("mode",scale);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean b = trimVideo.getCover(param);
        if(b){
            return 0;
        }
        return 1;
    }

    /**
     * 视频转码接口.使用MediaCodec模式.
     *
     * @param refFile 参照文件
     * @param inFiles 待处理的地址
     * @param outFiles 处理后的文件地址
     * @param logLevel 日志级别
     *
     * 传参示例
     * json["ref_file"]            string, 参照文件
     * json["in_files"]            string array, 待处理文件
     * json["out_files"]            string array, 处理后的文件地址
     * json["log_level"]           int
     */
    public int TransCodeVideoByMediaCodec(String refFile, String[] inFiles,String[] outFiles, int logLevel)
    {
        // Builds {"transcode_by_reference_video":{ref_file, in_files, out_files, log_level}},
        // keeping array order, so two inFiles become a two-element in_files array. A null inFiles
        // or outFiles throws NullPointerException, which the JSONException handler does not catch.
        JSONObject json = new JSONObject();
        JSONObject transCodeByReferenceVideo = new JSONObject();
        try {
            transCodeByReferenceVideo.put("ref_file",refFile);

            JSONArray inFilesArr = new JSONArray();
            for (int i =0 ;i<inFiles.length;i++){
                inFilesArr.put(inFiles[i]);
            }

            transCodeByReferenceVideo.put("in_files",inFilesArr);

            JSONArray outFilesArr = new JSONArray();
            for (int i =0 ;i<outFiles.length;i++){
                outFilesArr.put(outFiles[i]);
            }
            transCodeByReferenceVideo.put("out_files",outFilesArr);
            transCodeByReferenceVideo.put("log_level",logLevel);

            json.put("transcode_by_reference_video",transCodeByReferenceVideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // TrimVideo's result is returned unchanged.
        return trimVideo.transcodeVideoByMediaCodec(json);
    }
}
