package com.ir;

/**
 * An engine that can capture its current frame and record what it plays; each call answers 0 on success.
 */
public interface JZIRMediaInterface {
    int shortcut(String path);

    int startRecord(String path);

    int stopRecord();
}
