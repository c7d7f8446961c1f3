/*
 * Shows one status item full screen: either an image loaded through Glide or a video played by an
 * ExoPlayer instance that the fragment owns. The path, video flag, controls flag and thumbnail URL
 * arrive through the constructor and are kept in fields. onCreateView measures the screen, sizes
 * the progress bar, binds views and starts loading. For a video with controls, a layer, a spinner
 * and the thumbnail cover the player until it reports ready. Playback is stopped on pause or stop,
 * the player view is paused when the page is hidden, and the player is released with the view.
 */
package com.solnotix.statusstoriesaver.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Player;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.activity.ImageDetailActivity;
import com.solnotix.statusstoriesaver.widget.GlideHelper;

public class MediaFragment extends Fragment {
    private ImageView statusImage;
    private PlayerView playerView;
    private ProgressBar progressBar;

    private View layerView;
    private Context context;
    private SimpleExoPlayer player;
    /**
     * filePath is parsed as the media source, or loaded into the image view for images; thumbUrl
     * is the preview image for a video with controls.
     */
    private String filePath = "", thumbUrl = "";
    private int index = 0, screenWidth, screenHeight,iconSize;
    /**
     * isVisibleToUser is recorded only for video pages, from setUserVisibleHint.
     */
    private boolean isVideo = false, isVisibleToUser = false, showControls = false;
    private ImageDetailActivity detailActivity;

    public MediaFragment() {

    }

    @SuppressLint("ValidFragment")
    public MediaFragment(int index, String filePath, boolean isVideo, boolean showControls, String thumbUrl, ImageDetailActivity detailActivity) {
        this.filePath = filePath;
        this.isVideo = isVideo;
        this.index = index;
        this.showControls = showControls;
        this.thumbUrl = thumbUrl;
        this.detailActivity = detailActivity;
    }

    /**
     * Passes every value straight to the field-setting constructor.
     */
    public static MediaFragment newInstance(int index, String filePath, boolean isVideo, boolean showControls,String thumbUrl,ImageDetailActivity detailActivity) {
        MediaFragment fragment = new MediaFragment(index, filePath, isVideo, showControls,thumbUrl,detailActivity);
        return fragment;
    }

    /**
     * Only the width is used afterwards, for the icon size. API 16 and later use getSize, and
     * older versions use the deprecated getters.
     */
    private void measureScreen() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();  // deprecated
            screenHeight = display.getHeight();  // deprecated
        }
    }

    /**
     * Example: a 720-pixel width gives 15.625% of 720 = 112.5, truncated to 112 pixels.
     */
    private void computeIconSize() {
        iconSize = (int) (15.625 * screenWidth / 100);
    }

    /**
     * Builds either the video player or the image load. Any exception is caught and shown as a
     * long toast, so view creation still returns.
     */
    private void loadMedia() {
        try {
            if (isVideo) {
                playerView.requestFocus();
                // Each call makes a new player. Only releasePlayer, from onDestroyView, frees it;
                // onPause and onStop just stop it.
                player = ExoPlayerFactory.newSimpleInstance(context);
                playerView.setPlayer(player);
                player.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // With controls, the layer, spinner and thumbnail are hidden and the
                        // player view shown once STATE_READY is reported, and each check skips
                        // views already in place. Without controls this listener changes nothing,
                        // and the views are set directly below.
                        if(showControls) {
                            if (playbackState == Player.STATE_READY) {
                                if (layerView.getVisibility() == View.VISIBLE) {
                                    layerView.setVisibility(View.GONE);
                                }
                                if(progressBar.getVisibility()==View.VISIBLE)
                                    progressBar.setVisibility(View.GONE);
                                if (playerView.getVisibility() == View.GONE) {
                                    playerView.setVisibility(View.VISIBLE);
                                }
                                if(statusImage.getVisibility()==View.VISIBLE)
                                    statusImage.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                /*
                 * start playback on device
                 */
                player.setPlayWhenReady(true);
                // Produces DataSource instances through which media data is loaded.
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "StatusSaver"));
                // This is the MediaSource representing the media to be played.
                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(filePath));
                // playWhenReady is already true, so playback begins as soon as enough media is
                // buffered.
                player.prepare(mediaSource);
                if(showControls) {
                    // load preview image for video
                    GlideHelper.getRequestManager(context).load(thumbUrl)
                            .error(R.drawable.no_image)
                            .placeholder(R.drawable.no_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(statusImage);
                    // start loading and show preview image
                    layerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.VISIBLE);
                    statusImage.setVisibility(View.VISIBLE);
                } else {
                    // Without controls, the player view is shown alone, with no layer, spinner or
                    // thumbnail.
                    layerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    statusImage.setVisibility(View.GONE);
                }

            } else {
                // Loads filePath with the placeholder while loading and the same drawable on
                // error, keeping both the source and the resized data in the disk cache.
                GlideHelper.getRequestManager(context).load(filePath)
                        .error(R.drawable.no_image)
                        .placeholder(R.drawable.no_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(statusImage);
                statusImage.setVisibility(View.VISIBLE);
                layerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.msg_something_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callers check player for null first. stop returns the player to idle but keeps it, unlike
     * release.
     */
    private void pausePlayer() {
        player.setPlayWhenReady(false);
        player.stop();
    }

    /**
     * Nulls the field after release, so a second call does nothing and later null checks skip the
     * player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Must run after computeIconSize: the progress bar becomes an iconSize square with no padding.
     */
    private void bindViews(View rootView) {
        playerView = rootView.findViewById(R.id.player_view);
        statusImage = rootView.findViewById(R.id.img_status);
        layerView = rootView.findViewById(R.id.view_layer);
        progressBar = rootView.findViewById(R.id.progress_loading);
        progressBar.getLayoutParams().height = iconSize;
        progressBar.getLayoutParams().width = iconSize;
        progressBar.setPadding(0,0,0,0);
    }

    private void initContext() {
        context = getActivity();
    }

    /**
     * The steps run in order: context, then screen size, then icon size, before views are bound
     * and media is loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_image_video, container, false);
        initContext();
        measureScreen();
        computeIconSize();
        bindViews(rootView);
        loadMedia();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * ViewPager can call this before onCreateView, while playerView is still null, so that case is
     * checked. For video pages only, it records the hint and, when the page is hidden, calls the
     * player view's onPause. Exceptions are swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVideo) {
                this.isVisibleToUser = isVisibleToUser;
                if (!isVisibleToUser) {
                    // pause video
                    if (playerView != null) {
                        playerView.onPause();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stops video playback when a player exists; onStop below repeats the same step.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (isVideo) {
                if (player != null)
                    pausePlayer();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (isVideo) {
                if (player != null)
                    pausePlayer();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Releases the player together with the view, leaving player null; the next onCreateView
     * creates a new one through loadMedia.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isVideo)
            releasePlayer();

    }
}
