/*
 * Plays one video from the "url" extra in a VideoView with the standard MediaController bar, under
 * a title taken from the "title" extra. Playback starts as soon as the screen is created, and
 * onTitleBack closes it.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.galderio.system.R;

public class LocalVideoActivity extends Activity {
    private VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        Uri uri = Uri.parse(url);
        videoView = (VideoView) this.findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        MyPlayerOnCompletionListener myVideoViewCompletionListener = new MyPlayerOnCompletionListener();
        videoView.setOnCompletionListener(myVideoViewCompletionListener);
        // The source must be set before start. VideoView then begins playback once the player has
        // finished preparing.
        videoView.setVideoURI(uri);
        videoView.start();
    }
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }
    public void onTitleBack(View v) {
        finish();
    }
}
