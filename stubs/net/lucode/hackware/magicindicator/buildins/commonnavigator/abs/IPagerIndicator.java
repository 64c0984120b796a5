// Stand-in for MagicIndicator's IPagerIndicator (not served): the mark drawn under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * Title positions come in here as Rects. MagicIndicator's IPagerIndicator gets its own
 * PositionData objects instead, which also hold content bounds.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of each title, in the navigator's title row. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
