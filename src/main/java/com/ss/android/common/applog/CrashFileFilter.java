/*
 * Lists Java crash files: accepts only names starting with "ss_crash-", rejects null, ignores the
 * directory.
 */
package com.ss.android.common.applog;

import java.io.File;
import java.io.FilenameFilter;

class CrashFileFilter implements FilenameFilter {
    CrashFileFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name != null && name.startsWith("ss_crash-");
    }
}
