/*
 * Binds a list of ImageStatus video entries to RecyclerView rows, sizes each row from screen
 * percentages, and opens ImageDetailActivity when a row is tapped. The saved flag selects between
 * two looks: taller images with side padding and extra space at both list ends, or flush rows of
 * layerHeight. Sizes are computed once in the constructor, before any holder exists, because
 * VideoViewHolder reads them as it is built. Each tap also counts toward HomeActivity's
 * interstitial through its static instance.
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
import com.solnotix.statusstoriesaver.activity.ImageDetailActivity;
import com.solnotix.statusstoriesaver.model.ImageStatus;
import com.solnotix.statusstoriesaver.utils.AppUtils;
import com.solnotix.statusstoriesaver.widget.GlideHelper;

import java.util.ArrayList;

public class SavedVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list itself rather than a copy, so the
     * caller's later edits show after a notify.
     */
    private ArrayList<ImageStatus> statuses = new ArrayList<>();
    private Activity activity;
    /**
     * The flag selects the row heights and padding and is passed on as the is_saved extra.
     */
    private boolean saved;
    private int screenWidth;
    private int screenHeight;
    private Resources resources;

    private int verticalPadding;
    private int horizontalPadding;
    private int durationPadding;

    private int thumbSize;
    private int layerHeight;
    private int tallHeight;

    public SavedVideoAdapter(ArrayList<ImageStatus> statuses, Activity activity, Resources resources, int screenWidth, int screenHeight, boolean saved) {
        this.statuses = statuses;
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.resources = resources;
        this.saved = saved;

        computeDimensions();
    }

    // All sizes are percentages of the screen dimensions passed in.
    private void computeDimensions() {
        // Example: screenHeight 720 gives verticalPadding 7 and durationPadding 12; the int cast
        // truncates.
        verticalPadding = (int) ((screenHeight * 1.042) / 100);
        durationPadding = (int) ((screenHeight * 1.667) / 100);

        // Example: screenWidth 1280 gives horizontalPadding 40, thumbSize 160, layerHeight 480
        // and tallHeight 600.
        horizontalPadding = (int) ((screenWidth * 3.125) / 100);
        thumbSize = (int) ((screenWidth * 12.5) / 100);

        layerHeight = (int) ((screenWidth * 37.5) / 100);
        tallHeight = (int) ((screenWidth * 46.875) / 100);
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses row_video whatever viewType is given.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_video, parent, false);
        RecyclerView.ViewHolder viewHolder = new VideoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null)
            return;

         final ImageStatus status = statuses.get(position);
        VideoViewHolder viewHolder = (VideoViewHolder) holder;

        // Saved lists double the outer edge padding, for example 14 instead of 7 on a 720-high
        // screen. A one-item list takes the first branch, so only its top is doubled.
        if (saved) {
            if(position == 0){
                viewHolder.mainLayout.setPadding(horizontalPadding, verticalPadding + verticalPadding, horizontalPadding, verticalPadding);
            }else if(position == statuses.size()-1){
                viewHolder.mainLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding + verticalPadding);
            }else{
                viewHolder.mainLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
        } else {
            // Any row after the first gets padding on both sides. Position 0 gets no padding when
            // it is the only row, and only bottom padding otherwise.
            if (position > 0) {
                viewHolder.mainLayout.setPadding(0, verticalPadding, 0, verticalPadding);
            } else if (position == statuses.size()-1) {
                viewHolder.mainLayout.setPadding(0, 0, 0, 0);
            } else {
                viewHolder.mainLayout.setPadding(0, 0, 0, verticalPadding);
            }
        }

        String duration = AppUtils.formatDuration(status.getDuration());
        viewHolder.durationText.setText(duration);

        // Paths that are null, the text "null" or empty fall back to no_image. Otherwise Glide
        // shows a quarter-size thumbnail pass first and caches both source and result on disk.
        if (status.getImage_path() != null && !status.getImage_path().equalsIgnoreCase("null") && !status.getImage_path().equalsIgnoreCase("")) {
            GlideHelper.getRequestManager(activity).load(status.getImage_path()).placeholder(R.drawable.no_image).error(R.drawable.no_image).thumbnail(0.25f).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.statusImage);
        } else {
            viewHolder.statusImage.setImageResource(R.drawable.no_image);
        }

        // The listener captures this row's status, so the extras describe the row that was bound
        // even after recycling. If HomeActivity has not been created, getInstance returns null and
        // the resulting exception is caught.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ImageDetailActivity.class);
                intent.putExtra("image_index", status.getIndex_no());
                intent.putExtra("video_path", status.getImage_path());
                intent.putExtra("is_video", true);
                intent.putExtra("is_saved", saved);
                intent.putExtra("is_online", false);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
                try {
                    HomeActivity.getInstance().maybeShowInterstitial();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The holder is an inner class, so it reads the adapter's saved flag and computed sizes
     * directly.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        ImageView statusImage, videoImage;
        TextView durationText;
        View layerView;

        VideoViewHolder(View view) {
            super(view);

            mainLayout = (LinearLayout) view.findViewById(R.id.layout_main);
            // This starting padding is replaced in onBindViewHolder for every position.
            mainLayout.setPadding(0, 0, 0, verticalPadding);

            statusImage = (ImageView) view.findViewById(R.id.img_status);

            // Saved tiles take tallHeight less horizontalPadding, e.g. 600 - 40 = 560 on a
            // 1280-wide screen.
            if (saved) {
                statusImage.getLayoutParams().height = tallHeight - horizontalPadding;
            } else {
                statusImage.getLayoutParams().height = layerHeight;
            }

            // The layer is given the same height as statusImage so that it covers the image
            // exactly in both modes.
            layerView = view.findViewById(R.id.view_layer);

            if (saved) {
                layerView.getLayoutParams().height = tallHeight - horizontalPadding;
            } else {
                layerView.getLayoutParams().height = layerHeight;
            }

            // The video icon is a square of thumbSize, for example 160 x 160 on a 1280-wide
            // screen.
            videoImage = (ImageView) view.findViewById(R.id.img_video);
            videoImage.getLayoutParams().width = thumbSize;
            videoImage.getLayoutParams().height = thumbSize;

            durationText = (TextView) view.findViewById(R.id.txt_duration);
            // The duration label uses horizontalPadding at the sides and durationPadding at the
            // top and bottom, for example 40 and 12 on a 1280x720 screen.
            durationText.setPadding(horizontalPadding, durationPadding, horizontalPadding, durationPadding);
        }
    }
}
