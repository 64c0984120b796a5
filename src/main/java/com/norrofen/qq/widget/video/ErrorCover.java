/*
 * A black, full-size message cover that stays hidden until the player reports an error and asks
 * for a replay when tapped. It hides again when a new data source is set or playback starts, so a
 * retry that succeeds clears it.
 */
package com.norrofen.qq.widget.video;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;

/**
 * Shown when the video fails; a tap plays it again.
 */
public class ErrorCover extends BaseCover {
    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFF000000);
        text.setTextColor(0xFFFFFFFF);
        text.setText("视频加载失败，点击重试");
        // It starts hidden, and only onErrorEvent shows it.
        text.setVisibility(View.GONE);
        text.setOnClickListener(v -> requestReplay(null));
        return text;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET
                || eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_START) setCoverVisibility(View.GONE);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Every error code shows the cover; none is filtered out.
        setCoverVisibility(View.VISIBLE);
    }
}
