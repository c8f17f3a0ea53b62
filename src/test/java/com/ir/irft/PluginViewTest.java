/*
 * Checks the plugin at the view level: the factory registered at start caches views by identifier
 * and applies creation flags, switchFullScreen moves the Jzvd between containers, and
 * JZBaseVideoView's full-screen calls change orientation and window flags. It also checks that
 * recording and capture write files only once playback runs. Replies are read through Host.code: 0
 * for success, 409 for a blank path or mode, and 500 when the engine cannot do the work, as before
 * play or with no recording running.
 */
package com.ir.irft;

import static com.ir.irft.Host.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.view.WindowManager;

import cn.jzvd.Jzvd;

import com.ir.flutter.player.FlutterVideoViewFactory;
import com.ir.flutter.player.JZBaseVideoView;

import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Host host = new Host();

    @Test
    public void startRegistersTheFactoryWhoseViewsAreCachedByIdentifier() {
        FlutterVideoViewFactory factory = (FlutterVideoViewFactory) host.factory();
        PlatformView first = factory.create(host.activity, 1,
                Map.of("identifier", "a", "useReserve", true, "coexistOtherAppAudio", true));
        // With useReserve true, getView first returns the full-screen container.
        Object fullScreen = first.getView();
        assertNotNull(host.engine.getDartExecutor().getMessageHandler("ir.video.player.plugin_event_a"));
        // coexistOtherAppAudio true clears Jzvd.AUDIO_OPEN, so a starting player would leave other
        // apps' audio alone.
        assertFalse(Jzvd.AUDIO_OPEN);
        // Creating again under identifier a returns the cached view, even with a different view id
        // and without the flags.
        assertSame(first, factory.create(host.activity, 2, Map.of("identifier", "a")));
        assertNotSame(fullScreen, first.getView());
        // That second create, without useReserve and coexistOtherAppAudio, is expected to change
        // what getView returns and to set AUDIO_OPEN back to true.
        assertTrue(Jzvd.AUDIO_OPEN);
        // removeCache drops the entry, so the next create under a builds a new view.
        factory.removeCache("a");
        assertNotSame(first, factory.create(host.activity, 3, Map.of("identifier", "a")));
        // With null params nothing is cached, so each create builds a new view, and the method
        // handler is registered under the flutter_video_view suffix.
        assertNotSame(factory.create(host.activity, 4, null), factory.create(host.activity, 5, null));
        assertNotNull(host.engine.getDartExecutor().getMessageHandler("ir.video.player.plugin_method_flutter_video_view"));
    }

    @Test
    public void switchFullScreenMovesTheVideoBetweenContainers() {
        ViewGroup fullScreen = (ViewGroup) host.create("t", "useReserve", true).getView();
        // Switching in reports containerFullScreen and makes the Jzvd the first child of the
        // reserved container; switching out reports containerNormal and empties it.
        assertEquals("containerFullScreen", ((Map<?, ?>) host.call("switchFullScreen", true)).get("data"));
        assertTrue(fullScreen.getChildAt(0) instanceof Jzvd);
        assertEquals("containerNormal", ((Map<?, ?>) host.call("switchFullScreen", false)).get("data"));
        assertEquals(0, fullScreen.getChildCount());
    }

    @Test
    public void fullScreenAndBackChangeOrientationAndBars() {
        JZBaseVideoView view = new JZBaseVideoView(host.activity);
        // Needs no playback: gotoFullscreen must request FULLSCREEN_ORIENTATION and set the
        // FLAG_FULLSCREEN bit, which is masked out of the other window flags.
        view.gotoFullscreen();
        assertEquals(Jzvd.FULLSCREEN_ORIENTATION, host.activity.getRequestedOrientation());
        int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(fullScreenFlag, host.activity.getWindow().getAttributes().flags & fullScreenFlag);
        // Going back must request NORMAL_ORIENTATION and clear that bit again.
        view.gotoNormalScreen();
        assertEquals(Jzvd.NORMAL_ORIENTATION, host.activity.getRequestedOrientation());
        assertEquals(0, host.activity.getWindow().getAttributes().flags & fullScreenFlag);
    }

    @Test
    public void recordingWritesTheVideoAndStopsByItselfAtTheEnd() throws Exception {
        String path = folder.getRoot() + "/record.mp4";
        host.prepare(SAMPLE);
        // Before play, a blank path gives 409 and a valid path gives 500.
        assertEquals(409, code(host.call("startRecordVideo", " ")));
        assertEquals(500, code(host.call("startRecordVideo", path)));
        host.call("play", null);
        assertEquals(0, code(host.call("startRecordVideo", path)));
        assertEquals(0, code(host.call("stopRecordVideo", null)));
        // The recording made while playing is compared byte for byte with the sample file.
        assertArrayEquals(Files.readAllBytes(Paths.get(SAMPLE)), Files.readAllBytes(Paths.get(path)));
        // Deleting must succeed, which also proves the file existed; the second recording then
        // starts on a fresh path.
        assertTrue(new File(path).delete());
        host.call("startRecordVideo", path);
        // Three idle seconds run past the end of the clip, so the engine stops recording by itself
        // and leaves a non-empty file.
        host.idle(3000);
        assertEquals(event("playState", "complete"), host.last());
        assertTrue(new File(path).length() > 0);
        // With that recording already stopped, an explicit stop finds nothing running and gets
        // 500.
        assertEquals(500, code(host.call("stopRecordVideo", null)));
    }

    @Test
    public void captureWritesTheFrameOnlyWhilePlaying() throws Exception {
        String path = folder.getRoot() + "/frame.jpg";
        host.prepare(SAMPLE);
        // An empty path is refused with 409 even before play; a real path before play gets 500.
        assertEquals(409, code(host.call("captureVideoImage", "")));
        assertEquals(500, code(host.call("captureVideoImage", path)));
        host.call("play", null);
        // While playing, the reply carries code 0, a fixed success msg and the path as data.
        assertEquals(Map.of("code", 0, "msg", "操作成功", "data", path), host.call("captureVideoImage", path));
        // The .jpg suffix made shortcut write a JPEG, which ImageIO reads as 96 by 64 pixels.
        assertEquals(96, ImageIO.read(new File(path)).getWidth());
        assertEquals(64, ImageIO.read(new File(path)).getHeight());
    }
}
