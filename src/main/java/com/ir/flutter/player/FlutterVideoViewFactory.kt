/*
 * Builds FlutterVideoView platform views and keeps one per identifier. create reads the identifier
 * from the creation arguments, which the standard codec decodes. If a view is cached for that
 * identifier it is returned, and otherwise a new one is built and stored. Either way,
 * initFullScreen and coexistOtherAppAudio are refreshed from the arguments. removeCache drops an
 * entry, so the next create for that identifier builds a fresh view.
 */
package com.ir.flutter.player

import android.content.Context
import android.util.Log

import com.ir.flutter.plugin.PlayerConstant

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class FlutterVideoViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * Entries stay until removeCache is called, so a returned view may keep the viewId it was
     * first built with.
     */
    private val videoViewCache = HashMap<String, FlutterVideoView>()
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        Log.d(
            "FlutterVideoView",
            "FlutterVideoViewFactory create: viewId:$viewId  args:$args"
        )
        if (args != null) {
            val argumentsMap = args as? Map<String, Any>
            // Non-map arguments or a missing string identifier fall back to "flutter_video_view",
            // so all such calls share one cached view.
            val identifier =
                (argumentsMap?.get(PlayerConstant.identifierKey) as? String)
                    ?: "flutter_video_view"
            val cache = videoViewCache[identifier]
            if (videoViewCache.containsKey(identifier) && cache != null) {
                val useReserve = argumentsMap?.get(PlayerConstant.useReserveKey) as? Boolean
                cache.initFullScreen = useReserve ?: false
                val coexistOtherAppAudio = argumentsMap?.get("coexistOtherAppAudio") as? Boolean
                cache.coexistOtherAppAudio = coexistOtherAppAudio ?: false
                return cache
            }
            val view = FlutterVideoView(context, messenger, viewId, identifier, argumentsMap)
            videoViewCache[identifier] = view
            val useReserve = argumentsMap?.get(PlayerConstant.useReserveKey) as? Boolean
            view.initFullScreen = useReserve ?: false
            val coexistOtherAppAudio = argumentsMap?.get("coexistOtherAppAudio") as? Boolean
            view.coexistOtherAppAudio = coexistOtherAppAudio ?: false
            return view
        }
        // With null arguments the view is neither cached nor given either flag here.
        return FlutterVideoView(context, messenger, viewId, "flutter_video_view", null)
    }

    fun removeCache(identifier: String) {
        videoViewCache.remove(identifier)
    }

}
