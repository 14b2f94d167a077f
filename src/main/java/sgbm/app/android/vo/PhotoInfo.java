/*
 * Mutable holder filled in as a photo loads: url starts empty, img stays null until setImg, and
 * image_state starts at BaseInfo.no_image.
 */
package sgbm.app.android.vo;

import android.graphics.Bitmap;

import sgbm.app.android.common.BaseInfo;

/**
 * One photo of the preview pager: its URL, its bitmap once loaded and its BaseInfo image state.
 */
public class PhotoInfo {
    private String url = "";
    /**
     * Null until a bitmap is set, so readers must check before drawing it.
     */
    private Bitmap img = null;
    private int image_state = BaseInfo.no_image;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public int getImage_state() {
        return image_state;
    }

    public void setImage_state(int image_state) {
        this.image_state = image_state;
    }
}
