// Stand-in for the NiceVideoPlayer library (com.xiao.nicevideoplayer), which no registry serves: a small working
// replacement, built in code. The controller lies over the video: the title at the top; at the bottom a play/pause
// button and a full-screen button. A tap on the video itself also plays or pauses.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a plain overlay in code whose tap and two buttons play or pause the bound player and
 * toggle full screen, with labels that follow the state the player reports; unlike the library,
 * where this class is abstract and needs a subclass, it is used as is, and it has no seek bar,
 * time display or touch gestures.
 */
public class NiceVideoPlayerController extends FrameLayout {

    private NiceVideoPlayer mNiceVideoPlayer;

    private final TextView titleView;

    private final TextView playButton;

    private final TextView fullScreenButton;

    public NiceVideoPlayerController(Context context) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBackgroundColor(0x66000000);
        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setPadding(pad, pad, pad, pad);
        playButton.setText("播放");
        bottomBar.addView(playButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        fullScreenButton = new TextView(context);
        fullScreenButton.setTextColor(Color.WHITE);
        fullScreenButton.setPadding(pad, pad, pad, pad);
        fullScreenButton.setText("全屏");
        bottomBar.addView(fullScreenButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        OnClickListener playOrPause = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNiceVideoPlayer == null) {
                    return;
                }
                if (mNiceVideoPlayer.isPlaying()) {
                    mNiceVideoPlayer.pause();
                } else {
                    mNiceVideoPlayer.start();
                }
            }
        };
        playButton.setOnClickListener(playOrPause);
        setOnClickListener(playOrPause);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNiceVideoPlayer == null) {
                    return;
                }
                if (mNiceVideoPlayer.isFullScreen()) {
                    mNiceVideoPlayer.exitFullScreen();
                } else {
                    mNiceVideoPlayer.enterFullScreen();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        this.mNiceVideoPlayer = niceVideoPlayer;
    }

    void onPlayStateChanged(int playState) {
        playButton.setText(playState == NiceVideoPlayer.STATE_PLAYING ? "暂停" : "播放");
    }

    void onScreenChanged(boolean fullScreen) {
        fullScreenButton.setText(fullScreen ? "退出全屏" : "全屏");
    }
}
