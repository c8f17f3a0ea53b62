/*
 * Wraps an IBaseMediaPlayer view so that its built-in controls stay hidden. Each playback state
 * callback is forwarded to an optional PlayerUIListener after the base class has handled it.
 * Full-screen switches only change the status bar, the orientation and the system UI through
 * JZUtils. Recording state is tracked, so completion and errors can stop an active recording
 * before the base class processes them.
 */
package com.ir.flutter.player

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import cn.jzvd.JZUtils

import com.ir.IBaseMediaPlayer
import com.ir.flutter.R

import java.io.File

class JZBaseVideoView : IBaseMediaPlayer {

    private var mContext: Context? = null
    private var uiListener: PlayerUIListener? = null
    /**
     * True only after startRecord returned 0, and until stopRecord runs.
     */
    private var isRecord: Boolean = false

    constructor(context: Context) : super(context) {
        onInit(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        onInit(context)
    }

    fun setUiListener(uiListener: PlayerUIListener?) {
        this.uiListener = uiListener
    }

    /**
     * Runs from both constructors, and creates a ProgressBar when the base left loadingProgressBar
     * null, because setAllControlsVisiblity dereferences it.
     */
    private fun onInit(context: Context) {
        mContext = context
        if (loadingProgressBar == null) {
            loadingProgressBar = ProgressBar(context)
        }
        SAVE_PROGRESS = false
        doubleTime = 10L
    }

    override fun getLayoutId(): Int {
        return R.layout.jz_layout_base
    }

    override fun showWifiDialog() {
        Log.d("JZVD", "showWifiDialog: ")
    }

    override fun onPrepared() {
        super.onPrepared()
        uiListener?.onStatePrepared()
    }

    override fun onStatePreparing() {
        super.onStatePreparing()
        Log.d("JZVD", "onStatePreparing: ")
        uiListener?.onStatePreparing()
    }

    override fun onStatePlaying() {
        // Zeroed before delegating, so the base handler sees 0 for seekToInAdvance.
        seekToInAdvance = 0L
        super.onStatePlaying()
        Log.d("JZVD", "onStatePlaying: ")
        uiListener?.onPlay()
    }

    override fun onStatePause() {
        super.onStatePause()
        Log.d("JZVD", "onStatePause: ")
        uiListener?.onPause()
    }

    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
        Log.d(
            "JZVD",
            "onProgress: progress:$progress position:$position duration:$duration"
        )
        uiListener?.onProgress(progress, position, duration)
    }

    override fun onCompletion() {
        // An active recording is stopped before the base completion handling runs and before the
        // listener hears onComplete.
        errorHandleRecording()
        super.onCompletion()
        uiListener?.onComplete()
    }

    override fun onInfo(what: Int, extra: Int) {
        super.onInfo(what, extra)
        Log.d("JZVD", "onInfo what - $what extra - $extra")
        uiListener?.onInfo(what, extra)
    }

    override fun onError(what: Int, extra: Int) {
        // Same order as onCompletion: recording is stopped first, then the base handler runs, and
        // the listener is told last.
        errorHandleRecording()
        super.onError(what, extra)
        uiListener?.onError(what, extra)
        Log.d("JZVD", "onError: what=$what   code=$extra")
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        startButton.visibility = View.INVISIBLE
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        Log.d("JZVD", "onStateAutoComplete: ")
    }

    override fun startVideo() {
        super.startVideo()
    }

    /**
     * Every requested visibility is ignored, and all seven controls are hidden, so base state
     * changes never reveal them.
     */
    override fun setAllControlsVisiblity(
        topCon: Int,
        bottomCon: Int,
        startBtn: Int,
        loadingPro: Int,
        posterImg: Int,
        bottomPro: Int,
        retryLayout: Int
    ) {
        topContainer.visibility = View.INVISIBLE
        bottomContainer.visibility = View.INVISIBLE
        startButton.visibility = View.INVISIBLE
        loadingProgressBar.visibility = View.INVISIBLE
        posterImageView.visibility = View.INVISIBLE
        bottomProgressBar.visibility = View.INVISIBLE
        mRetryLayout.visibility = View.INVISIBLE
    }

    /**
     * The start button and the replay text stay hidden whatever the player state.
     */
    override fun updateStartImage() {
        startButton.visibility = View.INVISIBLE
        replayTextView.visibility = View.INVISIBLE
    }

    /**
     * Only the window chrome and the orientation change here, and the view is not reparented.
     */
    override fun gotoFullscreen() {
        gotoFullscreenTime = System.currentTimeMillis()
        JZUtils.hideStatusBar(jzvdContext)
        JZUtils.setRequestedOrientation(jzvdContext, FULLSCREEN_ORIENTATION)
        JZUtils.hideSystemUI(jzvdContext)
    }

    override fun gotoNormalScreen() {
        JZUtils.showStatusBar(jzvdContext)
        JZUtils.setRequestedOrientation(jzvdContext, NORMAL_ORIENTATION)
        JZUtils.showSystemUI(jzvdContext)
    }

    override fun startRecord(file: File?): Int {
        val code = super.startRecord(file)
        // Any nonzero code leaves isRecord false.
        isRecord = (code == 0)
        return code
    }

    override fun stopRecord(): Int {
        // Cleared before the base call, so isRecord is false even if the base stop fails.
        isRecord = false
        return super.stopRecord()
    }

    /**
     * Called from onCompletion and onError, and a no-op when no recording is active.
     */
    private fun errorHandleRecording() {
        if (isRecord) {
            stopRecord()
        }
    }
}
