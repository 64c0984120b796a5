/*
 * Binds first-level comments into TaskViewHolder rows: avatar through Glide, user name, content,
 * time, a like icon with a like count, and a reply count. A null list or entry still binds, using
 * fallback text, and each text and icon view except the avatar is null-checked before use. The row
 * container, the like icon and the like-count text all send their clicks with the row position to
 * one listener, which must tell them apart by the view it receives.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.TaskViewHolder;
import app.listener.ItemClickListener2;

import com.norrofen.qq.net.response.ArticalCommentOneResponse;
import com.bumptech.glide.Glide;

import java.util.List;

public final class CommentAdapter extends RecyclerView.Adapter<TaskViewHolder> {
    private final String tag = "CommentListAdapter";

    private Context context;
    private List<ArticalCommentOneResponse.DatasBean> items = null;
    private LayoutInflater inflater;

    public CommentAdapter(final Context context, final List<ArticalCommentOneResponse.DatasBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return null != items ? items.size() : 0;
    }

    private ItemClickListener2 listener;

    public final void setListener(ItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final TaskViewHolder taskViewHolder, final int position) {
        // A null list leaves currentItem null; the rest of the method then falls back to empty or
        // "null" text.
        ArticalCommentOneResponse.DatasBean currentItem = null;
        if (null != items) {
            currentItem = items.get(position);
        }
        String headImage = null;
        if (null != currentItem) {
            headImage = currentItem.getHeadImg();
        }
        // Appending "" turns a null avatar address into the text "null", so Glide always receives
        // a non-null string.
        headImage = headImage + "";

        Glide.with(context)
                .asBitmap()
                .load(headImage)
                .into(taskViewHolder.getAvatarImage());
        String name = "";
        String content = "";
        if (null != currentItem) {
            name = currentItem.getUserName();
            content = currentItem.getContent();
        }
        // A null name or content from the entry is shown as empty text.
        if (null == name) {
            name = "";
        }
        if (null == content) {
            content = "";
        }
        if (null != taskViewHolder.getUserNameText()) {
            taskViewHolder.getUserNameText().setText(name);
        }

        if (null != taskViewHolder.getContentText()) {
            taskViewHolder.getContentText().setText(content);
        }

        if (null != taskViewHolder.getTimeText()) {
            // With a null entry, "" + null makes the time read "null".
            taskViewHolder.getTimeText().setText("" + (null == currentItem ? null : currentItem.getTime()));
        }
        // An isZan of 0 shows one icon with grey count text. Any other value, or a null entry,
        // shows the other icon with red-orange count text.
        if (currentItem != null && currentItem.getIsZan() == 0) {
            if (null != taskViewHolder.getRightImage()) {
                taskViewHolder.getRightImage().setImageResource(2131165404);
            }
            if (null != taskViewHolder.getSubtitle()) {
                taskViewHolder.getSubtitle().setTextColor(Color.parseColor("#ABABAB"));
            }
        } else {
            if (null != taskViewHolder.getRightImage()) {
                taskViewHolder.getRightImage().setImageResource(2131165406);
            }
            if (null != taskViewHolder.getSubtitle()) {
                taskViewHolder.getSubtitle().setTextColor(Color.parseColor("#EC472D"));
            }
        }

        // Zero likes shows the fixed label "赞" instead of a number; otherwise the count is shown,
        // for example 12 as "12". A null entry takes the else branch and shows "null".
        if (currentItem != null && currentItem.getUpCount() == 0) {
            if (null != taskViewHolder.getSubtitle()) {
                taskViewHolder.getSubtitle().setText("赞");
            }
        } else {
            if (null != taskViewHolder.getSubtitle()) {
                taskViewHolder.getSubtitle().setText("" + (null == currentItem ? null : currentItem.getUpCount()));
            }
        }

        // Zero comments shows the fixed label "回复"; otherwise the count goes in front of it, for
        // example 3 as "3回复".
        if (null != currentItem && currentItem.getCommentCount() == 0) {
            if (null != taskViewHolder.getReplyText()) {
                taskViewHolder.getReplyText().setText("回复");
            }
        } else {
            if (null != taskViewHolder.getReplyText()) {
                taskViewHolder.getReplyText().setText("" + (null == currentItem ? null : currentItem.getCommentCount()) + "回复");
            }
        }

        // Each of the three listeners captures the bound position and reads the listener field at
        // click time.
        if (null != taskViewHolder.getContainer()) {
            taskViewHolder.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onRecyclerViewClick(view, position);
                    }
                }
            });
        }


        if (null != taskViewHolder.getRightImage()) {
            taskViewHolder.getRightImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onRecyclerViewClick(view, position);
                    }
                }
            });
        }

        if (null != taskViewHolder.getSubtitle()) {
            taskViewHolder.getSubtitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onRecyclerViewClick(view, position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View taskItemView = inflater
                .inflate(2131427422, viewGroup, false);

        return new TaskViewHolder(taskItemView);
    }
}
