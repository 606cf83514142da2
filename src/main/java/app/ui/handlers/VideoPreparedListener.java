/*
 * Hides the introduction video's loading animation once the media player is prepared. GONE removes
 * the animation from the layout, so it no longer takes up space.
 */
package app.ui.handlers;

import android.media.MediaPlayer;
import android.view.View;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.IntroductionVideoActivity;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final IntroductionVideoActivity activity;

    public VideoPreparedListener(IntroductionVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.findViewById(ViewIds.video_progress_animation).setVisibility(View.GONE);
    }
}
