/*
 * Reacts to DownloadManager broadcasts for the update started by DownLoadService. On completion it
 * compares the finished id with the stored one. When they match, it opens the downloaded
 * sampleapp.apk with the package installer. Notification clicks are received but do nothing.
 */
package com.obvenix.credit.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    // 当前下载任务的id
    // It is also kept under DOWNLOAD_ID, since the process may end before the download does.
    public static long downloadId = 0l;
    static final String DOWNLOAD_ID = "downloadId";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            //获取当前下载完成的apkID
            long  downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The saved preference is read first and the static field serves only as its default,
            // so a match still works after the process has restarted.
            downloadId = Long.parseLong(SharedPrefs.getString(
                    PreferenceRegistry.register(DOWNLOAD_ID), String.valueOf(downloadId)));


            System.out.println(downloadApkId == downloadId);
            if (downloadApkId == downloadId) {

                Intent files = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the Context a receiver gets is not an Activity.
                files.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                files.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/sampleapp.apk")), "application/vnd.android.package-archive");

                context.startActivity(files);

            }
            // Shown for every completion broadcast, whether or not the id matched.
            Toast.makeText(context, "下载完毕", Toast.LENGTH_LONG).show();
        }
        else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

        }

    }
}
