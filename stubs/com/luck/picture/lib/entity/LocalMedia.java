/*
 * Stand-in for the photo picker's result item: a picked file's path. The stand-in never
 * compresses, so isCompressed is false.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return "";
    }
}
