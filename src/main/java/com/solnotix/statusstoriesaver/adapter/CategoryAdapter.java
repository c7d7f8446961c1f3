/*
 * Binds a list of categories to rows, each showing an icon and a name, and opens the online media
 * screen for the tapped category. The constructor stores the screen size and computes every pixel
 * size once in computeSizes. The inner holder reads those outer fields when each row is inflated,
 * and onBindViewHolder reads them again to set per-position padding. Binding loads the icon
 * through GlideHelper with a built-in fallback drawable. It also attaches a click that sends the
 * category's id, name and the isVideo flag onward, then asks HomeActivity to maybe show an
 * interstitial.
 */
package com.solnotix.statusstoriesaver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.OnlineMediaActivity;
import com.solnotix.statusstoriesaver.model.Category;
import com.solnotix.statusstoriesaver.widget.GlideHelper;

import java.util.ArrayList;

/**
 * Adapter to bind category data with a list. A tap on a category opens
 * {@link com.solnotix.statusstoriesaver.activity.OnlineMediaActivity}.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, assigned in the constructor; the item count and every bind
     * position index straight into it.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private Activity activity;
    private Resources resources;
    private int screenWidth, screenHeight, verticalPadding, horizontalPadding,
            iconSize, smallSpacing, mediumSpacing, largeSpacing, thumbSize;
    /**
     * Passed on unchanged as the is_video extra of every click intent.
     */
    private boolean isVideo;

    public CategoryAdapter(ArrayList<Category> categories, Activity activity, Resources resources,
                           int screenWidth, int screenHeight, boolean isVideo) {
        this.categories = categories;
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.resources = resources;
        this.isVideo = isVideo;
        // Must follow the assignments above, because it reads screenWidth and screenHeight; with a
        // zero width or height every size becomes 0.
        computeSizes();
    }

    /**
     * Method to compute different paddings, margins and image sizes
     * to be set into different views.
     */
    private void computeSizes() {
        // All sizes are percentages of the screen dimensions passed in, truncated to int. On a
        // 1080 px wide screen, iconSize = 1080 * 15.625 / 100 = 168 and horizontalPadding = 33.
        verticalPadding = (int) ((double) screenHeight * 1.042 / 100);
        smallSpacing = (int) ((double) screenWidth * 0.625 / 100);
        horizontalPadding = (int) ((double) screenWidth * 3.125 / 100);
        mediumSpacing = (int) ((double) screenWidth * 5.313 / 100);
        largeSpacing = (int) ((double) screenWidth * 8.125 / 100);
        iconSize = (int) ((double) screenWidth * 15.625 / 100);
        thumbSize = (int) ((double) screenWidth * 31.25 / 100);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.row_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null)
            return;

        final Category category = categories.get(position);
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

        // First and middle rows get the same padding; only the last row doubles its bottom
        // padding, 20 + 20 = 40 px on a 1920 px tall screen. With a single category, position 0
        // matches first, so that row keeps the normal bottom padding. Every branch sets padding
        // because a recycled holder keeps whatever its previous position left.
        if (position == 0) {
            categoryViewHolder.layoutMain.setPadding(horizontalPadding, verticalPadding,
                    horizontalPadding, verticalPadding);
        } else if (position == categories.size() - 1) {
            categoryViewHolder.layoutMain.setPadding(horizontalPadding, verticalPadding,
                    horizontalPadding, verticalPadding + verticalPadding);
        } else {
            categoryViewHolder.layoutMain.setPadding(horizontalPadding, verticalPadding,
                    horizontalPadding, verticalPadding);
        }

        // Set thumbnail image
        if (category.getCategory_image() == null || category.getCategory_image()
                .equalsIgnoreCase("null") || category.getCategory_image().equalsIgnoreCase("")) {
            // Null, empty, or the literal text "null" in any case all count as no image and show
            // the default icon without a Glide load.
            categoryViewHolder.icon.setImageResource(R.drawable.img_icon);
        } else {
            // The default icon serves as both placeholder and error image, and
            // DiskCacheStrategy.ALL keeps the fetched data and its decoded result on disk.
            GlideHelper.getRequestManager(activity)
                    .load(category.getCategory_image())
                    .error(R.drawable.img_icon)
                    .placeholder(R.drawable.img_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(categoryViewHolder.icon);
        }
        categoryViewHolder.nameText.setText(category.getCategory_name());

        // A new listener replaces the old one on each bind and captures this position's category,
        // so a recycled row opens the item it now shows.
        categoryViewHolder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent onlineIntent = new Intent(activity, OnlineMediaActivity.class);
                onlineIntent.putExtra("category_id", category.getID());
                onlineIntent.putExtra("category_name", category.getCategory_name());
                onlineIntent.putExtra("is_video", isVideo);
                activity.startActivity(onlineIntent);
                // Called right after startActivity so these animations replace the default
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                try {
                    // Any exception from the interstitial call is caught and ignored, so the
                    // navigation already started goes ahead regardless.
                    HomeActivity.getInstance().maybeShowInterstitial();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * RecyclerView Holder to hold the Views.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutMain;
        TextView nameText;
        ImageView icon;

        /**
         * Runs once per inflated row, so the icon size and paddings set here persist across
         * rebinds; only layoutMain padding is reset on bind.
         */
        CategoryViewHolder(View view) {
            super(view);

            layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
            icon = (ImageView) view.findViewById(R.id.img_icon);
            icon.getLayoutParams().width = iconSize;
            icon.getLayoutParams().height = iconSize;
            // Right padding is largeSpacing - smallSpacing; on a 1080 px wide screen that is 87 - 6
            // = 81.
            icon.setPadding(0, horizontalPadding + smallSpacing, largeSpacing - smallSpacing,
                    horizontalPadding + smallSpacing);
            nameText = (TextView) view.findViewById(R.id.txt_name);
            // Left padding is twice horizontalPadding, 66 px at 1080 px width, and right padding
            // is a full iconSize of space.
            nameText.setPadding(horizontalPadding * 2, verticalPadding, iconSize, verticalPadding);
        }
    }
}
