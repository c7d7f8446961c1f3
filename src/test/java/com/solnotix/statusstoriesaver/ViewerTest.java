/*
 * Opens the image viewer the way a user would: writes three status images, starts home, taps a
 * grid cell and builds the viewer from the intent home recorded. The tests then swipe the pager
 * with synthetic touch events, press the save and share buttons, and check the saved copies under
 * external storage, the save icon's drawable resource, the chooser intents and the bytes read back
 * through the content URI. The statuses field, set by openViewer, is what each test compares
 * against.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.ImageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

/** The viewer on a local status image, opened from home's grid. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Saved copies land under this folder of external storage, keeping the status file's name; see
     * saved().
     */
    private static final String SAVED = "StatusSaver/StatusSaver Image";

    /**
     * Filled by openViewer in grid order, so statuses[i] is the file behind page i.
     */
    private File[] statuses;

    @Test
    public void opensOnTappedImageSwipesAndSavesThePageShown() throws Exception {
        // Opens on b.png, the second cell.
        ImageDetailActivity viewer = openViewer(1);
        ViewPager pager = viewer.findViewById(R.id.pager_image);
        assertEquals(1, pager.getCurrentItem());
        // The download icon marks a page whose file is not saved yet; after a save it turns to
        // completed.
        assertEquals(R.drawable.download, saveIcon(viewer));

        viewer.findViewById(R.id.img_save).performClick();
        // The copy must match its source byte for byte, so a copy of the wrong status would fail
        // here.
        assertArrayEquals(bytes(statuses[1]), bytes(saved(statuses[1])));
        // Only the page shown is saved; a.jpg has no copy.
        assertFalse(saved(statuses[0]).exists());
        assertEquals(R.drawable.completed, saveIcon(viewer));

        // Dragging left from 600 to 100 gives dx = -500, which the pager turns into the next page,
        // 1 to 2.
        swipe(pager, 600, 100);
        assertEquals(2, pager.getCurrentItem());
        // The icon follows the page: c.jpg is not saved yet, so it shows download again.
        assertEquals(R.drawable.download, saveIcon(viewer));
        viewer.findViewById(R.id.img_save).performClick();
        assertArrayEquals(bytes(statuses[2]), bytes(saved(statuses[2])));
        assertEquals(R.drawable.completed, saveIcon(viewer));

        // Two rightward drags go 2 to 1 and then 1 to 0; the pager moves at most one page per
        // drag.
        swipe(pager, 100, 600);
        swipe(pager, 100, 600);
        assertEquals(0, pager.getCurrentItem());
        // a.jpg was never saved, so page 0 shows download even though b and c were saved.
        assertEquals(R.drawable.download, saveIcon(viewer));
    }

    @Test
    public void eachShareButtonSendsTheShownFileThroughTheProvider() throws Exception {
        ImageDetailActivity viewer = openViewer(2);
        // buttons and packages are parallel arrays; the generic share button targets no package,
        // and each of the others names one app.
        int[] buttons = {R.id.img_share, R.id.img_whatsapp, R.id.img_instagram, R.id.img_facebook};
        String[] packages = {null, "com.whatsapp", "com.instagram.android", "com.facebook.katana"};
        for (int i = 0; i < buttons.length; i++) {
            viewer.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the started intents one at a time, so each pass sees
            // the chooser from its own click.
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a content URI from the app's file provider, not a file path.
            assertEquals("content", uri.getScheme());
            // Not closed: closing a provider's stream needs --add-opens java.base/java.io on JDK 17.
            InputStream in = viewer.getContentResolver().openInputStream(uri);
            // Reading through the content resolver must give the bytes of c.jpg, the page shown.
            assertArrayEquals(bytes(statuses[2]), in.readAllBytes());
        }
        // Sharing does not save: no copy of c.jpg exists afterwards.
        assertFalse(saved(statuses[2]).exists());
    }

    @Test
    public void savingAStatusWhoseFileIsGoneSaysNotFound() throws Exception {
        ImageDetailActivity viewer = openViewer(0);
        // The file is deleted after the viewer opened on it, so the page still shows it but saving
        // finds nothing.
        assertTrue(statuses[0].delete());
        viewer.findViewById(R.id.img_save).performClick();
        // The save reports not found with a toast, writes no copy and leaves the icon at download.
        assertEquals(viewer.getString(R.string.msg_file_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(saved(statuses[0]).exists());
        assertEquals(R.drawable.download, saveIcon(viewer));
    }

    /** Three status images, newest first a, b, c; home loads them and the grid's image at index is tapped. */
    private ImageDetailActivity openViewer(int index) throws Exception {
        long now = System.currentTimeMillis();
        String[] names = {"a.jpg", "b.png", "c.jpg"};
        statuses = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            statuses[i] = new File(AppDriver.statusesDir(), names[i]);
            try (FileOutputStream out = new FileOutputStream(statuses[i])) {
                // Each file's bytes include its own name, so byte compares tell the three files
                // apart.
                out.write(("picture " + names[i]).getBytes());
            }
            // Modification times are now minus 1, 2 and 3 seconds for a, b and c, so a is the
            // newest and comes first.
            statuses[i].setLastModified(now - 1000 * (i + 1));
        }
        HomeActivity home = AppDriver.startHome().get();
        ViewGroup outer = home.findViewById(R.id.list_images);
        // The home list and the grid inside its first child share the id list_images; the inner
        // one holds the three cells.
        ViewGroup grid = outer.getChildAt(0).findViewById(R.id.list_images);
        assertEquals(3, grid.getChildCount());
        // Tapping a cell's image records the viewer intent; Robolectric does not start it, so the
        // test builds the viewer from that same intent and its extras.
        grid.getChildAt(index).findViewById(R.id.img_status).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        AppDriver.waitFor(() -> true);
        // No toast may have been shown while home and the viewer opened.
        assertNull(ShadowToast.getLatestToast());
        return viewer;
    }

    /** A real drag across the pager, from x = fromX to x = toX. */
    private static void swipe(View pager, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        // y stays at 400 throughout, so dy is 0 and any sideways move past the touch slop counts
        // as a page drag.
        float y = 400;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Five moves, 10 ms apart, each a fifth of the way: 600 to 100 passes 500, 400, 300, 200
        // and 100.
        for (int step = 1; step <= 5; step++)
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, y, 0));
        // The up event at toX ends the drag; the pager compares toX with the down x to pick the
        // page.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0));
        AppDriver.waitFor(() -> true);
    }

    private static int saveIcon(ImageDetailActivity viewer) {
        ImageView save = viewer.findViewById(R.id.img_save);
        // Robolectric's shadow gives the resource id the drawable was loaded from, which tells
        // download and completed apart.
        return shadowOf(save.getDrawable()).getCreatedFromResId();
    }

    private static File saved(File status) {
        // SAVED under the external storage root, with the status file's own name.
        return new File(android.os.Environment.getExternalStorageDirectory(), SAVED + "/" + status.getName());
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
