/*
 * Glide module that sends every GlideUrl load through the OkHttp-backed loader factory and places
 * the disk cache according to GlideDiskCacheFactory's directory rules.
 */
package com.obvenix.credit.cache.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Implementation of {@link GlideModule} , Glide 配置类
 *
 */
public class GlideConfiguration implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
        // The no-argument factory uses the shared client from OkHttpUrlLoaderFactory, so all image
        // requests reuse one OkHttpClient.
        glide.register(GlideUrl.class, InputStream.class, new com.obvenix.credit.cache.glide.OkHttpUrlLoader.OkHttpUrlLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new GlideDiskCacheFactory(context));
    }
}
