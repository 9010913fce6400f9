/*
 * Wraps the singleton JNIFactory: each method except decryptStream passes its arguments unchanged
 * to one JNIFactory method and returns that method's result. The bridge keeps no state beyond the
 * jniFactory field. decryptStream is the only method with logic of its own: it buffers a whole
 * InputStream into a byte array, hands it to JNIFactory, and wraps the returned bytes in a new
 * stream.
 */
package com.netease.htprotect.factory;

import android.content.Context;

import com.netease.htprotect.HTPCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ProtectBridge {
   /**
    * Set from JNIFactory.getInstance() when the bridge is constructed; the field is public and not
    * final, so each call uses whatever instance the field holds at that moment.
    */
   public com.netease.htprotect.factory.JNIFactory jniFactory = com.netease.htprotect.factory.JNIFactory.getInstance();

   public final String lookupString(int index, String value) {
      return jniFactory.d0f149b4da6ec477(index, value);
   }

   public final void init(Context context, String text, String extra, int mode, HTPCallback callback) {
      jniFactory.hccd63688a790ca65(context, text, extra, mode, callback);
   }

   public final void configure(String text, String extra, int mode) {
      jniFactory.db8b1e50841128606(text, extra, mode);
   }

   public final void report(String text, String extra, String detail, String info, int code, String tag) {
      jniFactory.t76euy9fu8bv485zh(text, extra, detail, info, code, tag);
   }

   public final void setFlags(boolean flag, int first, int second, int third, int fourth, int fifth) {
      jniFactory.u233ace17d63ca9e(flag, first, second, third, fourth, fifth);
   }

   public final byte[] transform(byte[] data, int offset, int length, boolean flag, int mode, boolean option) {
      return jniFactory.r25d273c7ad4065c3(data, offset, length, flag, mode, option);
   }

   public final String queryString(int index, String value) {
      return jniFactory.w3facf96be4b4fd19(index, value);
   }

   private void shutdown() {
      jniFactory.f190da6241bff18bf();
   }

   private byte[] decryptBytes(String value, int mode, boolean flag) {
      return jniFactory.r25d273c7ad4065c1(value, mode, flag);
   }

   private String decryptString(String value, int mode) {
      return jniFactory.d8f5300ec791da421(value, mode);
   }

   private String decodeString(String value, int mode) {
      return jniFactory.e9edd62242ad7aecf(value, mode);
   }

   private String readString(String value, int mode) {
      return jniFactory.r316e12523620efb7(value, mode);
   }

   /**
    * Reads the stream to its end with at most 1024 bytes per read, so the whole content sits in
    * memory before e3aa07afb863c1kva sees it. For example, a 2500-byte stream read in full chunks
    * arrives as 1024, 1024 and 452 bytes and is passed on as one 2500-byte array.
    */
   public final InputStream decryptStream(InputStream stream) {
      try {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];
         do {
            int read = stream.read(buffer);
            // read returns -1 at end of stream; with a 1024-byte buffer a count of 0 is not
            // expected, so <= 0 simply ends the loop.
            if(read <= 0) {
               break;
            }
            output.write(buffer, 0, read);
         } while(true);
         byte[] decrypted = jniFactory.e3aa07afb863c1kva(output.toByteArray());
         return new ByteArrayInputStream(decrypted);
      } catch (Exception e) {
         return stream;
      }
   }

}
