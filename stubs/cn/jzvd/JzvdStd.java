/* Stand-in of the maker's modified JiaoZi player (the served one lacks AUDIO_OPEN): only what this project calls. */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class JzvdStd extends Jzvd {
    public ProgressBar loadingProgressBar;
    public ImageView posterImageView;
    public ProgressBar bottomProgressBar;
    public LinearLayout mRetryLayout;
    public TextView replayTextView;
    public long doubleTime = 200;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingProgressBar = findViewById(R.id.loading);
        posterImageView = findViewById(R.id.poster);
        bottomProgressBar = findViewById(R.id.bottom_progress);
        mRetryLayout = findViewById(R.id.retry_layout);
        replayTextView = findViewById(R.id.replay_text);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        changeUiToPlayingShow();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        updateStartImage();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        updateStartImage();
    }

    public void changeUiToPlayingShow() {
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
        updateStartImage();
    }

    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        posterImageView.setVisibility(posterImg);
        bottomProgressBar.setVisibility(bottomPro);
        mRetryLayout.setVisibility(retryLayout);
    }

    public void updateStartImage() {
        // This stub uses Android's stock play and pause icons, unlike JiaoZi, which uses its own
        // selectors and shows a replay image on completion.
        startButton.setImageResource(state == STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        replayTextView.setVisibility(state == STATE_AUTO_COMPLETE ? VISIBLE : INVISIBLE);
    }
}
