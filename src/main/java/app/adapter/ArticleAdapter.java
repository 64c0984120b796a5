/*
 * Feeds a RecyclerView with article entries and picks one of two row layouts for each entry from
 * its picture-mode string. getItemViewType maps the mode to a view-type code, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder hands the holder to
 * bindSingleImage or bindMultiImage. Both binders fill in the title, read count, category and a
 * highlighted description, load pictures through Glide, and wire a row click to the listener given
 * to setListener. The entry list is held by reference, so changes to it show only after the
 * adapter is notified.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.EmptyHolder;
import app.feed.holder.RecommendViewHolder;
import app.feed.holder.VideoViewHolder;
import app.listener.ItemClickListener2;
import app.util.ImageUtils;

import com.norrofen.qq.base.MyApplication;
import com.norrofen.qq.net.response.ExitAppResponse;
import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entry list held as given; each position the RecyclerView passes indexes straight into it.
     */
    private List<ExitAppResponse.DatasBean> items;
    /**
     * View-type codes. getItemViewType returns only these two, and onCreateViewHolder and
     * onBindViewHolder branch on them. Because they are final fields with constant values, they
     * can serve as switch case labels.
     */
    private final int viewTypeDefault = 10;
    private final int viewTypeTriple = 11;
    private LayoutInflater inflater;

    /**
     * A null list is rejected with an exception; the context is used only to obtain the inflater.
     */
    public ArticleAdapter(Context context, List<ExitAppResponse.DatasBean> list) {

        Intrinsics.checkParameterIsNotNull(list, "list");

        items = list;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The constructor's null check keeps items non-null, so the size can be read directly.
        return items.size();
    }

    /**
     * Returns viewTypeTriple only for the mode "M_TT_PB3". "M_TL_PR", any other mode and a null
     * mode all fall through to viewTypeDefault. The null check comes first because switching on a
     * null String throws.
     */
    @Override
    public int getItemViewType(int position) {
        String art_picmode = items.get(position).getArt_picmode();

        if (art_picmode != null) {
            switch (art_picmode) {
                case "M_TT_PB3":
                    return viewTypeTriple;
                case "M_TL_PR":
                    return viewTypeDefault;
            }
        }
        return viewTypeDefault;
    }

    /**
     * Recomputes the view type from the entry, not from the holder. Each binder then checks the
     * holder's class itself, so a holder of the other kind is left unbound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case viewTypeDefault:
                bindSingleImage(viewHolder, position);
                break;
            default:
                if (getItemViewType(position) == viewTypeTriple) {
                    bindMultiImage(viewHolder, position);
                }
                break;
        }
    }

    /**
     * Inflates the layout for the code without attaching it, since the RecyclerView attaches rows
     * itself. The default code gets a VideoViewHolder, the triple code a RecommendViewHolder, and
     * any other code an EmptyHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (viewType == viewTypeDefault) {
            View appItemView = inflater
                    .inflate(
                            2131427419, viewGroup, false
                    );


            return new VideoViewHolder(appItemView);
        }
        if (viewType == viewTypeTriple) {
            View appItemView = inflater
                    .inflate(
                            2131427420, viewGroup, false
                    );

            return new RecommendViewHolder(appItemView);
        }

        View emptyItemView = inflater
                .inflate(
                        2131427424, viewGroup, false
                );

        return new EmptyHolder(emptyItemView);
    }


    /**
     * Click receiver shared by all rows. It is read at click time, so a listener set after rows
     * are bound still gets their clicks, and while it is null clicks are dropped.
     */
    private ItemClickListener2 listener;

    public final void setListener(ItemClickListener2 listener) {
        this.listener = listener;
    }


    /**
     * Binds a default row into a VideoViewHolder. The "" + prefixes turn a null field into the
     * text "null" instead of failing.
     */
    private void bindSingleImage(final RecyclerView.ViewHolder viewHolder, final int position) {
        ExitAppResponse.DatasBean item = items.get(position);

        if (viewHolder instanceof VideoViewHolder) {
            String title = "" + item.getArt_title();
            String count = item.getRead_cnt() + "阅读";
            String type = "" + item.getArt_typename();
            String desc = "" + item.getRead_desc();
            String readIsBold = item.getRead_bold();

            // Classification "2" shows the category name in the author view and hides the time
            // view. Any other value, null included, does the reverse, so only one of the two is
            // visible and both carry the same text.
            if ("2".equals(item.getArt_classify())) {
                ((VideoViewHolder) viewHolder).getAuthorText().setVisibility(View.VISIBLE);
                ((VideoViewHolder) viewHolder).getTimeText().setVisibility(View.GONE);
                ((VideoViewHolder) viewHolder).getAuthorText().setText(type);
            } else {
                ((VideoViewHolder) viewHolder).getAuthorText().setVisibility(View.GONE);
                ((VideoViewHolder) viewHolder).getTimeText().setVisibility(View.VISIBLE);
                ((VideoViewHolder) viewHolder).getTimeText().setText(type);
            }

            ((VideoViewHolder) viewHolder).getTitleText().setText(title);
            ((VideoViewHolder) viewHolder).getCountText().setText(count);

            // Highlights the description from index 3 up to, but not including, its last
            // character: red, and also bold when the bold flag is "1". For "abcdefg" (length 7)
            // descLength is 6, so "def" is styled. An empty description, or one of four characters
            // or fewer, clears the view instead. A null description becomes the four-character
            // "null" and is cleared too.
            if (!desc.equals("")) {
                SpannableString spannableString = new SpannableString(desc);
                int descLength = desc.length() - 1;
                if (descLength > 3) {
                    if ("1".equals(readIsBold)) {
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color
                                .parseColor("#FF0000"));
                        // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the
                        // style and text inserted at its end does not.
                        spannableString.setSpan(styleSpan, 3, descLength, Spanned
                                .SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(colorSpan, 3, descLength, Spanned
                                .SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color
                                .parseColor("#FF0000"));
                        spannableString.setSpan(colorSpan, 3, descLength, Spanned
                                .SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    ((VideoViewHolder) viewHolder).getDurationText().setText(spannableString);
                } else {
                    ((VideoViewHolder) viewHolder).getDurationText().setText("");
                }
            } else {
                ((VideoViewHolder) viewHolder).getDurationText().setText("");
            }

            // Raw list; each element is turned into text with "" + before it is used as an
            // address.
            List list = item.getArt_pic();
            // Only the first picture is used, and with none, the cover is cleared.
            if (null != list && list.size() > 0) {
                // The first element goes through ImageUtils.toImageUrl before it is loaded into
                // the cover. asBitmap decodes it as a single still bitmap.
                Glide.with(MyApplication.Companion.getMappContext())
                        .asBitmap()
                        .load(ImageUtils.toImageUrl("" + list.get(0)))
                        .into(((VideoViewHolder)viewHolder).getCoverImage());
            } else {
                // Clearing cancels any pending load and empties the view, which a recycled holder
                // may still show from an earlier entry.
                Glide.with(MyApplication.Companion.getMappContext()).clear(((VideoViewHolder)viewHolder).getCoverImage());
            }

            ((VideoViewHolder)viewHolder).getLayout().setOnClickListener(new View
                    .OnClickListener() {
                // Reports the position captured when this row was bound.
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onRecyclerViewClick(view, position);
                    }
                }
            });

        }

    }


    /**
     * Binds a three-picture row into a RecommendViewHolder. It uses the same title, count,
     * category and description rules as bindSingleImage, but fills the holder's name, extra and
     * tag views and puts pictures into up to three image slots.
     */
    private void bindMultiImage(final RecyclerView.ViewHolder viewHolder, final int position) {
        ExitAppResponse.DatasBean item = items.get(position);

        if (viewHolder instanceof RecommendViewHolder) {
            String title = "" + item.getArt_title();
            String count = item.getRead_cnt() + "阅读";
            String name = "" + item.getArt_typename();
            String desc = "" + item.getRead_desc();
            String readIsBold = item.getRead_bold();

            // Classification "2" shows the name view and hides the extra view; any other value
            // does the reverse, with the same category text either way.
            if ("2".equals(item.getArt_classify())) {
                ((RecommendViewHolder) viewHolder).getNameText().setVisibility(View.VISIBLE);
                ((RecommendViewHolder) viewHolder).getExtraText().setVisibility(View.GONE);
                ((RecommendViewHolder) viewHolder).getNameText().setText(name);
            } else {
                ((RecommendViewHolder) viewHolder).getNameText().setVisibility(View.GONE);
                ((RecommendViewHolder) viewHolder).getExtraText().setVisibility(View.VISIBLE);
                ((RecommendViewHolder) viewHolder).getExtraText().setText(name);
            }
            ((RecommendViewHolder) viewHolder).getTitleText().setText(title);
            ((RecommendViewHolder) viewHolder).getCountText().setText(count);

            // Uses the same span range as the single-image row. For "abcde" (length 5) descLength
            // is 4, so only "d" is styled. Anything of four characters or fewer leaves the tag
            // view empty.
            if (!desc.equals("")) {
                SpannableString spannableString = new SpannableString(desc);
                int descLength = desc.length() - 1;
                if (descLength > 3) {
                    if ("1".equals(readIsBold)) {
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color
                                .parseColor("#FF0000"));
                        spannableString.setSpan(styleSpan, 3, descLength, Spanned
                                .SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(colorSpan, 3, descLength, Spanned
                                .SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color
                                .parseColor("#FF0000"));
                        spannableString.setSpan(colorSpan, 3, descLength, Spanned
                                .SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    ((RecommendViewHolder) viewHolder).getTagText().setText(spannableString);
                } else {
                    ((RecommendViewHolder) viewHolder).getTagText().setText("");
                }
            } else {
                ((RecommendViewHolder) viewHolder).getTagText().setText("");
            }

            List list = item.getArt_pic();
            // Sizes 1 to 3 fill that many image slots in order. Any other size loads nothing.
            // The slots are cleared first, so unfilled ones show nothing.
            Glide.with(MyApplication.Companion.getMappContext()).clear(((RecommendViewHolder)viewHolder).getImageOne());
            Glide.with(MyApplication.Companion.getMappContext()).clear(((RecommendViewHolder)viewHolder).getImageTwo());
            Glide.with(MyApplication.Companion.getMappContext()).clear(((RecommendViewHolder)viewHolder).getImageThree());
            // A null list loads nothing; the three slots are already cleared above.
            if (null != list) {
                // protocol-relative urls get an explicit scheme
                switch (list.size()) {
                    case 1: {
                        // "" + turns each raw list element into its string form before the scheme
                        // check.
                        String firstUrl = "" + list.get(0);
                        if (firstUrl.startsWith("//")) {
                            firstUrl = "http:" + firstUrl;
                        }
                        Glide.with(MyApplication.Companion.getMappContext())
                                .asBitmap()
                                .load(firstUrl)
                                .into(((RecommendViewHolder)viewHolder).getImageOne());
                        break;
                    }

                    case 2: {
                        String firstUrl = "" + list.get(0);
                        String secondUrl = "" + list.get(1);
                        if (firstUrl.startsWith("//")) {
                            firstUrl = "http:" + firstUrl;
                        }
                        if (secondUrl.startsWith("//")) {
                            secondUrl = "http:" + secondUrl;
                        }
                        Glide.with(MyApplication.Companion.getMappContext())
                                .asBitmap()
                                .load(firstUrl)
                                .into(((RecommendViewHolder)viewHolder).getImageOne());
                        Glide.with(MyApplication.Companion.getMappContext())
                                .asBitmap()
                                .load(secondUrl)
                                .into(((RecommendViewHolder)viewHolder).getImageTwo());
                        break;
                    }

                    case 3: {
                        String firstUrl = "" + list.get(0);
                        String secondUrl = "" + list.get(1);
                        String thirdUrl = "" + list.get(2);
                        if (firstUrl.startsWith("//")) {
                            firstUrl = "http:" + firstUrl;
                        }
                        if (secondUrl.startsWith("//")) {
                            secondUrl = "http:" + secondUrl;
                        }

                        if (thirdUrl.startsWith("//")) {
                            thirdUrl = "http:" + thirdUrl;
                        }

                        Glide.with(MyApplication.Companion.getMappContext())
                                .asBitmap()
                                .load(firstUrl)
                                .into(((RecommendViewHolder)viewHolder).getImageOne());
                        Glide.with(MyApplication.Companion.getMappContext())
                                .asBitmap()
                                .load(secondUrl)
                                .into(((RecommendViewHolder)viewHolder).getImageTwo());
                        Glide.with(MyApplication.Companion.getMappContext())
                                .asBitmap()
                                .load(thirdUrl)
                                .into(((RecommendViewHolder)viewHolder).getImageThree());
                        break;
                    }
                }
            }

            ((RecommendViewHolder)viewHolder).getLayout().setOnClickListener(new View.OnClickListener() {
                // Reports the position captured at bind time; the listener is read when the click
                // happens.
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onRecyclerViewClick(view, position);
                    }
                }
            });

        }
    }
}
