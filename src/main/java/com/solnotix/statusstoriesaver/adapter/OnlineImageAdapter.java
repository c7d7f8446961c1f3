/*
 * Binds online images to a grid whose padding logic treats rows of two, built on LoadingAdapter.
 * The base class receives the same list and screen size and is asked first for every holder.
 * Holders this class inflates from row_images get taller thumbnails, and only those are bound
 * here. Binding adds extra top padding to the first row and extra bottom padding to the last, and
 * loads the thumbnail through GlideHelper. A tap opens the image detail screen, marked online,
 * with the tapped position, then asks HomeActivity to maybe show an interstitial.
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
import com.solnotix.statusstoriesaver.model.DataOnline;
import com.solnotix.statusstoriesaver.widget.GlideHelper;
import com.solnotix.statusstoriesaver.widget.LoadingAdapter;

import java.util.ArrayList;

/**
 * Adapter to bind online images on a grid. A tap on an image opens
 * {@link com.solnotix.statusstoriesaver.activity.ImageDetailActivity}.
 */
public class OnlineImageAdapter extends LoadingAdapter {

    private ArrayList<DataOnline> images = new ArrayList<>();
    private Activity activity;
    private Resources resources;
    private int screenWidth, screenHeight, verticalPadding, horizontalPadding, imageHeight;

    public OnlineImageAdapter(ArrayList<DataOnline> images, Activity activity, Resources resources,
                              int screenWidth, int screenHeight) {
        // The base class gets the same list reference and screen size; this class keeps its own
        // reference for counting and binding.
        super(activity, images, screenWidth, screenHeight);
        this.images = images;
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.resources = resources;
        // Must follow the field assignments above, because it reads the screen dimensions.
        computeSizes();
    }

    /**
     * Method to compute different paddings, margins and image sizes
     * to be set into different views.
     */
    private void computeSizes() {
        verticalPadding = (int) ((double) screenHeight * 1.042 / 100);
        horizontalPadding = (int) ((double) screenWidth * 1.563 / 100);
        imageHeight = (int) ((double) screenWidth * 28.125 / 100);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return images == null ? 0 : images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class is asked first; only when it returns null is a normal image row inflated,
        // so view types it handles keep its holders.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.row_images, parent, false);
            holder = new OnlineImageViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any other holder, such as one the base class made, is left unbound by this method.
        if (holder instanceof OnlineImageViewHolder) {

            final DataOnline image = images.get(position);
            OnlineImageViewHolder imageViewHolder = (OnlineImageViewHolder) holder;

            //Extra top padding for the first row and extra bottom padding for the last row
            int rowNo = images.size() / 2;
            if ((images.size() % 2) == 0)
                rowNo = rowNo - 1; //A full last row starts one row earlier
            int lastRowIndex = (rowNo * 2); //Index of the first item in the last row
            // Every branch uses horizontalPadding on all sides, so the holder's
            // verticalPadding-based default is always replaced. At 16 px for 1080 px width, the
            // first row gets 32 px on top and the last row 32 px at the bottom. With one or two
            // images the first-row branch wins. For 5 images lastRowIndex is 4; for 4 images it is
            // 2.
            if (position < 2) {
                imageViewHolder.layoutMain.setPadding(horizontalPadding, horizontalPadding*2, horizontalPadding, horizontalPadding);
            } else if (position >= lastRowIndex) {
                imageViewHolder.layoutMain.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding*2);
            } else {
                imageViewHolder.layoutMain.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
            }

            // Load thumbnail
            if (image.getFile_image() == null || image.getFile_image()
                    .equalsIgnoreCase("null") || image.getFile_image().equalsIgnoreCase("")) {
                // Null, empty, or "null" in any case shows the square placeholder without a Glide
                // load.
                imageViewHolder.statusImage.setImageResource(R.drawable.no_image_square);
            } else {
                GlideHelper.getRequestManager(activity)
                        .load(image.getFile_image())
                        .placeholder(R.drawable.no_image_square)
                        .error(R.drawable.no_image_square)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageViewHolder.statusImage);
            }

            imageViewHolder.statusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent statusIntent = new Intent(activity, ImageDetailActivity.class);
                    // Sends the adapter position captured at bind time as image_index, with
                    // is_online true and is_saved false.
                    statusIntent.putExtra("image_index", position);
                    statusIntent.putExtra("is_video", false);
                    statusIntent.putExtra("is_saved", false);
                    statusIntent.putExtra("is_online", true);
                    activity.startActivity(statusIntent);
                    activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
                    try {
                        // Any exception from the interstitial call is ignored, so the detail
                        // screen still opens.
                        HomeActivity.getInstance().maybeShowInterstitial();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * RecyclerView Holder to hold the Views.
     */
    private class OnlineImageViewHolder extends RecyclerView.ViewHolder {

        ImageView statusImage;
        FrameLayout layoutMain;

        OnlineImageViewHolder(View view) {
            super(view);

            layoutMain = (FrameLayout) view.findViewById(R.id.layout_main);
            // Replaced on every bind, since each padding branch sets all four sides.
            layoutMain.setPadding(horizontalPadding/2, verticalPadding/2, horizontalPadding/2, verticalPadding/2);
            statusImage = (ImageView) view.findViewById(R.id.img_status);
            // Images here are ten horizontal paddings taller than imageHeight; on a 1080 px wide
            // screen, 303 + 160 = 463.
            statusImage.getLayoutParams().height = imageHeight + (horizontalPadding * 10);
        }
    }
}
