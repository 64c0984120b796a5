// Stand-in for playerbase's BaseVideoView (com.kk.taurus.playerbase, not served): a FrameLayout that
// plays its DataSource with ExoPlayer on a TextureView, lays its receivers' cover views over it,
// tells them the player events, and keeps the player state (IPlayer.STATE_*).
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

public class BaseVideoView extends FrameLayout {
    private final TextureView surface;
    private final FrameLayout covers;
    private ExoPlayer player;
    private ReceiverGroup receiverGroup;
    private OnVideoViewEventHandler eventHandler = new OnVideoViewEventHandler();
    private DataSource dataSource;
    private int state = IPlayer.STATE_IDLE;

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_BUFFERING) {
                dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START);
            } else if (playbackState == Player.STATE_READY) {
                if (state == IPlayer.STATE_INITIALIZED) {
                    state = IPlayer.STATE_PREPARED;
                    dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED);
                }
                dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END);
            } else if (playbackState == Player.STATE_ENDED) {
                state = IPlayer.STATE_PLAYBACK_COMPLETE;
                dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (!isPlaying || state == IPlayer.STATE_STARTED) return;
            boolean resumed = state == IPlayer.STATE_PAUSED;
            state = IPlayer.STATE_STARTED;
            dispatch(resumed ? OnPlayerEventListener.PLAYER_EVENT_ON_RESUME : OnPlayerEventListener.PLAYER_EVENT_ON_START);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            state = IPlayer.STATE_ERROR;
            if (receiverGroup != null) {
                for (IReceiver r : receiverGroup.getReceivers()) r.onErrorEvent(error.errorCode, null);
            }
        }
    };

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new TextureView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        covers = new FrameLayout(context);
        addView(covers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the receivers; the covers' views are laid over the video in the order added. */
    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        this.receiverGroup = receiverGroup;
        covers.removeAllViews();
        if (receiverGroup == null) return;
        for (IReceiver r : receiverGroup.getReceivers()) {
            r.bindVideoView(this);
            if (r instanceof BaseCover) {
                BaseCover cover = (BaseCover) r;
                if (cover.getView().getParent() == null) covers.addView(cover.getView());
            }
        }
    }

    public void setEventHandler(OnVideoViewEventHandler eventHandler) {
        this.eventHandler = eventHandler == null ? new OnVideoViewEventHandler() : eventHandler;
    }

    public OnVideoViewEventHandler getEventHandler() {
        return eventHandler;
    }

    /** Sets the video to play; nothing loads until start(). */
    public void setDataSource(DataSource dataSource) {
        if (player != null) player.stop();
        this.dataSource = dataSource;
        state = IPlayer.STATE_INITIALIZED;
        dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET);
    }

    /** Loads the data source if needed and plays it once it is ready. */
    public void start() {
        if (dataSource == null) return;
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            player.setVideoTextureView(surface);
            player.addListener(listener);
        }
        if (state != IPlayer.STATE_PREPARED && state != IPlayer.STATE_PAUSED && state != IPlayer.STATE_STARTED) {
            state = IPlayer.STATE_INITIALIZED;
            player.setMediaItem(MediaItem.fromUri(dataSource.getData()));
            player.prepare();
        }
        player.setPlayWhenReady(true);
    }

    public void pause() {
        if (player == null) return;
        player.setPlayWhenReady(false);
        if (state == IPlayer.STATE_STARTED || state == IPlayer.STATE_PREPARED) {
            state = IPlayer.STATE_PAUSED;
            dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE);
        }
    }

    public void resume() {
        if (player != null && state == IPlayer.STATE_PAUSED) player.setPlayWhenReady(true);
    }

    /** Plays again from msc; a finished, failed or stopped video is loaded anew. */
    public void rePlay(int msc) {
        start();
        if (player != null) player.seekTo(msc);
    }

    /** Stops and frees the player; a later start() loads the data source anew. */
    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = IPlayer.STATE_END;
        dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_STOP);
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void dispatch(int eventCode) {
        if (receiverGroup == null) return;
        for (IReceiver r : receiverGroup.getReceivers()) r.onPlayerEvent(eventCode, null);
    }
}
