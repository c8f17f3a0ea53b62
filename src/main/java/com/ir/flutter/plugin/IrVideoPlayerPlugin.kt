package com.ir.flutter.plugin

import com.ir.flutter.player.FlutterVideoViewFactory

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Registers the video view factory under PlayerConstant.playerViewType when the engine attaches.
 */
class IrVideoPlayerPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding.platformViewRegistry.registerViewFactory(
            PlayerConstant.playerViewType,
            FlutterVideoViewFactory(binding.binaryMessenger)
        )
    }
}
