// Stand-in for the machine camera's live video player (Tencent LiteAV), which is not rebuilt.
package com.tencent.rtmp;

/**
 * Global player settings: with the console on, players log each event they report.
 */
public class TXLiveBase {
    static boolean consoleEnabled;
    static int logLevel = 4;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
