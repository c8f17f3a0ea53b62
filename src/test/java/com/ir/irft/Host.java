/*
 * Drives the plugin the way Flutter's engine and Dart would, under Robolectric. Building a Host
 * starts the activity, whose engine registers the plug-ins; create then asks the registered
 * factory for a view, adds it to the content view, subscribes to its event channel and keeps its
 * method handler. call hands that handler a MethodCall, keeps whatever its Result receives and
 * runs the main looper so that posted work finishes before the reply is read. create must run
 * before call, because methods stays null until then.
 */
package com.ir.irft;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.ir.JZMediaIjk;
import com.ir.flutter.plugin.PlayerConstant;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Does what Flutter's engine and the Dart side would: starts the app, creates the view, listens and calls. */
public class Host {
    /**
     * Resolved against the working directory, so the tests must run from the module root for the
     * sample to be found.
     */
    public static final String SAMPLE = new File("src/test/resources/sample.mp4").getAbsolutePath();
    /**
     * setup() takes the activity through create, start and resume, and field initializers run in
     * order, so the engine below already exists with its plug-ins registered.
     */
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final FlutterEngine engine = activity.getFlutterEngine();
    /**
     * Every event any view has sent, in arrival order; tests read them by index or through last().
     */
    public final List<Object> events = new ArrayList<>();
    private MethodChannel.MethodCallHandler methods;

    public PlatformViewFactory factory() {
        return engine.getPlatformViewRegistry().getFactory(PlayerConstant.playerViewType);
    }

    /** Creates the view with one flag, puts it into the activity's content and talks to it from now on. */
    public PlatformView create(String identifier, String flag, boolean value) {
        // Map.of throws if flag is "identifier" or a value is null. The event handler registered
        // under the prefix plus identifier is cast to a StreamHandler and given events::add as its
        // sink, so every event lands in events.
        PlatformView view = factory().create(activity, 0, Map.of("identifier", identifier, flag, value));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view.getView());
        ((EventChannel.StreamHandler) engine.getDartExecutor()
                .getMessageHandler(PlayerConstant.eventChannelNamePrefix + identifier)).onListen(null, events::add);
        // Replaces the handler that call uses, so later calls go to the most recently created
        // view.
        methods = (MethodChannel.MethodCallHandler)
                engine.getDartExecutor().getMessageHandler(PlayerConstant.methodChannelNamePrefix + identifier);
        return view;
    }

    /** Sends a method call, runs what it posted, and answers its reply. */
    public Object call(String method, Object arguments) {
        // A one-element array lets the anonymous Result write the reply. It stays null if the
        // handler never replies, or replies only from work due later than idle(0) reaches.
        Object[] reply = new Object[1];
        methods.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Errors and notImplemented become strings so that tests can compare them
                // directly; for example, error code path_error gives "error path_error".
                reply[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        // With zero millis, only tasks already due on the main looper run; the clock does not
        // move.
        idle(0);
        return reply[0];
    }

    /**
     * Uses the fixed identifier t with useReserve off, and loads the asset without starting it.
     */
    public void prepare(String path) {
        create("t", "useReserve", false);
        call("prepareWithAsset", Map.of("asset", path));
    }

    public void play(String path) {
        prepare(path);
        call("play", null);
    }

    /** Moves the main looper's clock on, running what falls due. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public Object last() {
        // Throws IndexOutOfBoundsException while no event has arrived.
        return events.get(events.size() - 1);
    }

    public static Map<String, Object> event(String type, String state) {
        return Map.of("type", type, "state", state);
    }

    public static Object code(Object reply) {
        // Expects a Map reply; a string reply such as "notImplemented" throws ClassCastException.
        return ((Map<?, ?>) reply).get("code");
    }

    public static IjkMediaPlayer engine() {
        // Reads the engine of whichever Jzvd started last. It throws NullPointerException before
        // any player has started, and ClassCastException if that player uses another interface.
        return ((JZMediaIjk) Jzvd.CURRENT_JZVD.mediaInterface).ijkMediaPlayer;
    }
}
