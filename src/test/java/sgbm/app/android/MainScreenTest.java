package sgbm.app.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import sgbm.app.android.ui.MainActivity;
import sgbm.app.android.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 to J8: the main screen. */
public class MainScreenTest extends AppTest {

    static Intent main(String link, boolean inner) {
        return new Intent(context(), MainActivity.class)
                .putExtra(MainActivity.INTENT_OPEN_LINK, link)
                .putExtra(MainActivity.INTENT_IS_INNER, inner);
    }

    @Test
    public void startLoadsThePageAndKeepsVersionAndResumesPush() throws Exception {
        context().getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("stopped", true).commit();
        Activity main = start(main("", false));
        assertEquals("file:///android_asset/web/index.html", shadowOf(webView(main)).getLastLoadedUrl());
        SharedPreferences prefs = main.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("VersionCode", null));
        assertEquals("1.0", prefs.getString("VersionName", null));
        assertTrue(prefs.contains("imei"));
        assertFalse(context().getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", true));
    }

    /** Robolectric's WebView loads nothing; a real one reports 100 once the page has loaded. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void linkFromTheStartScreenOpensWhenThePageHasLoaded() throws Exception {
        Activity inner = start(main("https://example.com/it's", true));
        WebView view = webView(inner);
        shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/web/index.html");
        assertEquals("javascript:OpenLink('https://example.com/it\\'s')", lastJs(inner));

        Activity outer = start(main("https://example.com/b", false));
        shadowOf(webView(outer)).getWebViewClient().onPageFinished(webView(outer), "file:///android_asset/web/index.html");
        Intent view2 = shadowOf(outer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view2.getAction());
        assertEquals(Uri.parse("https://example.com/b"), view2.getData());
    }

    @Test
    public void urlSchemeReachesThePage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sgbm://open?page=order&id=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(context().getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
        Activity main = start(intent);
        assertEquals("javascript:UrlSchemeInfo('{\"page\":\"order\",\"id\":\"7\"}')", lastJs(main));
    }

    @Test
    public void assetLinksStayInThePageAndOthersGoToTheBrowser() throws Exception {
        Activity main = start(main("", false));
        WebView view = webView(main);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/web/other.html"));
        assertEquals("file:///android_asset/web/other.html", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/x"));
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("https://example.com/x"), browse.getData());
    }

    @Test
    public void backGoesBackInThePageThenCloses() throws Exception {
        Activity main = start(main("", false));
        shadowOf(webView(main)).setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView(main)).getGoBackInvocations());
        assertFalse(main.isFinishing());

        shadowOf(webView(main)).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
