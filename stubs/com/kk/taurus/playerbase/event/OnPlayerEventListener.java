// Stand-in for playerbase's OnPlayerEventListener (not served): the player events BaseVideoView
// hands its receivers.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001;
    int PLAYER_EVENT_ON_PREPARED = -99002;
    int PLAYER_EVENT_ON_START = -99003;
    int PLAYER_EVENT_ON_PAUSE = -99004;
    int PLAYER_EVENT_ON_RESUME = -99005;
    int PLAYER_EVENT_ON_STOP = -99006;
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99007;
    int PLAYER_EVENT_ON_BUFFERING_START = -99008;
    int PLAYER_EVENT_ON_BUFFERING_END = -99009;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
