/*
 * Checks the launcher's ad start screen against the local API server: the countdown it shows for
 * each ad and the one MainActivity intent it sends at the end. Tests write the ad list with ads,
 * launch the app, and poll with waitFor, since the server request and the countdown run in real
 * time. The private mainIntent helper waits for that intent and checks its link, its inner flag
 * and that the start screen finished. One test stops the server and builds a new one on the same
 * port in a finally block, so later tests still find a server.
 */
package sgbm.app.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import sgbm.app.android.ui.MainActivity;
import sgbm.app.android.ui.OpenListActivity;
import sgbm.app.android.ui.SgbmApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch and the ad start screen. */
public class StartScreenTest extends AppTest {

    /** The one MainActivity intent the start screen sends, checked for its link and inner flag. */
    private static Intent mainIntent(Activity start, String link, boolean inner) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it once the wait ends.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null, 20);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra(MainActivity.INTENT_OPEN_LINK));
        // The default is the opposite of the expected value, so a missing extra fails: expecting
        // false with no extra reads true.
        assertEquals(inner, intent.getBooleanExtra(MainActivity.INTENT_IS_INNER, !inner));
        assertTrue(start.isFinishing());
        return intent;
    }

    @Test
    public void launcherGoesOnToTheMainPageWhenTheServerIsOutOfReach() throws Exception {
        // The port is kept before stopping so the new server in finally listens where the earlier
        // base URL points.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        Activity start;
        Intent intent;
        try {
            start = launch();
            assertTrue(start instanceof OpenListActivity);
            assertTrue(start.getApplication() instanceof SgbmApplication);
            intent = mainIntent(start, "", false);
        } finally {
            server = new ApiServer(port, adList);
        }
        Activity main = start(intent);
        // The main page loads the bundled index.html and exposes the bridge to its script under
        // the name app.
        assertEquals("file:///android_asset/web/index.html", shadowOf(webView(main)).getLastLoadedUrl());
        assertTrue(shadowOf(webView(main)).getJavascriptInterface("app") instanceof MainActivity.AndroidtoJs);
        // The wait and idle give any late countdown or request callback time to run, so a second
        // MainActivity start would show in the queue.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("the main screen is opened once only", shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void showsEachAdForItsSecondsThenOpensTheMainPage() throws Exception {
        ads("[{\"PhotoUrl\":\"ad.png\",\"LinkUrl\":\"https://example.com/a\",\"seconds\":0},"
                + "{\"LinkUrl\":\"https://example.com/b\",\"seconds\":2}]");
        Activity start = launch();
        TextView count = start.findViewById(R.id.second_btn);
        ImageView photo = start.findViewById(R.id.iv_main);
        List<String> counts = new ArrayList<>();
        boolean[] photoShown = {false};
        // Each poll stores the count text only when it is non-empty and differs from the last
        // stored one, so a value seen over several polls is kept once.
        waitFor(() -> {
            String shown = count.getText().toString();
            if (!shown.isEmpty() && (counts.isEmpty() || !counts.get(counts.size() - 1).equals(shown))) {
                counts.add(shown);
            }
            photoShown[0] |= photo.getDrawable() != null;
            return shadowOf(start).peekNextStartedActivity() != null;
        }, 20);
        // Traced: the first ad has seconds 0 yet counts 5 down to 1, and the second has seconds 2
        // and counts 2 down to 1, so a zero gives a five-second count.
        assertEquals(List.of("5", "4", "3", "2", "1", "2", "1"), counts);
        assertTrue(photoShown[0]);
        assertEquals(View.VISIBLE, start.findViewById(R.id.skip_btn).getVisibility());
        mainIntent(start, "", false);
    }

    @Test
    public void emptyListOrOtherResultOpensTheMainPageAtOnce() throws Exception {
        ads("[]");
        Activity start = launch();
        assertEquals(View.INVISIBLE, start.findViewById(R.id.skip_btn).getVisibility());
        mainIntent(start, "", false);

        // An ad file that is not a JSON list cannot be served as a list; the start screen must
        // still go straight on to the main page.
        ads("not json");
        mainIntent(launch(), "", false);
    }

    @Test
    public void skipOpensTheMainPageWithNoLink() throws Exception {
        ads("[{\"LinkUrl\":\"https://example.com/a\",\"IsInner\":true,\"seconds\":1}]");
        Activity start = launch();
        View skip = start.findViewById(R.id.skip_btn);
        waitFor(() -> skip.getVisibility() == View.VISIBLE, 10);
        skip.performClick();
        // Skipping drops the ad's link and its inner flag even though IsInner is true.
        mainIntent(start, "", false);
        Thread.sleep(1500); // the countdown's last event, which would reach the next start screen
    }

    @Test
    public void tapOnTheAdOpensItsLink() throws Exception {
        ads("[{\"LinkUrl\":\"https://example.com/a\",\"IsInner\":true,\"seconds\":1}]");
        Activity start = launch();
        View photo = start.findViewById(R.id.iv_main);
        waitFor(() -> start.findViewById(R.id.skip_btn).getVisibility() == View.VISIBLE, 10);
        photo.performClick();
        // A tap on the photo hands the ad's LinkUrl and IsInner true on to MainActivity.
        mainIntent(start, "https://example.com/a", true);
        Thread.sleep(1500); // the countdown's last event, which would reach the next start screen
    }
}
