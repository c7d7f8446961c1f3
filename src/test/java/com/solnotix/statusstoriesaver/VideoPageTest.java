/*
 * Drives the viewer activity on one video page through Robolectric and checks which views the page
 * shows and what its player was given, reading private fields of the page fragment and its player
 * by reflection. One test opens a local file and follows the player through pause, resume, finish
 * and destroy. The other points the page at a local MockWebServer and checks that a preview image
 * and spinner show after create and are gone once the activity is started, resumed and made
 * visible. The two helpers find the page fragment in the pager's container and read a declared
 * field by name.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solnotix.statusstoriesaver.activity.ImageDetailActivity;
import com.solnotix.statusstoriesaver.fragment.MediaFragment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The video page (MediaFragment) and its player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {

    @Test
    public void localVideoPlaysTheFileAndThePlayerFollowsThePage() throws Exception {
        // The file is written before the activity is built, so the path in the intent names an
        // existing file.
        File video = new File(AppDriver.statusesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Only eight bytes are written; the assertions check which file the player was handed
            // and its play flags, not decoded video.
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // is_online false with a plain file path makes this the local case; image_index 0 is the
        // page the pager should show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putExtra("image_index", 0).putExtra("video_path", video.getAbsolutePath())
                .putExtra("is_video", true).putExtra("is_saved", false).putExtra("is_online", false);
        // setup() runs create, start, resume and visible, so the page is already in the foreground
        // here, unlike the online test, which stops after create.
        ActivityController<ImageDetailActivity> controller = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup();
        AppDriver.waitFor(() -> true);
        View page = page(controller.get()).getView();
        // For a local video only the player view is shown; the still image and the spinner are
        // both gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.player_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.img_status).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progress_loading).getVisibility());

        // The fragment's private player field is read by reflection; the test fails here if the
        // page made no player.
        Object player = field(page(controller.get()), "player");
        assertNotNull(player);
        // The player's mediaSource holds the Uri it was given, and its path must equal the file's
        // absolute path.
        Uri uri = (Uri) field(field(player, "mediaSource"), "uri");
        assertEquals(video.getAbsolutePath(), uri.getPath());
        // playWhenReady true means the page asked for playback at once, without a tap.
        assertTrue((Boolean) field(player, "playWhenReady"));

        // Pausing the activity must clear playWhenReady and stop the player while keeping it
        // unreleased, so resuming works on the same object.
        controller.pause();
        assertFalse((Boolean) field(player, "playWhenReady"));
        assertTrue((Boolean) field(player, "stopped"));
        assertFalse((Boolean) field(player, "released"));
        controller.resume();
        // The back button finishes the activity; Robolectric does not run the rest of the
        // lifecycle on finish, so it is driven to destroy by hand and release is checked after
        // that.
        controller.get().findViewById(R.id.img_back).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue((Boolean) field(player, "released"));
    }

    @Test
    public void onlineVideoShowsPreviewAndSpinnerUntilThePlayerIsReady() throws Exception {
        // One response is queued, typed image/png with 64 zero bytes; the test expects the first
        // request to be the thumbnail.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(new byte[64])));
        // Port 0 lets the system pick a free port on the loopback address; server.url() then
        // builds URLs with that port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                    .putExtra("image_index", 0).putExtra("video_path", server.url("/v/clip.mp4").toString())
                    .putExtra("video_image", server.url("/thumb.png").toString()).putExtra("file_id", "doc1")
                    .putExtra("is_video", true).putExtra("is_saved", false).putExtra("is_online", true);
            ActivityController<ImageDetailActivity> controller = Robolectric.buildActivity(ImageDetailActivity.class, intent);
            // Only create() runs here, so the page is checked before start and resume.
            controller.create();
            View page = page(controller.get()).getView();
            // All four views are visible at this stage: the player view plus the preview image,
            // the layer over it and the spinner.
            int[] shown = {R.id.player_view, R.id.img_status, R.id.view_layer, R.id.progress_loading};
            for (int id : shown)
                assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
            // takeRequest waits up to five seconds and gives null on timeout, which makes getPath
            // throw and fails the test.
            assertEquals("/thumb.png", server.takeRequest(5, TimeUnit.SECONDS).getPath());

            // The player's ready report is posted to the main looper.
            controller.start().resume().visible();
            AppDriver.waitFor(() -> true);
            assertEquals(View.VISIBLE, page.findViewById(R.id.player_view).getVisibility());
            // The index starts at 1 because player_view, at 0, stays visible; the other three must
            // now be gone.
            for (int i = 1; i < shown.length; i++)
                assertEquals(View.GONE, page.findViewById(shown[i]).getVisibility());
            Uri uri = (Uri) field(field(field(page(controller.get()), "player"), "mediaSource"), "uri");
            // For an online video the player gets the full server URL, so the whole string is
            // compared, not just the path.
            assertEquals(server.url("/v/clip.mp4").toString(), uri.toString());
        } finally {
            // Shut down in finally, so a failed assertion does not leave the server running.
            server.shutdown();
        }
    }

    /**
     * The page is looked up through the framework fragment manager by the pager's container id;
     * the assertion fails if what is found there is not a MediaFragment.
     */
    private static Fragment page(ImageDetailActivity viewer) {
        Fragment fragment = viewer.getFragmentManager().findFragmentById(R.id.pager_image);
        assertTrue(fragment instanceof MediaFragment);
        return fragment;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * gives NoSuchFieldException; setAccessible lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
