/*
 * Plain mutable holder for one file or folder entry, keeping a uri, a file name and a path as
 * strings; every field stays null until its setter is called, and no value is checked.
 */
package com.coloros.bbs.common.image.thums;

/**
 * File Explorer Handle
 */
public class FEHandle implements IFEHandle {
    private String mUri = null; // 图片uri
    private String mFileName = null; // 图片名
    private String mPath = null; // 图片路径

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    @Override
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public void setUri(String uri) {
        mUri = uri;

    }

}
