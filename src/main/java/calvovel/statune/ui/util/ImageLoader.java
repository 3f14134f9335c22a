package calvovel.statune.ui.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.MalformedURLException;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A utility class for downloading and caching URLs into an ImageView
 */
@EBean(scope = Scope.Singleton)
public class ImageLoader {

    /**
     * Name of the subdirectory under the app cache dir used by the platform HTTP cache.
     */
    private static final String CACHE_DIR = "http";
    /**
     * 10 MiB: 1024 * 1024 * 10 = 10485760 bytes.
     */
    private static final long CACHE_SIZE = 1024 * 1024 * 10;
    private static final String TAG = ImageLoader.class.getName();

    @RootContext
    Context context ;

    private  boolean  mHasCache  ;

    @AfterInject
    void afterInject (){
        // Starts false so the flag is only true once one of the caches has installed.
        mHasCache = false;
        installCache() ;
    }

    /**
     * Load an image from a source string
     *
     * @param source  the string to resolve as either a URL or a URI
     * @param imageView the image view to load the image in
     */
    public void loadInto (String source, ImageView imageView) throws IOException {
        // URL parsing is tried first; strings without a known protocol, such as content URIs, fall
        // through to the Uri path.
        try {
            URL imageURL = new URL(source);
            loadInto(imageURL, imageView);
        } catch (MalformedURLException e1) {
            // Failures are logged and swallowed, so callers see no exception from a bad source
            // string.
            Log.d(TAG, "Could not parse as URL", e1);
            try {
                Uri imageUri = Uri.parse(source);
                loadInto(imageUri, imageView);
            } catch (Exception e2) {
                Log.d(TAG, "Could not parse as URI", e2);
            }
        }
    }

    /**
     * Load an image from a URL
     *
     * @param url the URL
     * @param imageView the image view to load the image in
     */
    public void loadInto (URL url, ImageView imageView) {
        loadFromURL(url, imageView) ;
    }

    /**
     * Loads an image from a URI
     *
     * @param uri a URI
     * @param imageView the image view to load the image in
     */
    public void loadInto (Uri uri, ImageView imageView) {
        loadFromUri(uri, imageView) ;
    }

    /**
     * Runs off the UI thread through the generated subclass; the bitmap is handed back via
     * setImageBitmap.
     */
    @Background
    protected void loadFromURL (URL url, ImageView imageView) {
        try {
            URLConnection conn = url.openConnection() ;
            // Caches are only asked for when one was installed in afterInject.
            conn.setUseCaches(mHasCache);
            Object blob = conn.getContent();
            // getContent may return a decoded Bitmap or a raw stream depending on the content
            // handler; any other type is ignored and the view is left unchanged.
            if (blob instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) blob;
                setImageBitmap(imageView, bitmap);
            } else if (blob instanceof InputStream) {
                // decodeStream returns null on undecodable data, and that null is still set on the
                // view, clearing it.
                Bitmap bitmap = BitmapFactory.decodeStream((InputStream) blob);
                setImageBitmap(imageView, bitmap);
                ((InputStream) blob).close();
            }
        } catch (IOException e) {
            Log.w(TAG, MessageFormat.format("Could not load image at url: {0}", url), e);
        }
    }

    @Background
    protected void loadFromUri (Uri uri, ImageView imageView) {
        InputStream ins = null;
        try {
            /* if this is a uri to a contact then check it in a special way */
            if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
                long contactId = Long.parseLong(uri.getPathSegments().get(1));
                Uri u = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                ins = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), u);
            } else {
                ins = context.getContentResolver().openInputStream(uri);
            }
            // A null stream or unreadable image yields null, and the view is then left as it was.
            Bitmap b = BitmapFactory.decodeStream(ins);
            if (b != null) {
                setImageBitmap(imageView, b);
            }

        } catch (Exception e) {
            Log.w(TAG, MessageFormat.format("Could not load image at uri: {0}", uri), e);
        } finally {
            // Close failures are ignored; the image has already been handled or logged.
            try {
                if (ins != null)
                    ins.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * ImageView must be touched on the UI thread; the generated subclass posts this call.
     */
    @UiThread
    public void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /* caching proxy
     *
     */
    protected void installCache () {
        try {
            /* native http cache, if available */
            File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
            // Looked up by reflection so the class still loads on platforms without
            // HttpResponseCache; any failure falls back to the support cache.
            Class.forName("android.net.http.HttpResponseCache")
                    .getMethod("install", File.class, long.class)
                    .invoke(null, cacheDir, CACHE_SIZE);
            mHasCache = true ;
        } catch (Exception httpResponseCacheNotAvailable) {
            Log.i(TAG, "HTTP response cache is not available");
            mHasCache = false ;
            installSupportCache() ;
        }
    }

    /**
     * Installs a process-wide default ResponseCache that serves matching files from the cache dir.
     */
    protected void installSupportCache () {
        try {
            ResponseCache.setDefault(new SupportResponseCache(context.getCacheDir()));
            mHasCache = true ;
        } catch (Exception e) {
            mHasCache = false ;
            Log.i(TAG, "Http support cache is not available");
        }
    }

    /**
     * File-per-URL cache: the file name is the whole URL, encoded, so URLs that differ in host,
     * path or query have separate entries.
     */
    protected class SupportResponseCache extends ResponseCache {

        private File mCacheDir ;

        public SupportResponseCache (File cacheDir) {
            mCacheDir = cacheDir ;
        }

        @Override
        public CacheResponse get(URI uri, String requestMethod,
                                 Map<String, List<String>> requestHeaders) throws IOException {

            final File file = new File(mCacheDir, escape(uri.toString())) ;
            return file.exists() ? new CacheResponse() {
                @Override
                public Map<String, List<String>> getHeaders() throws IOException {
                    // No cached headers are stored; the body is served with a plain success status
                    // line, which the connection needs to build its response.
                    return Collections.singletonMap(null, Collections.singletonList("HTTP/1.1 200 OK"));
                }

                @Override
                public InputStream getBody() throws IOException {
                    return new FileInputStream(file);
                }
            } : null ;
        }

        @Override
        public CacheRequest put(URI uri, URLConnection conn) throws IOException {
            final File file = new File(mCacheDir, escape(uri.toString())) ;
            return new CacheRequest() {
                @Override
                public OutputStream getBody() throws IOException {
                    return new FileOutputStream(file);
                }

                @Override
                public void abort() {
                    // Removes a partially written entry so a later get does not serve it.
                    file.delete();
                }
            };
        }

        private String escape (String url) throws IOException {
            // Flattens the URL to one file name, e.g. "http://h/img/a.png" becomes
            // "http%3A%2F%2Fh%2Fimg%2Fa.png".
            return URLEncoder.encode(url, "UTF-8") ;
        }

    }

}
