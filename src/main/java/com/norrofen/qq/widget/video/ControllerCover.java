/*
 * The cover's whole view is one centred text view. A tap on it reads the player's state to choose
 * between a pause request and a resume request. Player events set its text to the play mark or
 * clear it.
 */
package com.norrofen.qq.widget.video;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;

/**
 * A tap on the video pauses it, a tap on a paused video plays it; a paused video shows a play mark.
 */
public class ControllerCover extends BaseCover {
    private TextView playMark;

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        playMark = new TextView(context);
        playMark.setGravity(Gravity.CENTER);
        playMark.setTextSize(48);
        playMark.setTextColor(0xCCFFFFFF);
        playMark.setOnClickListener(v -> {
            // Any state other than started, such as paused or prepared, takes the resume request.
            if (getPlayerState() == IPlayer.STATE_STARTED) requestPause(null);
            else requestResume(null);
        });
        return playMark;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Events other than pause, start and resume leave the mark unchanged.
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE) playMark.setText("▶");
        else if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_START
                || eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_RESUME) playMark.setText("");
    }
}
