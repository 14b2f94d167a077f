/*
 * Runs an opening screen that fetches a list of entries, shows each entry's picture for a
 * countdown, and then opens MainActivity. Once the request succeeds, HandlePhotoInfo starts two
 * pool tasks: one loads every picture and posts type 2 events, and the other walks the entries
 * once per second and posts type 1 ticks. EventBus delivers both event types to onMessageEvent on
 * the main thread. That method updates the shared lists, main_index and the views. All exits go
 * through GoToMain, whose isBreak flag lets only the first call start MainActivity.
 */
package sgbm.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sgbm.app.android.R;
import sgbm.app.android.adapter.PhotoPagerAdapter;
import sgbm.app.android.event.OpenListEvent;
import sgbm.app.android.request.OpenRequest;
import sgbm.app.android.request.response.OpenListResponse;
import sgbm.app.android.request.returninfo.OpenReturn;
import sgbm.app.android.ui.view.AutoScrollViewPager;
import sgbm.app.android.utils.StringUtil;
import sgbm.app.android.utils.ThreadPoolUtil;

public class OpenListActivity extends Activity {

    private AutoScrollViewPager banner_pager;
    private PhotoPagerAdapter adapter;

    private TextView second_btn;
    private TextView skip_btn;

    /**
     * Starts empty so a tap before the request returns does nothing; it is replaced by the
     * response body on success.
     */
    private List<OpenListResponse.BodyInfo> lists = new ArrayList<>();

    /**
     * Index of the entry the countdown is currently showing, set by type 1 events and read by the
     * image click and by type 2 events.
     */
    private int main_index = 0;

    private ImageView iv_main;

    /**
     * Set by the first GoToMain call so later calls from skip, the countdown end or the request
     * callback do nothing.
     */
    private boolean isBreak = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openlist);

        // Must register before the request and tasks can post events, otherwise early ticks would
        // be lost.
        EventBus.getDefault().register(this);

        iv_main = findViewById(R.id.iv_main);
        iv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picture opens main with the link and inner flag of the entry
                // currently shown.
                if (lists != null && lists.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OpenListResponse.BodyInfo info = lists.get(main_index);
                            GoToMain(info.getLinkUrl(), info.getIsInner());
                        }
                    });
                }
            }
        });

        second_btn = findViewById(R.id.second_btn);
        skip_btn = findViewById(R.id.skip_btn);
        // Skip opens main with an empty link and no inner flag.
        skip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GoToMain("", false);
                    }
                });
            }
        });

        // 获取数据
        OpenRequest.GetOpenList(new OpenReturn() {
            @Override
            public void Callback(OpenListResponse info) {
                // Only a "success" result with a non-empty body starts the slideshow; an empty
                // body or any other result goes straight to main.
                if ("success".equals(info.getResult())) {
                    if (info.getBody() != null && info.getBody().size() > 0) {
                        lists = info.getBody();
                        HandlePhotoInfo();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GoToMain("", false);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GoToMain("", false);
                        }
                    });
                }
            }
        });

    }

    /**
     * 加载图片并倒计时显示每一项
     */
    private void HandlePhotoInfo() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Entries with a blank photo URL are skipped, so they never get a picture; index
                // is captured as final for the listener.
                for (int i = 0; i < lists.size(); i++) {
                    final int index = i;
                    OpenListResponse.BodyInfo info = lists.get(i);

                    if (!StringUtil.isBlank(info.getPhotoUrl())) {
                        ImageLoader.getInstance().loadImage(info.getPhotoUrl(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    // Only the bitmap travels in a new BodyInfo; onMessageEvent
                                    // copies it into the entry at index.
                                    OpenListResponse.BodyInfo bodyInfo = new OpenListResponse().new BodyInfo();
                                    bodyInfo.setImg(loadedImage);
                                    EventBus.getDefault().post(new OpenListEvent(2, index, bodyInfo));
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }
            }
        });

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < lists.size(); i++) {
                    OpenListResponse.BodyInfo info = lists.get(i);

                    // Five seconds is the default and is replaced only by a positive value; an
                    // entry with 3 posts ticks 3, 2, 1, while one with 0 posts 5, 4, 3, 2, 1.
                    int second = 5;

                    if (info.getSeconds() > 0) {
                        second = info.getSeconds();
                    }

                    while (second > 0) {
                        // The remaining count is written into the entry itself, and the subscriber
                        // reads it back from event.getInfo() to fill second_btn.
                        info.setSeconds(second);
                        EventBus.getDefault().post(new OpenListEvent(1, i, info));
                        try {
                            // One tick per second; an interruption is ignored and the count still
                            // goes down.
                            Thread.sleep(1000);
                        } catch (Exception e) {

                        }

                        second--;
                    }
                }

                // Reached after every entry has counted down; if the user already left, isBreak
                // makes this call a no-op.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GoToMain("", false);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenListEvent event) {
        // Type 1 is a countdown tick: it moves main_index, shows the seconds, reveals skip on the
        // first tick and draws whatever picture the entry holds so far.
        if (event.getType() == 1) {
            main_index = event.getIndex();
            OpenListResponse.BodyInfo info = lists.get(event.getIndex());
            second_btn.setText(event.getInfo().getSeconds() + "");
            if (skip_btn.getVisibility() == View.INVISIBLE) {
                skip_btn.setVisibility(View.VISIBLE);
            }

            iv_main.setImageBitmap(info.getImg());
        } else if (event.getType() == 2) {
            Bitmap loadedImage = event.getInfo().getImg();
            if (loadedImage != null) {
                OpenListResponse.BodyInfo bodyInfo = lists.get(event.getIndex());
                bodyInfo.setImg(loadedImage);
                if (main_index == event.getIndex()) {
                    iv_main.setImageBitmap(bodyInfo.getImg());
                }
            }
        }
    }

    /**
     * Passes the link and inner flag to MainActivity as extras, then finishes this screen.
     */
    private void GoToMain(String url, boolean isInner) {
        if (!isBreak) {
            isBreak = true;
            // 跳转启动主页面
            Intent intent = new Intent();
            intent.putExtra(MainActivity.INTENT_OPEN_LINK, url);
            intent.putExtra(MainActivity.INTENT_IS_INNER, isInner);
            intent.setClass(OpenListActivity.this, MainActivity.class);
            startActivity(intent);

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registration happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
