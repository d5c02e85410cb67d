/*
 * Computes a LottieResult that holds either a composition or the exception that stopped it. In
 * mode 0 it builds the shared cache provider if needed, then tries the cached files named from
 * cacheKey. Only when those yield nothing does it fetch cacheKey over the network and parse the
 * response. Any composition it gets is then stored in ParallelCache under url.
 */
package parallel;

import android.content.Context;
import android.util.Pair;

import com.airbnb.lottie.network.FileExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

// Mode 0 loads a Lottie composition from the file cache, falling back to the network; other modes delegate to LottieParser.
public final class CompositionLoader implements Callable {
    public final Context context;
    public final String cacheKey;
    public final int mode;
    public final String url;

    public CompositionLoader(Context context, int mode, String cacheKey, String url) {
        this.mode = mode;
        this.context = context;
        this.cacheKey = cacheKey;
        this.url = url;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        // Every mode other than 0, negative values included, goes straight to
        // LottieParser.loadSync with the same three fields.
        switch (this.mode) {
            case 0: {
                final Context appContext = this.context;
                String cacheKey = this.cacheKey;
                String url = this.url;
                LottieCacheProvider provider = ImageLoaderHolder.memoryCache;
                // Double-checked creation: the null test is repeated under the class lock, so two
                // racing threads build only one provider, and later calls reuse it.
                if (provider == null) {
                    synchronized (LottieCacheProvider.class) {
                        provider = ImageLoaderHolder.memoryCache;
                        if (provider == null) {
                            provider = new LottieCacheProvider(ImageLoaderHolder.getImageLoader(appContext), new NetworkFetcher());
                            ImageLoaderHolder.memoryCache = provider;
                        }
                    }
                }
                LottieComposition cachedComposition = null;
                // A null url skips the file cache entirely and goes straight to the network path
                // below.
                if (url != null) {
                    CompositionFileCache fileCache = provider.fileCache;
                    if (fileCache != null) {
                        Pair pair = null;
                        try {
                            // JSON is tried first, so when both a JSON and a ZIP file exist for
                            // cacheKey, the JSON file is used.
                            File file = new File(fileCache.cacheDir(), CompositionFileCache.fileNameFor(cacheKey, FileExtension.JSON, false));
                            if (!file.exists()) {
                                file = new File(fileCache.cacheDir(), CompositionFileCache.fileNameFor(cacheKey, FileExtension.ZIP, false));
                                if (!file.exists()) {
                                    file = null;
                                }
                            }
                            if (file != null) {
                                FileInputStream stream = new FileInputStream(file);
                                // The suffix of the chosen file's path picks the parser below.
                                FileExtension extension = file.getAbsolutePath().endsWith(".zip")
                                        ? FileExtension.ZIP : FileExtension.JSON;
                                file.getAbsolutePath();
                                LottieLog.ensureInitialized();
                                pair = new Pair<>(extension, stream);
                            }
                        } catch (FileNotFoundException e) {
                            pair = null;
                        }
                        if (pair != null) {
                            FileExtension fileExtension = (FileExtension) pair.first;
                            InputStream inputStream = (InputStream) pair.second;
                            // ZIP streams are wrapped in a ZipInputStream. A parse that yields no
                            // value leaves cachedComposition null, so the network path runs next.
                            Object value = (fileExtension == FileExtension.ZIP
                                    ? LottieParser.fromZipStream(appContext, new ZipInputStream(inputStream), url)
                                    : LottieParser.fromJsonStream(inputStream, url)).value;
                            if (value != null) {
                                cachedComposition = (LottieComposition) value;
                            }
                        }
                    }
                }
                LottieResult result;
                if (cachedComposition == null) {
                    LottieLog.ensureInitialized();
                    LottieLog.ensureInitialized();
                    FetchResponse fetchResponse = null;
                    try {
                        // cacheKey is what gets fetched; url is only handed to the parser and used
                        // as the ParallelCache key.
                        fetchResponse = ((NetworkFetcher) provider.fetcher).fetch(cacheKey);
                        boolean successful;
                        try {
                            // Integer division groups the status codes: 200 or 204 gives 2 and
                            // succeeds, while 304 gives 3 and 404 gives 4 and both fail. An
                            // IOException while reading the code also counts as a failure.
                            successful = fetchResponse.connection.getResponseCode() / 100 == 2;
                        } catch (IOException e) {
                            successful = false;
                        }
                        if (successful) {
                            result = provider.parseResponse(appContext, cacheKey, fetchResponse.connection.getInputStream(), fetchResponse.connection.getContentType(), url);
                            Object obj = result.value;
                            LottieLog.ensureInitialized();
                        } else {
                            // A non-2xx response becomes a result that carries an
                            // IllegalArgumentException with the response's error message, instead
                            // of being thrown.
                            result = new LottieResult(new IllegalArgumentException(fetchResponse.getErrorMessage()));
                        }
                    } catch (Exception e3) {
                        // Exceptions from fetching or parsing are returned inside the result, so
                        // callers in mode 0 see errors through result rather than as a throw.
                        result = new LottieResult(e3);
                    } finally {
                        // The response is closed whether parsing succeeded or failed. A failing
                        // close is only logged and leaves the result unchanged.
                        if (fetchResponse != null) {
                            try {
                                fetchResponse.close();
                            } catch (IOException e) {
                                LottieLog.warnOnceWithThrowable("LottieFetchResult close failed ", e);
                            }
                        }
                    }
                } else {
                    result = new LottieResult(cachedComposition);
                }
                // Only results with a non-null composition and a non-null url reach ParallelCache,
                // so errors are not cached there.
                if (url != null) {
                    Object obj2 = result.value;
                    if (obj2 != null) {
                        ParallelCache.INSTANCE.cache.put(url, (LottieComposition) obj2);
                    }
                }
                return result;
            }
            default:
                return LottieParser.loadSync(this.context, this.cacheKey, this.url);
        }
    }
}
