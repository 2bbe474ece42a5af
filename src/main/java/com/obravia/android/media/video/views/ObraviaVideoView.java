package com.obravia.android.media.video.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ObraviaVideoView extends VideoView {

    /**
     * Optional listener; while it is null, start() and pause() behave exactly like the plain
     * VideoView.
     */
    @Nullable
    private PlayPauseListener mPlayPauseListener;

    public ObraviaVideoView(Context context) {
        super(context);
    }

    public ObraviaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObraviaVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener, since only one is held; passing null stops the notifications.
     */
    public void setPlayPauseListener(@Nullable PlayPauseListener listener) {
        mPlayPauseListener = listener;
    }

    @Override
    public void start() {
        // The listener runs after super.start() returns, so it is told only once the start request
        // has been made.
        super.start();
        if (mPlayPauseListener != null) {
            mPlayPauseListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mPlayPauseListener != null) {
            mPlayPauseListener.onPause();
        }
    }



    /**
     * These callbacks are called only from this class's start() and pause() overrides.
     */
    public interface PlayPauseListener {
        void onStart();
        void onPause();
    }
}
