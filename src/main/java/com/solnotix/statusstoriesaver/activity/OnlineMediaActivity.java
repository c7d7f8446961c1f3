/*
 * Shows one category's images as a two-column grid, or its videos as a list, loading them page by
 * page from Firestore with pull-to-refresh and load-more on scroll. The category and the mode come
 * from the launching intent. loadData starts a FetchDataTask whose onPostExecute queries ten
 * documents after nextCursor; the completion callback updates hasMorePages and nextCursor and
 * passes the page to showResults, which fills the items list shared with the adapter and switches
 * between the list, the message and the spinner. isFirstLoad decides whether the next page
 * replaces or extends the list, and refreshCount lets pages from before a refresh be discarded. In
 * image mode, the URLs and ids of loaded items are also copied into GlobalApplication's shared
 * lists.
 */
package com.solnotix.statusstoriesaver.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.adapter.OnlineImageAdapter;
import com.solnotix.statusstoriesaver.adapter.OnlineVideoAdapter;
import com.solnotix.statusstoriesaver.application.GlobalApplication;
import com.solnotix.statusstoriesaver.model.DataOnline;
import com.solnotix.statusstoriesaver.utils.AppUtils;
import com.solnotix.statusstoriesaver.widget.LoadingGridLayoutManager;
import com.solnotix.statusstoriesaver.widget.LoadingLinearLayoutManager;
import com.solnotix.statusstoriesaver.widget.LoadingRecyclerView;
import com.solnotix.statusstoriesaver.widget.OnLoadMoreListener;

import java.util.ArrayList;

public class OnlineMediaActivity extends Activity implements View.OnClickListener {

    private ImageView backImage;
    private TextView headerText;
    private ProgressBar progressBar;
    private TextView alertText;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingRecyclerView recyclerView;
    private OnlineImageAdapter imageAdapter;
    private OnlineVideoAdapter videoAdapter;

    private AdView adView;

    /**
     * True until the first load-more, and set back to true by a refresh. While it is true, the
     * next page replaces items and no loading placeholder is expected.
     */
    private boolean isFirstLoad = true;
    /**
     * Set to false after an empty, short or failed page, which stops onLoadMore from fetching
     * until a refresh sets it back to true.
     */
    private boolean hasMorePages = true;

    private Activity activity;
    private Resources resources;

    private String categoryId, categoryName;

    private int screenWidth, screenHeight;
    private int textPadding, iconPadding, iconSize, alertPadding;


    /**
     * The same list instance is handed to whichever adapter gets built, so the adapter shows
     * changes made here once it is notified.
     */
    private ArrayList<DataOnline> items = new ArrayList<DataOnline>();
    /**
     * The last document of the latest full page, after which Firestore resumes. Null means the
     * next query starts from the top.
     */
    private DocumentSnapshot nextCursor = null;
    // Counts the refreshes, so a page asked for before the latest one is dropped when it arrives.
    private int refreshCount = 0;

    private boolean isVideo;

    private void initContext() {

        activity = this;
        resources = activity.getResources();

        isFirstLoad = true;
        nextCursor = null;
    }

    /**
     * When this is not a first page, it first removes the load-more placeholder and resets the
     * list's loading state, since only onLoadMore adds that placeholder. It then stops the pull
     * spinner, replaces or extends items, notifies the adapter in use, and shows the list if
     * anything is loaded or the alert text if items is empty.
     */
    private void showResults(ArrayList<DataOnline> dataList, boolean isRefresh) {

        if (!isFirstLoad) {

            if (isVideo) {
                videoAdapter.removeLoadingItem();
            } else {
                imageAdapter.removeLoadingItem();
            }
            recyclerView.resetLoading();
        }

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // A first-page result clears the list, so a refresh replaces the old rows instead of
        // adding them again.
        if (isRefresh)
            items.clear();

        items.addAll(dataList);
        if (isVideo) {
            videoAdapter.notifyDataSetChanged();
        } else {
            imageAdapter.notifyDataSetChanged();
        }
        if (items.size() > 0) {
            if (recyclerView.getVisibility() == View.GONE)
                recyclerView.setVisibility(View.VISIBLE);
            if (alertText.getVisibility() == View.VISIBLE)
                alertText.setVisibility(View.GONE);
        } else {
            // When the list is empty, the alert shows whatever message the caller set last: no
            // network, no data, or try later.
            if (alertText.getVisibility() == View.GONE)
                alertText.setVisibility(View.VISIBLE);
            if (recyclerView.getVisibility() == View.VISIBLE)
                recyclerView.setVisibility(View.GONE);
        }
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
    }

    private void loadData(boolean isRefresh) {

        // The shared image lists are cleared only for a first page, so across load-more pages they
        // keep growing in the same order as items.
        if (isFirstLoad) {
            if(!isVideo){
                GlobalApplication.onlineImageUrls.clear();
                GlobalApplication.onlineImageIds.clear();
            }
            // A pull-to-refresh already shows the swipe spinner, so the full-screen progress bar
            // and the hidden list are only used for the initial load.
            if (!isRefresh) {
                progressBar.setVisibility(View.VISIBLE);
                alertText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        // The task is given isFirstLoad, not the isRefresh argument. The argument only chooses
        // whether the progress bar is shown; the task's flag decides in showResults whether items
        // is cleared.
        new FetchDataTask(isFirstLoad).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class FetchDataTask extends AsyncTask<Void, Void, Void> {

        boolean isRefresh = false;
        /**
         * Copied from refreshCount when loadData builds the task. If a refresh increments the
         * counter before the query returns, that result is dropped.
         */
        final int refreshSeen = refreshCount;

        public FetchDataTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // There is no background work; the task only leads to onPostExecute, where the
            // Firestore query is started on the main thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // Without a network connection an empty page is shown. On a first page this clears the
            // list and shows the message; on a load-more it only removes the placeholder and keeps
            // the existing rows.
            if (!AppUtils.isNetworkAvailable(activity)) {
                alertText.setText(resources.getString(R.string.alert_no_network));
                showResults(new ArrayList<DataOnline>(), isRefresh);
                return;
            }

            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            String collection = "category";
            String type = "Images";
            if (isVideo) {
                collection = "category_video";
                type = "Videos";
            }
            Query query;
            // Both queries order by sr_no descending, so the highest numbers come first.
            // startAfter with the cursor continues right after the last document of the previous
            // page.
            if (nextCursor == null) {
                query = firestore.collection(collection).document(categoryId).collection(type).orderBy("sr_no", Query.Direction.DESCENDING);
            } else {
                query = firestore.collection(collection).document(categoryId).collection(type).orderBy("sr_no", Query.Direction.DESCENDING).startAfter(nextCursor);
            }
            // When no executor is given, Firestore runs this listener on the main thread, so views
            // and fields are changed directly.
            query.limit(10).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {

                    // For a stale page, neither showResults nor the paging state is touched, so
                    // only the refresh's own result decides the list.
                    if (refreshSeen != refreshCount)
                        return;
                    ArrayList<DataOnline> newData = new ArrayList<DataOnline>();
                    if (task.isSuccessful()) {
                        QuerySnapshot docList = task.getResult();
                        int count = 0;
                        for (QueryDocumentSnapshot item : docList) {
                            DataOnline dataOnline = item.toObject(DataOnline.class);
                            // Stores the Firestore document id on the mapped object through setID.
                            dataOnline.setID(item.getId());
                            newData.add(dataOnline);
                            if (!isVideo) {
                                GlobalApplication.onlineImageUrls.add(dataOnline.getFile_image());
                                GlobalApplication.onlineImageIds.add(dataOnline.getID());
                            }
                            count++;
                        }
                        // A page with no documents ends paging. If exactly ten items remained, the
                        // previous page was full, so one more query runs and returns zero; the
                        // message is set here but stays hidden because items is not empty.
                        if (count == 0) {
                            alertText.setText(resources.getString(R.string.msg_no_data));
                            hasMorePages = false;
                            nextCursor = null;
                        } else {
                            // A full page means more results may follow
                            if (count % 10 == 0) {
                                // With a limit of 10, the count here is between 1 and 10, so only
                                // a full page of 10 keeps paging. Ten documents set the cursor to
                                // the tenth; seven stop paging and clear the cursor.
                                hasMorePages = true;
                                try {
                                    nextCursor = docList.getDocuments().get(docList.size() - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                hasMorePages = false;
                                nextCursor = null;
                            }
                        }
                    } else {
                        // A failed query keeps the current cursor but stops load-more, and only a
                        // refresh starts fetching again.
                        alertText.setText(resources.getString(R.string.msg_try_after_sometime));
                        hasMorePages = false;
                    }

                    showResults(newData, isRefresh);
                }
            });

        }
    }

    /**
     * Reads the display size in pixels, using getSize from Jelly Bean on and the deprecated
     * getters on earlier releases.
     */
    private void initScreenSize() {

        Display display = this.getWindowManager().getDefaultDisplay();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

        } else {

            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    /**
     * For a width of 1080 pixels: textPadding 16, alertPadding = 1080 × 4.688 / 100 = 50.63 → 50,
     * iconPadding 57, iconSize 168.
     */
    private void computeDimensions() {

        textPadding = (int) ((screenWidth * 1.563) / 100);
        alertPadding = (int) ((screenWidth * 4.688) / 100);
        iconPadding = (int) ((screenWidth * 5.313) / 100);
        iconSize = (int) ((screenWidth * 15.625) / 100);
    }

    private void initViews() {

        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.getLayoutParams().width = iconSize;
        backImage.getLayoutParams().height = iconSize;
        backImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        backImage.setOnClickListener(this);

        headerText = (TextView) findViewById(R.id.txt_header);
        headerText.setPadding(textPadding, 0, 0, 0);

        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        // The bar is twice iconSize tall and its lower half is padding, so only the top iconSize
        // pixels hold the spinner. At a width of 1080 it is 336 pixels tall with 168 pixels of
        // padding.
        progressBar.getLayoutParams().height = iconSize + iconSize;
        progressBar.getLayoutParams().width = iconSize;
        progressBar.setPadding(0, 0, 0, iconSize);

        alertText = (TextView) findViewById(R.id.txt_alert);
        alertText.setPadding(alertPadding, 0, alertPadding, iconSize);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_data_layout);
        swipeRefresh.setColorSchemeColors(resources.getColor(R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging to the first page and increments refreshCount so any page still in
                // flight is ignored. The first page then replaces the list.
                isFirstLoad = true;
                nextCursor = null;
                hasMorePages = true;
                refreshCount++;
                recyclerView.resetLoading();
                loadData(true);
                loadAd();
            }
        });

        recyclerView = (LoadingRecyclerView) findViewById(R.id.list_data);
        recyclerView.setPadding(textPadding, 0, textPadding, 0);

        try {
            // The extras are read before the adapter is chosen below, because isVideo decides
            // which layout manager and adapter are used.
            categoryId = getIntent().getStringExtra("category_id");
            categoryName = getIntent().getStringExtra("category_name");
            isVideo = getIntent().getBooleanExtra("is_video", false);

            GlobalApplication.currentCategoryId = categoryId;

            // A missing or empty name leaves the header text from the layout unchanged.
            if (categoryName != null && !categoryName.equals(""))
                headerText.setText(categoryName);
        } catch (Exception e) {

        }

        // Only one adapter is created, so the other adapter field stays null, and every later use
        // of an adapter checks isVideo first.
        if (isVideo) {
            recyclerView.setLayoutManager(new LoadingLinearLayoutManager(activity));
            recyclerView.setIs_grid(false);
            videoAdapter = new OnlineVideoAdapter(items, activity, resources, screenWidth, screenHeight);
            recyclerView.setAdapter(videoAdapter);
        } else {
            recyclerView.setLayoutManager(new LoadingGridLayoutManager(activity, 2));
            recyclerView.setIs_grid(true);
            imageAdapter = new OnlineImageAdapter(items, activity, resources, screenWidth, screenHeight);
            recyclerView.setAdapter(imageAdapter);
        }

        recyclerView.setOnLoadMoreListener(loadMoreListener);

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(adListener);

        loadAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void closeActivity () {

        // The counter is incremented before finishing, and any exception from it is ignored so the
        // screen still closes.
        try {
            HomeActivity.getInstance().incrementAdCounter();
        } catch (Exception e) {

        }
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this closes through closeActivity so the counter and
        // the exit animation apply.
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onClick(View v) {

        if (v == backImage) {

            closeActivity();
        }
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
        }
    };

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {

            // This is set even when no page follows, so only a refresh sets it back to true.
            isFirstLoad = false;

            if (hasMorePages) {

                // Adding the placeholder is posted to run later instead of changing the adapter
                // inside this callback; loadData is called right away.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isVideo) {
                            videoAdapter.addLoadingItem();
                        } else {
                            imageAdapter.addLoadingItem();
                        }
                    }
                });

                loadData(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_online_media);

        initContext();
        initScreenSize();
        computeDimensions();
        initViews();

        // The first page loads only after initViews has created the adapter and read the category,
        // both of which the fetch uses.
        loadData(false);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }
}
