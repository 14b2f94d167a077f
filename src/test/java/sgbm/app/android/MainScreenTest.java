/*
 * Starts MainActivity with its two extras or with a URL-scheme intent, then checks what it does
 * with its WebView, its stored preferences and its location. Page loading is played out by calling
 * the WebViewClient's onPageFinished directly, and the LoadedWebView shadow reports full progress
 * for tests that depend on a loaded page. Location comes from ShadowLocationManager, and
 * NamingGeocoder builds an address so that the stored address fields can be compared.
 */
package sgbm.app.android;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Locale;

import sgbm.app.android.ui.MainActivity;
import sgbm.app.android.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its location. */
public class MainScreenTest extends AppTest {

    /**
     * link goes in INTENT_OPEN_LINK and inner in INTENT_IS_INNER; as the test below shows, true
     * hands the link to the page and false sends it to the browser.
     */
    static Intent main(String link, boolean inner) {
        return mainIntent()
                .putExtra(MainActivity.INTENT_OPEN_LINK, link)
                .putExtra(MainActivity.INTENT_IS_INNER, inner);
    }

    @Test
    public void startLoadsThePageAndKeepsVersionAndResumesPush() throws Exception {
        // Marks push as stopped beforehand so the test can see the main screen turn it back on;
        // commit writes it before the activity starts.
        context().getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("stopped", true).commit();
        Activity main = start(main("", false));
        // The page is the bundled index.html from the assets folder.
        assertEquals("file:///android_asset/web/index.html", shadowOf(webView(main)).getLastLoadedUrl());
        SharedPreferences prefs = main.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE);
        // Version code and name are stored as strings, here 1 and 1.0 for the test build.
        assertEquals("1", prefs.getString("VersionCode", null));
        assertEquals("1.0", prefs.getString("VersionName", null));
        // Only the presence of imei is checked, since its value depends on the device.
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
        // The apostrophe in the link must reach JavaScript escaped with a backslash, so the quoted
        // argument stays intact.
        Activity inner = start(main("https://example.com/it's", true));
        WebView view = webView(inner);
        // Finishing the load of index.html is what releases the pending link.
        shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/web/index.html");
        assertEquals("javascript:OpenLink('https://example.com/it\\'s')", lastJs(inner));

        Activity outer = start(main("https://example.com/b", false));
        // With inner false the same event opens the link with ACTION_VIEW instead of calling the
        // page.
        shadowOf(webView(outer)).getWebViewClient().onPageFinished(webView(outer), "file:///android_asset/web/index.html");
        Intent view2 = shadowOf(outer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view2.getAction());
        assertEquals(Uri.parse("https://example.com/b"), view2.getData());

        // the next page that loads does not open the link again
        shadowOf(webView(outer)).getWebViewClient().onPageFinished(webView(outer), "file:///android_asset/web/other.html");
        assertNull(shadowOf(outer).getNextStartedActivity());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void urlSchemeReachesThePageOnceItHasLoaded() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sgbm://open?page=order&id=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolved through the manifest, so the intent reaches whichever activity declares the
        // sgbm scheme as BROWSABLE; start needs that explicit component.
        intent.setComponent(context().getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
        Activity main = start(intent);
        // Nothing runs in the page before it has loaded.
        assertNull(lastJs(main));
        shadowOf(webView(main)).getWebViewClient().onPageFinished(webView(main), "file:///android_asset/web/index.html");
        // Query parameters become a JSON object of strings: page=order&id=7 gives page order and
        // id "7", with the number kept as text.
        assertEquals("javascript:UrlSchemeInfo('{\"page\":\"order\",\"id\":\"7\"}')", lastJs(main));
    }

    @Test
    public void assetLinksStayInThePageAndOthersGoToTheBrowser() throws Exception {
        Activity main = start(main("", false));
        WebView view = webView(main);
        // Links inside the assets web folder load in the same view and the method returns true.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/web/other.html"));
        assertEquals("file:///android_asset/web/other.html", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Other links also return true, and they leave through an ACTION_VIEW intent.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/x"));
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("https://example.com/x"), browse.getData());
    }

    @Test
    public void backGoesBackInThePageThenCloses() throws Exception {
        Activity main = start(main("", false));
        shadowOf(webView(main)).setCanGoBack(true);
        // Back while the page has history goes back one step, consumes the key and leaves the
        // activity open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView(main)).getGoBackInvocations());
        assertFalse(main.isFinishing());

        shadowOf(webView(main)).setCanGoBack(false);
        // With no history left, back finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** Addresses need a geocoding server; this one names the place after its latitude. */
    @Implements(Geocoder.class)
    public static class NamingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            // The latitude goes into the address line, so the test can tell which location the
            // stored address came from: 31.25 gives address 31.25.
            address.setAddressLine(0, "address " + latitude);
            // Each part holds the name of the preference key it is stored under, except the
            // feature name, which is stored as POIName.
            address.setAdminArea("province");
            address.setLocality("city");
            address.setSubLocality("district");
            address.setThoroughfare("street");
            address.setFeatureName("poi");
            return List.of(address);
        }
    }

    /**
     * A GPS location with the given coordinates, stamped with the current time.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void locationIsKeptAtStartOnUpdatesAndOnCallLocation() throws Exception {
        // The grant lets the app read location when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
        // The last known location is what the main screen stores while starting, before any update
        // arrives.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.25, 121.5));
        // Built directly instead of through start, so the test keeps the controller and destroys
        // it itself; it is not in AppTest's list for teardown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main("", false)).setup();
        Activity main = controller.get();
        SharedPreferences prefs = main.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE);
        // Coordinates are stored as the text of their double values, so 31.25 reads back as 31.25
        // and 121.5 as 121.5.
        assertEquals("31.25", prefs.getString("latitude", null));
        assertEquals("121.5", prefs.getString("longitude", null));
        assertEquals("address 31.25", prefs.getString("formattedAddress", null));
        for (String key : new String[]{"province", "city", "district", "street"}) {
            assertEquals(key, prefs.getString(key, null));
        }
        assertEquals("poi", prefs.getString("POIName", null));

        // A location delivered as an update replaces the stored address with the one for 30.5.
        locations.simulateLocation(fix(30.5, 120.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("address 30.5", prefs.getString("formattedAddress", null));

        // With the stored values cleared, CallLocation from the page stores the latest location
        // again, 30.5 and not the one from startup.
        prefs.edit().clear().commit();
        bridge(main).CallLocation();
        assertEquals("30.5", prefs.getString("latitude", null));

        // a closed main screen takes no more updates
        controller.pause().stop().destroy();
        // A location at 29.0 delivered after destroy leaves 30.5 stored.
        locations.simulateLocation(fix(29.0, 119.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30.5", prefs.getString("latitude", null));
    }
}
