/*
 * Runs the app end to end for a person to watch, with no assertions on what it shows. It loads the
 * ad list from stubs, launches the manifest's start screen and prints each new count text and
 * whether skip is visible. It then starts the main screen the start screen asked for and prints
 * the link it received, the page it loaded and every request the server got.
 */
package sgbm.app.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the API server stand-in with the ad list stubs/apiserver/ads.json,
 * and the app launched from its manifest under Robolectric, printing what it shows.
 */
public class Launch extends AppTest {

    @Test
    public void run() throws Exception {
        ads(new String(Files.readAllBytes(Paths.get("stubs/apiserver/ads.json")), "UTF-8"));
        System.out.println("API server stand-in at " + server.baseUrl());
        Activity start = launch();
        System.out.println("started " + start.getClass().getSimpleName());
        TextView count = start.findViewById(R.id.second_btn);
        // A one-element array lets the lambda remember the last text shown, so only changes are
        // printed.
        String[] shown = {""};
        waitFor(() -> {
            if (!count.getText().toString().equals(shown[0])) {
                shown[0] = count.getText().toString();
                boolean skip = start.findViewById(R.id.skip_btn).getVisibility() == View.VISIBLE;
                System.out.println("ad count " + shown[0] + (skip ? ", skip shown" : ""));
            }
            // Polling ends as soon as the start screen asks for its next activity, or fails after
            // 60 seconds.
            return shadowOf(start).peekNextStartedActivity() != null;
        }, 60);
        Intent next = shadowOf(start).getNextStartedActivity();
        // Started by hand, since Robolectric only records the intent.
        Activity main = start(next);
        System.out.println("reached " + main.getClass().getSimpleName() + " with link '"
                + next.getStringExtra("INTENT_OPEN_LINK") + "', page " + shadowOf(webView(main)).getLastLoadedUrl());
        for (String request : server.requests()) {
            System.out.println("server got " + request);
        }
    }
}
