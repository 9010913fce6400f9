package com.netease.androidcrashhandler.other;

/**
 * Stand-in for the crash kit's attached file: a source path, or the text itself, and the name it
 * gets in the upload.
 */
public class NTAssociatedFile {
    public String mSrcFilePath;
    public String mText;
    public String mDesFileName;

    public NTAssociatedFile(String srcFilePath, String text, String desFileName) {
        mSrcFilePath = srcFilePath;
        mText = text;
        mDesFileName = desFileName;
    }
}
