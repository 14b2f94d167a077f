/*
 * Shared base for the Robolectric suites. A static block starts one ApiServer for the whole JVM,
 * backed by an ad list file that subclasses rewrite through ads, and points the app at it through
 * a system property. Subclasses open screens with start or launch, which record each controller so
 * that the @After hook can tear it down; the @Before hook clears FileProvider's cached roots.
 * waitFor drives the main looper until a condition holds, and webView, bridge, lastJs and lastCall
 * read what the app did to its page.
 */
package sgbm.app.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import sgbm.app.android.ui.MainActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android joins it, against the API server stand-in, which the app reaches
 * through the sgbm.api.link setting of BaseInfo.ApiLink.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by every test class in the JVM; nothing here resets it between tests.
     */
    protected static ApiServer server;
    protected static File adList;
    /**
     * Controllers of every activity built through start, drained by destroyActivities after each
     * test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    static {
        // What Android's VM reports: Retrofit then calls back on the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // A fresh temporary folder holds the ad image next to the list file.
            File dir = Files.createTempDirectory("ads").toFile();
            // The source path is relative, so the JVM must run from the project root for it to
            // resolve.
            Files.copy(Paths.get("stubs/apiserver/ad.png"), new File(dir, "ad.png").toPath());
            adList = new File(dir, "ads.json");
            // The list file exists and holds an empty list before the server is handed it.
            ads("[]");
            server = new ApiServer(0, adList);
            // Set in the static initializer, so it is in place before any test in a subclass runs.
            System.setProperty("sgbm.api.link", server.baseUrl());
        } catch (Exception e) {
            // A failure here fails class initialization, so every test in every subclass errors
            // instead of running.
            throw new IllegalStateException(e);
        }
    }

    /** Sets the ad list the server answers with. */
    protected static void ads(String json) throws Exception {
        Files.write(adList.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes the activity the intent names, as Android does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name one; an implicit
        // intent has no component and fails here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so an activity that throws while starting is still torn down
        // after the test.
        started.add(controller);
        // setup runs create, start, postCreate, resume and visible in that order, the way Android
        // brings an activity to the front.
        return controller.setup().get();
    }

    /** Robolectric gives each test new app folders; FileProvider keeps the roots it first saw. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map inside FileProvider, reached by reflection, so this
        // depends on that field keeping its name.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Destroys what the test started, so that it leaves EventBus. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) {
            try {
                // If pause or stop throws, for example on an activity already past those states,
                // destroy alone is still tried.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                controller.destroy();
            }
        }
        // Cleared so the next test does not tear these controllers down a second time.
        started.clear();
    }

    /** The manifest's launcher activity, started. */
    protected static Activity launch() throws Exception {
        // The launch intent comes from the manifest's launcher entry and already names its
        // component, as start requires.
        return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    protected static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // seconds * 1000L is computed as a long, so 10 seconds puts the deadline 10000 ms ahead
        // without int overflow.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // Idling runs work posted to the main thread, such as Retrofit callbacks, before each
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition fails, so a condition already true
            // passes even with zero seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives background threads time to post their results before the next
            // idle.
            Thread.sleep(20);
        }
    }

    protected static WebView webView(Activity main) {
        return main.findViewById(R.id.web_view);
    }

    /** The bridge object that the main screen gave its page as "app". */
    protected static MainActivity.AndroidtoJs bridge(Activity main) {
        // The cast fails if something other than the bridge object was registered under that name.
        return (MainActivity.AndroidtoJs) shadowOf(webView(main)).getJavascriptInterface("app");
    }

    protected static Intent mainIntent() {
        return new Intent(context(), MainActivity.class);
    }

    /** The JSON argument of the page function that the app last called, which must be name. */
    protected static JSONObject lastCall(Activity main, String name) throws Exception {
        String js = lastJs(main);
        // For javascript:F('{"a":1}') and name F, head is 14 characters long; the substring from
        // 14 up to the closing two characters gives {"a":1}.
        String head = "javascript:" + name + "('";
        assertTrue(js, js != null && js.startsWith(head) && js.endsWith("')"));
        // Apostrophes escaped with a backslash by the app become plain apostrophes again before
        // parsing.
        return new JSONObject(js.substring(head.length(), js.length() - 2).replace("\\'", "'"));
    }

    /** The JavaScript the app last ran in the page. */
    protected static String lastJs(Activity main) {
        // Null while the app has run no JavaScript in that view yet.
        return shadowOf(webView(main)).getLastEvaluatedJavascript();
    }
}
