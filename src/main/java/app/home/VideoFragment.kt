package app.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.adapter.ArticleTabAdapter
import app.util.AccountManager
import app.util.AppConfig
import app.util.ToastUtils
import com.google.gson.Gson
import com.norrofen.qq.R
import com.norrofen.qq.base.BaseFragment
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.client.ApiResponse
import com.norrofen.qq.net.client.NetworkScheduler
import com.norrofen.qq.net.request.ArticleVideoTypeRequest
import com.norrofen.qq.net.response.ArticleVideoTypeResponse

/**
 * Video tab: the video categories in a pager of big-card feeds (tabType 1) or, after a tap on
 * "小视频", in a pager of small-video grids (tabType 2).
 */
class VideoFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setStatusBar(view.findViewById(R.id.video_fill_status_bar_view))
        val tabs = listOf<TextView>(view.findViewById(R.id.video_tab_big), view.findViewById(R.id.video_tab_small))
        val pagers = listOf<ViewPager>(view.findViewById(R.id.video_vp_big), view.findViewById(R.id.video_vp_small))
        tabs.forEachIndexed { i, tab ->
            tab.setOnClickListener {
                for (j in tabs.indices) {
                    pagers[j].visibility = if (i == j) View.VISIBLE else View.GONE
                    tabs[j].setTextColor(Color.parseColor(if (i == j) "#333333" else "#999999"))
                }
            }
        }
        val json = Gson().toJson(BaseRequest(ArticleVideoTypeRequest(AccountManager.getUserId())))
        ApiHttpClient.getInstance().apiService
            .getArticleVideoTitleTypeData(AppConfig.getArticleVideoTypeUrl(), json)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArticleVideoTypeResponse>() {
                override fun onReqSuccess(result: ArticleVideoTypeResponse?) {
                    val types = result?.datas
                    if (types == null || this@VideoFragment.view == null) return
                    pagers[0].adapter = ArticleTabAdapter(childFragmentManager, types, 1)
                    pagers[1].adapter = ArticleTabAdapter(childFragmentManager, types, 2)
                }

                override fun onReqFailed(errorMsg: String?) = ToastUtils.show("获取视频分类失败: $errorMsg")

                override fun onReqComplete() {}
            })
    }
}
