// Stand-in for NewbieGuide's Controller (not served): lays each guide page over the activity's
// content (dim colour with holes at the highlighted views, then the page layout) and removes it.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private ViewGroup parent;
    private View overlay;
    private int index;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        Activity activity = builder.fragment.getActivity();
        if (activity == null || builder.pages.isEmpty()) return;
        SharedPreferences shown = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        // A boolean per label makes a guide show at most once here, unlike the library, which
        // stores a count under the label and compares it with the Builder's show count.
        if (!builder.alwaysShow && shown.getBoolean(builder.label, false)) return;
        shown.edit().putBoolean(builder.label, true).apply();
        parent = activity.findViewById(android.R.id.content);
        index = 0;
        showPage();
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
    }

    private void showPage() {
        GuidePage page = builder.pages.get(index);
        GuideLayout layout = new GuideLayout(parent.getContext(), page);
        layout.setClickable(true);
        if (page.isEverywhereCancelable()) layout.setOnClickListener(v -> next());
        if (page.getLayoutResId() != 0) {
            View content = LayoutInflater.from(parent.getContext()).inflate(page.getLayoutResId(), layout, false);
            layout.addView(content);
            for (int id : page.getClickToDismissIds()) {
                View v = content.findViewById(id);
                if (v != null) v.setOnClickListener(x -> next());
            }
            if (page.getOnLayoutInflatedListener() != null) page.getOnLayoutInflatedListener().onLayoutInflated(content, this);
        }
        parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.getEnterAnimation() != null) layout.startAnimation(page.getEnterAnimation());
        overlay = layout;
    }

    private void next() {
        if (overlay != null && index + 1 < builder.pages.size()) {
            parent.removeView(overlay);
            index++;
            showPage();
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen (after the page's exit animation) and reports it removed. */
    public void remove() {
        final View old = overlay;
        if (old == null) return;
        overlay = null;
        Runnable detach = () -> {
            parent.removeView(old);
            if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
        };
        Animation exit = builder.pages.get(index).getExitAnimation();
        if (exit == null) {
            detach.run();
        } else {
            old.startAnimation(exit);
            old.postDelayed(detach, exit.getDuration());
        }
    }

    private static class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint();
        private final int[] at = new int[2];
        private final int[] own = new int[2];

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(page.getBackgroundColor());
            getLocationInWindow(own);
            for (View v : page.getHighLights()) {
                v.getLocationInWindow(at);
                float left = at[0] - own[0], top = at[1] - own[1];
                // Every highlight is cut as a plain rectangle of the view's bounds, unlike the
                // library, which also cuts circles, ovals and rounded rectangles and applies
                // padding.
                canvas.drawRect(left, top, left + v.getWidth(), top + v.getHeight(), clear);
            }
            canvas.restoreToCount(layer);
            super.dispatchDraw(canvas);
        }
    }
}
