/*
 * Runs once per process before any activity is created, so screens can use the ImageLoader
 * singleton and UMeng sharing without setting them up.
 */
package sgbm.app.android.ui;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.UMShareAPI;

/**
 * Starts what the screens use before any of them runs: ImageLoader and UMeng's context.
 */
public class SgbmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The default configuration is set once here and stays with the singleton for the whole
        // process.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        UMShareAPI.get(this);
    }
}
