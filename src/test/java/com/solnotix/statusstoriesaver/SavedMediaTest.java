/*
 * Writes files into the two StatusSaver folders on external storage, sets their modified times and
 * registers video durations with Robolectric's metadata retriever. It then goes from More to Saved
 * media and checks the image grid, the video list and what each tap opens. Every tap must open
 * `ImageDetailActivity` marked `is_saved`, at the tapped position, with the save icon already
 * shown as completed. `write` and `addDuration` prepare the files, and `shownList` waits for the
 * list on whichever pager page is visible.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.activity.ImageDetailActivity;
import com.solnotix.statusstoriesaver.activity.MoreActivity;
import com.solnotix.statusstoriesaver.activity.SavedMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** More, Saved media: the saved images and videos, each opening the viewer as saved. */
@RunWith(RobolectricTestRunner.class)
public class SavedMediaTest {
    /**
     * `addDuration` needs this context to build the data source that the metadata is keyed by.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedMediaShowsImagesAndVideosAndOpensThemAsSaved() throws Exception {
        long now = System.currentTimeMillis();
        File images = new File(Environment.getExternalStorageDirectory(), "StatusSaver/StatusSaver Image");
        File videos = new File(Environment.getExternalStorageDirectory(), "StatusSaver/StatusSaver Video");
        // The grid expects 2 items, so `notes.txt` must be left out for not being an image.
        File older = write(images, "older.jpg", now - 60000);
        File newer = write(images, "newer.png", now - 1000);
        write(images, "notes.txt", now);
        // The newer `long.mp4` (1 s old) is expected before `short.MP4` (5 s old). The upper-case
        // extension must still count as a video, and `partial.mp4` is dropped because it has no
        // duration.
        addDuration(write(videos, "long.mp4", now - 1000), "61500");
        addDuration(write(videos, "short.MP4", now - 5000), "5000");
        write(videos, "partial.mp4", now - 3000); // no duration yet: skipped

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.layout_saved_media).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(SavedMediaActivity.class.getName(), next.getComponent().getClassName());
        SavedMediaActivity saved = Robolectric.buildActivity(SavedMediaActivity.class, next).setup().get();

        ViewGroup grid = shownList(saved, 2);
        // Same top and a larger left edge mean the two images share a row rather than stacking.
        assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getLeft());
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());

        grid.getChildAt(1).findViewById(R.id.img_status).performClick();
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_saved", false));
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get();
        // The viewer's pager opens at item 1, the same position as the tapped tile.
        assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager_image)).getCurrentItem());
        ImageView save = viewer.findViewById(R.id.img_save);
        assertEquals(R.drawable.completed, shadowOf(save.getDrawable()).getCreatedFromResId());
        // Opening a saved item in the viewer must not delete or move either file.
        assertTrue(older.exists() && newer.exists());

        // Switching to videos changes the visible pager page, which `shownList` then finds again.
        saved.findViewById(R.id.btn_videos).performClick();
        ViewGroup list = shownList(saved, 2);
        // The first row is `long.mp4` (61500 ms) and the second `short.MP4` (5000 ms), so the list
        // runs newest first with their durations as shown.
        assertEquals("01:02", ((TextView) list.getChildAt(0).findViewById(R.id.txt_duration)).getText().toString());
        assertEquals("00:06", ((TextView) list.getChildAt(1).findViewById(R.id.txt_duration)).getText().toString());
        // A larger top for the second row means videos stack one per row.
        assertTrue(list.getChildAt(1).getTop() > list.getChildAt(0).getTop());

        list.getChildAt(1).findViewById(R.id.layout_main).performClick();
        open = shadowOf(saved).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("is_saved", false) && open.getBooleanExtra("is_video", false));
        // The second row is `short.MP4`, so the viewer gets its absolute path unchanged,
        // upper-case extension included.
        assertEquals(new File(videos, "short.MP4").getAbsolutePath(), open.getStringExtra("video_path"));
        viewer = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get();
        save = viewer.findViewById(R.id.img_save);
        assertEquals(R.drawable.completed, shadowOf(save.getDrawable()).getCreatedFromResId());
    }

    /** The list on the page the saved-media pager shows, once it holds count items. */
    private static ViewGroup shownList(SavedMediaActivity saved, int count) {
        ViewGroup pager = saved.findViewById(R.id.viewPager);
        // A one-element array lets the lambda hand the found list back out, since a lambda can't
        // assign to a local variable.
        ViewGroup[] list = new ViewGroup[1];
        AppDriver.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // Only a visible page counts, so the list found is the one on screen, not a
                // neighbouring page the pager keeps alive.
                if (page.getVisibility() == View.VISIBLE)
                    list[0] = page.findViewById(R.id.list_images);
            }
            // The list must also be visible and hold exactly `count` items before the wait ends,
            // so a half-loaded list never passes.
            return list[0] != null && list[0].getVisibility() == View.VISIBLE && list[0].getChildCount() == count;
        });
        return list[0];
    }

    private static File write(File dir, String name, long time) throws Exception {
        // The folders may not exist yet, so they are created before the first file is written.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name as bytes, so none is empty.
            out.write(name.getBytes());
        }
        // The time is set after the stream has closed, so closing cannot overwrite it.
        file.setLastModified(time);
        return file;
    }

    private void addDuration(File video, String millis) {
        // The duration is stored under a data source built from the file's URI; the app only sees
        // it when it reads the same file.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
    }
}
