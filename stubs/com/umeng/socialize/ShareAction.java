/*
 * Stand-in for UMeng's share panel: open() hands the link and title, or the image, on to
 * Android's share chooser, with the apps of the display list offered first.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ShareAction {
    private final Activity activity;
    private final Intent send = new Intent(Intent.ACTION_SEND);
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, web.toUrl());
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, image.getUri());
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        Set<String> packages = new LinkedHashSet<>();
        for (SHARE_MEDIA platform : displayList) {
            packages.add(platform.getPackageName());
        }
        ArrayList<Parcelable> targets = new ArrayList<>();
        for (String packageName : packages) {
            targets.add(new Intent(send).setPackage(packageName));
        }
        Intent chooser = Intent.createChooser(send, "分享");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        try {
            activity.startActivity(chooser);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(null, e);
            }
        }
    }
}
