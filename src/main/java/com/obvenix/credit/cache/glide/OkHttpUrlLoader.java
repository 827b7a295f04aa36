/*
 * Lets Glide fetch image URLs over OkHttp: Glide asks the factory for a loader, the loader makes
 * one OkHttpStreamFetcher per request, and all of them share the factory's client. The no-argument
 * factory lazily creates one static client from UnsafeOkHttpClientFactory and reuses it for every
 * factory built that way.
 */
package com.obvenix.credit.cache.glide;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * A simple model loader for loading data from Urls using {@link OkHttpClient}.
 *
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

	private final OkHttpClient client;

	/**
	 * Constructor for a new loader.
	 */
	public OkHttpUrlLoader(final OkHttpClient client) {
		this.client = client;
	}

	@Override
	public DataFetcher<InputStream> getResourceFetcher(final GlideUrl model, final int width, final int height) {
		// width and height are ignored; a new fetcher is made per request and downloads the whole
		// stream.
		return new OkHttpStreamFetcher(this.client, model);
	}

	/**
	 * The default factory for creating {@link com.obvenix.credit.cache.glide.OkHttpUrlLoader}s.
	 */
	public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
		/**
		 * volatile so that the double-checked creation in getSharedClient publishes a fully built
		 * client to other threads.
		 */
		private static volatile OkHttpClient sharedClient;
		private OkHttpClient client;

		/**
		 * Constructor for a new Factory that runs requests using a static singleton client.
		 */
		public OkHttpUrlLoaderFactory() {
			this(getSharedClient());
		}

		/**
		 * Constructor for a new Factory that runs requests using given client.
		 * 
		 * @param client the {@link OkHttpClient} used for requests
		 */
		public OkHttpUrlLoaderFactory(final OkHttpClient client) {
			this.client = client;
		}

		private static OkHttpClient getSharedClient() {
			if (sharedClient == null) {
				synchronized (OkHttpUrlLoaderFactory.class) {
					if (sharedClient == null) {
						// If createUnsafeClient throws, sharedClient stays null, the exception
						// reaches the factory's caller, and the next call tries again.
						sharedClient = UnsafeOkHttpClientFactory.createUnsafeClient();
					}
				}
			}
			return sharedClient;
		}

		@Override
		public ModelLoader<GlideUrl, InputStream> build(final Context context, final GenericLoaderFactory multiFactory) {
			// Each build returns a new loader, but every loader from this factory shares the same
			// client.
			return new OkHttpUrlLoader(this.client);
		}

		@Override
		public void teardown() {
			// Do nothing.
		}
	}
}
