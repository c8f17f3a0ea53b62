/* Stand-in of Flutter's embedding, the host: only what this project calls; messages pass as Java objects. */
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/** Keeps each factory under its view type, so the host's side can create the platform view. */
public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }
}
