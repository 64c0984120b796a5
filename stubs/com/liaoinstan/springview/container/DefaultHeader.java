// Stand-in for SpringView's DefaultHeader (not served): a text line above the list that tells the
// pull state, and shows the tip the app hands it after a refresh.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

public class DefaultHeader implements SpringView.DragHander {
    private final TextView text;

    public DefaultHeader(Context context) {
        text = new TextView(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        text.setGravity(Gravity.CENTER);
        text.setText("下拉刷新");
    }

    /** Shows the server's tip in the header line until the next pull passes the limit. */
    public void setTip(String tip) {
        text.setText(tip);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return text;
    }

    @Override
    public void onLimitDes(View rootView, boolean pastLimit) {
        text.setText(pastLimit ? "松开刷新" : "下拉刷新");
    }

    @Override
    public void onStartAnim() {
        text.setText("正在刷新...");
    }

    @Override
    public void onFinishAnim() {
        text.setText("下拉刷新");
    }
}
