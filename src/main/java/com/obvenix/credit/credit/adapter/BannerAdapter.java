/*
 * Feeds a looping RollPagerView with one full-size ImageView per Banner and loads each picture
 * from the banner's URL through Glide as a bitmap. The pager calls getRealCount for the number of
 * distinct pages and getView for each page. updateBanners swaps the contents of the shared list
 * and then notifies the pager so it asks for pages again. Glide requests are tied to the Context
 * given to the constructor, while each ImageView is created from the container's context.
 */
package com.obvenix.credit.credit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvenix.credit.R;
import com.obvenix.credit.credit.bean.Banner;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.List;

/**
 * Keeps the list object given to the constructor, so refilling it also changes the caller's list.
 * getRealCount() returns zero when that list is null.
 */
public class BannerAdapter extends LoopPagerAdapter {

    /**
     * getView indexes this list directly by position, so every position the pager asks for must
     * lie between 0 and size - 1.
     */
    private List<Banner> banners;
    private Context context;

    public BannerAdapter(RollPagerView viewPager, List<Banner> banners, Context context) {
        super(viewPager);
        this.banners = banners;
        this.context = context;
    }

    /**
     * Clears first and then copies newBanners in, so the list ends up holding exactly the new
     * entries in their order. notifyDataSetChanged runs last so the pager re-reads the count and
     * rebuilds its pages from the refilled list.
     */
    public void updateBanners(List<Banner> newBanners) {
        banners.clear();
        banners.addAll(newBanners);
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, final int position) {

        // A new ImageView is built on every call, with no view reuse. MATCH_PARENT on both sides
        // makes the picture fill the page, and CENTER_CROP trims whatever overflows.
        final ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // DiskCacheStrategy.ALL keeps both the downloaded source and the decoded result on disk,
        // so paging back to a banner can be served from cache. asBitmap makes the target receive a
        // Bitmap rather than a Drawable.
        Glide.with(context).load(banners.get(position).getUrl())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.banner_default)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // The default banner shows until the picture arrives, and stays if it fails.
                        imageView.setImageDrawable(placeholder);
                    }

                    // The decoded picture replaces the placeholder directly, and glideAnimation is
                    // ignored, so no transition plays.
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception exception, Drawable drawable) {
                        super.onLoadFailed(exception, drawable);
                    }
                });

        // Returned before the picture has loaded; the bitmap arrives later through the target
        // above.
        return imageView;
    }

    @Override
    public int getRealCount() {
        return banners == null ? 0 : banners.size();
    }
}
