package com.prilania.cysdk.collect;

import android.content.Context;

import com.prilania.cysdk.util.FileUtils;

/**
 * Appends the records of local mode to a named file in the SDK's log folder for automated tests.
 */
public class AutoTestReporter {
    private final String name;

    public AutoTestReporter(Context context, String name) {
        this.name = name;
    }

    /**
     * Each text is appended as its own line, so earlier records in the file are kept.
     */
    public void write(String text) {
        FileUtils.appendLog(text + "\n", name);
    }
}
