/*
 * Plays one video full screen, taking its title and address from the "title" and "url" intent
 * extras. The window is made fullscreen with no title before the layout is set, the player gets a
 * titled controller in native mode, and initData starts playback. The back button and the back key
 * both release the shared player and finish. Playback paused because the activity paused resumes
 * on return, and the player is released again on destroy.
 */
package com.callemex.wkdy.view.activity.sub;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.jalnonix.mvp.view.XBaseActivity;
import com.callemex.wkdy.R;

public class VideoPlayerActivity extends XBaseActivity {

    //views
    private NiceVideoPlayer videoPlayer;
    private Button backButton;

    //object
    private String videoUrl="";
    /**
     * Set only when onPause stopped active playback, so onResume restarts just that case and not a
     * video the user paused.
     */
    private boolean pausedInBackground=false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player_layout);
    }

    @Override
    protected void initElements() {
        backButton=findButton(R.id.play_video_back_btn);
        videoPlayer=(NiceVideoPlayer) findView(R.id.play_video_view);
    }

    @Override
    protected void initObject() {
        isInner=true;
        String title=getIntent().getStringExtra("title");
        videoUrl=getIntent().getStringExtra("url");
        NiceVideoPlayerController controller = new NiceVideoPlayerController(getApplicationContext());
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.enterFullScreen();
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
    }


    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {
        videoPlayer.setUp(videoUrl,null);
        videoPlayer.start();
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer!=null){
                    // Releases the player held by the library's shared manager before closing.
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=false;
        // Back is consumed here, returning true; every other key goes to the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (videoPlayer!=null){
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }
            finish();
            result=true;
        }
        else {
            result= super.onKeyDown(keyCode,event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when actually playing, so the flag reflects a pause made by this method.
        if (videoPlayer!=null && videoPlayer.isPlaying()){
            videoPlayer.pause();
            pausedInBackground=true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later resume does not restart again.
        if (videoPlayer!=null && pausedInBackground){
            pausedInBackground=false;
            videoPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass teardown runs.
        if (videoPlayer!=null){
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        super.onDestroy();
    }
}
