// Stand-in for playerbase's BaseCover (not served): a receiver with a view laid over the video;
// it may ask the video view to pause, resume or replay.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.widget.BaseVideoView;

public abstract class BaseCover implements IReceiver {
    private final Context context;
    private View view;
    private BaseVideoView videoView;

    public BaseCover(Context context) {
        this.context = context;
    }

    protected abstract View onCreateCoverView(Context context);

    public final View getView() {
        if (view == null) view = onCreateCoverView(context);
        return view;
    }

    public final Context getContext() {
        return context;
    }

    public final void setCoverVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    @Override
    public void bindVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    /** The state of the video view this cover is on (IPlayer.STATE_*). */
    protected final int getPlayerState() {
        return videoView == null ? 0 : videoView.getState();
    }

    protected final void requestPause(Bundle bundle) {
        if (videoView != null) videoView.getEventHandler().requestPause(videoView, bundle);
    }

    protected final void requestResume(Bundle bundle) {
        if (videoView != null) videoView.getEventHandler().requestResume(videoView, bundle);
    }

    protected final void requestReplay(Bundle bundle) {
        if (videoView != null) videoView.getEventHandler().requestReplay(videoView, bundle);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }
}
