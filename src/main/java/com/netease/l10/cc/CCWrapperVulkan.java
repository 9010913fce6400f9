/*
 * Plays video through an IjkMediaPlayer set to output raw YUV planes, passes each decoded frame to
 * a bufferAddress tagged with this instance's code, and publishes the frame's size, Y stride and
 * rotation only when SwapData is called. The decoder callback writes pending values and sends
 * frame data under the write lock. SwapData copies the pending values to the published ones and
 * calls swapData under the same lock, so a swap never sees metadata from two different frames.
 * Stop takes the lock, marks the wrapper stopped and destroys the buffer for its code. After that
 * the callback drops frames until InitPlayer builds a new player.
 */
package com.netease.l10.cc;

import com.example.addressbuffer.bufferAddress;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import tv.danmaku.cc.media.player.IMediaPlayer;
import tv.danmaku.cc.media.player.IjkMediaPlayer;

public class CCWrapperVulkan extends CCWrapper
{
    /**
     * Only the write lock is taken in this class; it serialises the decoder callback, SwapData and
     * Stop.
     */
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private Lock readLock = readWriteLock.readLock();
    private Lock writeLock = readWriteLock.writeLock();
    /**
     * Published frame values, changed only by SwapData and read by the getters.
     */
    private int vulkanWidth = 0;
    private int vulkanHeight = 0;
    private int vulkanyStride = 0;
    private int vulkanAngle = 0;
    /**
     * Pending values from the latest decoded frame, waiting for the next SwapData.
     */
    private int tempVulkanWidth = 0;
    private int tempVulkanHeight = 0;
    private int tempVulkanyStride = 0;
    private int tempVulkanAngle = 0;
    private bufferAddress sendBuffer = new bufferAddress();
    private boolean hasStop = false;
    /**
     * Shared by all instances, so each wrapper gets its own code for the buffer calls.
     */
    private static int codeGenerate = 0;
    protected int code = 0;

    public CCWrapperVulkan()
    {
        if (codeGenerate == Integer.MAX_VALUE)
        {
            codeGenerate = 0;
        }
        // Codes run from 1 to Integer.MAX_VALUE; after MAX_VALUE the counter resets to 0 and the
        // next code is 1, so a code is never 0.
        code = ++codeGenerate;
    }

    @Override
    public void InitPlayer() {
        // Runs only when there is no player, so a second call keeps the existing player and
        // listener.
        if (m_Player == null) {
            m_Player = new IjkMediaPlayer();
            // A player made after Stop takes frames again.
            hasStop = false;

            // 开启精确seek
            m_Player.setOption(4, "enable-accurate-seek", 0L);

            // The hardware-decode setting is read only here; a change takes effect with the next
            // player built.
            if (this.GetHardwareDecode()) {
                m_Player.setMediaCodecEnabled(true);
            }
            else
            {
                m_Player.setMediaCodecEnabled(false);
            }

            m_Player.setDecodeRawData(1);  // 开启输出yuv
            m_Player.setRawDecoderListener(new IMediaPlayer.OnRawDecodeListener() {
                @Override
                public void onRawImageAvailable(ByteBuffer ybuf,
                                                int yLineSize,
                                                ByteBuffer ubuf,
                                                int uvLineSize,
                                                ByteBuffer vbuf,
                                                int vLineSize,
                                                int width,
                                                int height, int pixFmt, int angleValue){
                    writeLock.lock();
                    // Frames that arrive after Stop are dropped and never sent.
                    if (!hasStop) {
                        tempVulkanWidth = width;
                        tempVulkanHeight = height;
                        tempVulkanyStride = yLineSize;
                        tempVulkanAngle = angleValue;
                        // Passes the three plane buffers with the Y stride and the height, tagged
                        // with this wrapper's code.
                        sendBuffer.sendDataToUnity(ybuf, ubuf, vbuf, yLineSize, height, code);
                    }
                    writeLock.unlock();
                }
            });
            AddListener();
        }
    }

    @Override
    public int GetVideoWidth(){
        // Gives 0 with no player; with a player it stays 0 until a frame has arrived and SwapData
        // has run.
        if (m_Player == null){
            return 0;
        }
        return vulkanWidth;
    }


    @Override
    public int GetVideoHeight(){
        if (m_Player == null){
            return 0;
        }
        return vulkanHeight;
    }


    /**
     * Until this is called the getters keep returning the previous swap's values, even if newer
     * frames have been decoded.
     */
    public void SwapData(){
        writeLock.lock();
        vulkanWidth = tempVulkanWidth;
        vulkanHeight = tempVulkanHeight;
        vulkanyStride = tempVulkanyStride;
        vulkanAngle = tempVulkanAngle;
        sendBuffer.swapData(code);
        writeLock.unlock();
    }


    public int GetVideoYStride(){
        return vulkanyStride;
    }

    public int GetVideoAngle() { return vulkanAngle; }

    @Override
    public boolean Load()
    {
        // Builds the player on first use, then starts playback; the result is always true.
        if (m_Player == null) {
            InitPlayer();
        }
        Play();
        return true;
    }

    public int GetCode()
    {
        return code;
    }

    @Override
    public void Stop()
    {
        // Holding the lock means no callback is sending to the buffer while it is destroyed.
        writeLock.lock();
        hasStop = true;
        sendBuffer.destroy(code);
        writeLock.unlock();
        // The parent's Stop runs after the lock is released.
        super.Stop();
    }

    @Override
    protected String GetPreferH264Decoder() {
        return "success";
    }
}
