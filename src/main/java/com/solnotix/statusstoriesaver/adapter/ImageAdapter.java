/*
 * Binds image statuses to a grid of thumbnails and opens the image detail screen for the tapped
 * one. The isSaved flag is fixed at construction and changes three things: the thumbnail height
 * set when each holder is created, whether onBindViewHolder resets padding for the first and last
 * rows of three, and the is_saved extra sent on click. Thumbnails load through GlideHelper with a
 * square placeholder. The click also asks HomeActivity to maybe show an interstitial.
 */
package com.solnotix.statusstoriesaver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.ImageDetailActivity;
import com.solnotix.statusstoriesaver.model.ImageStatus;
import com.solnotix.statusstoriesaver.widget.GlideHelper;

import java.util.ArrayList;

/**
 * Adapter to bind status or saved images on a grid. A tap on an image opens
 * {@link com.solnotix.statusstoriesaver.activity.ImageDetailActivity}.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ImageStatus> images = new ArrayList<>();
    private Activity activity;
    private Resources resources;
    private int screenWidth, screenHeight, verticalPadding, horizontalPadding, imageHeight;
    private boolean isSaved;

    public ImageAdapter(ArrayList<ImageStatus> images, Activity activity, Resources resources,
                        int screenWidth, int screenHeight, boolean isSaved) {
        this.images = images;
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.resources = resources;
        this.isSaved = isSaved;
        // Must come after the screen fields are set, because it reads them and every holder reads
        // its results.
        computeSizes();
    }

    /**
     * Method to compute different paddings, margins and image sizes
     * to be set into different views.
     */
    private void computeSizes() {
        // On a 1080 x 1920 screen, verticalPadding = 20, horizontalPadding = 16, imageHeight =
        // 303.
        verticalPadding = (int) ((double) screenHeight * 1.042 / 100);
        horizontalPadding = (int) ((double) screenWidth * 1.563 / 100);
        imageHeight = (int) ((double) screenWidth * 28.125 / 100);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.row_images, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null)
            return;

        final ImageStatus image = images.get(position);
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

        // Only saved grids get position-based padding; otherwise each holder keeps the half
        // paddings set when it was created.
        if (isSaved) {
            // If saved then set paddings

            int rowNo = images.size() / 3;
            // Treats the list as rows of three and finds the first index of the last row. For 7
            // images rowNo = 2, so lastRowIndex = 6. For 6 images rowNo drops from 2 to 1 because
            // the last row is full, so lastRowIndex = 3.
            if ((images.size() % 3) == 0)
                rowNo = rowNo - 1;
            int lastRowIndex = (rowNo * 3);
            // The first-row check runs first, so with three or fewer images every item gets the
            // wide top padding, 40 px on a 1920 px tall screen, and none gets the wide bottom one.
            // Side padding stays half of horizontalPadding, 8 px at 1080 px width.
            if (position < 3) {
                imageViewHolder.layoutMain.setPadding(horizontalPadding / 2, verticalPadding * 2, horizontalPadding / 2, verticalPadding / 2);
            } else if (position >= lastRowIndex) {
                imageViewHolder.layoutMain.setPadding(horizontalPadding / 2, verticalPadding / 2, horizontalPadding / 2, verticalPadding * 2);
            } else {
                imageViewHolder.layoutMain.setPadding(horizontalPadding / 2, verticalPadding / 2, horizontalPadding / 2, verticalPadding / 2);
            }
        }

        // Set thumbnail image
        if (image.getImage_path() == null || image.getImage_path()
                .equalsIgnoreCase("null") || image.getImage_path().equalsIgnoreCase("")) {
            // Null, empty, or "null" in any case shows the square placeholder without a Glide
            // load.
            imageViewHolder.statusImage.setImageResource(R.drawable.no_image_square);
        } else {
            GlideHelper.getRequestManager(activity)
                    .load(image.getImage_path())
                    .placeholder(R.drawable.no_image_square)
                    .error(R.drawable.no_image_square)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageViewHolder.statusImage);
        }

        // Rebuilt on each bind so the listener captures the image now at this position.
        imageViewHolder.statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent statusIntent = new Intent(activity, ImageDetailActivity.class);
                // Sends the model's own index number rather than the adapter position; is_video
                // and is_online are always false here.
                statusIntent.putExtra("image_index", image.getIndex_no());
                statusIntent.putExtra("is_video", false);
                statusIntent.putExtra("is_saved", isSaved);
                statusIntent.putExtra("is_online", false);
                activity.startActivity(statusIntent);
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
                try {
                    // Any exception from the interstitial call is ignored, so the detail screen
                    // still opens.
                    HomeActivity.getInstance().maybeShowInterstitial();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * RecyclerView Holder to hold the Views.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView statusImage;
        FrameLayout layoutMain;

        ImageViewHolder(View view) {
            super(view);

            // Half paddings on every side are the default; a saved grid overrides them per
            // position on bind.
            layoutMain = (FrameLayout) view.findViewById(R.id.layout_main);
            layoutMain.setPadding(horizontalPadding / 2, verticalPadding / 2, horizontalPadding / 2, verticalPadding / 2);
            statusImage = (ImageView) view.findViewById(R.id.img_status);
            // Non-saved images are shorter by four horizontal paddings; with the 1080 x 1920
            // numbers, 303 - 64 = 239.
            if (isSaved) {
                statusImage.getLayoutParams().height = imageHeight;
            } else {
                statusImage.getLayoutParams().height = imageHeight - (horizontalPadding * 4);
            }
        }
    }
}
