/*
 * Fills the statuses folder with files of chosen ages, starts Home and reads each list row as
 * "header:count". The image list groups pictures under age headers, three to a row in a nested
 * grid that shows at full height. The empty state shows its message until a pull to refresh finds
 * a picture. The video list puts one video per row with its duration and its registered frame, and
 * still lists them after the activity is recreated. `status` and `video` create the files, `page`
 * finds the visible pager page, and `pullDown` imitates a finger drag.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home's status image and video lists, grouped by age, and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class StatusListsTest {
    private static final long MIN = 60 * 1000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    @Test
    public void imagesNewestFirstUnderTimeHeadersThreeToARow() throws Exception {
        long now = System.currentTimeMillis();
        String[] names = {"g.jpg", "a.jpg", "e.jpg", "c.jpg", "f.png", "b.png", "d.png", "notes.txt"};
        // The ages sort into three groups. The files 0 s, 30 s, 2 min and 5 min old go under
        // "Recently viewed" (4). The one 3 h 1 min old goes under "3 hours ago" (1). The two 2 d 1
        // min and 2 d 1 h old go under "2 days ago" (2). `notes.txt` is not a picture and is left
        // out.
        long[] ages = {2 * DAY + HOUR, 0, 3 * HOUR + MIN, 2 * MIN, 2 * DAY + MIN, 30000, 5 * MIN, 0};
        for (int i = 0; i < names.length; i++) status(names[i], now - ages[i]);

        HomeActivity home = AppDriver.startHome().get();
        RecyclerView list = page(home).findViewById(R.id.list_images);
        assertEquals(Arrays.asList("Recently viewed:4", "3 hours ago:1", "2 days ago:2"), rows(list, R.id.list_images));

        // The four recent ones: three side by side, the fourth alone under the first.
        ViewGroup grid = list.getChildAt(0).findViewById(R.id.list_images);
        // The first header's nested grid holds the four recent pictures in its child order.
        View a = grid.getChildAt(0), b = grid.getChildAt(1), c = grid.getChildAt(2), d = grid.getChildAt(3);
        assertTrue(a.getWidth() > 0 && a.getLeft() < b.getLeft() && b.getLeft() < c.getLeft());
        assertTrue(a.getTop() == b.getTop() && a.getTop() == c.getTop());
        // The fourth tile starts at the first tile's left edge below it, which means the grid has
        // three columns.
        assertTrue(d.getLeft() == a.getLeft() && d.getTop() >= a.getBottom());
        // The nested grid does not scroll: it shows at full height inside its row.
        assertTrue(grid.getHeight() >= d.getBottom());
    }

    @Test
    public void noPicturesShowsTextUntilPullDownFindsOne() throws Exception {
        status("notes.txt", System.currentTimeMillis());
        HomeActivity home = AppDriver.startHome().get();
        View page = page(home);
        TextView alert = page.findViewById(R.id.txt_alert);
        RecyclerView list = page.findViewById(R.id.list_images);
        assertEquals(View.VISIBLE, alert.getVisibility());
        // With only a text file present, the page shows the no-image message in place of the list.
        assertEquals(home.getString(R.string.msg_no_image_status), alert.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // The new picture is not picked up until the pull below refreshes the list.
        status("new.jpg", System.currentTimeMillis());
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_data_layout);
        pullDown(swipe);
        // The refresh must already be running when the drag returns, before the reload finishes.
        assertTrue("pull started a refresh", swipe.isRefreshing());
        AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, alert.getVisibility());
        assertEquals(Arrays.asList("Recently viewed:1"), rows(list, R.id.list_images));
        // Once the reload has shown the list, the spinner has to stop.
        assertTrue(!swipe.isRefreshing());

        // Once the list shows, it takes the touch first; the pull still reaches the layout.
        status("newer.png", System.currentTimeMillis());
        pullDown(swipe);
        assertTrue("pull over the list", swipe.isRefreshing());
        AppDriver.waitFor(() -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("Recently viewed:2"), rows(list, R.id.list_images));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videosOneToARowWithTheirDurationsAndFrames() throws Exception {
        long now = System.currentTimeMillis();
        // A distinctive colour lets the frame's pixels be told apart from a placeholder image.
        int red = Color.rgb(200, 30, 60);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(red);
        // The frame is registered at time 0 under the path `video` returns, for the video 2 days
        // old.
        ShadowMediaMetadataRetriever.addFrame(video("v3.mp4", now - 2 * DAY - MIN, 125000), 0, frame);
        // `v1` is 3 h 1 min old and `v2` 3 h 10 min, so both fall under "3 hours ago", with `v1`
        // first as the newer one.
        video("v1.mp4", now - 3 * HOUR - MIN, 5000);
        video("v2.MP4", now - 3 * HOUR - 10 * MIN, 65000);
        status("pic.jpg", now);
        // `pic.jpg` is a picture, not a video, and `partial.mp4` has no duration, so neither
        // appears in the video list.
        status("partial.mp4", now - 3 * HOUR - 5 * MIN); // no duration yet: skipped

        ActivityController<HomeActivity> controller = AppDriver.startHome();
        HomeActivity home = controller.get();
        home.findViewById(R.id.btn_whatsapp_videos).performClick();
        // The list is read only after the loading spinner on the video page has gone.
        AppDriver.waitFor(() -> page(home).findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        RecyclerView list = page(home).findViewById(R.id.list_images);
        // No "Recently viewed" header when the newest video is hours old; the picture is not listed.
        assertEquals(Arrays.asList("3 hours ago:2", "2 days ago:1"), rows(list, R.id.list_videos));

        ViewGroup one = list.getChildAt(0).findViewById(R.id.list_videos), two = list.getChildAt(1).findViewById(R.id.list_videos);
        View v1 = one.getChildAt(0), v2 = one.getChildAt(1), v3 = two.getChildAt(0);
        // The same left edge, with `v2` below `v1`, means videos go one to a row.
        assertTrue(v1.getLeft() == v2.getLeft() && v2.getTop() >= v1.getBottom());
        assertEquals(Arrays.asList(AppUtils.formatDuration(5000), AppUtils.formatDuration(65000),
                AppUtils.formatDuration(125000)), Arrays.asList(duration(v1), duration(v2), duration(v3)));
        // The registered frame shows in its tile.
        ImageView thumb = v3.findViewById(R.id.img_status);
        // The frame loads after the list shows, so the check waits until the tile's bitmap holds
        // the red pixel.
        AppDriver.waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(5, 5) == red);

        // Recreated, as after a configuration change, the video page still lists the videos.
        controller.recreate();
        HomeActivity again = controller.get();
        again.findViewById(R.id.btn_whatsapp_videos).performClick();
        AppDriver.waitFor(() -> page(again).findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        RecyclerView videos = page(again).findViewById(R.id.list_images);
        assertEquals(Arrays.asList("3 hours ago:2", "2 days ago:1"), rows(videos, R.id.list_videos));
        // The recreated list must keep the same padding as before.
        assertEquals(list.getPaddingLeft(), videos.getPaddingLeft());
    }

    private static File status(String name, long time) throws Exception {
        File file = new File(AppDriver.statusesDir(), name);
        // Three bytes are enough for a file to be listed; the modified time is set after the write
        // so the write cannot replace it.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        file.setLastModified(time);
        return file;
    }

    private static String video(String name, long time, long millis) throws Exception {
        File file = status(name, time);
        // The duration is keyed by a data source built from the file's URI, which the app reads
        // when it lists the file.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        // The path is returned because `addFrame` takes the path, not the data source.
        return file.getPath();
    }

    private static View page(HomeActivity home) {
        ViewGroup pager = home.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) return pager.getChildAt(i);
        return null;
    }

    // Each header row as "title:number of items in its nested list", which must show.
    private static List<String> rows(RecyclerView list, int nestedId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ViewGroup nested = row.findViewById(nestedId);
            // Every row's nested list must be visible, so a header with a hidden list fails the
            // test.
            assertEquals(View.VISIBLE, nested.getVisibility());
            rows.add(((TextView) row.findViewById(R.id.txt_time)).getText() + ":" + nested.getChildCount());
        }
        return rows;
    }

    private static String duration(View row) {
        return ((TextView) row.findViewById(R.id.txt_duration)).getText().toString();
    }

    // A finger dragged down from near the top, as a user pulls to refresh.
    private static void pullDown(SwipeRefreshLayout swipe) {
        // Each event takes the same start time with its own event time 16 ms later, as a real
        // gesture would.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Twelve events: DOWN at i = 0, MOVE for 1 to 10, UP at 11. The y position starts at
            // 20 px and grows 60 px per step up to 620, and because i is capped at 10 the UP at i
            // = 11 also lands at 20 + 10 × 60 = 620.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, swipe.getWidth() / 2f, 20 + Math.min(i, 10) * 60, 0));
        }
    }
}
