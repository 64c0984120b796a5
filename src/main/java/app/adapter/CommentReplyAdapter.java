/*
 * Binds second-level replies into CardHolder rows: avatar loaded with Glide, name, content, time,
 * and a like icon and like count whose image and colour follow the like flag. A null list or entry
 * still binds, using fallback text, and each text and icon view is null-checked before use. The
 * container, the arrow icon and the like-count text each send their clicks with the row position
 * to one listener, which tells them apart by the view it receives.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.CardHolder;
import app.listener.ItemClickListener2;

import com.norrofen.qq.net.response.ArticalCommentTwoResponse;
import com.bumptech.glide.Glide;

import java.util.List;

public final class CommentReplyAdapter extends RecyclerView.Adapter<CardHolder> {
    private final String tag = "CommentTwoListAdapter";

    private Context context = null;
    private List<ArticalCommentTwoResponse.DatasBean> items = null;
    private LayoutInflater inflater;

    public CommentReplyAdapter(final Context context, final List<ArticalCommentTwoResponse.DatasBean> items) {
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
    public void onBindViewHolder(@NonNull final CardHolder holder, final int position) {
        ArticalCommentTwoResponse.DatasBean cardItem = null;
        if (null != items) {
            cardItem = items.get(position);
        }

        // Without an entry, headImage stays null and is passed to Glide as is.
        String headImage = null;
        if (null != cardItem) {
            headImage = cardItem.getHeadImg();
        }

        Glide.with(context)
                .asBitmap()
                .load(headImage)
                .into(holder.getCoverImage());

        String name = "";
        String content = "";
        if (null != cardItem) {
            name = cardItem.getUserName();
            content = cardItem.getContent();
        }
        // A null name or content is shown as empty text.
        if (null == name) {
            name = "";
        }
        if (null == content) {
            content = "";
        }
        if (null != holder.getTitleText()) {
            holder.getTitleText().setText(name);
        }
        if (null != holder.getDescText()) {
            holder.getDescText().setText(content);
        }

        if (null != holder.getTimeText()) {
            // With a null entry, "" + null makes the time read "null".
            holder.getTimeText().setText("" + (null == cardItem ? null : cardItem.getTime()));
        }
        // An isZan of 0 shows one icon with grey like text. Any other value, or a null entry,
        // shows the other icon with red-orange like text.
        if (cardItem != null && cardItem.getIsZan() == 0) {
            if (null != holder.getArrowImage()) {
                holder.getArrowImage().setImageResource(2131165404);
            }
            if (null != holder.getMoreText()) {
                holder.getMoreText().setTextColor(Color.parseColor("#ABABAB"));
            }
        } else {
            if (null != holder.getArrowImage()) {
                holder.getArrowImage().setImageResource(2131165406);
            }
            if (null != holder.getMoreText()) {
                holder.getMoreText().setTextColor(Color.parseColor("#EC472D"));
            }
        }

        // Zero likes shows the fixed label "赞"; otherwise the count is shown, for example 7 as
        // "7". A null entry shows "null".
        if (cardItem != null && cardItem.getUpCount() == 0) {
            if (null != holder.getMoreText()) {
                holder.getMoreText().setText("赞");
            }
        } else {
            if (null != holder.getMoreText()) {
                holder.getMoreText().setText("" + (null == cardItem ? null : cardItem.getUpCount()));
            }
        }

        // Each listener captures the bound position and reads the listener field at click time.
        if (null != holder.getContainer()) {
            holder.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onRecyclerViewClick(view, position);
                    }
                }
            });
        }

        if (null != holder.getArrowImage()) {
            holder.getArrowImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onRecyclerViewClick(view, position);
                    }
                }
            });
        }

        if (null != holder.getMoreText()) {
            holder.getMoreText().setOnClickListener(new View.OnClickListener() {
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
    public CardHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View cardItemView = inflater
                .inflate(2131427423, viewGroup, false);


        return new CardHolder(cardItemView);
    }
}
