/*
 * Binds headers, each drawn as a title above a nested list of that header's media. Sizes are
 * computed once from the screen dimensions and applied to every row when its holder is created. On
 * bind, the header's is_video flag picks which of the two nested RecyclerViews gets a fresh child
 * adapter over the header's items, SavedVideoAdapter for videos or ImageAdapter for images, both
 * with false as the last argument. Only the chosen list is shown.
 */
package com.solnotix.statusstoriesaver.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.model.ImageStatusHeader;
import com.solnotix.statusstoriesaver.widget.CustomGridLayoutManager;
import com.solnotix.statusstoriesaver.widget.CustomLinearLayoutManager;

import java.util.ArrayList;

/**
 * Adapter to bind header data. Each header shows a title above either a list of
 * videos or a grid of images, depending on whether the header holds videos.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ImageStatusHeader> headers = new ArrayList<>();
    private Activity activity;
    private Resources resources;
    private int screenWidth, screenHeight, verticalPadding, horizontalPadding,
            circleSize, smallSpacing;

    public HeaderAdapter(ArrayList<ImageStatusHeader> headers, Activity activity, Resources resources,
                         int screenWidth, int screenHeight) {
        this.headers = headers;
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.resources = resources;
        // Must follow the assignments above, because it reads the screen dimensions.
        computeSizes();
    }

    /**
     * Method to compute different paddings, margins and image sizes
     * to be set into different views.
     */
    private void computeSizes() {
        // Sizes mix width and height percentages. On a 1080 x 1920 screen, verticalPadding = 39,
        // horizontalPadding = 20, smallSpacing = 33, circleSize = 50.
        verticalPadding = (int) ((double) screenHeight * 2.083 / 100);
        // Taken from the screen height rather than the width; it pads the top of each row and the
        // bottom of the image block.
        horizontalPadding = (int) ((double) screenHeight * 1.042 / 100);
        smallSpacing = (int) ((double) screenWidth * 3.125 / 100);
        circleSize = (int) ((double) screenWidth * 4.688 / 100);
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.row_image_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null)
            return;

        final ImageStatusHeader header = headers.get(position);
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

        headerViewHolder.timeText.setText(header.getTitle());

        // A new child adapter is built on every bind, so a recycled row never keeps the previous
        // header's items. The other list is hidden because a recycled holder may still have it
        // visible from its last header.
        if (header.isIs_video()) {
            // To display videos

            SavedVideoAdapter videoAdapter = new SavedVideoAdapter(header.getArr_images(),
                    activity, resources, screenWidth, screenHeight, false);
            headerViewHolder.videosList.setAdapter(videoAdapter);
            headerViewHolder.videosList.setVisibility(View.VISIBLE);
            headerViewHolder.imagesList.setVisibility(View.GONE);
        } else {
            // To display images

            ImageAdapter imageAdapter = new ImageAdapter(header.getArr_images(),
                    activity, resources, screenWidth, screenHeight, false);
            // With false as its last argument, ImageAdapter skips its saved-row padding, uses the
            // shorter image height, and sends is_saved false on click.
            headerViewHolder.imagesList.setAdapter(imageAdapter);
            headerViewHolder.imagesList.setVisibility(View.VISIBLE);
            headerViewHolder.videosList.setVisibility(View.GONE);
        }
    }

    /**
     * RecyclerView Holder to hold the Views.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutMain, imagesLayout;
        RecyclerView imagesList, videosList;
        TextView timeText;
        View circleView;

        HeaderViewHolder(View view) {
            super(view);

            layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
            // Sides use smallSpacing and the top uses the height-based horizontalPadding; the
            // bottom is 0 because imagesLayout adds its own bottom inset.
            layoutMain.setPadding(smallSpacing, horizontalPadding, smallSpacing, 0);
            circleView = view.findViewById(R.id.view_circle);
            // A square of circleSize on each side.
            circleView.getLayoutParams().width = circleSize;
            circleView.getLayoutParams().height = circleSize;
            timeText = (TextView) view.findViewById(R.id.txt_time);
            timeText.setPadding(smallSpacing, verticalPadding, smallSpacing, verticalPadding);
            imagesLayout = (LinearLayout) view.findViewById(R.id.layout_imgs);
            // Left inset is circleSize + smallSpacing, 50 + 33 = 83 px at 1080 x 1920, indenting
            // the nested lists by the marker's width plus one spacing.
            imagesLayout.setPadding(circleSize + smallSpacing, 0, 0, horizontalPadding);
            imagesList = (RecyclerView) view.findViewById(R.id.list_images);
            imagesList.setPadding(smallSpacing, smallSpacing, smallSpacing, smallSpacing);
            // The image list gets a grid layout manager built with 3 and the video list a linear
            // one. Both start hidden until a bind picks one.
            imagesList.setLayoutManager(new CustomGridLayoutManager(activity, 3));
            imagesList.setVisibility(View.GONE);
            videosList = (RecyclerView) view.findViewById(R.id.list_videos);
            videosList.setLayoutManager(new CustomLinearLayoutManager(activity));
            videosList.setVisibility(View.GONE);
        }
    }
}
