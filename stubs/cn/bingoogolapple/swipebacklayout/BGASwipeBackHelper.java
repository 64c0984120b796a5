// Stand-in for BGASwipeBackLayout's BGASwipeBackHelper (library not served), written from its callers
// (BaseActivity, MyApplication): a rightward drag slides the page; released past the threshold it
// closes the activity, otherwise the page springs back. Shadow and WeChat-style parallax are not drawn.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * None of the library's keyboard handling or activity-stack tracking happens in this stub; only
 * the drag, the threshold and the finish are imitated.
 */
public class BGASwipeBackHelper {
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private final Activity activity;
    private final Delegate delegate;
    private boolean enabled;
    private boolean onlyTrackingLeftEdge = true;
    private float threshold = 0.3f;
    private boolean sliding;

    /** The real library keeps its activity stack here; nothing is needed for this stand-in. */
    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
    }

    /** Call before super.onCreate: the window's page is wrapped in the layout that tracks the drag. */
    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        enabled = delegate.isSupportSwipeBack();
        if (enabled) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View page = decor.getChildAt(0);
            decor.removeView(page);
            SwipeBackLayout layout = new SwipeBackLayout(activity);
            layout.addView(page);
            decor.addView(layout);
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        enabled = enable && delegate.isSupportSwipeBack();
    }

    public void setIsOnlyTrackingLeftEdge(boolean onlyLeftEdge) {
        onlyTrackingLeftEdge = onlyLeftEdge;
    }

    public void setSwipeBackThreshold(float swipeBackThreshold) {
        threshold = swipeBackThreshold;
    }

    public void setIsWeChatStyle(boolean weChatStyle) {
    }

    public void setShadowResId(int shadowResId) {
    }

    public void setIsNeedShowShadow(boolean needShowShadow) {
    }

    public void setIsShadowAlphaGradient(boolean alphaGradient) {
    }

    public void setIsNavigationBarOverlap(boolean overlap) {
    }

    public boolean isSliding() {
        return sliding;
    }

    /** Back key: closes the activity. */
    public void backward() {
        // This stub only finishes, unlike the library, whose backward also plays its own backward
        // transition animation.
        activity.finish();
    }

    /** Closes the activity after a completed swipe, without another animation. */
    public void swipeBackward() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private class SwipeBackLayout extends FrameLayout {
        private final int touchSlop;
        private final float edgeSize;
        private float downX;
        private float downY;

        SwipeBackLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            edgeSize = 24 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return track(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            track(event);
            return enabled;
        }

        private boolean track(MotionEvent event) {
            if (!enabled) {
                return false;
            }
            float dx = Math.max(0, event.getX() - downX);
            View page = getChildAt(0);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    sliding = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!sliding) {
                        sliding = dx > touchSlop && dx > Math.abs(event.getY() - downY)
                                && (!onlyTrackingLeftEdge || downX < edgeSize);
                    }
                    if (sliding) {
                        page.setTranslationX(dx);
                        delegate.onSwipeBackLayoutSlide(dx / getWidth());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (sliding) {
                        sliding = false;
                        if (dx > getWidth() * threshold) {
                            delegate.onSwipeBackLayoutExecuted();
                        } else {
                            // Snaps back at once, unlike the library's layout, which settles the
                            // page back with an animation.
                            page.setTranslationX(0);
                            delegate.onSwipeBackLayoutCancel();
                        }
                        return true;
                    }
                    break;
            }
            return sliding;
        }
    }
}
