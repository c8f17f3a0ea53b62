/* Stand-in of the maker's modified JiaoZi player (the served one lacks AUDIO_OPEN): only what this project calls. */
package cn.jzvd;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class Jzvd extends FrameLayout {
    public static final int SCREEN_NORMAL = 0;
    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_AUTO_COMPLETE = 5;
    public static final int STATE_ERROR = 6;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /** Whether a starting player takes audio focus; false lets other apps' audio go on. */
    public static boolean AUDIO_OPEN = true;
    public static boolean SAVE_PROGRESS = true;
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static int VIDEO_IMAGE_DISPLAY_TYPE = 0;
    public static Jzvd CURRENT_JZVD;

    public int state = STATE_IDLE;
    public String url;
    public Class<?> mediaInterfaceClass;
    public JZMediaInterface mediaInterface;
    public long seekToInAdvance;
    public long gotoFullscreenTime;
    public Context jzvdContext;
    public ImageView startButton;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> { };
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            long position = mediaInterface.getCurrentPosition();
            long duration = mediaInterface.getDuration();
            onProgress(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
            // This stub reports progress every 1000 ms, unlike JiaoZi's Jzvd, whose progress timer
            // runs every 300 ms.
            handler.postDelayed(this, 1000);
        }
    };

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        jzvdContext = context;
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
    }

    public abstract int getLayoutId();

    public static void setVideoImageDisplayType(int type) {
        VIDEO_IMAGE_DISPLAY_TYPE = type;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.stop();
            CURRENT_JZVD.onStateNormal();
            CURRENT_JZVD = null;
        }
    }

    public void setUp(String url, String title, int screen, Class<?> mediaInterfaceClass) {
        stop();
        this.url = url;
        this.mediaInterfaceClass = mediaInterfaceClass;
        onStateNormal();
    }

    public void startVideo() {
        if (CURRENT_JZVD != this) {
            releaseAllVideos();
        }
        stop();
        CURRENT_JZVD = this;
        try {
            mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (AUDIO_OPEN) {
            audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        onStatePreparing();
        mediaInterface.prepare();
    }

    public void onPrepared() {
        state = STATE_PREPARED;
        mediaInterface.start();
        // This stub seeks to seekToInAdvance right after start in onPrepared, unlike JiaoZi, which
        // does that seek in onStatePlaying.
        if (seekToInAdvance != 0) {
            mediaInterface.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        }
    }

    public void onInfo(int what, int extra) {
        if (what == MEDIA_INFO_VIDEO_RENDERING_START && state == STATE_PREPARED) {
            onStatePlaying();
        }
    }

    public void onCompletion() {
        stop();
        onStateAutoComplete();
    }

    public void onError(int what, int extra) {
        stop();
        state = STATE_ERROR;
    }

    public void onProgress(int progress, long position, long duration) {
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void onStatePause() {
        state = STATE_PAUSE;
        handler.removeCallbacks(progressTask);
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
    }

    /**
     * Empty in this stub, unlike JiaoZi, which moves the view into the window's decor view, hides
     * the status bar and system UI and requests FULLSCREEN_ORIENTATION.
     */
    public void gotoFullscreen() {
    }

    public void gotoNormalScreen() {
    }

    public void showWifiDialog() {
    }

    private void stop() {
        handler.removeCallbacks(progressTask);
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        audioManager().abandonAudioFocus(focusListener);
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
