// Stand-in for SpringView's DefaultFooter (not served): a text line below the list that tells the
// pull-up state while more items load.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

public class DefaultFooter implements SpringView.DragHander {
    private final TextView text;

    public DefaultFooter(Context context) {
        text = new TextView(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        text.setGravity(Gravity.CENTER);
        text.setText("上拉加载更多");
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return text;
    }

    @Override
    public void onLimitDes(View rootView, boolean pastLimit) {
        text.setText(pastLimit ? "松开加载" : "上拉加载更多");
    }

    @Override
    public void onStartAnim() {
        text.setText("正在加载...");
    }

    @Override
    public void onFinishAnim() {
        text.setText("上拉加载更多");
    }
}
