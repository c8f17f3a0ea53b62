/*
 * Plays the bundled sample through the method channel and checks what reaches the engine, the Jzvd
 * statics, the audio manager and the event stream. The tests cover event order and progress, pause
 * and resume, completion and replay, seeks, mute, scaling modes, timeouts, release on destroy,
 * audio focus and error replies. Each test builds its own Host, so it gets a new activity and
 * engine.
 */
package com.ir.irft;

import static com.ir.irft.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;

import cn.jzvd.Jzvd;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Host host = new Host();

    @Test
    public void playPauseResumeCompleteAndPlayAgain() {
        host.play(SAMPLE);
        host.idle(1000);
        assertEquals(List.of(event("loadState", "preparing"), event("loadState", "prepared"), event("playState", "play"),
                Map.of("type", "info", "platform", "android", "msg", "")), host.events.subList(0, 4));
        // At 1000 ms of a 3000 ms clip the stub's progress task computes 1000 * 100 / 3000 = 33,
        // while the event carries both times in whole seconds, 1 and 3.
        assertEquals(Map.of("type", "progress", "current", 1L, "duration", 3L, "progress", 33), host.last());
        host.call("pause", null);
        assertEquals(event("playState", "pause"), host.last());
        host.idle(5000);
        // Five idle seconds leave the position at 1000 ms, which shows the pause really stopped
        // the engine.
        assertEquals(1000, engine().getCurrentPosition());
        // count marks where the next event must land: the repeated pause must add none, so the
        // event at that index has to be the resumed play.
        int count = host.events.size();
        assertEquals(0, code(host.call("pause", null)));
        host.call("play", null);
        assertEquals(event("playState", "play"), host.events.get(count));
        host.idle(2000);
        // Two more seconds reach the end of the three-second clip, so completion is the latest
        // event.
        assertEquals(event("playState", "complete"), host.last());
        count = host.events.size();
        host.call("play", null);
        // Play after completion starts over from preparing instead of resuming.
        assertEquals(event("loadState", "preparing"), host.events.get(count));
    }

    @Test
    public void seekMuteAndScalingReachThePlayer() {
        host.play(SAMPLE);
        // A double in seconds lands on a whole second: 2.7 is expected at 2000 ms.
        host.call("seekToTime", 2.7);
        assertEquals(2000, engine().getCurrentPosition());
        // The integer 2 is expected at 1000 ms, unlike the double 2.7 above.
        host.call("seekToTime", 2);
        assertEquals(1000, engine().getCurrentPosition());
        host.call("changeMute", true);
        assertEquals(0f, engine().getVolume(), 0);
        host.call("changeMute", false);
        assertEquals(1f, engine().getVolume(), 0);
        String[] modes = {"aspectFill", "fill", "aspectFit", "other"};
        for (int i = 0; i < modes.length; i++) {
            host.call("scalingMode", modes[i]);
            // Expected display types: aspectFill 2, fill 1, aspectFit 0, and any other name 0.
            assertEquals(new int[] {2, 1, 0, 0}[i], Jzvd.VIDEO_IMAGE_DISPLAY_TYPE);
        }
        // A blank mode is refused with 409 instead of taking the fallback 0.
        assertEquals(409, code(host.call("scalingMode", " ")));
    }

    @Test
    public void setTimeoutReachesTheEngineAtItsNextPrepare() {
        host.prepare(SAMPLE);
        // The timeouts are only stored here; the play that follows runs the prepare that hands
        // them to the engine as 5000 and 3000.
        host.call("setTimeout", Map.of("steamConnectTimeout", 5000, "steamAnalyzeTimeout", 3000));
        host.call("play", null);
        assertEquals(List.of(5000L, 3000L), List.of(engine().getOption("timeout"), engine().getOption("analyzeduration")));
        // Loading an asset again is expected to bring both options back to 6000 at the next play.
        host.call("prepareWithAsset", Map.of("asset", SAMPLE));
        host.call("play", null);
        assertEquals(List.of(6000L, 6000L), List.of(engine().getOption("timeout"), engine().getOption("analyzeduration")));
    }

    @Test
    public void destroyReleasesThePlayer() {
        host.play(SAMPLE);
        Jzvd player = Jzvd.CURRENT_JZVD;
        host.call("destroy", null);
        int count = host.events.size();
        host.idle(5000);
        // The event count must not grow over five idle seconds after destroy, so no progress task
        // survives it, and the player is left in STATE_NORMAL.
        assertEquals(count, host.events.size());
        assertEquals(Jzvd.STATE_NORMAL, player.state);
    }

    @Test
    public void coexistOtherAppAudioDecidesAudioFocus() {
        AudioManager audio = host.activity.getSystemService(AudioManager.class);
        host.create("t", "coexistOtherAppAudio", false);
        // With coexistOtherAppAudio false the change call replies 0, and the play below must
        // request no audio focus.
        assertEquals(0, code(host.call("changeCoexistOtherAppAudio", false)));
        host.call("prepareWithAsset", Map.of("asset", SAMPLE));
        host.call("play", null);
        assertNull(shadowOf(audio).getLastAudioFocusRequest());
        host.call("destroy", null);
        // After destroy, turning the flag to true makes the next play request audio focus.
        host.call("changeCoexistOtherAppAudio", true);
        host.call("play", null);
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void badCallsAndSourcesAnswerAnErrorOrSendAnErrorEvent() {
        // The missing file makes the player fail; the calls below send no events, so that
        // failure's event is still the last one checked at the end.
        host.play("/no/such/video.mp4");
        assertEquals("error path_error", host.call("prepareWithAsset", Map.of()));
        assertEquals("notImplemented", host.call("changeVideoSourceType", 1));
        assertEquals("notImplemented", host.call("noSuchMethod", null));
        // A player failure arrives as an event with code "1" as a string, not as a method reply.
        assertEquals(Map.of("type", "error", "code", "1", "msg", "player error"), host.last());
    }
}
