/* Stand-in of Flutter's embedding, the host: only what this project calls; messages pass as Java objects. */
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
