/*
 * Binds News items to rows of an EasyRecyclerView list. OnCreateViewHolder makes a NewsViewHolder
 * for every view type. The holder finds its image and three text views once. Then setData, called
 * by the adapter with each item, casts it to News and fills in the title, read count and picture.
 */
package com.obvenix.credit.supervise.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvenix.credit.R;
import com.obvenix.credit.beans.supervise.News;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 新闻与适配器
 */

public class NewsAdapter extends RecyclerArrayAdapter<News> {


    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new NewsViewHolder(viewGroup);
    }

    /**
     * ViewHolder
     */
    class NewsViewHolder extends BaseViewHolder {

        private ImageView newsImage;
        private TextView titleText;
        private TextView timeText;
        private TextView readNumText;

        public NewsViewHolder(ViewGroup parent) {
            // Inflates item_supervise_news; the $ lookups below must name ids in that layout.
            super(parent, R.layout.item_supervise_news);
            newsImage = (ImageView) $(R.id.news_iv);
            titleText = (TextView) $(R.id.title_tv);
            timeText = (TextView) $(R.id.news_time_tv);
            readNumText = (TextView) $(R.id.news_readNum_tv);
        }

        /**
         * 绑定数据
         */
        public void bindNews(News news) {
            titleText.setText(news.getTittle());
            readNumText.setText(news.getReadNum());
            // Glide loads picture asynchronously; a new load into the same ImageView replaces the
            // pending one when the holder is reused.
            Glide.with(getContext())
                    .load(news.getPicture())
                    .into(newsImage);
        }

        @Override
        public void setData(Object data) {
            // The cast relies on every item being a News, which holds because the adapter is typed
            // RecyclerArrayAdapter<News>.
            bindNews((News) data);
        }
    }
}
