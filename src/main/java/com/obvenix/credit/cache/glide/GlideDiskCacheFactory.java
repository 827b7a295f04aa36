/*
 * Tells Glide where to keep its disk image cache: on external storage when it is mounted,
 * otherwise in internal cache storage, inside a named sub-folder.
 */
package com.obvenix.credit.cache.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * Func: 自定义磁盘存储参数
 *
 */
public class GlideDiskCacheFactory extends DiskLruCacheFactory {

    public GlideDiskCacheFactory(final Context context) {
        // Default folder "image_manager_disk_cache" and a size cap of 262144000 bytes, that is 250
        // × 1024 × 1024.
        this(context, "image_manager_disk_cache", 262144000);
    }

    public GlideDiskCacheFactory(final Context context, final String diskCacheName, int diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                // Runs when DiskLruCacheFactory builds the cache, not in the constructor, so the
                // storage state is checked at that moment.
                File externalCacheDir = null;

                // 从sd卡获取缓存目录
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    externalCacheDir = context.getExternalCacheDir();
                } else {
                    externalCacheDir = context.getCacheDir(); // 获取内部存储空间
                }

                File cacheDirectory = externalCacheDir;
                // getExternalCacheDir can return null even when storage reports mounted; that null
                // is handed back to Glide as is.
                if (cacheDirectory == null) { // 获取不到目录
                    return null;
                }

                // A null name uses the cache directory itself rather than a sub-folder.
                if (diskCacheName != null) {
                    return new File(cacheDirectory, diskCacheName);
                }

                return cacheDirectory;
            }
        }, diskCacheSize);
    }
}
