// Stand-in for the machine camera's live video player (Tencent LiteAV), which is not rebuilt.
package com.tencent.rtmp;

/**
 * The event codes the app handles, with the library's values.
 */
public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_WARNING_READ_WRITE_FAIL = 3005;
}
