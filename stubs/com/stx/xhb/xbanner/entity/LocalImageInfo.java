// Stand-in for the XBanner library's local image model, which no registry serves.
package com.stx.xhb.xbanner.entity;

public class LocalImageInfo {

    private final int resId;

    public LocalImageInfo(int resId) {
        this.resId = resId;
    }

    /** The drawable resource id, the model that the image loader loads. */
    public Object getXBannerUrl() {
        return resId;
    }
}
