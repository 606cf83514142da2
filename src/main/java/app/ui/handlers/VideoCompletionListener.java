/*
 * Closes the introduction video screen as soon as the media player reports that playback has
 * reached the end.
 */
package app.ui.handlers;

import android.media.MediaPlayer;

import com.welroren.secsignid.ui.IntroductionVideoActivity;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final IntroductionVideoActivity activity;

    public VideoCompletionListener(IntroductionVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.finish();
    }
}
