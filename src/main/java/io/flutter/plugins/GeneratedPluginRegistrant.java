package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Adds the app's plug-ins to the engine; Flutter's tool writes this file in a real app.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.ir.flutter.plugin.IrVideoPlayerPlugin());
  }
}
