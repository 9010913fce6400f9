/*
 * Provides string constants naming two custom permissions in the com.netease.dcd namespace for use
 * in code.
 */
package com.netease.dcd;

public final class Manifest {
    public static final class permission {
        public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION="com.netease.dcd.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        public static final java.lang.String ngpush="com.netease.dcd.permission.ngpush";
    }
}
