/*
 * Binds online videos to rows that each hold a thumbnail, a layer view, a video icon, a name and a
 * duration, built on LoadingAdapter. The base class gets the same list and screen size and is
 * asked first for each holder; only holders this class inflates from row_video are bound here.
 * Sizes come from computeSizes once and shape each holder when it is created. Each bind sets
 * per-position padding, the texts and the thumbnail. It also installs a click that opens the image
 * detail screen as an online video, passing the video's path, image, id and position.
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
import com.solnotix.statusstoriesaver.model.DataOnline;
import com.solnotix.statusstoriesaver.widget.GlideHelper;
import com.solnotix.statusstoriesaver.widget.LoadingAdapter;

import java.util.ArrayList;

/**
 * Adapter to bind online videos on a list. A tap on a video opens
 * {@link com.solnotix.statusstoriesaver.activity.ImageDetailActivity}.
 */
public class OnlineVideoAdapter extends LoadingAdapter {

    private ArrayList<DataOnline> videos = new ArrayList<>();
    private Activity activity;
    private Resources resources;
    private int screenWidth, screenHeight, verticalPadding, horizontalPadding, textPadding,
            thumbHeight, videoIconSize, durationWidth;

    public OnlineVideoAdapter(ArrayList<DataOnline> videos, Activity activity, Resources resources,
                              int screenWidth, int screenHeight) {
        // The base class gets the same list reference and screen size; this class keeps its own
        // reference for counting and binding.
        super(activity, videos, screenWidth, screenHeight);
        this.videos = videos;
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
        // On a 1080 x 1920 screen, verticalPadding = 20, textPadding = 32, horizontalPadding = 33,
        // videoIconSize = 135, thumbHeight = 506.
        verticalPadding = (int) ((double) screenHeight * 1.042 / 100);
        textPadding = (int) ((double) screenHeight * 1.667 / 100);
        horizontalPadding = (int) ((double) screenWidth * 3.125 / 100);
        videoIconSize = (int) ((double) screenWidth * 12.5 / 100);
        durationWidth = (int) ((double) screenWidth * 37.5 / 100);
        thumbHeight = (int) ((double) screenWidth * 46.875 / 100);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class is asked first; only when it returns null is a video row inflated from
        // row_video.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.row_video, parent, false);
            holder = new OnlineVideoViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any other holder, such as one the base class made, is left unbound by this method.
        if (holder instanceof OnlineVideoViewHolder) {
            final DataOnline video = videos.get(position);
            OnlineVideoViewHolder videoHolder = (OnlineVideoViewHolder) holder;

            // The first row doubles its top padding and the last row doubles its bottom padding,
            // 40 px each on a 1920 px tall screen, with 33 px on the sides at 1080 px width. A
            // single video takes only the first branch. Every branch sets all four sides,
            // replacing the holder's initial 0, 0, 0, verticalPadding.
            if (position == 0) {
                videoHolder.layoutMain.setPadding(horizontalPadding, verticalPadding + verticalPadding,
                        horizontalPadding, verticalPadding);
            } else if (position == videos.size() - 1) {
                videoHolder.layoutMain.setPadding(horizontalPadding, verticalPadding,
                        horizontalPadding, verticalPadding + verticalPadding);
            } else {
                videoHolder.layoutMain.setPadding(horizontalPadding, verticalPadding,
                        horizontalPadding, verticalPadding);
            }

            // Set duration
            videoHolder.durationText.setText(video.getDuration());

            // Name and duration are set on every bind so a recycled row never shows the previous
            // video's text.
            videoHolder.fileNameText.setText(video.getVideo_name());
            // Made visible on every bind, whatever visibility the row had before.
            videoHolder.fileNameText.setVisibility(View.VISIBLE);

            // Set thumbnail image
            if (video.getFile_image() == null || video.getFile_image()
                    .equalsIgnoreCase("null") || video.getFile_image().equalsIgnoreCase("")) {
                // Null, empty, or "null" in any case shows the wide no_image drawable without a
                // Glide load.
                videoHolder.thumbnail.setImageResource(R.drawable.no_image);
            } else {
                // The same drawable serves as both placeholder and error image.
                GlideHelper.getRequestManager(activity)
                        .load(video.getFile_image())
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(videoHolder.thumbnail);
            }

            // Open video details on click
            videoHolder.layoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Besides the bind-time position, the intent carries the file path, image
                    // value and ID read from the video captured at bind time, with is_video and
                    // is_online true.
                    Intent statusIntent = new Intent(activity, ImageDetailActivity.class);
                    statusIntent.putExtra("image_index", position);
                    statusIntent.putExtra("video_path", video.getFile_path());
                    statusIntent.putExtra("video_image", video.getFile_image());
                    statusIntent.putExtra("file_id", video.getID());
                    statusIntent.putExtra("is_video", true);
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
    private class OnlineVideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail, videoIcon;
        LinearLayout layoutMain;
        View viewLayer;
        TextView fileNameText, durationText;

        OnlineVideoViewHolder(View view) {
            super(view);

            layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
            // Only a bottom inset is set here, and onBindViewHolder replaces it for every row.
            layoutMain.setPadding(0, 0, 0, verticalPadding);
            thumbnail = (ImageView) view.findViewById(R.id.img_status);
            // The thumbnail and view_layer share the height thumbHeight - horizontalPadding, 506 -
            // 33 = 473 px at 1080 px width, so both views end up equally tall.
            thumbnail.getLayoutParams().height = thumbHeight - horizontalPadding;
            viewLayer = view.findViewById(R.id.view_layer);
            viewLayer.getLayoutParams().height = thumbHeight - horizontalPadding;
            videoIcon = (ImageView) view.findViewById(R.id.img_video);
            // A square icon of videoIconSize on each side.
            videoIcon.getLayoutParams().width = videoIconSize;
            videoIcon.getLayoutParams().height = videoIconSize;
            fileNameText = (TextView) view.findViewById(R.id.txt_file_name);
            // Name and duration share one padding: horizontalPadding on the sides and textPadding
            // above and below.
            fileNameText.setPadding(horizontalPadding, textPadding, horizontalPadding, textPadding);
            durationText = (TextView) view.findViewById(R.id.txt_duration);
            durationText.setPadding(horizontalPadding, textPadding, horizontalPadding, textPadding);
        }
    }
}
