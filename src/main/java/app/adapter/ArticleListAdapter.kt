/*
 * Turns a mixed list of feed entries into RecyclerView rows. getItemViewType maps each entry's
 * class, and then its classify or picture-mode string, to a view-type code. onCreateViewHolder
 * inflates a layout and holder for that code, and onBindViewHolder routes the row to the bind
 * method for it. Article and pinned binders fill texts, a partly red read description and one to
 * three Glide images, while ad rows only get a click handler. Clicks go to whichever listener the
 * setters last stored, since the click lambdas read the fields when they fire.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.ArticleViewHolder
import app.feed.holder.EmptyHolder
import app.feed.holder.HeaderViewHolder
import app.feed.holder.RecommendViewHolder
import app.feed.holder.TopicViewHolder
import app.feed.holder.VideoViewHolder
import app.listener.ItemClickListener
import app.listener.ItemClickListener2
import app.listener.LoadMoreListener
import app.core.ui.model.AdItem
import app.core.ui.model.NormalItem
import app.util.ImageUtils
import com.norrofen.qq.R
import com.norrofen.qq.base.MyApplication
import com.norrofen.qq.net.response.ArtVideoListResponse
import com.bumptech.glide.Glide

/**
 * mList is only read here and every method indexes it by position, so whoever changes the list
 * behind it must notify the adapter before the next layout.
 */
class ArticleListAdapter(context: Context, private val mList: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created on first use in onCreateViewHolder, from the context given to the constructor.
     */
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }
    /**
     * Called only from bindAdItem, for clicks on ad rows; while null those clicks do nothing.
     */
    private var refreshListener: ItemClickListener? = null
    /**
     * Receives clicks from every article and pinned binder; while null those clicks do nothing.
     */
    private var clickListener: ItemClickListener2? = null
    /**
     * Read by the three article binders when they bind the last row of a list longer than six.
     */
    private var loadMoreListener: LoadMoreListener? = null
    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder, so they
     * must stay distinct; typeAd is 0, which is also RecyclerView's default view type.
     */
    private val typeAd = 0
    private val typeSingle = 1
    private val typeTopRight = 5    //置顶右图
    private val typeTopThree = 6
    private val typeTopBanner = 7   //置顶banner
    private val typeRight = 10
    private val typeThree = 11
    private val typeVideo = 12

    /**
     * One row per entry, ads included, with no extra header or footer rows.
     */
    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The class of the entry is tested first, then its string fields; the same picture-mode
     * strings give different codes for DatasBean and TopNotifyBean.
     */
    override fun getItemViewType(position: Int): Int {
        val item = mList[position]
        if (item is ArtVideoListResponse.DatasBean) {
            // art_classify "1" wins over the picture mode: such an entry is typeVideo whatever
            // art_picmode holds.
            val isVideo = item.art_classify == "1"
            if (isVideo) {
                return typeVideo
            } else {
                // For example "M_TL_PR" gives typeRight (10), and a null or unknown mode gives
                // typeSingle (1).
                return when(item.art_picmode) {
                    "M_TT_PB3" -> typeThree
                    "M_TL_PR" -> typeRight
                    else -> typeSingle
                }
            }
        } else if (item is ArtVideoListResponse.TopNotifyBean) {
            // Only pinned entries know "M_TT_PB1", and here "M_TL_PR" gives typeTopRight (5)
            // instead of typeRight.
            return when(item.pic_mode) {
                "M_TT_PB3" -> typeTopThree
                "M_TL_PR" -> typeTopRight
                "M_TT_PB1" -> typeTopBanner
                else -> typeSingle
            }
        } else if (item is AdItem) {
            return typeAd
        } else if (item is NormalItem) {
            // A NormalItem is always typeSingle, whatever it holds.
            return typeSingle
        }
        // RecyclerView.Adapter returns 0 by default, the same value as typeAd, so an entry of any
        // other class gets a HeaderViewHolder and is bound by bindAdItem.
        return super.getItemViewType(position)
    }

    /**
     * 按条目类型分发到对应的绑定方法
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both this call and onCreateViewHolder get their code from getItemViewType, so each bind
        // method receives the holder class made for its type; a typeSingle row matches no branch
        // below.
        val type = getItemViewType(position)
        if (type == typeAd) {
            bindAdItem(holder, position)
        } else if (type == typeVideo) {
            bindVideo(holder, position)
        } else if (type == typeRight) {
            bindRight(holder, position)
        } else if (type == typeThree) {
            bindArticle(holder, position)
        } else if (type == typeTopRight) {
            bindTopRight(holder, position)
        } else if (type == typeTopThree) {
            bindTopThree(holder, position)
        } else if (type == typeTopBanner) {
            bindTopBanner(holder, position)
        }
    }

    /**
     * The pinned right and three-picture types reuse the article layouts and holders, so bindRight
     * and bindTopRight, like bindArticle and bindTopThree, fill the same views. Any code not
     * listed, typeSingle included, gets an EmptyHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeAd -> HeaderViewHolder(inflater.inflate(R.layout.item_headlines, parent, false))
            typeVideo -> TopicViewHolder(inflater.inflate(R.layout.item_video_image, parent, false))
            typeRight -> VideoViewHolder(inflater.inflate(R.layout.item_article_image, parent, false))
            typeThree -> RecommendViewHolder(inflater.inflate(R.layout.item_article_three, parent, false))
            typeTopRight -> VideoViewHolder(inflater.inflate(R.layout.item_article_image, parent, false))
            typeTopThree -> RecommendViewHolder(inflater.inflate(R.layout.item_article_three, parent, false))
            typeTopBanner -> ArticleViewHolder(inflater.inflate(R.layout.item_image_top, parent, false))
            else -> EmptyHolder(inflater.inflate(R.layout.image_big_item, parent, false))
        }
    }

    /**
     * 绑定视频条目
     */
    fun bindVideo(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because only DatasBean entries are given typeVideo; if the holder has
        // another class, nothing is bound.
        val item = mList[position] as ArtVideoListResponse.DatasBean
        if (holder is TopicViewHolder) {
            // Appending "" turns a null field into the text "null" rather than leaving null.
            val title = item.art_title + ""
            val readCount = "${item.read_cnt}阅读"
            val typeName = item.art_typename + ""
            val desc = item.read_desc + ""
            val readBold = item.read_bold + ""
            if (item.art_classify == "2") {
                // Exactly one of authorText and timeText is shown and carries the type name; the
                // other is set to GONE so it takes no space.
                holder.authorText.visibility = View.VISIBLE
                holder.timeText.visibility = View.GONE
                holder.authorText.text = typeName
            } else {
                holder.authorText.visibility = View.GONE
                holder.timeText.visibility = View.VISIBLE
                holder.timeText.text = typeName
            }
            holder.titleText.text = title
            // In this layout the read count goes to durationText and the description to countText;
            // bindRight uses the reverse.
            holder.durationText.text = readCount
            if (desc != "") {
                val stBuilder = SpannableString(desc)
                // The red span runs from index 3 up to, but not including, the last character. For
                // "abcdefg" (length 7) len is 6, so "def" is red and "g" is not. A description of
                // 4 characters or fewer, including a null turned into "null", clears the text
                // instead.
                val len = desc.length - 1
                val start = 3
                val end = desc.length-1
                // With len above 3, end is at least 4, so setSpan always gets a range that is not
                // empty and not reversed.
                if (len > 3) {
                    // read_bold "1" also makes the same range bold; any other value, null
                    // included, keeps only the red color.
                    if ("1" == readBold) {
                        val  boldSpan = StyleSpan(Typeface.BOLD)
                        val  colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        stBuilder.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        stBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {
                        val  colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        stBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    // Each branch sets countText, so a recycled holder never keeps the description
                    // of an earlier row.
                    holder.countText.text = stBuilder
                } else {
                    holder.countText.text = ""
                }
            } else {
                holder.countText.text = ""
            }
            val artPic = item.art_pic
            // Only the first picture is shown; with a null or empty list the cover is cleared.
            if (artPic != null && artPic.size > 0) {
                val imgUrl = artPic[0]
                Glide.with(MyApplication.mappContext).asBitmap().load(ImageUtils.toImageUrl(imgUrl + "")).
                        into(holder.coverImage)
            } else {
                Glide.with(MyApplication.mappContext).clear(holder.coverImage)
            }
            // The lambda keeps the position passed to this bind and is replaced each time the
            // holder is bound again.
            holder.layout.setOnClickListener {
                clickListener?.onRecyclerViewClick(it, position)
            }
            // Only a list of seven or more entries asks for more, and only when its last row is
            // bound; binding that row again calls the listener again.
            if (mList.size > 6 && position == mList.size - 1) {
                loadMoreListener?.onLoadMore()
            }
        }
    }

    /**
     * 右边图片,左边文字
     */
    fun bindRight(holder: RecyclerView.ViewHolder, position: Int) {
        // Same cast rule and holder check as bindVideo, for typeRight rows.
        val item = mList[position] as ArtVideoListResponse.DatasBean
        if (holder is VideoViewHolder) {
            val title = item.art_title + ""
            val readCount = "${item.read_cnt}阅读"
            val typeName = item.art_typename + ""
            val desc = item.read_desc + ""
            val readBold = item.read_bold + ""
            if (item.art_classify == "2") {
                holder.authorText.visibility = View.VISIBLE
                holder.timeText.visibility = View.GONE
                holder.authorText.text = typeName
            } else {
                holder.authorText.visibility = View.GONE
                holder.timeText.visibility = View.VISIBLE
                holder.timeText.text = typeName
            }
            holder.titleText.text = title
            // isReadOver greys the title. The else branch sets the dark color back because a
            // recycled holder may still carry the grey.
            if (item.isReadOver) {
                holder.titleText.setTextColor(Color.parseColor("#999999"))
            } else {
                holder.titleText.setTextColor(Color.parseColor("#212121"))
            }
            holder.countText.text = readCount
            if (desc != "") {
                val stBuilder = SpannableString(desc)
                val len = desc.length - 1
                val start = 3
                val end = desc.length-1
                // Same span rule as bindVideo, but the result goes to durationText.
                if (len > 3) {
                    if ("1" == readBold) {
                        val  boldSpan = StyleSpan(Typeface.BOLD)
                        val  colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        stBuilder.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        stBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {
                        val  colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        stBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    holder.durationText.text = stBuilder
                } else {
                    holder.durationText.text = ""
                }
            } else {
                holder.durationText.text = ""
            }

            val artPic = item.art_pic
            // As in bindVideo, only the first picture is loaded, and a null or empty list clears
            // the cover.
            if (artPic != null && artPic.size > 0) {
                val imgUrl = artPic[0]
                Glide.with(MyApplication.mappContext).asBitmap().load(ImageUtils.toImageUrl(imgUrl + "")).
                        into(holder.coverImage)
            } else {
                Glide.with(MyApplication.mappContext).clear(holder.coverImage)
            }
            holder.layout.setOnClickListener {
                clickListener?.onRecyclerViewClick(it, position)
            }
            // Same load-more rule as bindVideo.
            if (mList.size > 6 && position == mList.size - 1) {
                loadMoreListener?.onLoadMore()
            }
        }
    }

   /**
    * 三图布局，以"//"开头的图片地址替换为"http:"
    */
   fun bindArticle(holder: RecyclerView.ViewHolder, position: Int) {
        // This layout's holder names its views differently: nameText and extraText take the place
        // of the author and time views, and tagText holds the description.
        val item = mList[position] as ArtVideoListResponse.DatasBean
        if (holder is RecommendViewHolder) {
            val title = item.art_title + ""
            val readCount = "${item.read_cnt}阅读"
            val typeName = item.art_typename + ""
            val desc = item.read_desc + ""
            val readBold = item.read_bold + ""
            if (item.art_classify == "2") {
                holder.nameText.visibility = View.VISIBLE
                holder.extraText.visibility = View.GONE
                holder.nameText.text = typeName
            } else {
                holder.nameText.visibility = View.GONE
                holder.extraText.visibility = View.VISIBLE
                holder.extraText.text = typeName
            }
            holder.titleText.text = title

            // The title color is set on both branches so a recycled row never keeps the grey of a
            // read one.
            if (item.isReadOver) {
                holder.titleText.setTextColor(Color.parseColor("#999999"))
            } else {
                holder.titleText.setTextColor(Color.parseColor("#212121"))
            }

            holder.countText.text = readCount
            if (desc != "") {
               val stBuilder = SpannableString(desc)
               val len = desc.length - 1
               val start = 3
               val end = desc.length-1
               // Same span rule as bindVideo, written to tagText.
               if (len > 3) {
                   if ("1" == readBold) {
                       val  boldSpan = StyleSpan(Typeface.BOLD)
                       val  colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                       stBuilder.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                       stBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                   } else {
                       val  colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                       stBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                   }
                holder.tagText.text = stBuilder
               } else {
                   holder.tagText.text = ""
               }
            } else {
                holder.tagText.text = ""
            }
            val pics = item.art_pic
            // Only lists of 1, 2 or 3 pictures are loaded; a null list, an empty one or more than
            // 3 pictures loads none. The slots are cleared first, so unfilled ones show nothing.
            Glide.with(MyApplication.mappContext).clear(holder.imageOne)
            Glide.with(MyApplication.mappContext).clear(holder.imageTwo)
            Glide.with(MyApplication.mappContext).clear(holder.imageThree)
            when (pics?.size) {
                1 -> {
                    val p1 = pics[0] + ""
                    // Unlike the one-picture binders, these paths are not passed through
                    // ImageUtils.toImageUrl.
                    val  first = if(p1.startsWith("//")) "http:"+p1 else p1
                    Glide.with(MyApplication.mappContext).asBitmap()
                           .load(first).into(holder.imageOne)
                }

                2 -> {
                    val p1 = pics[0] + ""
                    val p2 = pics[1] + ""
                    val  first = if(p1.startsWith("//")) "http:"+p1 else p1
                    val second = if(p2.startsWith("//")) "http:"+p2 else p2
                    Glide.with(MyApplication.mappContext).asBitmap()
                            .load(first).into(holder.imageOne)
                    Glide.with(MyApplication.mappContext).asBitmap()
                            .load(second).into(holder.imageTwo)
                }

                3 -> {
                    val p1 = pics[0] + ""
                    val p2 = pics[1] + ""
                    val p3 = pics[2] + ""
                    val  first = if(p1.startsWith("//")) "http:"+p1 else p1
                    val second = if(p2.startsWith("//")) "http:"+p2 else p2
                    val  third = if(p3.startsWith("//")) "http:"+p3 else p3
                    Glide.with(MyApplication.mappContext).asBitmap()
                            .load(first).into(holder.imageOne)

                    Glide.with(MyApplication.mappContext).asBitmap()
                            .load(second).into(holder.imageTwo)

                    Glide.with(MyApplication.mappContext).asBitmap()
                            .load(third).into(holder.imageThree)
                }
            }

            holder.layout.setOnClickListener {
                clickListener?.onRecyclerViewClick(it, position)
            }
            // Same load-more rule as bindVideo.
            if (mList.size > 6 && position == mList.size - 1) {
                loadMoreListener?.onLoadMore()
            }
        }
    }

    /**
     * Ad rows bind nothing except the click, which passes the clicked view and this position to
     * refreshListener.
     */
    fun bindAdItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.layout.setOnClickListener {
                refreshListener?.onItemClick(it, position)
            }
        }
    }

    /**
     * Each setter replaces the previous listener; only one of each kind is kept.
     */
    fun setLoadMoreListener(listener: LoadMoreListener) {
        loadMoreListener = listener
    }

    fun setRefreshListener(mLookRefreshListener: ItemClickListener) {
        this.refreshListener = mLookRefreshListener
    }

    /**
     * This listener is shared by every article and pinned binder.
     */
    fun setClickListener(listener: ItemClickListener2) {
        this.clickListener = listener
    }

    /**
     * 置顶banner（顶部大图）
     */
    fun bindTopBanner(holder: RecyclerView.ViewHolder, position: Int) {
        // Only TopNotifyBean entries get typeTopBanner, so the cast holds.
        val item = mList[position] as ArtVideoListResponse.TopNotifyBean
        if (holder is ArticleViewHolder) {
            val title = item.title
            // A null or empty title hides the title view, so neither a blank line nor "null" is
            // shown.
            if (title != null && "" != title) {
                holder.titleText.visibility = View.VISIBLE
                holder.titleText.text = title
            } else {
                holder.titleText.visibility = View.GONE
            }
            // item.color must be a string Color.parseColor accepts, such as #RRGGBB or #AARRGGBB;
            // a null color becomes "null" in the template and parseColor throws
            // IllegalArgumentException.
            holder.titleText.setTextColor(Color.parseColor("${item.color}"))
            holder.typeText.text = "${item.type_name}"
            holder.typeText.setTextColor(Color.parseColor("${item.color}"))
            // Count and price go through string templates, so a null field shows as "null".
            holder.countText.text = "${item.read_cnt}"
            holder.durationText.text = "${item.read_price}"
            val pic = item.pic
            // Only the first picture is loaded; a null or empty list clears the cover of a
            // recycled holder.
            if (pic != null && pic.size > 0) {
                val imgUrl = pic[0]
                Glide.with(MyApplication.mappContext).asBitmap().load(ImageUtils.toImageUrl(imgUrl + "")).
                        into(holder.coverImage)
            } else {
                Glide.with(MyApplication.mappContext).clear(holder.coverImage)
            }
            // Pinned rows report clicks but never call loadMoreListener.
            holder.layout.setOnClickListener {
                clickListener?.onRecyclerViewClick(it, position)
            }
        }
    }

    /**
     * 绑定一张图片的置顶
     */
    fun bindTopRight(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mList[position] as ArtVideoListResponse.TopNotifyBean
        if (holder is VideoViewHolder) {
            // Unlike bindTopBanner, the title is always shown, so a null title appears as the text
            // "null".
            val title = item.title + ""
            holder.titleText.text = title
            // Same color rule as bindTopBanner; here the type name goes to timeText and the price
            // to durationText.
            holder.titleText.setTextColor(Color.parseColor("${item.color}"))
            holder.timeText.text = "${item.type_name}"
            holder.timeText.setTextColor(Color.parseColor("${item.color}"))
            holder.countText.text = "${item.read_cnt}"
            holder.durationText.text = "${item.read_price}"
            val pic = item.pic
            if (pic != null && pic.size > 0) {
                val imgUrl = pic[0]
                Glide.with(MyApplication.mappContext).asBitmap().load(ImageUtils.toImageUrl(imgUrl + "")).
                    into(holder.coverImage)
            } else {
                Glide.with(MyApplication.mappContext).clear(holder.coverImage)
            }
            holder.layout.setOnClickListener {
                clickListener?.onRecyclerViewClick(it, position)
            }
        }
    }

    /**
     * 绑定三图的置顶
     */
    fun bindTopThree(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mList[position] as ArtVideoListResponse.TopNotifyBean
        if (holder is RecommendViewHolder) {
            // Pinned data in the three-picture article layout: extraText gets the type name,
            // countText the read count and tagText the price, and all of them share item.color's
            // rule.
            val title = item.title + ""
            holder.titleText.text = title
            holder.titleText.setTextColor(Color.parseColor("${item.color}"))
            holder.extraText.text = "${item.type_name}"
            holder.extraText.setTextColor(Color.parseColor("${item.color}"))
            holder.countText.text = "${item.read_cnt}"
            holder.tagText.text = "${item.read_price}"
            val pics = item.pic
            // Same picture rule as bindArticle: only lists of 1 to 3 are loaded, into cleared slots.
            Glide.with(MyApplication.mappContext).clear(holder.imageOne)
            Glide.with(MyApplication.mappContext).clear(holder.imageTwo)
            Glide.with(MyApplication.mappContext).clear(holder.imageThree)
            // A null list makes pics?.size null, which matches no branch, so all three slots stay
            // cleared.
            when (pics?.size) {
                1 -> {
                    val p1 = pics[0] + ""
                    val  first = if(p1.startsWith("//")) "http:"+p1 else p1
                    Glide.with(MyApplication.mappContext).asBitmap()
                        .load(first).into(holder.imageOne)
                }

                2 -> {
                    val p1 = pics[0] + ""
                    val p2 = pics[1] + ""
                    val  first = if(p1.startsWith("//")) "http:"+p1 else p1
                    val second = if(p2.startsWith("//")) "http:"+p2 else p2
                    Glide.with(MyApplication.mappContext).asBitmap()
                        .load(first).into(holder.imageOne)
                    Glide.with(MyApplication.mappContext).asBitmap()
                        .load(second).into(holder.imageTwo)
                }

                3 -> {
                    val p1 = pics[0] + ""
                    val p2 = pics[1] + ""
                    val p3 = pics[2] + ""
                    val  first = if(p1.startsWith("//")) "http:"+p1 else p1
                    val second = if(p2.startsWith("//")) "http:"+p2 else p2
                    val  third = if(p3.startsWith("//")) "http:"+p3 else p3
                    Glide.with(MyApplication.mappContext).asBitmap()
                        .load(first).into(holder.imageOne)

                    Glide.with(MyApplication.mappContext).asBitmap()
                        .load(second).into(holder.imageTwo)

                    Glide.with(MyApplication.mappContext).asBitmap()
                        .load(third).into(holder.imageThree)
                }
            }
            // Like the other pinned rows, this one reports clicks but never asks for more data.
            holder.layout.setOnClickListener {
                clickListener?.onRecyclerViewClick(it, position)
            }
        }
    }
}
