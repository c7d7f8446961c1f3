/*
 * Checks the more screen by tapping each row and reading the intent it starts, or the dialog it
 * shows. The first test reaches the screen from home through settings. The second builds it alone,
 * after making the package manager resolve only a browser for the store's web address, with
 * activity checks turned on.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.MoreActivity;
import com.solnotix.statusstoriesaver.activity.SavedMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * The store's web address: the share text must end with it, and rate-us must start it when no
     * market app answers.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.solnotix.statusstoriesaver";

    private static MoreActivity openMore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class);
        return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
    }

    private static Intent tap(MoreActivity more, int id) {
        more.findViewById(id).performClick();
        // The intent the tap started, or null if it started none.
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void moreScreenFromHomeOffersItsActions() {
        HomeActivity home = AppDriver.startHome().get();
        home.findViewById(R.id.img_settings).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, next).setup().get();

        assertEquals("Version 1.0", ((TextView) more.findViewById(R.id.txt_version)).getText().toString());

        Intent rate = tap(more, R.id.layout_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.solnotix.statusstoriesaver"), rate.getData());

        Intent chooser = tap(more, R.id.layout_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser that wraps the ACTION_SEND intent as EXTRA_INTENT. Its
        // text is the app name and the share message with no space between them, then a space and
        // the store address.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(more.getString(R.string.app_name) + more.getString(R.string.msg_share) + " " + STORE,
                send.getStringExtra(Intent.EXTRA_TEXT));

        Intent developer = tap(more, R.id.layout_more_apps);
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        // Only the developer page's host is checked.
        assertEquals("developer", developer.getData().getHost());

        more.findViewById(R.id.layout_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.btn_ok).performClick();
        assertFalse(help.isShowing());

        Intent saved = tap(more, R.id.layout_saved_media);
        assertEquals(SavedMediaActivity.class.getName(), saved.getComponent().getClassName());
    }

    @Test
    public void rateUsOpensWebPageWhenNoStoreAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent that nothing resolves throws. The market
        // intent has no resolver here, while the web one resolves to the fake browser.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        // The market start fails, and the web store page is started instead.
        Intent started = tap(openMore(), R.id.layout_rate_us);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(STORE), started.getData());
    }
}
