/*
 * Plays a tutorial video, streamed from a URL held in a string resource, inside a VideoView with a
 * MediaController. Playback starts at the end of onCreate while a frame-animation progress image
 * is visible. Completion and prepared events go to separate listener objects that receive the
 * activity. The playback position is saved under "pos" and seeked back to when the activity is
 * recreated.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.VideoCompletionListener;
import app.ui.handlers.VideoPreparedListener;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.EnumNames;

import app.ui.IntSelectionListener;

import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringResources;

import app.errors.KeyChainUtil;

public class IntroductionVideoActivity extends Activity implements IntSelectionListener{
	/**
	 * Created in onCreate; clickedScreen uses it, so it is non-null only after onCreate has run.
	 */
	public MediaController mediaController;
	
	@Override
	public void onSelect(int intReference){
		EnumNames.logNumber(intReference, "clicked Button ", " in IntroductionVideoActivity", "ActionBar");
		switch (intReference){
			case 3:
				finish();
				break;
		}
	}
	
	public void clickedScreen(View v){
		// Shows the playback controls again after they have hidden themselves.
		mediaController.show();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_introduction_video);
		
		KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_introduction_video, 0);
		
		final VideoView videoView = (VideoView) findViewById(ViewIds.more_videoview);
		mediaController = new MediaController(this);
		
		videoView.setMediaController(mediaController);
		
		// Sets a translucent pixel format on the window before the video surface is used.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		Uri videoUri = Uri.parse(getString(StringResources.more_video_url));
		videoView.setVideoURI(videoUri);
		
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		
		final ImageView progress = (ImageView) findViewById(ViewIds.video_progress_animation);
		progress.setVisibility(View.VISIBLE);
		// The cast requires the view's background to be an AnimationDrawable; any other background
		// throws a ClassCastException here.
		AnimationDrawable frameAnimation = (AnimationDrawable) progress.getBackground();
		//Progress Animation
		frameAnimation.start();
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
        // The bundle is non-null only on recreation, so a first launch always starts from position
        // 0.
        if (savedInstanceState != null) {
        	videoView.seekTo(savedInstanceState.getInt("pos"));
		}
        videoView.requestFocus();
        videoView.start();
	}
	
	@Override
    public final void onSaveInstanceState(Bundle outState) {
        VideoView videoView = (VideoView) findViewById(ViewIds.more_videoview);
        // Stored under "pos", the same key onCreate reads back to seek.
        outState.putInt("pos", videoView.getCurrentPosition());
    }
}
