package com.calvovo.object;

/**
 * An image by drawable resource id or by address.
 */
public class ImageObj {

    private int backgroundId;
    private String url;

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
