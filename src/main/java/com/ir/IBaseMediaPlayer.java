package com.ir;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import java.io.File;

/**
 * A player that records through its engine when the engine is a JZIRMediaInterface.
 */
public abstract class IBaseMediaPlayer extends JzvdStd {

    public IBaseMediaPlayer(Context context) {
        super(context);
    }

    public IBaseMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @return 0 when the engine records into file, anything else when it can't */
    public int startRecord(File file) {
        if (mediaInterface instanceof JZIRMediaInterface) {
            return ((JZIRMediaInterface) mediaInterface).startRecord(file.getPath());
        }
        return -1;
    }

    /** @return 0 when a recording was stopped and written */
    public int stopRecord() {
        if (mediaInterface instanceof JZIRMediaInterface) {
            return ((JZIRMediaInterface) mediaInterface).stopRecord();
        }
        return -1;
    }
}
