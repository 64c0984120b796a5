/*
 * Feeds a RecyclerView with reward-task rows. Each list entry becomes one row, and its name,
 * reward label, turn progress and button styling come from the entry's fields. onCreateViewHolder
 * inflates the rows and onBindViewHolder fills them. Binding also wires a click on the row's
 * layout to the listener set through setListener, passing the row position. The listener is read
 * when the click happens, so it may be set before or after rows are bound.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.FooterViewHolder;
import app.listener.ItemClickListener2;

import com.norrofen.qq.net.response.UserFuliTaskListResponse;

import java.util.List;

public final class TaskAdapter extends RecyclerView.Adapter<FooterViewHolder>
{
    public Context context;
    public LayoutInflater inflater;
    public List<UserFuliTaskListResponse.TaskListBean> items;
    public ItemClickListener2 listener;

    /**
     * Keeps the list reference as given, not a copy, and builds the inflater once from the
     * context. Row count and binding read from this same list.
     */
    public TaskAdapter(Context context, List<UserFuliTaskListResponse.TaskListBean> list) {
        super();
        this.context = context;
        this.items = list;
        this.inflater = LayoutInflater.from(this.context);
    }

    public final void setListener(ItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return this.items!=null? this.items.size() : 0 ;
    }

    @Override
    public void onBindViewHolder( FooterViewHolder holder,  int position) {
        UserFuliTaskListResponse.TaskListBean bean = this.items.get(position);
        // A null entry skips all binding for that row.
        if(null!=bean) {
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            String name = "" + bean.getName();
            int reward = bean.getReward();
            int rewardtype = bean.getRewardtype();
            int successnum = bean.getSuccessnum();
            int turnindex = bean.getTurnindex();
            // Claimed once every turn is done, otherwise the reward in coins or in change
            String status;
            if (turnindex == successnum) {
                status = "已领取";
            } else if (rewardtype == 0) {
                // With reward 50 and rewardtype 0, the label is 50 followed by the coin suffix.
                // Any non-zero rewardtype, not only 1, takes the change suffix.
                status = reward + "金币";
            } else {
                status = reward + "零钱";
            }
            // Comparing against the claimed label matches exactly when turnindex == successnum,
            // since the reward labels end in a different suffix. Both branches set colour,
            // background and icon visibility, because a recycled holder still carries whatever the
            // previous row applied.
            if ("已领取".equals(status)) {
                TextView rewardText = holder.getTextB();
                if (rewardText != null) {
                    rewardText.setTextColor(Color.parseColor("#999999"));
                }
                LinearLayout buttonLayout = holder.getLayoutB();
                if (buttonLayout != null) {
                    Drawable drawable = this.context.getResources().getDrawable(2131165337);
                    buttonLayout.setBackground(drawable);
                }
                ImageView iconView = holder.getImageView();
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                TextView rewardText = holder.getTextB();
                if (rewardText != null) {
                    rewardText.setTextColor(Color.parseColor("#FE6F61"));
                }
                LinearLayout buttonLayout = holder.getLayoutB();
                if (buttonLayout != null) {
                    Drawable drawable = this.context.getResources().getDrawable(2131165336);
                    buttonLayout.setBackground(drawable);
                }

                ImageView iconView = holder.getImageView();
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                }
            }
            TextView nameText = holder.getTextA();
            if (nameText != null) {
                nameText.setText(name);
            }

            TextView rewardText = holder.getTextB();
            if (rewardText != null) {
                rewardText.setText(status);
            }
            TextView progressText = holder.getTextC();
            if (progressText != null) {
                // Shows progress as turn index over success count: turnindex 1 and successnum 3
                // give "1/3". Once the two are equal, the row is in its claimed state.
                progressText.setText(turnindex + "/" + successnum);
            }
            LinearLayout clickLayout = holder.getLayoutA();
            if (clickLayout != null) {
                // Each bind installs a fresh listener in place of any earlier one. The listener
                // captures position as of this bind, so a row that moves without being rebound
                // reports its old position.
                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ItemClickListener2 itemListener = TaskAdapter.this.listener;
                        if (itemListener != null) {
                            itemListener.onRecyclerViewClick(view, position);
                        }
                    }
                });
            }
        }
    }


    @Override
    public FooterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while leaving attachment to the RecyclerView.
        View view = this.inflater.inflate(2131427432, parent, false);
        return new FooterViewHolder(view);
    }
}
