/*
 * Launches the Flutter app through FlutterActivity, adding no behaviour.
 */
package com.ir.irft

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
}
