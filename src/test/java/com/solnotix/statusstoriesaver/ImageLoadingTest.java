/*
 * Checks that thumbnails show decoded pixels rather than placeholders; native graphics mode makes
 * the PNGs built by png encode and decode for real. The first test writes a solid PNG into the
 * statuses folder and reads a pixel from home's grid. The second serves one PNG and a 404 from a
 * local MockWebServer and points a category's data at both. It then checks the served image, the
 * User-Agent each request carried, and that the failed row keeps the placeholder. Results are
 * polled with AppDriver.waitFor.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.OnlineMediaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Thumbnails decode from status files and from URLs fetched with the app's OkHttp client. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {
    /**
     * Only the second test starts a server; the null check in stopServer covers the first test.
     */
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        // Clears the data path so that later tests start without it.
        System.clearProperty("firestore.data");
        if (server != null) server.shutdown();
    }

    @Test
    public void statusFileShowsItsPictureInTheHomeGrid() throws Exception {
        int red = Color.rgb(200, 30, 60);
        File file = new File(AppDriver.statusesDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 48 by 32, so a bitmap of exactly that size must come from this file.
            out.write(png(48, 32, red));
        }
        HomeActivity home = AppDriver.startHome().get();
        RecyclerView list = home.findViewById(R.id.list_images);
        // The images page is a list whose first row holds its own grid with the same list_images
        // id; the thumbnail is that inner grid's first cell.
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.list_images);
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.img_status);
        AppDriver.waitFor(() -> isPicture(thumb.getDrawable(), 48, 32));
        assertEquals(red, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void onlineImagesLoadThroughOkHttpAndA404KeepsThePlaceholder() throws Exception {
        int green = Color.rgb(20, 180, 90);
        byte[] picture = png(40, 40, green);
        Map<String, String> agents = new HashMap<>();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The dispatcher runs on the server's threads while the test reads from the main
                // thread, so both sides lock on the map.
                synchronized (agents) {
                    agents.put(request.getPath(), request.getHeader("User-Agent"));
                }
                if (request.getPath().equals("/a.png"))
                    return new MockResponse().setBody(new Buffer().write(picture));
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the server pick a free port; base is built from the port it chose.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();

        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "firestore.json");
        try (FileOutputStream out = new FileOutputStream(data)) {
            // d1 has sr_no 2 and d2 has sr_no 1, so in descending order the served image is row 0
            // and the missing one is row 1.
            out.write(("{\"category\": {\"cat1\": {\"category_name\": \"N\", \"Images\": {"
                    + "\"d1\": {\"sr_no\": 2, \"file_image\": \"" + base + "/a.png\"},"
                    + "\"d2\": {\"sr_no\": 1, \"file_image\": \"" + base + "/missing.png\"}}}}}").getBytes("UTF-8"));
        }
        System.setProperty("firestore.data", data.getAbsolutePath());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineMediaActivity.class)
                .putExtra("category_id", "cat1").putExtra("category_name", "N").putExtra("is_video", false);
        OnlineMediaActivity activity = Robolectric.buildActivity(OnlineMediaActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_data);
        AppDriver.waitFor(() -> list.getChildCount() == 2);
        ImageView served = list.getChildAt(0).findViewById(R.id.img_status);
        ImageView missing = list.getChildAt(1).findViewById(R.id.img_status);

        AppDriver.waitFor(() -> isPicture(served.getDrawable(), 40, 40));
        assertEquals(green, ((BitmapDrawable) served.getDrawable()).getBitmap().getPixel(5, 5));
        AppDriver.waitFor(() -> server.getRequestCount() >= 2);
        synchronized (agents) {
            // A User-Agent beginning okhttp/ shows that the fetch went through OkHttp; the missing
            // path only has to have been requested.
            assertTrue(agents.get("/a.png"), agents.get("/a.png").startsWith("okhttp/"));
            assertTrue(agents.containsKey("/missing.png"));
        }
        // Let the failed load end, then the placeholder is what shows.
        Thread.sleep(300);
        AppDriver.waitFor(() -> true);
        Bitmap placeholder = ((BitmapDrawable) activity.getDrawable(R.drawable.no_image_square)).getBitmap();
        Drawable shown = missing.getDrawable();
        // sameAs compares the pixels, so the shown bitmap must match the no_image_square drawable,
        // not merely be some bitmap.
        assertTrue(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().sameAs(placeholder));
    }

    private static boolean isPicture(Drawable drawable, int width, int height) {
        // A drawable that is not a bitmap, or a bitmap of another size, fails the check.
        if (!(drawable instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getWidth() == width && bitmap.getHeight() == height;
    }

    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so every decoded pixel equals the erase
        // color.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
