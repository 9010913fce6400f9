package com.EasyMovieTexture;

import android.util.Log;

/**
 * Stand-in for the movie texture plug-in (a renderer that draws video into Unity's textures; not
 * rebuilt here). It hands out texture names, keeps the Unity texture, window size and manager id,
 * and logs its render calls under the tag "EasyMovieTexture".
 */
public class EasyMovieTexture {
    private static final String TAG = "EasyMovieTexture";
    private static int nextTexture = 1;

    protected int m_iNativeMgrID = 0;
    protected int m_iUnityTextureID = -1;
    protected int m_iWindowWidth = 0;
    protected int m_iWindowHeight = 0;

    protected int InitExtTexture() {
        synchronized (EasyMovieTexture.class) {
            return nextTexture++;
        }
    }

    public void SetUnityTexture(int textureId) {
        m_iUnityTextureID = textureId;
    }

    public void SetWindowSize(int width, int height, int unityTextureId, boolean rgba) {
        m_iWindowWidth = width;
        m_iWindowHeight = height;
        m_iUnityTextureID = unityTextureId;
        Log.i(TAG, "SetWindowSize " + width + "x" + height + " texture " + unityTextureId);
    }

    public void RenderScene(float[] transform, int externalTexture, int unityTexture) {
        Log.i(TAG, "RenderScene " + externalTexture + " -> " + unityTexture);
    }

    public void SetManagerID(int id) {
        m_iNativeMgrID = id;
    }

    public boolean Load() {
        return false;
    }

    public void Pause() {
    }

    public void Stop() {
    }

    public void UnLoad() {
        Log.i(TAG, "UnLoad");
    }

    public void Destroy() {
        Log.i(TAG, "Destroy " + m_iNativeMgrID);
    }

    public void SetVolume(float volume) {
    }

    public void SetSpeed(float speed) {
    }

    public int GetVideoWidth() {
        return 0;
    }

    public int GetVideoHeight() {
        return 0;
    }
}
