// Stand-in for SpringView (com.liaoinstan.springview, not served): a FrameLayout around one content
// view; pulling down at the top shows the header and refreshes, pulling up at the end shows the
// footer and loads more. After a refresh the header stays open for a moment, so the tip the app
// hands it shows, then slides away.
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header or footer: its view, and what it shows while dragged, busy and done. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup parent);

        void onLimitDes(View rootView, boolean pastLimit);

        void onStartAnim();

        void onFinishAnim();
    }

    public enum Type {OVERLAP, FOLLOW}

    public enum Give {BOTH, TOP, BOTTOM, NONE}

    private DragHander header, footer;
    private View headerView, footerView, content;
    private Type type = Type.FOLLOW;
    private Give give = Give.BOTH;
    private OnFreshListener listener;
    private float downY, offset;
    private boolean pastLimit, busy;
    private ValueAnimator animator;
    private final int touchSlop;
    private final Runnable close = () -> animateTo(0);

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) content = getChildAt(0);
    }

    public void setHeader(DragHander header) {
        if (headerView != null) removeView(headerView);
        this.header = header;
        headerView = addHander(header, Gravity.TOP);
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) removeView(footerView);
        this.footer = footer;
        footerView = addHander(footer, Gravity.BOTTOM);
    }

    private View addHander(DragHander hander, int gravity) {
        if (hander == null) return null;
        if (content == null && getChildCount() > 0) content = getChildAt(0);
        View v = hander.getView(LayoutInflater.from(getContext()), this);
        // OVERLAP: added first, so the content is drawn over it
        addView(v, type == Type.OVERLAP ? 0 : -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        apply();
        return v;
    }

    public void setType(Type type) {
        this.type = type;
        apply();
    }

    public void setGive(Give give) {
        this.give = give;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Shows the header as if pulled and refreshes. */
    public void callFresh() {
        busy = true;
        animateTo(height(headerView));
        if (header != null) header.onStartAnim();
        if (listener != null) listener.onRefresh();
    }

    /**
     * Ends a refresh or load-more: the footer slides away at once, the header after 1.5 s (a new
     * pull in between takes over).
     */
    public void onFinishFreshAndLoad() {
        busy = false;
        pastLimit = false;
        if (header != null) header.onFinishAnim();
        if (footer != null) footer.onFinishAnim();
        if (offset >= 0) {
            postDelayed(close, 1500);
        } else {
            animateTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy || content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) return true;
                if (dy < -touchSlop && canPullUp()) return true;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                removeCallbacks(close);
                float next = (ev.getY() - downY) / 2;
                if (next > 0 && !canPullDown() || next < 0 && !canPullUp()) next = 0;
                setOffset(next);
                boolean past = next > 0 ? next >= height(headerView) : next < 0 && -next >= height(footerView);
                if (past != pastLimit) {
                    pastLimit = past;
                    DragHander h = next > 0 ? header : footer;
                    if (h != null) h.onLimitDes(next > 0 ? headerView : footerView, past);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (pastLimit && offset > 0) {
            callFresh();
        } else if (pastLimit && offset < 0) {
            busy = true;
            animateTo(-height(footerView));
            if (footer != null) footer.onStartAnim();
            if (listener != null) listener.onLoadmore();
        } else {
            animateTo(0);
        }
    }

    private boolean canPullDown() {
        return header != null && content != null && (give == Give.BOTH || give == Give.TOP) && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return footer != null && content != null && (give == Give.BOTH || give == Give.BOTTOM) && !content.canScrollVertically(1);
    }

    private static int height(View v) {
        return v == null ? 0 : v.getHeight();
    }

    private void animateTo(float target) {
        removeCallbacks(close);
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        apply();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        apply();
    }

    // The content moves with the drag; the header and footer sit just outside it and follow it
    // (FOLLOW), or stay put behind it (OVERLAP; set the type before the header and footer).
    private void apply() {
        if (content != null) content.setTranslationY(offset);
        if (headerView != null) {
            headerView.setTranslationY(type == Type.FOLLOW ? offset - height(headerView) : 0);
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (footerView != null) {
            footerView.setTranslationY(type == Type.FOLLOW ? offset + height(footerView) : 0);
            footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }
}
