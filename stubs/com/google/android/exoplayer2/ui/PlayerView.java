// Plain stand-in for the video player's view: a plain frame that holds its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    // The page went out of view: pauses the player.
    public void onPause() {
        // Pauses playback; ExoPlayer's onPause only pauses its GL surface.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
}
