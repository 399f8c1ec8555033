/*
 * Plays one fixed HLS stream address full screen with standard media controls, without any lookup
 * request, progress dialog or error handling.
 */
package com.eldenix.apps.xemthethao.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.eldenix.apps.xemthethao.app.R;

public class TestVideoActivity extends Activity{
	
	VideoView videoView;
	ProgressDialog pgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    // Requested before setContentView, as Android requires for window features.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_video);

		// Assigns videoView, so it must run before the URI is set below.
		setUpVideoPlayer();
		
		Uri uri =Uri.parse("http://live.csmtalk.vcdn.vn/hls/b6e23dfc85ba967f38901b70dca8ec51/53f0ab42/mjm/index.m3u8");
		videoView.setVideoURI(uri);
		videoView.start();
	}
	
	private void setUpVideoPlayer() {
		videoView = (VideoView) findViewById(R.id.myVideoView);
		MediaController mc = new MediaController(this);
	    // No prepared or error listeners are attached, so playback failures fall to VideoView's
	    // default handling.
	    videoView.setMediaController(mc);
	}
	
}
