/*
 * Describes the newest app version: an int version_code, a version string, release notes in
 * content and a download address.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

public class VersionUpdateResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public Version data;
    public class Version{
        public int version_code;
        public String version;
        public String content;
        public String download;
    }
}
