/*
 * Shows a paging viewer for a list of photo URLs passed in the intent extra named by
 * Intent_urlList. onCreate wraps each URL in a PhotoInfo, hands the list to the pager adapter and
 * then calls GetImage, which loads every picture on a pool thread. Each finished load stores the
 * bitmap and the have_image state on its PhotoInfo, then messages onImageHandler, which refreshes
 * the adapter on the main thread. The handler holds the activity weakly, so a load finishing after
 * the activity is gone changes nothing. The close control finishes the activity.
 */
package sgbm.app.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import sgbm.app.android.R;
import sgbm.app.android.adapter.PhotoPagerAdapter;
import sgbm.app.android.common.BaseInfo;
import sgbm.app.android.ui.view.AutoScrollViewPager;
import sgbm.app.android.utils.ThreadPoolUtil;
import sgbm.app.android.vo.PhotoInfo;

public class ShowPrePhotoActivity extends Activity {

    /**
     * Extra key under which callers put the ArrayList of photo URLs.
     */
    public static final String Intent_urlList = "Intent_urlList";

    private AutoScrollViewPager photo_pager;
    private PhotoPagerAdapter photo_adapter = null;

    private LinearLayout title_right_iv;

    private onImageHandler imageHandler;

    private List<PhotoInfo> items = new ArrayList<>();
    private List<String> lists = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showprephoto);

        // Created on the main thread before GetImage, so load callbacks can hand refreshes back to
        // it.
        imageHandler = new onImageHandler(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(Intent_urlList)) {
            // getStringArrayList can yield null, which the size check below guards.
            lists = bundle.getStringArrayList(Intent_urlList);
        }

        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                String url = lists.get(i);
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setUrl(url);
                items.add(photoInfo);
            }
        }

        photo_pager = findViewById(R.id.photo_pager);
        // With no URLs the adapter gets an empty list and GetImage's loop does not run.
        photo_adapter = new PhotoPagerAdapter(this, items == null ? new ArrayList<PhotoInfo>() : items);
        photo_pager.setAdapter(photo_adapter);

        GetImage();

        title_right_iv = findViewById(R.id.title_right_iv);
        title_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void GetImage() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the items back from the adapter, and one load is started for each.
                final List<PhotoInfo> items = photo_adapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    final PhotoInfo info = items.get(i);

                    ImageLoader.getInstance().loadImage(info.getUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A null bitmap or a failed or cancelled load leaves the item without
                            // an image and sends no refresh.
                            if (loadedImage != null) {
                                info.setImg(loadedImage);
                                info.setImage_state(BaseInfo.have_image);

                                // The message code is not read; every message means redraw all
                                // pages.
                                imageHandler.sendEmptyMessage(0);

                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }

            }
        });
    }

    /**
     * Static so it keeps no strong link to the activity; only the weak reference reaches it.
     */
    static class onImageHandler extends Handler {
        WeakReference<ShowPrePhotoActivity> mActivity;

        onImageHandler(ShowPrePhotoActivity activity) {
            mActivity = new WeakReference<ShowPrePhotoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected, and then the message is dropped.
            ShowPrePhotoActivity activity = mActivity.get();
            if (activity != null) {
                activity.photo_adapter.notifyDataSetChanged();
            }
        }
    }
}
