// Stand-in for the NiceVideoPlayer library (com.xiao.nicevideoplayer), which no registry serves: a small working
// replacement on android.media.MediaPlayer, beside the app's own IExchangeModelListener.
// The player shows the video in a TextureView under its controller. start() prepares the URL given to setUp and plays
// it when ready (or resumes after pause()); only one player plays at a time (NiceVideoPlayerManager). Full screen
// moves the video into the activity's content view and tells the IExchangeModelListener.
// setFunctions(mute, startPosition, cover, loading): whether to play without sound, where to start (ms), and a cover
// picture and loading indicator that the player hides once the video plays and shows while it loads.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    /** The only player type here: Android's MediaPlayer. */
    public static final int TYPE_NATIVE = 222;

    /**
     * The library also has a prepared state and two buffering states, so from playing on these
     * numbers differ from its; here buffering only shows or hides the loading view.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;

    private int playerType = TYPE_NATIVE;
    private int state = STATE_IDLE;
    private boolean fullScreen;

    private String url;
    private Map<String, String> headers;

    private final FrameLayout container;
    private TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private NiceVideoPlayerController controller;
    private IExchangeModelListener screenChangeListener;

    private boolean mute;
    private int startPosition;
    private SimpleDraweeView coverView;
    private AVLoadingIndicatorView loadingView;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        container.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        controller.onPlayStateChanged(state);
        controller.onScreenChanged(fullScreen);
    }

    /**
     * The type is kept but never read: playback always uses MediaPlayer, where the library uses
     * IjkPlayer for its other type.
     */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setOnScreenChangeListener(IExchangeModelListener listener) {
        this.screenChangeListener = listener;
    }

    public void setFunctions(boolean mute, int startPosition, SimpleDraweeView cover, AVLoadingIndicatorView loading) {
        this.mute = mute;
        this.startPosition = startPosition;
        this.coverView = cover;
        this.loadingView = loading;
    }

    /**
     * The library's start acts only when idle and leaves resuming to restart(); this one also
     * resumes a paused or finished video and reopens after an error.
     */
    public void start() {
        switch (state) {
            case STATE_PAUSED:
            case STATE_COMPLETED:
                mediaPlayer.start();
                setState(STATE_PLAYING);
                break;
            case STATE_IDLE:
            case STATE_ERROR:
                NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
                openMediaPlayer();
                break;
            default:
                // already preparing or playing
                break;
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * Stops playing and frees the MediaPlayer; a later start() prepares the video again.
     */
    public void release() {
        if (fullScreen) {
            exitFullScreen();
        }
        NiceVideoPlayerManager.instance().forget(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        setState(STATE_IDLE);
    }

    /**
     * This only moves the video into the content view; the library also hides the action bar and
     * turns the activity to landscape.
     */
    public void enterFullScreen() {
        Activity activity = findActivity(getContext());
        if (fullScreen || activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        removeView(container);
        content.addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreen = true;
        if (controller != null) {
            controller.onScreenChanged(true);
        }
        if (screenChangeListener != null) {
            screenChangeListener.onEntryFullScreen();
        }
    }

    boolean exitFullScreen() {
        if (!fullScreen) {
            return false;
        }
        ((ViewGroup) container.getParent()).removeView(container);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreen = false;
        if (controller != null) {
            controller.onScreenChanged(false);
        }
        if (screenChangeListener != null) {
            screenChangeListener.onExsitFullScreen();
        }
        return true;
    }

    boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The player is prepared at once and gets the surface when it comes; the library waits for the
     * texture before opening the player.
     */
    private void openMediaPlayer() {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            container.addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        if (mute) {
            mediaPlayer.setVolume(0f, 0f);
        }
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        setState(STATE_PREPARING);
        try {
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            setState(STATE_ERROR);
        }
    }

    private void setState(int newState) {
        state = newState;
        if (loadingView != null) {
            loadingView.setVisibility(newState == STATE_PREPARING ? View.VISIBLE : View.GONE);
        }
        if (coverView != null && newState == STATE_PLAYING) {
            coverView.setVisibility(View.GONE);
        }
        if (controller != null) {
            controller.onPlayStateChanged(newState);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (startPosition > 0) {
            mp.seekTo(startPosition);
        }
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (loadingView != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                loadingView.setVisibility(View.VISIBLE);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                loadingView.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Returning true lets the texture go, so moving the container in or out of full screen brings
     * a new surface; the library keeps its SurfaceTexture and sets it back on the view.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
