/*
 * Wraps a JZ-based video player as a Flutter platform view and drives it from Dart. Commands
 * arrive on a method channel named from a prefix plus the identifier, and a handler dispatches
 * them to the video view and its media engine. Each handler replies with a map of code and msg.
 * Player state travels the other way: the UI listener turns callbacks into maps and pushes them
 * through the event sink captured when Dart starts listening. The video view reaches the screen
 * only after switchFullScreen adds it to one of the two containers. Timeouts, the audio flag and
 * the display type are static on library classes, so they apply to every player in the process.
 */
package com.ir.flutter.player

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.jzvd.Jzvd

import com.ir.IBaseMediaPlayer
import com.ir.JZIRMediaInterface
import com.ir.JZMediaIjk
import com.ir.flutter.plugin.PlayerConstant

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

import java.io.File

/**
 * @description: 此类为flutter 包装 view
 */
internal class FlutterVideoView(
    context: Context,
    messenger: BinaryMessenger,
    private val viewId: Int,
    identifier: String,
    private val args: Map<String, Any>?
) : PlatformView {

    /**
     * Created once in init and shared by every handler. Commands act on it directly or through its
     * mediaInterface.
     */
    private val videoView: JZBaseVideoView
    /**
     * Selects which container initLayoutParams sizes. It is written only by switchFullScreen,
     * while getView picks the returned container from initFullScreen instead.
     */
    private var isFullScreenContainer = false
    /**
     * Stays null until Dart calls onListen, so player events raised before then are silently
     * dropped by the safe calls below.
     */
    private var eventSink: EventChannel.EventSink? = null

    /**
     * Both containers start empty; fcSwitchFullScreen moves videoView between them.
     */
    private val containerNormal: FrameLayout
    private val containerFullScreen: FrameLayout

    /**
     * Read only in getView, so it must be set before the platform view first asks for its view.
     */
    var initFullScreen = false
    /**
     * Inverted into the static Jzvd.AUDIO_OPEN each time getView runs.
     */
    var coexistOtherAppAudio = false

    /**
     * Every reply, including parameter errors, goes through result.success with an error code
     * inside the map. The exception is a missing asset path, which uses result.error.
     */
    private val methodChannelHandle = object : MethodChannel.MethodCallHandler {
        override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
            Log.d(TAG, "FlutterVideoView call.method:" + methodCall.method + " arg: " + methodCall.arguments)
            when (methodCall.method) {
                "prepareWithAsset" -> fcSetUrl(methodCall, result)
                "play" -> fcPlay(methodCall, result)
                "pause" -> fcPause(methodCall, result)
                "destroy" -> callDestroy(methodCall, result)
                "changeMute" -> fcChangeMute(methodCall, result)
                "scalingMode" -> fcScreenMode(methodCall, result)
                "switchFullScreen" -> fcSwitchFullScreen(methodCall, result)
                "setTimeout" -> setTimeout(methodCall, result)
                "seekToTime" -> fcSeek(methodCall, result)
                "startRecordVideo" -> fcStartRecord(methodCall, result)
                "stopRecordVideo" -> fcStopRecord(methodCall, result)
                "captureVideoImage" -> fcScreenCap(methodCall, result)
                "changeCoexistOtherAppAudio" -> changeCoexistOtherAppAudio(methodCall, result)
                // recognised but not handled
                "changeVideoContainerView" -> result.notImplemented()
                "changeVideoSourceType" -> result.notImplemented()
                else -> result.notImplemented()
            }
        }
    }

    /**
     * onCancel only logs and leaves eventSink in place, so events keep being sent to the old sink
     * after cancellation.
     */
    private val streamHandler = object : EventChannel.StreamHandler {
        override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
            Log.d(TAG, " streamHandler: onListen: $arguments")
            eventSink = events
        }

        override fun onCancel(arguments: Any?) {
            Log.d(TAG, " streamHandler: onCancel: $arguments")
        }
    }


    /**
     * Every event is a map whose "type" key says which other keys are present: loadState,
     * playState, progress, error or info.
     */
    private val videoViewUIListener = object : PlayerUIListener() {

        override fun onStatePreparing() {
            Log.d(TAG, " streamHandler: onStatePreparing -- ")
            eventSink?.success(mapOf("type" to "loadState", "state" to "preparing"))
        }

        override fun onStatePrepared() {
            Log.d(TAG, " streamHandler: onStatePrepared -- ")
            eventSink?.success(mapOf("type" to "loadState", "state" to "prepared"))
        }

        override fun onPlay() {
            Log.d(TAG, " streamHandler: onPlay -- ")
            eventSink?.success(mapOf("type" to "playState", "state" to "play"))
        }

        override fun onPause() {
            Log.d(TAG, " streamHandler: onPause -- ")
            eventSink?.success(mapOf("type" to "playState", "state" to "pause"))
        }

        override fun onComplete() {
            Log.d(TAG, " streamHandler: onComplete -- ")
            eventSink?.success(mapOf("type" to "playState", "state" to "complete"))
        }

        // Position and duration arrive in milliseconds and are cut to whole seconds by integer
        // division. For example, 65400 ms is sent as current 65.
        override fun onProgress(progress: Int, position: Long, duration: Long) {
            eventSink?.success(
                mapOf(
                    "type" to "progress",
                    "current" to position / 1000,
                    "duration" to duration / 1000,
                    "progress" to progress
                )
            )
        }

        // Only what is forwarded, as a string; extra is logged but not sent.
        override fun onError(what: Int, extra: Int) {
            Log.d(TAG, " streamHandler: onError --: what:$what, extra:$extra")
            eventSink?.success(mapOf("type" to "error", "code" to what.toString(), "msg" to "player error"))
        }

        override fun onInfo(what: Int, extra: Int) {
            Log.d(TAG, " streamHandler: onInfo --: what:$what, extra:$extra")
            // The info event carries no detail; what and extra appear only in the log.
            eventSink?.success(mapOf("type" to "info", "platform" to "android", "msg" to ""))
        }

    }


    private var methodChannel: MethodChannel? = null

    private var eventChannel: EventChannel? = null

    init {
        videoView = JZBaseVideoView(context)
        containerNormal = FrameLayout(context)
        containerFullScreen = FrameLayout(context)

        // Names are a prefix plus the identifier, so each view instance has its own pair of
        // channels.
        methodChannel = MethodChannel(messenger, PlayerConstant.methodChannelNamePrefix + identifier)
        eventChannel = EventChannel(messenger, PlayerConstant.eventChannelNamePrefix + identifier)

        methodChannel!!.setMethodCallHandler(methodChannelHandle)
        eventChannel!!.setStreamHandler(streamHandler)

        Log.d(TAG, "FlutterVideoView methodChannel: ir.video.player.plugin_method_$identifier")

    }

    /**
     * Runs again whenever Flutter asks for the view. It reapplies the audio flag and listener and
     * resizes the selected container each time.
     */
    override fun getView(): View {
        Jzvd.AUDIO_OPEN = !coexistOtherAppAudio
        videoView.setUiListener(videoViewUIListener)
        initLayoutParams()
        return if (initFullScreen) {
            containerFullScreen
        } else containerNormal
    }

    //设置超时时间
    private fun setTimeout(methodCall: MethodCall, result: MethodChannel.Result) {
        // Both values must arrive as Int. A missing key or another type, such as 10000.0 as a
        // Double, fails the safe cast and falls back to 6000.
        val data = methodCall.arguments as? Map<String, Any?>
        val steamConnectTimeout = data?.get("steamConnectTimeout") as? Int
        val steamAnalyzeTimeout = data?.get("steamAnalyzeTimeout") as? Int
        Log.d(TAG, "FlutterVideoView setTimeout:$steamConnectTimeout,$steamAnalyzeTimeout")

        // These are static engine options. fcSetUrl resets both to 6000, so a setTimeout sent
        // before prepareWithAsset is overwritten there.
        JZMediaIjk.opts_timeout = steamConnectTimeout?.toLong() ?: 6000
        JZMediaIjk.opts_analyze_duration = steamAnalyzeTimeout?.toLong() ?: 6000

        result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "设置成功"))
    }

    //设置播放 url
    private fun fcSetUrl(methodCall: MethodCall, result: MethodChannel.Result) {
        val data = methodCall.arguments as? Map<String, Any?>
        val path = data?.get("asset") as? String
        Log.d(TAG, "FlutterVideoView callPlayFile path:$path")
        if (path != null) {
            // Static flags are set before setUp so the new source picks them up.
            IBaseMediaPlayer.SAVE_PROGRESS = false
            JZMediaIjk.opts_timeout = 6_000L
            JZMediaIjk.opts_analyze_duration = 6_000L
            // Uses an empty title, normal screen mode and the Ijk engine class. That engine type
            // is the one the capture cast relies on.
            videoView.setUp(path, "", Jzvd.SCREEN_NORMAL, JZMediaIjk::class.java)
            result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功"))
        } else {
            result.error("path_error", "play path error", null)
        }
    }


    //播放
    private fun fcPlay(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView callPlay")
        //即可以从保存的暂停播放进度继续播放,
        when (videoView.state) {
            Jzvd.STATE_NORMAL -> {
                videoView.startVideo()
            }
            Jzvd.STATE_PAUSE -> {
                // Resumes the existing engine instead of calling startVideo, so playback continues
                // from the paused position rather than reloading the source.
                videoView.mediaInterface.start()
                videoView.onStatePlaying()
            }
            Jzvd.STATE_AUTO_COMPLETE -> videoView.startVideo()
        }

        result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功"))
    }

    //暂停
    private fun fcPause(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView callPause")
        // Pausing works only from the playing state; in any other state the call is a no-op that
        // still returns success.
        if (videoView.state == Jzvd.STATE_PLAYING) {
            videoView.mediaInterface.pause()
            videoView.onStatePause()
        }
        result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功"))
    }

    //seekTo
    private fun fcSeek(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView callSeek: arg: " + methodCall.arguments)
        // Expects seconds as a Double. An Int such as 5 fails the cast and seeks to 1.0. Fractions
        // are floored, so 12.7 becomes 12000 ms.
        val argTime = methodCall.arguments as? Double ?: 1.0
        val time = (Math.floor(argTime) * 1000).toLong()
        Log.d(TAG, "FlutterVideoView callSeek: time: $time")
        videoView.mediaInterface.seekTo(time)
        result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功"))
    }

    private fun fcStartRecord(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView fcStartRecord")
        val path = methodCall.arguments as? String
        // A null or blank path is reported in the success map with requireParamErrorCode.
        if (path == null || path.isBlank()) {
            result.success(mapOf("code" to PlayerConstant.requireParamErrorCode, "msg" to "缺少保存图片路径参数"))
        } else {
            val videoFile = File(path)
            // createNewFile makes sure the target exists before recording and returns false if it
            // already does. startRecord reports success with 0.
            videoFile.createNewFile()
            val resultCode = videoView.startRecord(videoFile)
            if (resultCode == 0) {
                result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功", "data" to path))
            } else {
                result.success(mapOf("code" to PlayerConstant.serverProcessErrorCode, "msg" to "无法获取视频内容"))
            }
        }
    }

    private fun fcStopRecord(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView fcStopRecord")
        val resultCode = videoView.stopRecord()
        if (resultCode == 0) {
            result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功"))
        } else {
            result.success(mapOf("code" to PlayerConstant.serverProcessErrorCode, "msg" to "无法获取视频内容"))
        }
    }

    //screenCap
    private fun fcScreenCap(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView fcScreenCap")
        val path = methodCall.arguments as? String
        if (path == null || path.isBlank()) {
            result.success(mapOf("code" to PlayerConstant.requireParamErrorCode, "msg" to "缺少保存图片路径参数"))
        } else {
            // Capture is refused unless the view is currently playing.
            if (videoView.state != Jzvd.STATE_PLAYING) {
                result.success(mapOf("code" to PlayerConstant.serverProcessErrorCode, "msg" to "视频未在播放"))
            } else {
                // The cast assumes the engine passed to setUp implements JZIRMediaInterface.
                val mediaPlayer = videoView.mediaInterface as JZIRMediaInterface
                val resultCode = mediaPlayer.shortcut(path)
                Log.d(TAG, "FlutterVideoView fcScreenCap path $path code:$resultCode")
                if (resultCode == 0) {
                    result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功", "data" to path))
                } else {
                    result.success(mapOf("code" to PlayerConstant.serverProcessErrorCode, "msg" to "无法获取视频内容"))
                }
            }
        }
    }


    //全屏and 非全屏
    private fun fcSwitchFullScreen(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "!!!! switchFullScreen!!!")
        // Any non-Boolean argument becomes false and takes the normal-container branch.
        isFullScreenContainer = methodCall.arguments as? Boolean ?: false
        if (methodCall.arguments == true) {
            // The view is removed from both containers first because Android forbids adding a
            // child that already has a parent. Clearing both also covers a repeated call with the
            // same value.
            containerNormal.removeAllViews()
            containerFullScreen.removeAllViews()
            containerFullScreen.addView(videoView)
            result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功", "data" to "containerFullScreen"))
        } else {
            containerNormal.removeAllViews()
            containerFullScreen.removeAllViews()
            containerNormal.addView(videoView)
            result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功", "data" to "containerNormal"))
        }
    }

    //拉伸
    private fun fcScreenMode(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView fcScreenMode")
        val screenMode = methodCall.arguments as? String
        if (screenMode == null || screenMode.isBlank()) {
            result.success(mapOf("code" to PlayerConstant.requireParamErrorCode, "msg" to "缺少参数"))
        } else {
            // Names map to the library's display type values. Any unrecognised name gets the same
            // value as aspectFit.
            when (screenMode) {
                "aspectFill" -> {
                    Jzvd.setVideoImageDisplayType(2)
                }
                "fill" -> {
                    Jzvd.setVideoImageDisplayType(1)
                }
                //aspectFit
                "aspectFit" -> {
                    Jzvd.setVideoImageDisplayType(0)
                }
                else -> {
                    Jzvd.setVideoImageDisplayType(0)
                }
            }
            result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功"))
        }
    }

    //是否允许与其他应用同时播放
    private fun changeCoexistOtherAppAudio(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView changeCoexistOtherAppAudio")
        val isOpen = methodCall.arguments as? Boolean
        // The argument is stored as given, and a missing or non-Boolean argument sets the flag to
        // true.
        Jzvd.AUDIO_OPEN = isOpen ?: true
        result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功"))
    }

    //静音过程
    private fun fcChangeMute(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView fcChangeMute")
        val mute = methodCall.arguments as? Boolean
        // Only an explicit false restores full volume; null or any non-Boolean argument mutes.
        if (mute != null && !mute) {
            videoView.mediaInterface.setVolume(1F, 1F)
        } else {
            videoView.mediaInterface.setVolume(0F, 0F)
        }
        result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功"))
    }

    private fun callDestroy(methodCall: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "FlutterVideoView callDestroy")
        // This is a static release, so it stops every Jzvd video in the process, not just this
        // view. The channels stay registered.
        Jzvd.releaseAllVideos()
        result.success(mapOf("code" to PlayerConstant.successCode, "msg" to "操作成功"))
    }

    /**
     * Forces the selected container to match its parent in both dimensions. It reuses existing
     * layout params when present and reassigns them so the change is applied.
     */
    private fun initLayoutParams() {
        val top = if (isFullScreenContainer) {
            containerFullScreen
        } else containerNormal

        val lp = top.layoutParams
        if (null == lp) {
            top.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            top.layoutParams = lp
        }
    }


    override fun dispose() {
    }


    companion object {
        private const val TAG = "FlutterVideoView"
    }
}
