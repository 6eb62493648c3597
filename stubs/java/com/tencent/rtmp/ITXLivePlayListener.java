// Stand-in for the machine camera's live video player (Tencent LiteAV), which is not rebuilt.
package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Receives the player's events; the message of an event is under the key "EVT_MSG".
 */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
