/*
 * Lists status media in one of four modes, chosen by the video and saved flags stored in the
 * fragment's arguments. onCreateView reads those arguments, sizes the views from the base width,
 * binds the list with a layout and adapter fitting the mode, and starts StatusLoadTask. The task
 * scans one folder on a background thread, sorts files newest first and builds either a flat list
 * of saved items or live statuses grouped under time-ago headers. onPostExecute copies the results
 * into the adapters' lists, publishes image paths to GlobalApplication and shows the list or an
 * empty-state message.
 */
package com.solnotix.statusstoriesaver.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.adapter.HeaderAdapter;
import com.solnotix.statusstoriesaver.adapter.ImageAdapter;
import com.solnotix.statusstoriesaver.adapter.SavedVideoAdapter;
import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.SavedMediaActivity;
import com.solnotix.statusstoriesaver.application.GlobalApplication;
import com.solnotix.statusstoriesaver.model.ImageStatus;
import com.solnotix.statusstoriesaver.model.ImageStatusHeader;
import com.solnotix.statusstoriesaver.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class StatusImagesFragment extends Fragment
{
    private Activity hostActivity;
    private Resources resources;

    private RecyclerView imageList;
    private HeaderAdapter linearAdapter;
    private ImageAdapter gridAdapter;
    private SavedVideoAdapter videoAdapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeLayout;

    private TextView alertText;


    /**
     * These two list objects are handed to the adapters in bindViews; loads only clear and refill
     * them, never replace them.
     */
    private ArrayList<ImageStatusHeader> headers = new ArrayList<> ();
    private ArrayList<ImageStatus> images = new ArrayList<> ();

    /**
     * isSaved picks the saved-media folders over the live status folder, and isVideo picks .mp4
     * files over .jpg and .png ones.
     */
    private boolean isVideo, isSaved;

    private int baseWidth, baseHeight;
    private int listPadding, alertPadding, iconSize;

    public StatusImagesFragment ()
    { }

    @SuppressLint("ValidFragment")
    public StatusImagesFragment (int baseWidth, int baseHeight, boolean isVideo, boolean isSaved)
    {
        // Kept as arguments, which the framework hands back to the fragment it recreates.
        Bundle args = new Bundle ();
        args.putInt ("base_width", baseWidth);
        args.putInt ("base_height", baseHeight);
        args.putBoolean ("is_video", isVideo);
        args.putBoolean ("is_saved", isSaved);
        setArguments (args);
    }

    public static Fragment newInstance (int baseWidth, int baseHeight, boolean isVideo, boolean isSaved)
    {
        return new StatusImagesFragment (baseWidth, baseHeight, isVideo, isSaved);
    }

    /**
     * A swipe refresh passes true and keeps the current list on screen under the swipe spinner;
     * the first load passes false and shows only the progress bar until onPostExecute. Every call
     * starts a fresh task on the shared thread pool.
     */
    private void loadStatuses (boolean byRefresh)
    {
        if (!byRefresh)
        {
            progressBar.setVisibility (View.VISIBLE);
            alertText.setVisibility (View.GONE);
            imageList.setVisibility (View.GONE);
        }
        StatusLoadTask loadTask = new StatusLoadTask ();
        loadTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void computeSizes ()
    {
        // With baseWidth 720: listPadding (int) 11.25 = 11, alertPadding (int) 33.75 = 33,
        // iconSize (int) 112.5 = 112.
        listPadding = (int) (1.563 * baseWidth / 100);
        alertPadding = (int) (4.688 * baseWidth / 100);
        iconSize = (int) (15.625 * baseWidth / 100);
    }

    private void bindViews (View view)
    {
        progressBar = (ProgressBar) view.findViewById (R.id.progress_loading);
        // The bar is twice as tall as it is wide, with the lower half taken by bottom padding;
        // iconSize 112 gives 112 by 224 with 112 of padding.
        progressBar.getLayoutParams ().height = iconSize + iconSize;
        progressBar.getLayoutParams ().width = iconSize;
        progressBar.setPadding (0, 0, 0, iconSize);

        alertText = (TextView) view.findViewById (R.id.txt_alert);
        alertText.setPadding (alertPadding, 0, alertPadding, iconSize);
        // The empty-state message matches the mode: saved video, saved image, live video or live
        // image.
        if (isSaved)
            if (isVideo)
                alertText.setText (resources.getString (R.string.msg_no_video_saved));
            else
                alertText.setText (resources.getString (R.string.msg_no_image_saved));
        else
        if (isVideo)
            alertText.setText (resources.getString (R.string.msg_no_video_status));
        else
            alertText.setText (resources.getString (R.string.msg_no_image_status));

        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_data_layout);
        swipeLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimary));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads without hiding the list; the ad request after it goes to the saved-media
                // screen or the home screen by mode, and any exception it throws is discarded.
                loadStatuses(true);
                try
                {
                    if (isSaved)
                        SavedMediaActivity.getInstance ().loadAd ();
                    else
                        HomeActivity.getInstance ().loadBannerAd ();
                } catch (Exception e) { }
            }
        });


        imageList = (RecyclerView) view.findViewById (R.id.list_images);
        imageList.setPadding (listPadding, 0, listPadding, 0);
        // Saved videos get a vertical list, saved images a three-column grid, and live statuses of
        // either type a vertical list of header groups; only the matching adapter field is set,
        // and onPostExecute notifies it by the same tests.
        if (isSaved)
            if (isVideo)
            {
                imageList.setLayoutManager (new LinearLayoutManager (hostActivity));
                videoAdapter = new SavedVideoAdapter (images, hostActivity, resources, baseWidth, baseHeight, true);
                imageList.setAdapter (videoAdapter);
            }
            else
            {
                imageList.setLayoutManager (new GridLayoutManager(hostActivity, 3));
                gridAdapter = new ImageAdapter (images, hostActivity, resources, baseWidth, baseHeight, true);
                imageList.setAdapter (gridAdapter);
            }
        else
        {
            imageList.setLayoutManager (new LinearLayoutManager (hostActivity));
            linearAdapter = new HeaderAdapter (headers, hostActivity, resources, baseWidth, baseHeight);
            imageList.setAdapter (linearAdapter);
        }
    }

    /**
     * Must run before computeSizes and bindViews, which read the base sizes and flags set here.
     */
    private void initContext ()
    {
        hostActivity = getActivity ();
        resources = hostActivity.getResources ();

        baseWidth = getArguments ().getInt ("base_width");
        baseHeight = getArguments ().getInt ("base_height");
        isVideo = getArguments ().getBoolean ("is_video");
        isSaved = getArguments ().getBoolean ("is_saved");

        // Clears leftover items when onCreateView runs again on the same instance, so the new
        // adapters start empty until the load finishes.
        headers.clear ();
        images.clear ();

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate (R.layout.fragment_images, container, false);

        initContext ();
        computeSizes ();
        bindViews (rootView);

        loadStatuses (false);

        return rootView;
    }
    /**
     * Orders files by lastModified descending, newest first; equal times compare as 0, and since
     * Arrays.sort on objects is stable such files keep their listFiles order.
     */
    class FileDateComparator implements Comparator
    {
        public int compare(Object oFirst, Object oSecond)
        {
            File fileFirst = (File)oFirst;
            File fileSecond = (File)oSecond;
            if (fileFirst.lastModified() > fileSecond.lastModified())
                return -1;
            else if (fileFirst.lastModified() < fileSecond.lastModified())
                return 1;
            else
                return 0;
        }
    }

    /**
     * Its own headers, images and paths lists shadow the fragment's, so the background thread
     * never touches the lists the adapters read; results cross over only in onPostExecute on the
     * main thread.
     */
    private class StatusLoadTask extends AsyncTask<Void, ImageStatus,Void>
    {
        ArrayList<ImageStatusHeader> headers;
        ArrayList<ImageStatus> images;
        ArrayList<String> paths;

        StatusLoadTask ()
        {
            headers = new ArrayList<> ();
            images = new ArrayList<> ();
            paths = new ArrayList<> ();
        }

        @Override
        protected Void doInBackground (Void... params)
        {
            if (isSaved)
            {
                File sampleFile;
                images.clear ();
                paths.clear ();

                String url = "";
                if (isVideo)
                    url = AppUtils.getVideoDirectory();
                else
                    url = AppUtils.getImageDirectory();

                File storeDirectory = new File (url);
                sampleFile = storeDirectory;

                // listFiles returns null when the folder is missing or unreadable; the lists then
                // stay empty and onPostExecute shows the alert.
                File[] list = sampleFile.listFiles();
                if (list != null) {
                    Arrays.sort(list, new FileDateComparator());

                    // k counts only accepted media, so each item's index matches its position in
                    // paths; for example, files a.png, notes.txt and b.jpg get indexes 0 and 1.
                    int k = 0;
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].isFile()) {
                            boolean isMedia = false;
                            long duration = 0;
                            // The image test is case-sensitive and matches the extension anywhere
                            // in the name, while the video test lowercases the name first, so
                            // CLIP.MP4 counts.
                            if (!isVideo && (list[i].getName().contains(".jpg") || list[i].getName().contains(".png"))) {
                                isMedia = true;
                            } else if (isVideo && list[i].getName().toLowerCase().contains(".mp4")) {
                                isMedia = true;
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(hostActivity, Uri.fromFile(list[i]));
                                    String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    // A missing duration comes back as null, and parseLong then
                                    // throws NumberFormatException, which the catch below handles.
                                    duration = Long.parseLong(timeString);
                                } catch (RuntimeException e) {
                                    // A file with no duration, still being written or corrupt, is skipped.
                                    isMedia = false;
                                }
                                // Runs whether or not reading succeeded, freeing the retriever
                                // created for this file.
                                try { retriever.release(); } catch (java.io.IOException e) { }
                            }
                            if (isMedia) {
                                images.add(new ImageStatus(list[i].getName(), list[i].getAbsolutePath(), list[i].lastModified(), duration, k++));
                                paths.add(list[i].getAbsolutePath());
                            }
                        }
                    }
                }
            }
            else
            {
                headers.clear ();
                paths.clear ();

                // Live statuses come from one fixed .Statuses folder path under external storage
                // for images and videos alike; only the file test differs.
                String absolutePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() +
                        File.separator + "WhatsApp" +
                        File.separator + "Media" +
                        File.separator + ".Statuses";
                File storeDirectory = new File(absolutePath);

                File[] list = storeDirectory.listFiles();
                if (list != null) {
                    Arrays.sort(list, new FileDateComparator());

                    // headerText names the group being filled; it starts as the fixed first-group
                    // label, not as a getTimeAgo result.
                    String headerText = "Recently viewed";
                    int k = 0;

                    // Statuses are grouped under headers by their time-ago text
                    ArrayList<ImageStatus> recentImages = new ArrayList<> ();
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].isFile()) {
                            boolean isMedia = false;
                            long duration = 0;
                            if (!isVideo && (list[i].getName().contains(".jpg") || list[i].getName().contains(".png"))) {
                                isMedia = true;
                            } else if (isVideo && list[i].getName().toLowerCase().contains(".mp4")) {
                                isMedia = true;
                                //Duration calculation
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(hostActivity, Uri.fromFile(list[i]));
                                    String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    duration = Long.parseLong(timeString);
                                } catch (RuntimeException e) {
                                    // A file with no duration, still being written or corrupt, is skipped.
                                    isMedia = false;
                                }
                                try { retriever.release(); } catch (java.io.IOException e) { }
                            }
                            if (isMedia) {
                                // A file joins the current group if the group still has the first
                                // label and its time-ago text contains Now or minute, or if its
                                // text equals the current label; otherwise the current group, if
                                // non-empty, is closed under its label and a new one starts with
                                // this file. Example: texts Now, 5 minutes ago, 2 hours ago, 2
                                // hours ago, 3 hours ago give Recently viewed with 2, 2 hours ago
                                // with 2 and 3 hours ago with 1.
                                if ((AppUtils.getTimeAgo (list[i].lastModified ()).contains ("Now") || AppUtils.getTimeAgo (list[i].lastModified ()).contains ("minute")) &&
                                        headerText.equals ("Recently viewed"))
                                    recentImages.add(new ImageStatus(list[i].getName(), list[i].getAbsolutePath(), list[i].lastModified(), duration, k));
                                else if (AppUtils.getTimeAgo (list[i].lastModified ()).equals (headerText))
                                {
                                    recentImages.add(new ImageStatus(list[i].getName(), list[i].getAbsolutePath(), list[i].lastModified(), duration, k));
                                } else
                                {
                                    if (recentImages.size () > 0)
                                        headers.add(new ImageStatusHeader (headerText,
                                                recentImages, isVideo));

                                    recentImages = new ArrayList<> ();
                                    recentImages.add(new ImageStatus(list[i].getName(), list[i].getAbsolutePath(), list[i].lastModified(), duration, k));
                                    headerText = AppUtils.getTimeAgo(list[i].lastModified());
                                }
                                paths.add(list[i].getAbsolutePath());
                                // k moves only for accepted media, keeping indexes aligned with
                                // paths across all groups.
                                k++;
                            }
                        }
                    }
                    // Flushes the last open group, which the loop closes only when a different
                    // label appears.
                    if (recentImages.size () > 0)
                        headers.add(new ImageStatusHeader (headerText,
                                recentImages, isVideo));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute (Void v)
        {
            super.onPostExecute (v);

            // Stops the swipe spinner started by a refresh; on a first load it is not spinning.
            if (swipeLayout.isRefreshing ())
                swipeLayout.setRefreshing (false);
            if (isSaved)
            {
                // Clear and addAll keep the list object the adapter was given and replace only its
                // contents.
                StatusImagesFragment.this.images.clear ();
                StatusImagesFragment.this.images.addAll (images);
                if (!isVideo) {
                    GlobalApplication.savedImagePaths.clear();
                    // Saved image paths go to savedImagePaths and live ones to statusImagePaths;
                    // nothing is stored for either video list.
                    GlobalApplication.savedImagePaths.addAll(paths);
                }
            }
            else
            {
                StatusImagesFragment.this.headers.clear ();
                StatusImagesFragment.this.headers.addAll (headers);
                if (!isVideo) {
                    GlobalApplication.statusImagePaths.clear();
                    GlobalApplication.statusImagePaths.addAll(paths);
                }
            }

            if (isSaved)
                if (isVideo)
                    videoAdapter.notifyDataSetChanged ();
                else
                    gridAdapter.notifyDataSetChanged ();
            else
                linearAdapter.notifyDataSetChanged ();

            // These images and headers are the task's own lists, whose contents were just copied
            // to the fragment, so the test reflects the new load.
            if ((isSaved && images.size () > 0) || (!isSaved && headers.size () >0))
            {
                if (imageList.getVisibility () == View.GONE)
                    imageList.setVisibility (View.VISIBLE);
                if (alertText.getVisibility () == View.VISIBLE)
                    alertText.setVisibility (View.GONE);
            }
            else
            {
                if (alertText.getVisibility () == View.GONE)
                    alertText.setVisibility (View.VISIBLE);
                if (imageList.getVisibility () == View.VISIBLE)
                    imageList.setVisibility (View.GONE);
            }
            // Hides the progress bar shown by a first load.
            if (progressBar.getVisibility () == View.VISIBLE)
                progressBar.setVisibility (View.GONE);
        }
    }
}
