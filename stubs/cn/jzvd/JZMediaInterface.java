/* Stand-in of the maker's modified JiaoZi player (the served one lacks AUDIO_OPEN): only what this project calls. */
package cn.jzvd;

public abstract class JZMediaInterface {
    public Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);
}
