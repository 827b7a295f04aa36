/*
 * Starts an update package download through the system DownloadManager for an intent carrying the
 * downLoadUrl extra. The IntentService handles each intent on its worker thread: it builds a
 * visible-notification request, removes an older sampleapp.apk, enqueues the request and records
 * the returned id. The id goes both into DownloadReceiver.downloadId and into shared preferences,
 * so DownloadReceiver can recognize the matching completion broadcast.
 */
package com.obvenix.credit.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;

import java.io.File;

public class DownLoadService extends IntentService {
    public DownLoadService(String name) {
        super(name);
    }
    /**
     * The framework creates the service through this no-argument constructor, which passes an
     * empty name to super.
     */
    public DownLoadService() {
        super("");
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        String downLoadUrl = intent.getStringExtra("downLoadUrl");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downLoadUrl));
        //设置是否在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //设置在通知栏中显示的 标题
        request.setTitle("下载");
        //设置通知栏显示的描述
        request.setDescription("示例应用正在下载");
        request.setAllowedOverRoaming(false);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "sampleapp.apk");
        // 如果存在，则删除
        File file = new File(Environment.getExternalStorageDirectory() +"/download/sampleapp.apk");
        Log.e("ChannelIndex", "filePath==" + file.getAbsolutePath());

        // An older file at this path is removed before enqueueing, because the receiver opens
        // exactly this path when the download completes.
        if (file.exists()) {
            file.delete();
        }

        // 将下载请求加入下载队列
        //加入下载队列后会给该任务返回一个long型的id，通过该id可以取消任务，重启任务等等

        DownloadReceiver.downloadId = download.enqueue(request);
        SharedPrefs.putString(PreferenceRegistry.register(DownloadReceiver.DOWNLOAD_ID),
                String.valueOf(DownloadReceiver.downloadId));
        Log.e("download", " the service download  success " + DownloadReceiver.downloadId);
    }
}
