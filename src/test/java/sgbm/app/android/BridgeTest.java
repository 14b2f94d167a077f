/*
 * Calls MainActivity's bridge object directly, as the page would, and checks what each call leads
 * to: cached values and the push alias, the photo preview pager, the camera or album chooser and
 * the upload that follows, the APK download service, the browser, and the opened-push broadcast.
 * Each test starts its own main screen through AppTest and reads results from Robolectric shadows,
 * such as started activities, dialogs, toasts and DownloadManager requests. Where work finishes in
 * the background, the test waits on the main looper with waitFor. Preview images and uploads go to
 * the shared server, which serves files under files/.
 */
package sgbm.app.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import sgbm.app.android.service.ApkDownloadService;
import sgbm.app.android.ui.MainActivity;
import sgbm.app.android.ui.ShowPrePhotoActivity;
import sgbm.app.android.ui.view.MyDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the page asks of the bridge "app", and the push. */
public class BridgeTest extends AppTest {

    @Test
    public void cacheKeepsValuesAndSendsTheTokenAndSetsThePushAlias() throws Exception {
        MainActivity.AndroidtoJs app = bridge(start(mainIntent()));
        // setCache takes one JSON object with key and value; storing userId also sets the push
        // alias, which is read back from JPush's own preferences file.
        app.setCache("{\"key\":\"token\",\"value\":\"T1\"}");
        app.setCache("{\"key\":\"userId\",\"value\":\"u7\"}");
        assertEquals("T1", app.getCache("token"));
        assertEquals("u7", context().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));

        // An empty ad list still makes the start screen fetch it and then move on to its next
        // screen.
        ads("[]");
        Activity start = launch();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null, 10);
        List<String> requests = server.requests();
        // The server logs each request as method, path and Authorization value, so the last entry
        // shows the cached token T1 is what BaseRequest sends.
        assertEquals("GET /api/adInfo/GetOpenList Authorization=T1", requests.get(requests.size() - 1));

        app.clearCache("token");
        // After clearCache the key is gone, so getCache returns the empty default of
        // SharedPreferencesUtil.getString.
        assertEquals("", app.getCache("token"));
    }

    @Test
    public void previewShowsOnePagePerPhotoAndCloses() throws Exception {
        Activity main = start(mainIntent());
        // The two query strings make two distinct URLs for the same served image, so two pages are
        // expected.
        String photo = server.baseUrl() + "files/ad.png";
        bridge(main).ShowPrePhoto("{\"urls\":[\"" + photo + "?1\",\"" + photo + "?2\"]}");
        // Robolectric records the intent instead of starting the next activity, so it is started
        // here by hand.
        Activity preview = start(shadowOf(main).getNextStartedActivity());
        assertTrue(preview instanceof ShowPrePhotoActivity);
        ViewPager pager = preview.findViewById(R.id.photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Both pages exist at once because the pager's default offscreen limit of one keeps the
        // second beside the first; each PhotoView gets a drawable only once its image has loaded
        // from the server.
        waitFor(() -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.pv)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1).findViewById(R.id.pv)).getDrawable() != null, 10);
        // The title bar's right icon closes the preview.
        preview.findViewById(R.id.title_right_iv).performClick();
        assertTrue(preview.isFinishing());
    }

    /**
     * Writes a small text file in the app cache folder, so the bytes the server later returns can
     * be compared with it.
     */
    private static File photo(String name, String content) throws Exception {
        File file = new File(context().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Chooses camera (0) or album (1) in the dialog, and returns the request made. */
    private static ShadowActivity.IntentForResult choose(Activity main, String request, int item) {
        // selectPhoto shows the chooser dialog, and idling the looper lets it appear.
        bridge(main).selectPhoto(request);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title and second item are checked by their exact text, so changing that wording in
        // the app breaks this helper.
        assertEquals("上传图片", shadowOf(dialog).getTitle().toString());
        assertEquals("从相册选择", shadowOf(dialog).getItems()[1].toString());
        shadowOf(dialog).clickOnItem(item);
        // The chooser result is a startActivityForResult; its intent is later passed back to
        // receiveResult so the result reaches the matching request code.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static JSONArray imagesSent(Activity main) throws Exception {
        // The app shows a MyDialog while it works on the chosen photos; it is taken before waiting
        // so its closing can be checked afterwards.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof MyDialog);
        // Waits until the app has run any JavaScript, then expects the loading dialog gone and the
        // last call to be ImageAdd.
        waitFor(() -> lastJs(main) != null, 10);
        assertFalse(loading.isShowing());
        JSONObject sent = lastCall(main, "ImageAdd");
        // type echoes the request_type given to selectPhoto.
        assertEquals("avatar", sent.getString("type"));
        // path has one entry per photo sent; what an entry holds depends on uploadType, as the
        // tests below show.
        return sent.getJSONArray("path");
    }

    @Test
    public void albumPhotosAreUploadedAndTheirUrlsSent() throws Exception {
        Activity main = start(mainIntent());
        ShadowActivity.IntentForResult pick = choose(main, "{\"max_select_count\":2,\"request_type\":\"avatar\",\"uploadType\":2}", 1);
        // With max_select_count 2 the album intent asks for multiple items.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent();
        // Several picks come back as ClipData with one item per file; the empty label is not read.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photo("a.png", "AAA")));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("b.png", "BBB"))));
        picked.setClipData(clip);
        // Passing the original request intent back routes the result to the request code the app
        // used.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        JSONArray urls = imagesSent(main);
        assertEquals(2, urls.length());
        // uploadType 2 sends server URLs, and reading the first one back returns the uploaded
        // bytes AAA.
        try (InputStream first = new URL(urls.getString(0)).openStream()) {
            assertEquals("AAA", new String(first.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void cameraPhotoIsSentAsBase64AndPathsAsTheyAre() throws Exception {
        Activity main = start(mainIntent());
        ShadowActivity.IntentForResult shot = choose(main, "{\"max_select_count\":1,\"request_type\":\"avatar\",\"uploadType\":3}", 0);
        // The camera is asked to write to a content Uri from the app's FileProvider, whose
        // authority is the package name.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("sgbm.app.android", output.getAuthority());
        // That provider maps the Uri into the cache camera folder, so the test plays the camera by
        // writing there under the Uri's last path segment.
        File taken = new File(context().getCacheDir(), "camera/" + output.getLastPathSegment());
        Files.write(taken.toPath(), "CAM".getBytes(StandardCharsets.UTF_8));
        // The camera returns no data intent; the app reads the file it asked to have written.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // uploadType 3 sends Base64: CAM encodes to Q0FN.
        assertEquals("Q0FN", imagesSent(main).getString(0));

        File local = photo("c.png", "C");
        ShadowActivity.IntentForResult pick = choose(main, "{\"max_select_count\":0,\"request_type\":\"avatar\",\"uploadType\":1}", 1);
        // A single album pick arrives through setData instead of ClipData.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(local)));
        // uploadType 1 sends the local path unchanged, with no upload.
        assertEquals(local.getAbsolutePath(), imagesSent(main).getString(0));
    }

    @Test
    public void photoWhoseUploadFailsIsLeftOut() throws Exception {
        Activity main = start(mainIntent());
        ShadowActivity.IntentForResult pick = choose(main, "{\"max_select_count\":2,\"request_type\":\"avatar\",\"uploadType\":2}", 1);
        Intent picked = new Intent();
        // gone.png is never written, so reading it fails and the app leaves it out while still
        // sending d.png.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(context().getCacheDir(), "gone.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("d.png", "DDD"))));
        picked.setClipData(clip);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        JSONArray urls = imagesSent(main);
        assertEquals(1, urls.length());
        // The server names an upload with an underscore before the original name, so d.png comes
        // back ending in _d.png.
        assertTrue(urls.getString(0).endsWith("_d.png"));
    }

    @Test
    public void apkUpdateDownloadsThenAsksToInstall() throws Exception {
        Activity main = start(mainIntent());
        // apkDownload only starts ApkDownloadService; the download itself happens there.
        bridge(main).apkDownload("https://example.com/app.apk");
        Intent started = shadowOf(main).getNextStartedService();
        // Robolectric does not run started services, so this one is built from the recorded
        // intent; startCommand(0, 1) gives flags 0 and start id 1.
        ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class, started).create().startCommand(0, 1).get();
        DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one DownloadManager request is made, for the given address, saved as
        // machineapp.apk in the updateapk external files folder.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("https://example.com/app.apk", shadowOf(request).getUri().toString());
        File apk = new File(context().getExternalFilesDir("updateapk"), "machineapp.apk");
        assertEquals(apk.getPath(), shadowOf(request).getDestination().getPath());
        // The toast text is compared exactly.
        assertEquals("正在下载更新文件", ShadowToast.getTextOfLatestToast());

        // The download-complete broadcast makes the service ask for installation; idling the
        // looper delivers it.
        context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install Uri is external/ plus the APK's path relative to the external files root, so
        // .../files/updateapk/machineapp.apk gives external/updateapk/machineapp.apk.
        assertEquals("content://sgbm.app.android/external/" + context().getExternalFilesDir(null).toURI()
                .relativize(apk.toURI()), install.getData().toString());
        // After starting the installer, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // restarted by the system with no intent: no address, so it stops
        ApkDownloadService restarted = Robolectric.buildService(ApkDownloadService.class).create().get();
        // Start id 2 with the retry flag and a null intent.
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void openUrlGoesToTheBrowser() throws Exception {
        Activity main = start(mainIntent());
        // The address goes to ACTION_VIEW unchanged, leaving the choice of app to the system.
        bridge(main).openUrl("https://example.com/o");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/o", view.getDataString());
    }

    @Test
    public void openedPushReachesThePageUnlessItIsNotJson() throws Exception {
        Activity main = start(mainIntent());
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // Only the content object of the extra reaches the page, so orderId 9 arrives through
        // JpushExtras.
        context().sendBroadcast(opened.putExtra("cn.jpush.android.EXTRA", "{\"content\":{\"orderId\":\"9\"}}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("9", lastCall(main, "JpushExtras").getString("orderId"));

        // The same intent is reused with an extra that is not JSON; the last call stays the
        // earlier one, so nothing new was sent and nothing threw.
        context().sendBroadcast(opened.putExtra("cn.jpush.android.EXTRA", "not json"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("9", lastCall(main, "JpushExtras").getString("orderId"));
    }

    @Test
    public void unreadableArgumentsStartNothing() throws Exception {
        Activity main = start(mainIntent());
        MainActivity.AndroidtoJs app = bridge(main);
        // Each argument lacks what its call reads: photos instead of urls, no max_select_count or
        // uploadType, only PayType, and text that is not JSON.
        app.ShowPrePhoto("{\"photos\":[]}");
        app.selectPhoto("{\"request_type\":\"avatar\"}");
        app.Pay("{\"PayType\":\"order\"}");
        app.GoShare("not json");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // None of these calls starts an activity or shows the chooser dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
