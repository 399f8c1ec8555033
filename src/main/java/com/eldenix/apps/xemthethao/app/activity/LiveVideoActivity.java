/*
 * Plays a live channel full screen after two chained lookups. The parse API turns the channel id
 * into a page link, and the last path segment of that link is used to fetch an embed page. The
 * stream address is then pulled out of that page's HTML with a regex. Each failure goes through
 * liveNotAvailable, which dismisses the shared progress dialog and picks a toast by error code.
 * Connection errors and missing streams close the activity, while a playback error only shows a
 * toast. On success, the player's prepared listener dismisses the dialog.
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
import com.eldenix.apps.xemthethao.utils.Utils;
import com.eldenix.apps.xemthethao.utils.interfaces.IRequestSenderComplete;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveVideoActivity extends Activity{
	
	/**
	 * Plain int codes, so they can serve as case labels in the switch in liveNotAvailable(int).
	 */
	private static class VideoErrorEnum {
		public static final int GAME_NOT_STARTED_YET = 1;
		public static final int VIDEO_ENCODING_ERROR = 2;
		public static final int CONNECTION_ERROR = 3;
	}

	VideoView videoView;
	ProgressDialog pgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_video);

	    Intent intent = getIntent();
	    int channelId = intent.getIntExtra(Constants.EXTRA_MESSAGE, 0);
	    // An absent extra yields the default 0, which is handled as no live game. Returning here
	    // skips creating the dialog and the player, and liveNotAvailable copes with pgDialog still
	    // being null.
	    if ( channelId == 0) {
	    	liveNotAvailable();
	    	return;
	    }
	    
	    pgDialog = ProgressDialog.show(this, getString(R.string.connecting), getString(R.string.please_wait));
	    pgDialog.setCancelable(true);
	    pgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				LiveVideoActivity.this.finish();
			}
		});
	    pgDialog.setCanceledOnTouchOutside(false);
	    
	    setUpVideoPlayer();
	    
	    // 2: Start send request to get video link
	    Log.d("LiveVideoActivity", "Start get link: " + channelId);
	    RequestSender requestSender = new RequestSender();
	    String parseLiveUrl = Constants.API_PARSE_LIVE + "?id=" + channelId ;
	    requestSender.start(parseLiveUrl, new IRequestSenderComplete() {

			@Override
			public void onRequestComplete(String link) {
				
				Log.d("LiveVideoActivity", "Received link: " + link);
				
				// The literal string "IOException" in place of a link is treated as a connection
				// failure, not as a missing stream.
				if ( link != null && link.equals("IOException") ) {
					
					liveNotAvailable(VideoErrorEnum.CONNECTION_ERROR);
				}
				else if ( link == null || (link != null && link.equals("")) || !Utils.isLiveLink(link) ) {
		    		
					liveNotAvailable();
		    	}
				else {
					
					// 3: Send request to talktv.vn
					String[] linkArr = link.split("/");
					String username = linkArr[linkArr.length - 1];
					Log.d("LiveVideoActivity", "Parsed username: " + username);
					
					Log.d("LiveVideoActivity", "Start get direct link from talktv.vn...");
				
					RequestSender requestSender = new RequestSender();

			 	    String url = "http://talktv.vn/streaming/play/embed/" + username;
			 	   
					requestSender.start(url, new IRequestSenderComplete() {
						
						@Override
						public void onRequestComplete(String html) {
							
							if ( html != null && html.equals("IOException") ) {
								
								liveNotAvailable(VideoErrorEnum.CONNECTION_ERROR);
							}
							else if ( html == null || (html != null && html.equals("")) ) {
					    		
								Log.d("LiveVideoActivity", "No response from talktv.vn!");
								liveNotAvailable();
					    	}
							else {
								
								Log.d("LiveVideoActivity", "talktv.vn reponse: " + html);
								
								boolean liveAvailable = false;							
								Pattern pattern = Pattern.compile("loadPlayer\\.androidUrl\\s+=\\s+(\"|\')(.+?)(\"|\')");
						 	    Matcher matcher = pattern.matcher(html);						 	    
						 	    // 3.1 Parse direct link from html
						 	    if ( matcher.find() ) {
						 	    	
						 	    	String mediaUrl = matcher.group(2);
						 	    	Log.d("LiveVideoActivity", "Direct link: " + mediaUrl);
						 	    	
						 	    	if ( Utils.isLiveLink(mediaUrl) ) {
						 	    		
						 	    		liveAvailable = true;
						 	    		
						 	    		// 4: Start stream video
						 	    		Uri uri =Uri.parse(mediaUrl);
						 	    		videoView.setVideoURI(uri);
						 	    		videoView.start();
						 	    	}
						 	    }
						 	    
						 	    // Covers both cases: no regex match, and a match that fails
						 	    // Utils.isLiveLink.
						 	    if ( ! liveAvailable ) {

						 	    	Log.d("LiveVideoActivity", "Could not parse direct link");
						 	    	liveNotAvailable();
						 	    }
							}
						}
					});
		    	}
			}
		});
	}
	
	private void liveNotAvailable() {
		liveNotAvailable(VideoErrorEnum.GAME_NOT_STARTED_YET);
	}
	
	private void liveNotAvailable(int errorType) {
		
		// Stop loading
		if ( pgDialog != null ) {
			pgDialog.dismiss();
			pgDialog = null;
		}
		
		// GAME_NOT_STARTED_YET and CONNECTION_ERROR finish the activity. VIDEO_ENCODING_ERROR only
		// shows a toast and leaves it open. Any other code only dismisses the dialog.
		switch(errorType) {
		case VideoErrorEnum.GAME_NOT_STARTED_YET:
			Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.live_not_available), Toast.LENGTH_SHORT);
			toast1.show();
			finish();
			break;
		case VideoErrorEnum.VIDEO_ENCODING_ERROR:
			Toast toast2 = Toast.makeText(getApplicationContext(), getString(R.string.video_corrupted), Toast.LENGTH_SHORT);
			toast2.show();
			break;
		case VideoErrorEnum.CONNECTION_ERROR:
			Toast toast3 = Toast.makeText(getApplicationContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT);
			toast3.show();
			finish();
			break;
		}
	}
	
	private void setUpVideoPlayer() {
		videoView = (VideoView) findViewById(R.id.myVideoView);
		MediaController mc = new MediaController(this);
	    videoView.setMediaController(mc);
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
				liveNotAvailable(VideoErrorEnum.VIDEO_ENCODING_ERROR);
				// Returning true marks the error handled, so VideoView shows no dialog of its own.
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		try {
			// Null when onCreate returned early for a missing channel id, since setUpVideoPlayer
			// never ran; hence the check.
			if ( videoView != null ) {
				videoView.pause();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		super.onPause();
	}
	
}
