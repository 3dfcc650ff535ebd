/*
 * Reacts to download-finished broadcasts for an app update. It matches the broadcast's download id
 * against the id saved as "downloadId" in the "versionUpdate" preferences and ignores any other
 * download. For a successful download it saves the local file path as "downloadUri" and opens the
 * package installer on that file. A failed download, or one in any other state, is removed from
 * DownloadManager. installVersion passes a FileProvider content URI on API 24 and above, and a
 * file URI below that.
 */
package com.fenrania.watering.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tj.cn.commonutils.utils.ToastUtil;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadBroadcastReceiv";

    @Override
    public void onReceive(Context context, Intent intent) {

        downloadComplete(context, intent);

    }

    /**
     * 下载完成
     */
    private void downloadComplete(Context context, Intent intent) {


        SharedPreferences settings = context.getSharedPreferences("versionUpdate"
                , Context.MODE_PRIVATE);
        // The default here is 0 and the broadcast's default is -1, so a missing saved id and a
        // missing extra never match.
        long enqueueId = settings.getLong("downloadId", 0);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //检查下载状态
        long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        if (enqueueId == downloadId) {

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(enqueueId);
            Cursor c = dm.query(query);
            // A null or empty cursor ends handling with no message.
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    ToastUtil.showMsg("下载完成");

                    //下载文件的本地路径
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

                    SharedPreferences.Editor edit = settings.edit();
                    edit.putString("downloadUri", uri);
                    // commit writes synchronously, so the path is stored before the installer is
                    // started.
                    edit.commit();

                    //安装应用
                    installVersion(uri, context);
                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                    ToastUtil.showMsg("抱歉，下载失败");
                    dm.remove(downloadId);
                } else {
                    // Any status other than success or failure, such as pending or running, also
                    // removes the download.
                    dm.remove(downloadId);
                }

            }
        }
    }

    /**
     * 安装应用
     *
     * @param uri     应用uri
     * @param context 上下文
     */
    private void installVersion(String uri, Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the intent is started from a receiver context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT > 23) {
            File downloadFile = new File(uri);
            // getUriForFile throws IllegalArgumentException unless a provider with this authority
            // is declared and covers the file's directory.
            Uri contentUri = FileProvider.getUriForFile(context
                    , "com.fenrania.watering.fileprovider"
                    , downloadFile);
            // Lets the installer read the content URI, which it could not open without a grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {

            intent.setDataAndType(Uri.parse("file://" + uri)
                    , "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
