/*
 * Accepts only names starting with "ss_native_crash-", which do not begin with "ss_crash-", so the
 * two filters select separate files.
 */
package com.ss.android.common.applog;

import java.io.File;
import java.io.FilenameFilter;

class NativeCrashFileFilter implements FilenameFilter {
    NativeCrashFileFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name != null && name.startsWith("ss_native_crash-");
    }
}
