/*
 * Opens OnlineMediaActivity on category data from a JSON file named by the firestore.data
 * property, and checks paging, video rows and pull to refresh. Loaded ids and URLs are read from
 * GlobalApplication's shared static lists; assertLoaded compares them with a descending run of
 * image numbers. scrollToEnd holds back the AsyncTasks a scroll starts, so the loading row can be
 * seen before the next page arrives. loadNextPage then runs those tasks on the real pool and waits
 * for the list to grow.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.activity.OnlineMediaActivity;
import com.solnotix.statusstoriesaver.application.GlobalApplication;
import com.solnotix.statusstoriesaver.widget.LoadingRecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** A category's media, 10 at a time by sr_no descending, with paging and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMediaTest {
    /**
     * Each useData call writes a new file here, so a later call changes the data without touching
     * the file named before.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private void useData(JSONObject data) throws Exception {
        File file = temp.newFile();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        System.setProperty("firestore.data", file.getPath());
    }

    /** Image category c1 with documents img1..imgN, sr_no 1..N. */
    private static JSONObject images(int count) throws Exception {
        JSONObject docs = new JSONObject();
        for (int n = 1; n <= count; n++)
            docs.put("img" + n, new JSONObject().put("sr_no", n).put("file_image", "/pics/" + n + ".jpg"));
        return new JSONObject().put("category", new JSONObject().put("c1", new JSONObject().put("Images", docs)));
    }

    /** The shared lists hold ids and paths of images from..to, in order. */
    private static void assertLoaded(int from, int to) {
        List<String> ids = new ArrayList<>(), paths = new ArrayList<>();
        // Counts down from from to to. For example, (25, 16) gives img25 to img16, the first page
        // of 10 out of 25.
        for (int n = from; n >= to; n--) {
            ids.add("img" + n);
            paths.add("/pics/" + n + ".jpg");
        }
        assertEquals(ids, GlobalApplication.onlineImageIds);
        assertEquals(paths, GlobalApplication.onlineImageUrls);
    }

    private static JSONObject video(int srNo, String name, String duration, String image) throws Exception {
        return new JSONObject().put("sr_no", srNo).put("video_name", name).put("duration", duration)
                .put("file_image", image);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static OnlineMediaActivity open(String id, boolean video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineMediaActivity.class)
                .putExtra("category_id", id).putExtra("is_video", video);
        return Robolectric.buildActivity(OnlineMediaActivity.class, intent).setup().get();
    }

    private static boolean loadingRowShown(LoadingRecyclerView list) {
        // The loading row is a last child that contains txt_load. With no children, getChildAt
        // returns null and the result is false.
        View last = list.getChildAt(list.getChildCount() - 1);
        return last != null && last.findViewById(R.id.txt_load) != null;
    }

    /** Scrolls to the end, holding back the AsyncTasks it starts; returns them. */
    private static List<Runnable> scrollToEnd(LoadingRecyclerView list) {
        List<Runnable> held = new ArrayList<>();
        // While overridden, each AsyncTask started is added to held instead of run. The override
        // is cleared with null before returning, so later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The large distance reaches the end whatever the row height; idling runs what the scroll
        // posted.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(null);
        return held;
    }

    private static void loadNextPage(LoadingRecyclerView list, int expected) {
        List<Runnable> held = scrollToEnd(list);
        assertTrue("loading row", loadingRowShown(list));
        // The held tasks run on the real thread pool, off the main thread.
        for (Runnable task : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        // Waits for both the shared list to reach the expected size and the loading row to go.
        AppDriver.waitFor(() -> GlobalApplication.onlineImageIds.size() == expected && !loadingRowShown(list));
        assertEquals(expected, list.getChildCount());
    }

    private static LoadingRecyclerView firstPage(OnlineMediaActivity activity) {
        LoadingRecyclerView list = activity.findViewById(R.id.list_data);
        AppDriver.waitFor(() -> list.getChildCount() == 10);
        return list;
    }

    @Test
    public void imagesPageTenAtATimeNewestFirstInTwoColumns() throws Exception {
        useData(images(25));
        LoadingRecyclerView list = firstPage(open("c1", false));
        // The first page is the 10 highest sr_no values, 25 down to 16.
        assertLoaded(25, 16);
        // Two to a row.
        View first = list.getChildAt(0), second = list.getChildAt(1), third = list.getChildAt(2);
        // Rows 0 and 1 share a top, and row 2 starts a new row under row 0: two columns.
        assertTrue(first.getTop() == second.getTop() && second.getLeft() > first.getLeft());
        assertTrue(first.getLeft() == third.getLeft() && third.getTop() > first.getTop());

        // The second page brings 20 rows (img25 to img6); the third holds only 5, giving 25.
        loadNextPage(list, 20);
        assertLoaded(25, 6);
        loadNextPage(list, 25);
        assertLoaded(25, 1);

        // The short last page ended the paging: scrolling on loads nothing.
        assertTrue(list.canScrollVertically(1));
        assertTrue(scrollToEnd(list).isEmpty());
        assertEquals(25, list.getChildCount());
    }

    @Test
    public void videoCategoryListsNameDurationAndThumbnail() throws Exception {
        File thumb = temp.newFile("thumb.png");
        // A blank 37 by 21 PNG written with ImageIO; its width of 37 shows when the bitmap loaded
        // is this file.
        ImageIO.write(new BufferedImage(37, 21, BufferedImage.TYPE_INT_RGB), "png", thumb);
        JSONObject videos = new JSONObject()
                .put("a", video(1, "Sunset", "00:15", thumb.getPath())).put("b", video(2, "Waves", "01:02", ""));
        useData(new JSONObject().put("category_video", new JSONObject().put("v1",
                new JSONObject().put("Videos", videos))));

        LoadingRecyclerView list = open("v1", true).findViewById(R.id.list_data);
        AppDriver.waitFor(() -> list.getChildCount() == 2);
        View waves = list.getChildAt(0), sunset = list.getChildAt(1);
        assertEquals("Waves 01:02", text(waves, R.id.txt_file_name) + " " + text(waves, R.id.txt_duration));
        assertEquals("Sunset 00:15", text(sunset, R.id.txt_file_name) + " " + text(sunset, R.id.txt_duration));
        // One video per row: Sunset sits below Waves.
        assertTrue(sunset.getTop() > waves.getTop());

        ImageView none = waves.findViewById(R.id.img_status), picture = sunset.findViewById(R.id.img_status);
        assertEquals(R.drawable.no_image, shadowOf(none.getDrawable()).getCreatedFromResId());
        AppDriver.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 37);
    }

    @Test
    public void pullDownReloadsFromTheFirstPage() throws Exception {
        useData(images(25));
        OnlineMediaActivity activity = open("c1", false);
        LoadingRecyclerView list = firstPage(activity);
        loadNextPage(list, 20);

        // Now 26 images, so a reload from the first page must show img26 to img17 instead of
        // keeping the 20 rows already loaded.
        useData(images(26));
        // Back at the top, where a pull can start a refresh.
        list.scrollBy(0, -100000);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_data_layout);
        float x = swipe.getWidth() / 2f;
        // Down at y 20, moves to 60, 150 and 300, and up at 300, 20 ms apart: a 280-pixel drag
        // down the middle of the layout.
        int[] ys = {20, 60, 150, 300, 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, x, ys[i], 0));
        }
        assertTrue("pull started a refresh", swipe.isRefreshing());

        AppDriver.waitFor(() -> !swipe.isRefreshing());
        assertLoaded(26, 17);
        // The list is replaced, not appended to: 10 rows.
        assertEquals(10, list.getChildCount());
    }
}
