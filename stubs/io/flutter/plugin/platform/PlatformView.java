/* Stand-in of Flutter's embedding, the host: only what this project calls; messages pass as Java objects. */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
