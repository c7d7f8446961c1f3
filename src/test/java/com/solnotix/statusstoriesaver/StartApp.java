/*
 * Starts the app the way a user would so it can be inspected by hand rather than asserted on. If
 * the `statuses` property names a folder, its files are copied into the statuses directory. Home
 * is then started and given time to settle, its view tree is printed, and the decor view is drawn
 * into a PNG. The qualifiers fix a 360×640 dp xxhdpi screen, and native graphics mode makes the
 * drawing produce real pixels.
 */
package com.solnotix.statusstoriesaver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solnotix.statusstoriesaver.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app in Robolectric as a user would: mvn -q test -Dtest=StartApp
 * Settings: -Dstatuses=FOLDER (files copied into WhatsApp/Media/.Statuses),
 * -Dfirestore.data=FILE.json (the Firestore replacement's data), -Dscreenshot=FILE.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        String statuses = System.getProperty("statuses");
        if (statuses != null) {
            // `listFiles` returns null when the path is not a readable folder; in that case
            // nothing is copied.
            File[] files = new File(statuses).listFiles();
            if (files != null)
                for (File file : files)
                    Files.copy(file.toPath(), new File(AppDriver.statusesDir(), file.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
        }

        HomeActivity home = AppDriver.startHome().get();
        // Moving the clock 500 ms lets delayed work on Home run before the screen is described and
        // drawn.
        AppDriver.advance(500);
        AppDriver.waitFor(() -> true);

        View root = home.getWindow().getDecorView();
        System.out.println("Screen: " + home.getClass().getSimpleName());
        System.out.print(AppDriver.describe(root));

        // The bitmap takes the decor view's laid-out size, so the picture matches what was
        // measured on screen.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is made absolute so `getParentFile` is never null for a bare file name.
        File out = new File(System.getProperty("screenshot", "target/home.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }
}
