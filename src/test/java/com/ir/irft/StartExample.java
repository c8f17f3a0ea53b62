package com.ir.irft;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: plays -Dvideo=FILE in the app and leaves capture.jpg and record.mp4 in -Dout=FOLDER,
 * printing every reply and event. Not one of the tests: only -Dtest=StartExample runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private final Host host = new Host();

    @Test
    public void run() {
        File out = new File(System.getProperty("out", "target/out")).getAbsoluteFile();
        out.mkdirs();
        host.create("example", "coexistOtherAppAudio", false);
        say("prepareWithAsset", Map.of("asset", new File(System.getProperty("video", Host.SAMPLE)).getAbsolutePath()));
        say("setTimeout", Map.of("steamConnectTimeout", 5000, "steamAnalyzeTimeout", 3000));
        say("changeCoexistOtherAppAudio", false);
        say("play", null);
        host.idle(1500);
        say("seekToTime", 1.0);
        say("changeMute", true);
        say("scalingMode", "aspectFill");
        say("switchFullScreen", false);
        say("captureVideoImage", out + "/capture.jpg");
        say("startRecordVideo", out + "/record.mp4");
        host.idle(1000);
        say("stopRecordVideo", null);
        say("pause", null);
        say("destroy", null);
        System.out.println("capture and recording in " + out);
    }

    /** Sends the call, then prints the events that it brought and its reply. */
    private void say(String method, Object arguments) {
        Object reply = host.call(method, arguments);
        host.events.forEach(event -> System.out.println("event " + event));
        host.events.clear();
        System.out.println("reply " + method + ": " + reply);
    }
}
