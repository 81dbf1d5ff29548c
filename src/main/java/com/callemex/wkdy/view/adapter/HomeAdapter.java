/*
 * Home feed adapter that maps thirteen view types (0–12) to their holder delegates and passes the
 * item, ad, and video click listeners to the holders that need them. The base adapter then picks a
 * delegate by each Home item's view type.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.bean.page.Home;
import com.callemex.wkdy.view.holder.home.AdHolder;
import com.callemex.wkdy.view.holder.home.ArticleBigHolder;
import com.callemex.wkdy.view.holder.home.ArticleHolder;
import com.callemex.wkdy.view.holder.home.ArticleRightHolder;
import com.callemex.wkdy.view.holder.home.FilmHolder;
import com.callemex.wkdy.view.holder.home.InfoAdsHolder;
import com.callemex.wkdy.view.holder.home.LineHolder;
import com.callemex.wkdy.view.holder.home.OriginalBigHolder;
import com.callemex.wkdy.view.holder.home.OriginalSmallHolder;
import com.callemex.wkdy.view.holder.home.RecommandHolder;
import com.callemex.wkdy.view.holder.home.TitleHolder;
import com.callemex.wkdy.view.holder.home.TrystHolder;
import com.callemex.wkdy.view.holder.home.VideoAdsHolder;
import com.callemex.wkdy.view.listener.IListItemClickListener;
import com.callemex.wkdy.view.listener.IRecyclerItemClickListener;

import java.util.List;

/**
 * Description:首页多布局适配器
 */

public class HomeAdapter extends RMCommandAdapter<Home> {

    /**
     * itemClickListener goes only to the film holder, adClickListener only to the ad holder, and
     * videoClickListener only to the video ad holder. The other holders take the context or
     * nothing.
     */
    public HomeAdapter(Context context, List<Home> datas, IRecyclerItemClickListener itemClickListener, IRecyclerItemClickListener adClickListener, IListItemClickListener videoClickListener) {
        super(context, datas);
        // Registration order does not follow the numbers. Each first argument is the view type
        // key, so changing one remaps which layout that type uses.
        this.addItemViewDelegate(0, new AdHolder(context, adClickListener));
        this.addItemViewDelegate(7, new ArticleHolder(context));
        this.addItemViewDelegate(6, new FilmHolder(context, itemClickListener));
        this.addItemViewDelegate(8, new LineHolder());
        this.addItemViewDelegate(3, new OriginalBigHolder(context));
        this.addItemViewDelegate(4, new OriginalSmallHolder(context));
        this.addItemViewDelegate(1, new RecommandHolder(context));
        this.addItemViewDelegate(2, new TitleHolder());
        this.addItemViewDelegate(5, new TrystHolder(context));
        this.addItemViewDelegate(9, new ArticleBigHolder(context));
        this.addItemViewDelegate(10, new VideoAdsHolder(context, videoClickListener));
        this.addItemViewDelegate(11, new InfoAdsHolder(context));
        this.addItemViewDelegate(12, new ArticleRightHolder(context));
    }
}
