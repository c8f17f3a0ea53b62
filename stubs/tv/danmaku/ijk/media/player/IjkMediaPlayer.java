/* Stand-in of ijkplayer, a media engine: reads an MP4's header, plays on the main looper's clock, decodes nothing. */
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the duration and picture size from an MP4's box headers in prepareAsync and posts the
 * prepared or error callback to the main looper. While playing, the position is worked out from
 * uptime since start, and a completion runnable is scheduled for the remaining time; pause, seek
 * and release cancel or reschedule it.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private String dataSource;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    /** The position when playing last began or stopped, and when it began (-1: not playing). */
    private long position;
    private long playStartedAt = -1;
    private boolean renderingStarted;
    private float volume = 1f;
    private String recordPath;
    private final Runnable completion = () -> {
        pause();
        position = duration;
        onCompletionListener.onCompletion(this);
    };

    /**
     * Options here are keyed by name alone and the category is ignored, unlike ijkplayer, which
     * passes the category to its native layer, so the same name can hold different values in
     * different categories.
     */
    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public Long getOption(String name) {
        return options.get(name);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setDataSource(String path) {
        dataSource = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
    }

    public void prepareAsync() {
        try {
            readHeader();
            handler.post(() -> onPreparedListener.onPrepared(this));
        } catch (IOException e) {
            int extra = e instanceof FileNotFoundException ? MEDIA_ERROR_IO : MEDIA_ERROR_MALFORMED;
            handler.post(() -> onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, extra));
        }
    }

    public void start() {
        if (playStartedAt < 0) {
            playStartedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, duration - position);
        }
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(() -> onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0));
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playStartedAt = -1;
        handler.removeCallbacks(completion);
    }

    public void seekTo(long msec) {
        boolean playing = playStartedAt >= 0;
        pause();
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            start();
        }
    }

    public void release() {
        pause();
        handler.removeCallbacksAndMessages(null);
    }

    public long getCurrentPosition() {
        return playStartedAt < 0 ? position : Math.min(duration, position + SystemClock.uptimeMillis() - playStartedAt);
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Only the left volume is kept in this stub; ijkplayer applies the left and right volumes
     * separately.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        volume = leftVolume;
    }

    public float getVolume() {
        return volume;
    }

    public Bitmap getCurrentFrame() {
        Bitmap frame = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    public int startRecord(String path) {
        if (duration <= 0) {
            return -1;
        }
        recordPath = path;
        return 0;
    }

    public int stopRecord() {
        if (recordPath == null) {
            return -1;
        }
        try {
            Files.copy(Paths.get(dataSource), Paths.get(recordPath), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            recordPath = null;
        }
    }

    private void readHeader() throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(dataSource, "r")) {
            readBoxes(in, 0, in.length());
        }
        if (duration <= 0) {
            throw new IOException("no MP4 movie header in " + dataSource);
        }
    }

    /** Reads the duration from mvhd and the picture size from the first tkhd that has one. */
    private void readBoxes(RandomAccessFile in, long start, long end) throws IOException {
        byte[] name = new byte[4];
        for (long at = start, size; at + 8 <= end; at += size) {
            in.seek(at);
            size = in.readInt() & 0xFFFFFFFFL;
            in.readFully(name);
            String type = new String(name, StandardCharsets.US_ASCII);
            if (size < 8) {
                return; // a 64-bit or open-ended box (a large mdat) ends the walk
            }
            if (type.equals("moov") || type.equals("trak")) {
                readBoxes(in, at + 8, at + size);
            } else if (type.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long length = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                duration = timescale > 0 ? length * 1000 / timescale : 0;
            } else if (type.equals("tkhd") && videoWidth == 0) {
                in.seek(at + size - 8);
                videoWidth = in.readInt() >> 16;
                videoHeight = in.readInt() >> 16;
            }
        }
    }
}
