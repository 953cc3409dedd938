/*
 * Downloads images into Fresco's disk cache and hands back the cached file. downloadImage asks the
 * pipeline to prefetch a URL to disk; because that prefetch yields no data, the success handler
 * finds the stored file by calling getCachedImageFile with the same URL. getCachedImageFile builds
 * the encoded cache key for the URL and checks the main disk cache first, then the small-image
 * cache. Callback methods run on the UI thread.
 */
package com.lormevio.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ImageLoader {

    /**
     * Receives the outcome of downloadImage: the cached file on success, a Throwable on failure,
     * and progress updates in between.
     */
    public static interface Callback {
        void onSuccess(File imgFile);

        void onFailure(Throwable t);

        void onProgress(float progress);
    }

    public static void downloadImage(final Context context, final String url, final Callback callback) {
        // A null context or blank URL returns without calling the callback at all, so the caller
        // gets no success or failure notice.
        if (context == null || StringUtil.isBlank(url))
            return;

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, context, Priority.HIGH);
        dataSource.subscribe(new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                if (callback != null) {
                    // Success only means the prefetch finished; the file is read back from the
                    // disk cache, and a missing or zero-length file is turned into a failure.
                    File file = getCachedImageFile(context, url);
                    if (FileUtils.isNonEmptyFile(file)) {
                        callback.onSuccess(file);
                    } else {
                        callback.onFailure(new Throwable("缓存图片为null/length == 0"));
                    }
                }
            }

            @Override
            public void onProgressUpdate(DataSource<Void> dataSource) {
                super.onProgressUpdate(dataSource);
                if (callback != null) {
                    // DataSource.getProgress reports a fraction from 0 to 1.
                    callback.onProgress(dataSource.getProgress());
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                if (callback != null) {
                    // The pipeline's failure cause is kept as the cause of the new Throwable,
                    // whose message carries the URL.
                    callback.onFailure(new Throwable("图片下载失败。url: " + url, dataSource.getFailureCause()));
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @SuppressWarnings("deprecation")
    public static File getCachedImageFile(Context context, String url) {
        File localFile = null;
        if (context != null && !StringUtil.isBlank(url)) {
            ImageRequest request = ImageRequest.fromUri(url);
            // The encoded cache key is derived from the request built from the URL, so the lookup
            // finds what downloadImage stored only when the same URL string is passed to both.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context);
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource != null) {
                    localFile = ((FileBinaryResource) resource).getFile();
                }
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                if (resource != null) {
                    localFile = ((FileBinaryResource) resource).getFile();
                }
            }
        }
        return localFile;
    }
}
