/*
 * Adapts ijkplayer to the Jzvd's JZMediaInterface. prepare builds a new IjkMediaPlayer from the
 * Jzvd's url and the two static options, registers this object as all four of its listeners and
 * prepares asynchronously; each listener callback then forwards to the same Jzvd. Every other
 * playback, capture and record call goes straight to ijkMediaPlayer, so prepare must run first or
 * that field is still null.
 */
package com.ir;

import android.graphics.Bitmap;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import java.io.FileOutputStream;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays the Jzvd's url through ijkplayer, and captures and records through it.
 */
public class JZMediaIjk extends JZMediaInterface implements JZIRMediaInterface,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    /** Given to the engine at each prepare; shared by every player. */
    public static long opts_timeout = 6000;
    /**
     * Read only inside prepare, so a change reaches an engine at its next prepare and not one
     * already prepared.
     */
    public static long opts_analyze_duration = 6000;

    public IjkMediaPlayer ijkMediaPlayer;

    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        ijkMediaPlayer = new IjkMediaPlayer();
        // Options must be set before prepareAsync, because ijkplayer applies them when it opens
        // the source.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", opts_timeout);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", opts_analyze_duration);
        ijkMediaPlayer.setOnPreparedListener(this);
        ijkMediaPlayer.setOnCompletionListener(this);
        ijkMediaPlayer.setOnErrorListener(this);
        ijkMediaPlayer.setOnInfoListener(this);
        ijkMediaPlayer.setDataSource(jzvd.url);
        // Returns at once; the engine later calls onPrepared, which hands control to
        // jzvd.onPrepared to start playback.
        ijkMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        ijkMediaPlayer.start();
    }

    @Override
    public void pause() {
        ijkMediaPlayer.pause();
    }

    @Override
    public void seekTo(long time) {
        ijkMediaPlayer.seekTo(time);
    }

    @Override
    public void release() {
        ijkMediaPlayer.release();
    }

    @Override
    public long getCurrentPosition() {
        return ijkMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        ijkMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    // The engine calls its listeners on the main looper, where the Jzvd runs.
    @Override
    public void onPrepared(IMediaPlayer mp) {
        jzvd.onPrepared();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        jzvd.onCompletion();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        jzvd.onError(what, extra);
        // Returning true marks the error as handled, so the engine does not also report
        // completion.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        jzvd.onInfo(what, extra);
        return false;
    }

    /** Writes the current frame to path, as PNG when the name ends in .png, else as JPEG. */
    @Override
    public int shortcut(String path) {
        Bitmap frame = ijkMediaPlayer.getCurrentFrame();
        // Only a lowercase .png suffix picks PNG: frame.png gives PNG, but frame.PNG and frame.jpg
        // both give JPEG.
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the highest JPEG setting, and PNG ignores it. A false from compress
            // gives -1, as does an IOException from opening or closing the file; the stream is
            // closed before the reply returns.
            return frame.compress(format, 100, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int startRecord(String path) {
        // Passes the engine's own code back unchanged; callers read 0 as success.
        return ijkMediaPlayer.startRecord(path);
    }

    @Override
    public int stopRecord() {
        return ijkMediaPlayer.stopRecord();
    }
}
