/*
 * A subclass of the library's video view event handler that adds no behaviour.
 */
package app.adapter;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;

public final class VideoEventHandler extends OnVideoViewEventHandler {
}
