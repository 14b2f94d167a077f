/*
 * Stand-in for UMeng's image: a resource of the app or an image URL, as a Uri.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

public class UMImage {
    private final Uri uri;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    public UMImage(Context context, String url) {
        uri = Uri.parse(url);
    }

    public Uri getUri() {
        return uri;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
