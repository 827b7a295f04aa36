/*
 * Glide module that routes GlideUrl loads through the OkHttp loader factory with the shared
 * client, for https image links; applyOptions leaves Glide's defaults, including its disk cache,
 * unchanged.
 */
package com.obvenix.credit.cache.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * <p>
 * 通过glide加载https的图片链接，同样需要ssl处理
 * </p>
 *
 */
public class UnsafeOkHttpGlideModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
