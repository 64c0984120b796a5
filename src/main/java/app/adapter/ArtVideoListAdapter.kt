/*
 * Shows a mixed item list in a RecyclerView. Each ArtVideoListResponse.DatasBean becomes a big
 * video row and every other item a header row. getItemViewType picks the type from the item's
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder sends the row to
 * bindBigVideo or bindHeader. The list is only read here. Clicks and end-of-list loading reach the
 * caller only through listeners set after construction.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.BigVideoViewHolder
import app.feed.holder.EmptyHolder
import app.feed.holder.HeaderViewHolder
import app.listener.ItemClickListener
import app.listener.LoadMoreListener
import app.listener.ItemClickListener2 as OnRecyclerViewClickListener
import app.core.ui.model.AdItem
import app.util.ImageUtils
import com.norrofen.qq.R
import com.norrofen.qq.base.MyApplication
import com.norrofen.qq.net.response.ArtVideoListResponse
import com.bumptech.glide.Glide

class ArtVideoListAdapter(val context: Context, private val items: List<Any?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each listener is optional and is called through ?., so an event whose listener was never set
     * does nothing.
     */
    private var loadMoreListener:LoadMoreListener?=null
    private var lookRefreshListener:app.listener.ItemClickListener?=null
    private var clickListener:OnRecyclerViewClickListener?=null
    private var headerType:Int=0
    private val bigType:Int=10

    /**
     * Built on first use from the constructor's context.
     */
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    fun setLoadMoreListener(listener : LoadMoreListener){
        loadMoreListener = listener
    }
    fun setLookRefreshListener(mLookRefreshListener : app.listener.ItemClickListener){
        lookRefreshListener = mLookRefreshListener
    }

    fun setClickListener(listener : OnRecyclerViewClickListener){
        clickListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * DatasBean maps to 10 and AdItem to 0. Any other item, null included, gets
     * RecyclerView.Adapter's default type of 0, so it is also created and bound as a header row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is ArtVideoListResponse.DatasBean) bigType else {
             if(items[position] is AdItem) headerType else super.getItemViewType(position)
         }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position);
        if(type== headerType){
            bindHeader(holder,position)
        }else if(type==bigType){
            bindBigVideo(holder,position)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType==headerType){
            val view: View = mInflater.inflate(R.layout.header_view, parent, false)
            return  HeaderViewHolder(view)
        }else if(viewType==bigType){
            val view: View = mInflater.inflate(R.layout.big_video_item, parent, false)
            return BigVideoViewHolder(view);
        }else {
            val view: View = mInflater.inflate(R.layout.empty_view, parent, false)
            return EmptyHolder(view)
        }
    }

    /**
     * The cast on the next line throws for anything but a DatasBean, so this is only reached
     * through the bigType branch of onBindViewHolder.
     */
    fun bindBigVideo(holder: RecyclerView.ViewHolder, position: Int) {

                val mBean = items[position] as ArtVideoListResponse.DatasBean
                // A null title shows as empty text. Prefixing with "" turns a null description into
                // the text "null", which the length rule below clears. These strings are never null.
                var title: String = mBean.getArt_title() ?: ""
                var describe: String = "" + mBean.getRead_desc()
                var count: String = mBean.getRead_cnt() + "次播放"
                var boldTag = mBean.getRead_bold()
                if (holder !is BigVideoViewHolder) return;
                val myHolder: BigVideoViewHolder = holder;
                myHolder.titleText.setText(title)
                myHolder.countText.setText(count)
                myHolder.descText.setText(describe)

                if(describe!=""){
                 var   styledDesc: SpannableString = SpannableString(describe)
                    // Highlighting starts at index 3 and stops before the last character: for an
                    // 8-character description, end is 7, so indices 3 to 6 are styled and index 7
                    // stays plain.
                    val start = 3//开始下标位置
                    val end =  describe.length-1
                    // A description of 4 characters or fewer gives end of at most 3, so the text
                    // is cleared rather than shown unstyled.
                    if(end>start) {
                        // A read bold flag of "1" makes the range bold and red; any other value,
                        // null included, makes it red only.
                        if (boldTag == "1") {

                            val aboutBoldSpan = StyleSpan(Typeface.BOLD)
                            val aboutColorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"));
                            styledDesc.setSpan(aboutBoldSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            styledDesc.setSpan(aboutColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        } else {
                            val aboutColorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"));
                            styledDesc.setSpan(aboutColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        myHolder.descText.setText(styledDesc)
                    }else{
                        myHolder.descText.setText("")
                    }
                }else{
                    myHolder.descText.setText("")
                }
                // Only the first picture is loaded into the cleared cover, and a null or empty list
                // loads nothing. Glide is given the application context, so the request is not tied
                // to an Activity lifecycle.
                val pics = mBean.getArt_pic()
                // Clearing first cancels any load this recycled holder started for an earlier
                // item, so an old cover cannot land on this row.
                Glide.with(MyApplication.mappContext).clear(myHolder.coverImage)
                if (pics != null) {
                    if (pics.size > 0) {
                        // The "" prefix turns a null first entry into the text "null" before it
                        // goes to ImageUtils.toImageUrl.
                        val image = "" + mBean.getArt_pic().get(0)
                        Glide.with(MyApplication.mappContext).asBitmap().load(ImageUtils.toImageUrl(image))
                            .into(myHolder.coverImage)
                    }
                }

               // The lambda keeps the position the row was bound at and passes it along with the
               // clicked view.
               myHolder.layout.setOnClickListener{
                        clickListener?.onRecyclerViewClick(it,position)
               }

                // Runs on every bind of the last row once the list has more than 6 items: with 10
                // items, binding position 9 asks for more, while a list of 6 never does.
                if (items.size > 6 && position == items.size-1) loadMoreListener?.onLoadMore()
     }

   /**
    * Only a HeaderViewHolder gets a click handler, which sends the bound position to
    * lookRefreshListener.
    */
   fun bindHeader(holder: RecyclerView.ViewHolder, position: Int) {
       if(holder is HeaderViewHolder){
              holder.layout.setOnClickListener {
                  lookRefreshListener?.onItemClick(it,position)
              }
       }
   }
}
