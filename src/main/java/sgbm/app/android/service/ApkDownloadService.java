/*
 * Started service that downloads an APK from the URL in the start intent and opens the system
 * installer when the download finishes. Each start replaces the download-complete receiver, reads
 * the url extra, deletes any earlier machineapp.apk and enqueues a DownloadManager request into
 * the app's external updateapk directory. On a completion broadcast the receiver launches an
 * install intent for that file and stops the service. onDestroy then unregisters the receiver.
 */
package sgbm.app.android.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class ApkDownloadService extends Service {

    public static final String INTENT_URL = "url";

    private String url;
    private DownloadManager dm;

    private BroadcastReceiver receiver;

    public int onStartCommand(Intent intent, int flags, int startId) {

        // Dropping the previous receiver keeps repeated starts from leaving several listeners,
        // each of which would launch the installer.
        if (receiver != null) { unregisterReceiver(receiver); }
        // 下载完成广播接收者
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // From Android 7.0, file URIs cannot be handed to other apps, so a
                    // FileProvider content URI with a read grant is used. The authority string
                    // must match the app's declared provider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        Uri apkFileUri = FileProvider.getUriForFile(context, "sgbm.app.android", new File(GetSdUpdateApkPath(), "machineapp.apk"));

                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
                        startActivity(install);
                    } else {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setDataAndType(Uri.fromFile(new File(GetSdUpdateApkPath(), "machineapp.apk")),
                                "application/vnd.android.package-archive");
                        startActivity(install);
                    }
                    stopSelf();
                }
            }
        };

        // A null intent, as on a sticky restart, or a missing url extra leaves url at its previous
        // value, which is null on a fresh instance.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            if (bundle.containsKey(INTENT_URL)) {
                url = bundle.getString(INTENT_URL);
            }
        }

        // 注册广播接收者，监听下载状态
        registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        startDownload(url);
        // START_STICKY lets the system recreate the service after it is killed and call this again
        // with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void startDownload(String apkUrl) {
        try {
            File file = new File(GetSdUpdateApkPath(), "machineapp.apk");
            // Removing the old file first lets the download take the exact name that the install
            // intent opens.
            if (file.exists()) { file.delete(); }
            dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            // 设置下载文件的类型
            request.setMimeType("application/vnd.android.package-archive");
            // 设置下载文件保存的路径和文件名
            request.setDestinationInExternalFilesDir(this, "updateapk", "machineapp.apk");
            dm.enqueue(request);
            Toast.makeText(this, "正在下载更新文件", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // A null url, or one DownloadManager rejects because it is not http or https, ends
            // here and stops the service without a message.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private File GetSdUpdateApkPath() {
        // This is the same directory setDestinationInExternalFilesDir writes to, so the delete and
        // the install both target the downloaded file.
        String dirName = getExternalFilesDir("updateapk").getAbsolutePath() + File.separator;
        createPath(dirName);
        return new File(dirName);
    }


    private String GetSdPath() {
        String dirName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "machineapp" + File.separator;
        createPath(dirName);
        return dirName;
    }

    private void createPath(String dirName) {
        File file = new File(dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
