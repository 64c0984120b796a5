/*
 * Supplies one page fragment per tab entry to a ViewPager. The fragment class is chosen by the tab
 * type given at construction, and each page is titled with its entry's type name. A null list is
 * replaced by an empty one, which gives zero pages.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.home.articlelist.ArticleListFragment;
import app.home.articlelist.SmallVideoFragment;
import app.home.articlelist.VideoContentFragment;

import com.norrofen.qq.net.response.ArticleVideoTypeResponse;

import java.util.ArrayList;
import java.util.List;

public class ArticleTabAdapter extends FragmentPagerAdapter {

    public List<ArticleVideoTypeResponse.DatasBean> items;
    /**
     * 0 selects article lists, 1 video content and 2 small videos; any other value falls back to
     * article lists.
     */
    public int tabType = 0;

    public ArticleTabAdapter(FragmentManager fm, List<ArticleVideoTypeResponse.DatasBean> list, int type) {
        super(fm);
        this.tabType = type;
        if(list != null){
            this.items = list;
        }else{
            this.items = new ArrayList<>();
        }
    }

    /**
     * 这个方法的主要作用是移除当前的view容器
     * @param container 布局容器
     * @param position 当前的位置
     * @param object 当前的fragment对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates, so FragmentPagerAdapter's own handling of a removed page is unchanged.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        if (items == null){
            return 0;
        }
        return items.size();
    }


    //设置顶部标题的方法
    @Override
    public CharSequence getPageTitle(int position) {
        // position must lie within items.
        return items.get(position).getArt_typename();
    }

    //这个方法的主要作用是切换不同的fragment
    @Override
    public Fragment getItem(int position) {
        if(this.tabType == 0){
            // The id and the name are passed as strings built by concatenation, so a null name
            // arrives as the text "null".
            return ArticleListFragment.Companion.newInstance(""+items.get(position).getArt_typeid(),""+items.get(position).getArt_typename());
        }else if(this.tabType == 1){
            return VideoContentFragment.Companion.newInstance(""+items.get(position).getArt_typeid(),""+items.get(position).getArt_typename());
        }else if(this.tabType == 2){
            return SmallVideoFragment.Companion.newInstance(""+items.get(position).getArt_typeid(),""+items.get(position).getArt_typename());
        }

        return ArticleListFragment.Companion.newInstance(""+items.get(position).getArt_typeid(),""+items.get(position).getArt_typename());
    }

}
