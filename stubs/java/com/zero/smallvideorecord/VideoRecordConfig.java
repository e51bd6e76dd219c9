// Stand-in for the small video record library (com.zero.smallvideorecord.VideoRecordConfig): where recorded videos are stored.
package com.zero.smallvideorecord;

import java.io.File;

public class VideoRecordConfig {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    /** Folder (ending in "/") recordings are written to; null until set. */
    public static String getVideoCachePath() {
        return videoCachePath;
    }

    /** Prepares the cache folder; the library's debug logging is not reproduced. */
    public static void initialize(boolean debugMode, String logPath) {
        if (videoCachePath != null) {
            File dir = new File(videoCachePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
