/*
 * Lists categories read from a cloud Firestore collection. A progress bar, and a text alert in
 * place of the list, show while loading or when there is nothing to show. onCreateView restores
 * the screen size and video flag from the arguments, derives paddings, binds views and the
 * adapter, and starts a task that empties the list. Back on the main thread, that task checks the
 * network and sign-in state before querying. The query fills the categories list that the adapter
 * shares, and each path ends in updateViewVisibility, which picks list or alert and hides the
 * progress bar.
 */
package com.solnotix.statusstoriesaver.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.adapter.CategoryAdapter;
import com.solnotix.statusstoriesaver.application.GlobalApplication;
import com.solnotix.statusstoriesaver.model.Category;
import com.solnotix.statusstoriesaver.utils.AppUtils;

import java.util.ArrayList;

public class CategoryListFragment extends Fragment {
    private Activity activity;
    private RecyclerView categoryList;
    private TextView alertText;
    private ProgressBar progressBar;
    private int screenWidth;
    private Resources resources;
    /**
     * This same list instance is handed to the adapter, so it is cleared and filled in place
     * rather than replaced.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private CategoryAdapter adapter;
    private int progressSize, textPadding, listPadding, screenHeight;
    /**
     * Chooses between the video and the image category collection, and is passed on to the
     * adapter.
     */
    private boolean isVideo = false;
    /**
     * The framework recreates the fragment through the no-argument constructor; screenWidth,
     * screenHeight and isVideo come back from its arguments.
     */
    public CategoryListFragment() {
    }

    /**
     * Stores the values in an arguments bundle rather than fields, so they come back when the
     * framework recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public CategoryListFragment(int screenWidth,int screenHeight,boolean isVideo) {
        Bundle args = new Bundle();
        args.putInt("screen_width", screenWidth);
        args.putInt("screen_height", screenHeight);
        args.putBoolean("is_video", isVideo);
        setArguments(args);
    }

    public static Fragment newInstance(int screenWidth,int screenHeight,boolean isVideo) {
        CategoryListFragment fragment = new CategoryListFragment(screenWidth,screenHeight,isVideo);
        return fragment;
    }

    /**
     * Pixel sizes as fractions of the screen width. For a width of 1080: list padding 16, text
     * padding 50 and progress size 168, each truncated by the int cast.
     */
    private void computePaddings() {
        listPadding = (int) (screenWidth * 1.563 / 100);
        textPadding = (int) (screenWidth * 4.688 / 100);
        progressSize = (int) (screenWidth * 15.625 / 100);
    }

    /**
     * Shows only the progress bar, then starts the load on the thread pool executor instead of the
     * default serial one.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        alertText.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);
        new CategoryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Queries the category_video or category collection, sorted by category_name ascending. Each
     * document becomes a Category carrying its document id. The callback runs on the main thread,
     * so it can update views directly.
     */
    private void loadCategories() {
        FirebaseFirestore.getInstance().collection((isVideo)?"category_video":"category").orderBy("category_name", Query.Direction.ASCENDING).get()
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Category category = document.toObject(Category.class);
                                category.setID(document.getId());
                                categories.add(category);
                            }
                            // A successful but empty result sets the no-data message, which
                            // updateViewVisibility then shows because the list is empty.
                            if (categories.size() <= 0) {
                                alertText.setText(resources.getString(R.string.msg_no_data));
                                // show no data info
                            }
                        } else {
                            // On failure nothing is added, so the list stays empty and the
                            // try-later message appears.
                            alertText.setText(resources.getString(R.string.msg_try_after_sometime));
                        }
                        updateViewVisibility();
                    }
                });
    }

    /**
     * Refreshes the adapter, then shows the list when it has entries and the alert text otherwise,
     * and always hides the progress bar. Callers set the alert text first, since this method only
     * toggles visibility.
     */
    private void updateViewVisibility() {
        adapter.notifyDataSetChanged();
        if (categories.size() > 0) {
            if (categoryList.getVisibility() == View.GONE)
                categoryList.setVisibility(View.VISIBLE);
            if (alertText.getVisibility() == View.VISIBLE)
                alertText.setVisibility(View.GONE);
        } else {
            if (alertText.getVisibility() == View.GONE)
                alertText.setVisibility(View.VISIBLE);
            if (categoryList.getVisibility() == View.VISIBLE)
                categoryList.setVisibility(View.GONE);
        }

        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
    }

    private void bindViews(View rootView) {
        progressBar = rootView.findViewById(R.id.progress_loading);
        // The progress bar is twice as tall as it is wide, with bottom padding of one width, which
        // keeps the spinner in the upper half of its area.
        progressBar.getLayoutParams().height = progressSize + progressSize;
        progressBar.getLayoutParams().width = progressSize;
        progressBar.setPadding(0, 0, 0, progressSize);
        alertText = rootView.findViewById(R.id.txt_alert);
        alertText.setPadding(textPadding, 0, textPadding, progressSize);
        categoryList = rootView.findViewById(R.id.list_categories);
        categoryList.setPadding(listPadding, 0, listPadding, 0);
        categoryList.setLayoutManager(new LinearLayoutManager(activity));
        // set adapter
        adapter = new CategoryAdapter(categories, activity, resources, screenWidth,screenHeight,isVideo);
        categoryList.setAdapter(adapter);
    }

    /**
     * Reads the values stored by the three-argument constructor; a missing int key gives zero and
     * a missing boolean gives false.
     */
    private void initContext() {
        activity = getActivity();
        resources = activity.getResources();
        screenWidth = getArguments().getInt("screen_width");
        screenHeight = getArguments().getInt("screen_height");
        isVideo = getArguments().getBoolean("is_video");
        categories.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        initContext();
        computePaddings();
        bindViews(rootView);
        showLoading();
        return rootView;
    }
    private class CategoryLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Emptying the list is the only background work; the network and sign-in checks follow
            // on the main thread in onPostExecute.
            categories.clear();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no network, shows the no-network alert and skips the query.
            if (!AppUtils.isNetworkAvailable(activity)) {
                alertText.setText(resources.getString(R.string.alert_no_network));
                updateViewVisibility();
            } else {
                // Reuses an earlier successful sign-in from the shared flag. Otherwise it signs in
                // anonymously first and queries only on success; on failure it shows an error
                // message with the list empty.
                if (GlobalApplication.isSignedIn()) {
                    loadCategories();
                } else {
                    GlobalApplication.setSignedIn(false);
                    FirebaseAuth.getInstance().signInAnonymously()
                            .addOnCompleteListener(activity, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                                @Override
                                public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        GlobalApplication.setSignedIn(true);
                                        loadCategories();
                                    } else {
                                        GlobalApplication.setSignedIn(false);
                                        alertText.setText(resources.getString(R.string.msg_something_wrong));
                                        updateViewVisibility();
                                    }
                                }
                            });
                }
            }
        }
    }

}
