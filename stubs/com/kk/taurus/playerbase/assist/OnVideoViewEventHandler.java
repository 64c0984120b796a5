// Stand-in for playerbase's OnVideoViewEventHandler (not served): carries out what a cover asks
// of its video view.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.widget.BaseVideoView;

public class OnVideoViewEventHandler {
    public void requestPause(BaseVideoView videoView, Bundle bundle) {
        videoView.pause();
    }

    public void requestResume(BaseVideoView videoView, Bundle bundle) {
        if (videoView.getState() == IPlayer.STATE_PAUSED) videoView.resume();
        else videoView.start();
    }

    public void requestReplay(BaseVideoView videoView, Bundle bundle) {
        videoView.rePlay(0);
    }
}
