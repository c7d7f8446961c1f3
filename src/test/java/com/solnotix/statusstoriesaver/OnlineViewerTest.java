/*
 * Drives the online viewer, `ImageDetailActivity` opened with `is_online`, against a local
 * `MockWebServer`. It covers four cases: saving a tapped category image, sharing a video that has
 * to download first, cancelling a slow download, and the failure cases (no network, a 500 reply, a
 * body cut off, a folder that can't be made). The server hands out queued responses first in,
 * first out, so each test enqueues them in the order the app requests them: thumbnail, then viewer
 * picture, then download. The `online` helper fills the static `GlobalApplication` lists the
 * viewer reads, and the other helpers read the toast, the save icon and the download panel.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.activity.ImageDetailActivity;
import com.solnotix.statusstoriesaver.activity.OnlineMediaActivity;
import com.solnotix.statusstoriesaver.application.GlobalApplication;
import com.solnotix.statusstoriesaver.utils.AppUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OnlineViewerTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server; it is started
     * in `setUp` and shut down in `tearDown`.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * All 4096 bytes stay zero; every `ok` reply sends exactly these bytes, so a saved file can be
     * compared with this array byte for byte.
     */
    private final byte[] body = new byte[4096];

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so `url` must only be called after this start,
        // when `getPort` knows the real port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * The 4096-byte body goes out in `bytes`-sized chunks with `ms` milliseconds between them. For
     * example, `ok(512, 100)` sends 8 chunks about 100 ms apart, roughly 0.8 s, while `ok(4096,
     * 1)` sends everything at once.
     */
    private MockResponse ok(long bytes, long ms) {
        return new MockResponse().setBody(new Buffer().write(body)).throttleBody(bytes, ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Only the most recent toast is checked, so the assertion has to follow the action whose
     * message is expected before another toast replaces it.
     */
    private static void assertToast(int id) {
        assertEquals(getApplication().getString(id), ShadowToast.getTextOfLatestToast());
    }

    private static ImageDetailActivity viewer(Intent intent) {
        return Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
    }

    // The extras the online adapters send, on a list set up as OnlineMediaActivity does.
    private static Intent online(String category, String doc, String url, boolean video) {
        // These are static fields, so each call clears them before adding, leaving one entry that
        // `image_index` 0 points at.
        GlobalApplication.currentCategoryId = category;
        GlobalApplication.onlineImageIds.clear();
        GlobalApplication.onlineImageIds.add(doc);
        GlobalApplication.onlineImageUrls.clear();
        GlobalApplication.onlineImageUrls.add(url);
        return new Intent(getApplication(), ImageDetailActivity.class).putExtra("image_index", 0)
                .putExtra("is_video", video).putExtra("is_saved", false).putExtra("is_online", true);
    }

    private static int saveIcon(ImageDetailActivity viewer) {
        // The resource id the save button's drawable was created from tells the two states apart,
        // `R.drawable.completed` or `R.drawable.download`.
        return shadowOf(((ImageView) viewer.findViewById(R.id.img_save)).getDrawable()).getCreatedFromResId();
    }

    private static boolean downloadHidden(ImageDetailActivity viewer) {
        return viewer.findViewById(R.id.layout_download).getVisibility() == View.GONE;
    }

    @Test
    public void saveDownloadsTappedCategoryImage() throws Exception {
        // The three replies are taken in request order; the throttled third one keeps the download
        // running long enough to see its panel.
        server.enqueue(ok(4096, 1)); // the grid's thumbnail
        server.enqueue(ok(4096, 1)); // the viewer's picture
        server.enqueue(ok(512, 100)); // the download
        File data = File.createTempFile("firestore", ".json");
        // The category document's `file_image` points at the mock server, so the grid thumbnail
        // and later the viewer fetch their images from it.
        Files.write(data.toPath(), ("{\"category\": {\"cat1\": {\"category_name\": \"N\", \"Images\": {\"d1\": "
                + "{\"sr_no\": 1, \"file_image\": \"" + url("/x.jpg") + "\"}}}}}").getBytes());
        // The app's data source reads its category data from the file named by this property.
        System.setProperty("firestore.data", data.getPath());
        Intent open = new Intent(getApplication(), OnlineMediaActivity.class)
                .putExtra("category_id", "cat1").putExtra("is_video", false);
        OnlineMediaActivity list = Robolectric.buildActivity(OnlineMediaActivity.class, open).setup().get();
        RecyclerView grid = list.findViewById(R.id.list_data);
        // Waiting for the thumbnail request makes sure the next queued reply is the one the
        // viewer's picture receives.
        AppDriver.waitFor(() -> grid.getChildCount() == 1 && server.getRequestCount() == 1);
        grid.getChildAt(0).findViewById(R.id.img_status).performClick();
        // The viewer is built from the intent the grid tap actually started, so the extras come
        // from the adapter rather than from `online`.
        ImageDetailActivity viewer = viewer(shadowOf(list).getNextStartedActivity());
        AppDriver.waitFor(() -> server.getRequestCount() == 2);

        viewer.findViewById(R.id.img_save).performClick();
        // Just after the tap the panel is still shown, since the throttled download takes about
        // 0.8 s.
        assertFalse(downloadHidden(viewer));
        AppDriver.waitFor(() -> downloadHidden(viewer));
        assertToast(R.string.msg_image_save);
        // The saved name is category id, then document id, then the extension: "cat1" + "d1" +
        // ".jpg" gives `cat1d1.jpg`.
        assertArrayEquals(body, Files.readAllBytes(new File(AppUtils.getImageDirectory(), "cat1d1.jpg").toPath()));
        assertEquals(R.drawable.completed, saveIcon(viewer));
    }

    @Test
    public void shareDownloadsVideoFirstThenSendsIt() {
        // Only the video is queued; the empty `video_image` must not cause a request, as the count
        // of 1 at the end confirms.
        server.enqueue(ok(512, 50));
        ImageDetailActivity viewer = viewer(online("cat2", "", "", true)
                .putExtra("video_path", url("/v.mp4")).putExtra("video_image", "").putExtra("file_id", "v1"));

        viewer.findViewById(R.id.img_whatsapp).performClick();
        // Nothing may start right after the tap: sharing waits until the download has finished.
        assertNull(shadowOf(viewer).peekNextStartedActivity());
        AppDriver.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertToast(R.string.msg_video_save);
        assertTrue(new File(AppUtils.getVideoDirectory(), "cat2v1.mp4").exists());
        assertEquals(R.drawable.completed, saveIcon(viewer));
        // The started activity wraps the send intent in `EXTRA_INTENT`, so the intent that names
        // the target package is read from there.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is handed over as a `content` URI that still ends with the saved name
        // `cat2v1.mp4`.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("cat2v1.mp4"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void cancelStopsSlowDownloadAndLeavesNoFile() {
        server.enqueue(ok(4096, 1)); // the viewer's picture
        // At 64 bytes every 200 ms the 4096-byte body would take about 12.8 s, which leaves time
        // to tap share and cancel while it runs.
        server.enqueue(ok(64, 200));
        ImageDetailActivity viewer = viewer(online("cat3", "d3", url("/slow.jpg"), false));
        AppDriver.waitFor(() -> server.getRequestCount() == 1);

        viewer.findViewById(R.id.img_save).performClick();
        TextView progress = viewer.findViewById(R.id.txt_progress);
        // Waiting until the progress text leaves "0%" makes sure data is flowing before the taps
        // below.
        AppDriver.waitFor(() -> !progress.getText().toString().equals("0%"));
        viewer.findViewById(R.id.img_share).performClick(); // refused while downloading
        assertToast(R.string.msg_until_download);
        viewer.findViewById(R.id.img_cancel).performClick();
        AppDriver.waitFor(() -> downloadHidden(viewer));
        assertToast(R.string.msg_cancelled);
        assertFalse(new File(AppUtils.getImageDirectory(), "cat3d3.jpg").exists());
        // Cancelling must also drop the pending share, so no activity may have been started.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void noNetworkServerErrorBrokenBodyAndNoFolderSaveNothing() throws Exception {
        server.enqueue(ok(4096, 1)); // the viewer's picture
        // Queued after the picture reply, the 500 answers the first save and the cut-off body
        // answers the second.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(ok(4096, 1).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        ConnectivityManager cm = getApplication().getSystemService(ConnectivityManager.class);
        // The original network info is kept so it can be put back after the no-network case.
        NetworkInfo network = cm.getActiveNetworkInfo();
        ImageDetailActivity viewer = viewer(online("cat4", "d4", url("/e.jpg"), false));
        // Taking the picture request off the server leaves only save requests to check for after
        // this point.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));

        shadowOf(cm).setActiveNetworkInfo(null);
        viewer.findViewById(R.id.img_save).performClick();
        assertToast(R.string.alert_no_network);
        // Waiting half a second with nothing arriving shows the save stopped before any request
        // was made.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));

        shadowOf(cm).setActiveNetworkInfo(network);
        // The 500 reply must give the not-saved message, leave no file and set the icon back to
        // `R.drawable.download`.
        viewer.findViewById(R.id.img_save).performClick();
        AppDriver.waitFor(() -> downloadHidden(viewer));
        assertToast(R.string.msg_image_not_save);
        assertFalse(new File(AppUtils.getImageDirectory(), "cat4d4.jpg").exists());
        assertEquals(R.drawable.download, saveIcon(viewer));

        // The body breaks off: no partial file is kept as saved.
        viewer.findViewById(R.id.img_save).performClick();
        AppDriver.waitFor(() -> downloadHidden(viewer));
        assertToast(R.string.msg_something_wrong);
        assertFalse(new File(AppUtils.getImageDirectory(), "cat4d4.jpg").exists());
        assertEquals(R.drawable.download, saveIcon(viewer));

        // The folder can't be made (storage under a file): the download panel closes and sharing
        // is not refused as if a download were running.
        File blocker = File.createTempFile("storage", "");
        // The temp file is a plain file, so a storage directory beneath it can never be created.
        ShadowEnvironment.setExternalStorageDirectory(new File(blocker, "sdcard").toPath());
        viewer.findViewById(R.id.img_save).performClick();
        // Checked with no wait: the panel has to be closed as soon as the tap returns.
        assertTrue(downloadHidden(viewer));
        viewer.findViewById(R.id.img_share).performClick();
        assertToast(R.string.msg_something_wrong);
    }
}
