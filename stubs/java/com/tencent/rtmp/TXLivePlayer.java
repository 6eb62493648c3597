// Stand-in for the machine camera's live video player (Tencent LiteAV), which is not rebuilt:
// it decodes nothing. It checks the stream address it is given, tells its view what it plays and
// reports the events the app handles through the listener, on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private static final String TAG = "TXLivePlayer";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private ITXLivePlayListener listener;
    private boolean hardwareDecode;
    private int renderMode;
    // Bumped by each start/stop, so events of an earlier play are dropped.
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 when the address suits the type, -1 otherwise (then a read/write failure is
     * reported and the view shows no signal).
     */
    public int startPlay(String url, int type) {
        final int current = ++session;
        if (!isUsable(url, type)) {
            show(null);
            report(current, TXLiveConstants.PLAY_WARNING_READ_WRITE_FAIL, "无法读取直播流: " + url);
            return -1;
        }
        show(url);
        report(current, TXLiveConstants.PLAY_EVT_PLAY_LOADING, "视频加载中");
        report(current, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "视频播放开始");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        if (clearLastFrame) {
            show(null);
        }
        return 0;
    }

    // RTMP needs rtmp://host/path, FLV needs http(s)://host/path.flv.
    private static boolean isUsable(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(path) || "/".equals(path)) {
            return false;
        }
        if (type == PLAY_TYPE_LIVE_RTMP_ACC) {
            return "rtmp".equals(uri.getScheme());
        }
        if (type == PLAY_TYPE_LIVE_FLV) {
            return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                    && path.endsWith(".flv");
        }
        return false;
    }

    private void show(final String url) {
        if (playerView != null) {
            playerView.setPlayingAddress(url);
        }
    }

    private void report(final int forSession, final int event, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (forSession != session || listener == null) {
                    return;
                }
                if (TXLiveBase.consoleEnabled) {
                    Log.d(TAG, event + " " + message);
                }
                Bundle bundle = new Bundle();
                bundle.putString("EVT_MSG", message);
                listener.onPlayEvent(event, bundle);
            }
        });
    }
}
