// Stand-in for playerbase's IReceiver (not served): something a BaseVideoView tells its player
// events and errors (its covers).
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.widget.BaseVideoView;

public interface IReceiver extends OnPlayerEventListener {
    /** Called when the group is set on a video view. */
    void bindVideoView(BaseVideoView videoView);

    void onErrorEvent(int eventCode, Bundle bundle);
}
