/*
 * Plays a highlight video full screen. It reads a video id from the launching intent, asks the
 * parse API for a playable address, and streams that address in a VideoView. A cancelable progress
 * dialog covers the wait and is dismissed once the player is prepared or when the request or
 * playback fails. Every failure path shows a connection-error toast and closes the activity.
 * setUpVideoPlayer must run before the request starts, because the callback writes to videoView.
 */
package com.eldenix.apps.xemthethao.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.eldenix.apps.xemthethao.app.R;
import com.eldenix.apps.xemthethao.utils.Constants;
import com.eldenix.apps.xemthethao.utils.RequestSender;
import com.eldenix.apps.xemthethao.utils.interfaces.IRequestSenderComplete;

public class HighlightVideoActivity extends Activity{

	VideoView videoView;
	ProgressDialog pgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("demo", "onCreate");

		super.onCreate(savedInstanceState);
	    // Window features must be requested before setContentView, hence this order.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_video);

	    Intent intent = getIntent();
	    String videoId = intent.getStringExtra(Constants.EXTRA_MESSAGE);

	    pgDialog = ProgressDialog.show(this, getString(R.string.connecting), getString(R.string.please_wait));
	    // Back cancels the dialog, and the cancel listener then finishes the activity; touching
	    // outside the dialog does not cancel it.
	    pgDialog.setCancelable(true);
	    pgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				HighlightVideoActivity.this.finish();
			}
		});

	    pgDialog.setCanceledOnTouchOutside(false);

		setUpVideoPlayer();

		RequestSender requestSender = new RequestSender();

 	    String url = Constants.API_PARSE_HIGHLIGHT_LINK + "?id=" + videoId;
		requestSender.start(url, new IRequestSenderComplete() {

			@Override
			public void onRequestComplete(String response) {

				// An empty body or the quoted text "null" means no video; any other body is used
				// unchanged as the stream address.
				if( response.equals("\"null\"") || response.equals("") ) {
					highlightNotAvailable();
					return;
				}

				Log.d("HighlightVideo", "/" + response + "/");
				Uri uri =Uri.parse(response);
				videoView.setVideoURI(uri);
				videoView.start();
			}
		});
	}

	private void highlightNotAvailable() {
		Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT);
		toast.show();

		// Stop loading
		if ( pgDialog != null ) {
			pgDialog.dismiss();
			// Cleared after dismissing so the prepared and error listeners skip a second dismiss.
			pgDialog = null;
		}

		finish();
	}

	private void setUpVideoPlayer() {
		videoView = (VideoView) findViewById(R.id.myVideoView);
		MediaController mc = new MediaController(this);
	    videoView.setMediaController(mc);
	    videoView.requestFocus();
	    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				// Stop loading
			    if ( pgDialog != null ) {
			    	pgDialog.dismiss();
			    	pgDialog = null;
			    }
			}
		});
	    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				highlightNotAvailable();
				// Returning true marks the error handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		// Exceptions from pause are printed and swallowed so that super.onPause still runs.
		try {
			if ( videoView != null ) {
				videoView.pause();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		super.onPause();
	}
	
}
