/*
 * Native methods, bound when the class loads bufferAddress, take Y, U and V buffers per integer
 * code.
 */
package com.example.addressbuffer;

import java.nio.ByteBuffer;

public class bufferAddress {

    public native void sendDataToUnity(final ByteBuffer yBuffer, ByteBuffer uBuffer, final ByteBuffer vBuffer, int yStride, int height, int code);
    public native void swapData(int code);
    public native void destroy(int code);

    static {
        System.loadLibrary("bufferAddress");
    }
}
