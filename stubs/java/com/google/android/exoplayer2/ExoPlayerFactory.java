// Stand-in for ExoPlayer's ExoPlayerFactory (com.google.android.exoplayer2), removed in 2.12: builds the player with
// exoplayer 2.14's SimpleExoPlayer.Builder; not the real library class
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
    }
}
