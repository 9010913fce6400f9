package com.netease.androidcrashhandler.callback;

/**
 * Stand-in for the crash kit's callback that runs before posting.
 */
public interface IPrePostCallBack {
    void prePostHandle();
}
