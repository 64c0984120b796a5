/*
 * Binds menu entries to rows with an icon, a title and an optional red dot. Row taps go, with
 * their position, to the listener set through setOnItemClickListener. The list is held by
 * reference as given and must be non-null. Row views come from an inflater built lazily from the
 * stored context.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.MineMenuViewHolder;
import app.listener.ItemClickListener2;

import com.norrofen.qq.R;
import com.norrofen.qq.base.MyApplication;
import com.norrofen.qq.net.response.MineInfoResponse;
import com.bumptech.glide.Glide;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class MineMenuAdapter extends RecyclerView.Adapter<MineMenuViewHolder> {

    /**
     * Read at tap time; while it is null, taps do nothing.
     */
    @Nullable
    public ItemClickListener2 clickListener;

    public final void setOnItemClickListener(@NotNull ItemClickListener2 listener) {
        this.clickListener = listener;
    }


    public final Lazy inflaterLazy;

    @NotNull
    public final Context context;

    @NotNull
    public final List<MineInfoResponse.DatasBean.MenuBean.BottomBean> items;

    @NotNull
    @Override
    public MineMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView attaches the row itself.
        View inflate = getInflater().inflate(R.layout.mine_menu_layout, parent, false);
        return new MineMenuViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NotNull final MineMenuViewHolder holder, int position) {
        MineInfoResponse.DatasBean.MenuBean.BottomBean userHome = items.get(position);

        StringBuilder logoSB = new StringBuilder();
        // Appending to a StringBuilder turns a null picUrl into the text "null", which is what
        // gets passed to Glide.
        logoSB.append(userHome.getPicUrl());
        Glide.with(MyApplication.Companion.getMappContext())
                .load(logoSB.toString())
                .into(holder.getMenuImage());


        StringBuilder titleSB = new StringBuilder();
        // In the same way, a null title shows as "null".
        titleSB.append(userHome.getTitle());
        String title = titleSB.toString();
        holder.getMenuText().setText(title);

        StringBuilder showDotSB = new StringBuilder();
        showDotSB.append(userHome.getRedDotSign());
        String showDot = showDotSB.toString();
        // The dot shows only when the sign's text form is exactly "1"; any other value, null
        // included, hides it. Setting GONE explicitly stops a recycled row from keeping an old
        // dot.
        if ("1".equals(showDot)) {
            holder.getRedDot().setVisibility(View.VISIBLE);
        } else {
            holder.getRedDot().setVisibility(View.GONE);
        }
        holder.getMenuLayout().setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(View view){
                if( clickListener != null){
                    // Reports the position this row was bound at.
                    clickListener.onRecyclerViewClick(view, position);
                }
            }
        });
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        // items must be non-null.
        return this.items.size();
    }


    public MineMenuAdapter(@NotNull Context context, @NotNull List<MineInfoResponse.DatasBean.MenuBean.BottomBean> list) {
        super();
        this.context = context;
        this.items = list;
        this.inflaterLazy = LazyKt.lazy(new InflaterSupplier());
    }

    public final LayoutInflater getInflater() {
        // The first call builds the inflater through InflaterSupplier, and later calls return that
        // same one.
        return (LayoutInflater) this.inflaterLazy.getValue();
    }

    /** Creates the layout inflater from the adapter's context on first use. */
    final class InflaterSupplier extends Lambda<LayoutInflater> implements Function0<LayoutInflater> {

        InflaterSupplier() {
            super(0);
        }

        @Override
        public final LayoutInflater invoke() {
            return LayoutInflater.from(MineMenuAdapter.this.getContext());
        }
    }

}
