package com.minonix.iportal.image;

import java.io.Serializable;

/** A picture on the device: its file and the file its thumbnail is shown from. */
public class ImageFile implements Serializable {

    private final String path;
    private String thumbPath;

    public ImageFile(String path) {
        this.path = path;
        this.thumbPath = path;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
