/*
 * Checks home's categories tab against category data written as JSON to a temporary file, whose
 * path goes in the firestore.data system property before each screen opens. Each test grants
 * storage, builds home directly and clicks the categories button. root then waits until the
 * visible page shows either an alert or a list with at least one row, and names or alert read what
 * is on screen. Tapping a row is expected to start OnlineMediaActivity with the category's id,
 * name and is_video extras. The signed-in flag on GlobalApplication is set before opening, so both
 * the signed-in and the signed-out path are covered.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.OnlineMediaActivity;
import com.solnotix.statusstoriesaver.application.GlobalApplication;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The categories tab lists the Firestore categories and opens one. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    /**
     * A fresh folder per test; each useData call makes a new file in it, so calls later in the
     * same test do not overwrite earlier files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Only the property changes between calls; a screen opened after the call is expected to show
     * the new content, as showsWhyNothingIsListed relies on three times in one test.
     */
    private void useData(String json) throws Exception {
        File file = temp.newFile();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("firestore.data", file.getPath());
    }

    /**
     * Takes alternating id and name arguments. For example, ("c1", "Nature", "c2", "Animals")
     * gives {c1: {category_name: Nature, category_image: ""}, c2: {...}}. An odd count throws on
     * the missing name at i + 1.
     */
    private static JSONObject categories(String... idNamePairs) throws Exception {
        JSONObject collection = new JSONObject();
        for (int i = 0; i < idNamePairs.length; i += 2)
            collection.put(idNamePairs[i], new JSONObject().put("category_name", idNamePairs[i + 1])
                    .put("category_image", ""));
        return collection;
    }

    /** The view with this id on the visible page, or null. */
    private static View shown(View view, int id) {
        // isShown also needs every ancestor to be visible, so a view with the same id on a pager
        // page that is hidden is skipped; the search is depth first and returns the first match.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits for the visible category page to finish loading. */
    private static View root(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        // Either outcome ends the wait: an alert for the empty and failure cases, or a category
        // list with at least one laid-out row. Neither within 10 seconds fails the test.
        AppDriver.waitFor(() -> shown(root, R.id.txt_alert) != null
                || (shown(root, R.id.list_categories) != null
                && ((RecyclerView) shown(root, R.id.list_categories)).getChildCount() > 0));
        return root;
    }

    private static List<String> names(View root) {
        List<String> names = new ArrayList<>();
        // Reads only the rows laid out as the RecyclerView's children, in child order.
        RecyclerView list = (RecyclerView) shown(root, R.id.list_categories);
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        return names;
    }

    private static String alert(View root) {
        return ((TextView) shown(root, R.id.txt_alert)).getText().toString();
    }

    private static ActivityController<HomeActivity> openCategories() {
        // Granted up front because home is built directly, without the splash that would ask for
        // it.
        AppDriver.grantStorage();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Switches to the categories page, whose contents root then waits for.
        home.get().findViewById(R.id.btn_categories).performClick();
        return home;
    }

    private static Intent tap(HomeActivity home, View root, int position) {
        RecyclerView list = (RecyclerView) shown(root, R.id.list_categories);
        // getNextStartedActivity is read right after the click without idling the looper, so the
        // click must start the activity at once or intent is null.
        list.getChildAt(position).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(OnlineMediaActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsImageAndVideoCategoriesByNameAndOpensOne() throws Exception {
        useData(new JSONObject()
                .put("category", categories("c1", "Nature", "c2", "Animals", "c3", "Quotes"))
                .put("category_video", categories("v1", "Funny", "v2", "Dance")).toString());
        GlobalApplication.setSignedIn(true);
        ActivityController<HomeActivity> controller = openCategories();
        HomeActivity home = controller.get();
        View root = root(home);
        // The order is alphabetical by name, not by id or insertion: Animals (c2), Nature (c1),
        // Quotes (c3).
        assertEquals(Arrays.asList("Animals", "Nature", "Quotes"), names(root));

        // Position 1 is Nature, id c1. is_video is read with a default of true, so a missing extra
        // would fail the assertFalse.
        Intent intent = tap(home, root, 1);
        assertEquals("c1", intent.getStringExtra("category_id"));
        assertEquals("Nature", intent.getStringExtra("category_name"));
        assertFalse(intent.getBooleanExtra("is_video", true));

        // The videos button switches the page to the category_video collection: Dance (v2) sorts
        // before Funny (v1).
        home.findViewById(R.id.btn_videos).performClick();
        root = root(home);
        assertEquals(Arrays.asList("Dance", "Funny"), names(root));
        intent = tap(home, root, 0);
        assertEquals("v2", intent.getStringExtra("category_id"));
        assertEquals("Dance", intent.getStringExtra("category_name"));
        assertTrue(intent.getBooleanExtra("is_video", false));

        // Recreated, as after a configuration change, the video tab still lists video categories.
        controller.recreate();
        // recreate yields a new activity instance, so home is fetched again and both tab buttons
        // are clicked again; root(home) reads the new window.
        home = controller.get();
        home.findViewById(R.id.btn_categories).performClick();
        home.findViewById(R.id.btn_videos).performClick();
        assertEquals(Arrays.asList("Dance", "Funny"), names(root(home)));
    }

    @Test
    public void signsInFirstWhenTheSplashDidNot() throws Exception {
        useData(new JSONObject().put("category", categories("c1", "Nature")).toString());
        // Starting signed out, the categories must still load, and the flag must be true
        // afterwards.
        GlobalApplication.setSignedIn(false);
        View root = root(openCategories().get());
        assertEquals(Arrays.asList("Nature"), names(root));
        assertTrue(GlobalApplication.isSignedIn());
    }

    @Test
    public void showsWhyNothingIsListed() throws Exception {
        GlobalApplication.setSignedIn(true);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();

        // An empty collection gives the no-data message, and unparseable text gives the try-later
        // message.
        useData("{\"category\": {}}");
        assertEquals(app.getString(R.string.msg_no_data), alert(root(openCategories().get())));

        useData("not json {");
        assertEquals(app.getString(R.string.msg_try_after_sometime), alert(root(openCategories().get())));

        useData(new JSONObject().put("category", categories("c1", "Nature")).toString());
        // Valid data, but with no active network the page must show the no-network alert instead
        // of the list.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.alert_no_network), alert(root(openCategories().get())));
    }
}
