package com.mumu.nemuinit;

/**
 * Stand-in for the emulator host's bridge, found by reflection; it answers with a text made from
 * the call, so that a caller sees that the call arrived.
 */
public class NemuInitManager {
    public static String callHost(String method, String param1, String param2) {
        return method + "(" + param1 + "," + param2 + ")";
    }
}
