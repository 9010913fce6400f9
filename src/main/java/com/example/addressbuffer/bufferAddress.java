package com.example.addressbuffer;

import java.nio.ByteBuffer;

public class bufferAddress {

    public native void sendDataToUnity(final ByteBuffer rgbaData, ByteBuffer RGBOrder, final ByteBuffer mStride, int iwidth, int iheight, int ibuf);
    public native void swapData(int istride);
    public native void destroy(int IsDestroy);

    static {
        // The native methods above throw UnsatisfiedLinkError until this library has loaded.
        System.loadLibrary("bufferAddress");
    }
}
