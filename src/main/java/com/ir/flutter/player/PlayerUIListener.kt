package com.ir.flutter.player

/**
 * The player's state changes as JZBaseVideoView hands them on; each is a no-op until overridden.
 */
open class PlayerUIListener {
    open fun onStatePreparing() {}
    open fun onStatePrepared() {}
    open fun onPlay() {}
    open fun onPause() {}
    open fun onComplete() {}
    open fun onProgress(progress: Int, position: Long, duration: Long) {}
    open fun onError(what: Int, extra: Int) {}
    open fun onInfo(what: Int, extra: Int) {}
}
