/*
 * Robolectric test that fakes a failed update download and checks how the manifest-declared
 * receiver reacts. It enqueues a request in the shadow DownloadManager, marks it failed, and
 * stores its id where the app looks for the pending update. It then finds every receiver the
 * package manager resolves for the completion intent and calls each one directly. After the main
 * looper drains, the latest toast must be the failure text, and a query by the id must find no
 * row.
 */
package com.fenrania.watering.app;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app from its manifest: the system's "download complete" broadcast for the stored update
 * goes to the receiver the manifest declares for it, which reports a failed download and removes
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBroadcastReceiverTest {

    @Test
    public void failedUpdateDownloadIsReportedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/watering.apk"));
        // enqueue returns the id the shadow assigns; the same id goes into the stored preference
        // and into the broadcast extra, so the receiver can match the download to the update.
        long id = dm.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_FAILED);
        // commit() writes synchronously, so the id is already stored when the receiver reads it
        // below.
        app.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE).edit().putLong("downloadId", id).commit();

        // DownloadManager sends it to the package that enqueued the download; Robolectric only
        // registers manifest receivers when given the manifest file, so the test delivers it
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // Instantiates each resolved class through its no-arg constructor. If the manifest
        // declared no receiver for this action, the loop does nothing and the toast assertion
        // fails.
        for (ResolveInfo declared : app.getPackageManager().queryBroadcastReceivers(done, 0)) {
            ((BroadcastReceiver) Class.forName(declared.activityInfo.name).newInstance()).onReceive(app, done);
        }
        // Runs the work the receiver posted to the main thread, such as the toast, before anything
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("抱歉，下载失败", ShadowToast.getTextOfLatestToast());
        // A count of zero means the download with this id was removed from the DownloadManager.
        assertEquals(0, dm.query(new DownloadManager.Query().setFilterById(id)).getCount());
    }
}
