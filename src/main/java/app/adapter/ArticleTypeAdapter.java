/*
 * Shows article category names as a list of text rows, one TextHolder per entry, all from a single
 * layout. A click on a row's label goes to the listener along with the row's position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.TextHolder;
import app.listener.ItemClickListener2;

import com.norrofen.qq.net.response.ArticleVideoTypeResponse;

import java.util.List;

public class ArticleTypeAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<ArticleVideoTypeResponse.DatasBean> items;
    private LayoutInflater inflater;

    public ArticleTypeAdapter(Context context, List<ArticleVideoTypeResponse.DatasBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TextHolder holder, final int position) {
        holder.label.setText(items.get(position).getArt_typename());
        // Only the label is clickable. The listener field is read at click time, so one set after
        // binding still works, and while it is null clicks are dropped.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRecyclerViewClick(view, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TextHolder(inflater.inflate(2131427428, viewGroup, false));
    }

    /**
     * Public, and also settable through setListener.
     */
    public ItemClickListener2 listener;

    public void setListener(ItemClickListener2 listener) {
        this.listener = listener;
    }
}
