/*
 * Provides one shared ImageLoader per process and moves its annotated methods onto the right
 * threads. loadFromURL and loadFromUri wrap the superclass work in a runnable for
 * BackgroundExecutor, and setImageBitmap posts the superclass call through a Handler. getInstance_
 * builds the instance with the application context and runs init_, which installs the response
 * cache before any load starts. Runtime exceptions inside each runnable are logged, not rethrown.
 */
package calvovel.statune.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.net.URL;

public final class ImageLoader_ extends ImageLoader {

    /**
     * Created lazily by getInstance_ and reused afterwards, so the context passed on later calls
     * is ignored.
     */
    private static ImageLoader_ instance_;

    private Context context_;
    /**
     * new Handler() binds to the Looper of the thread that builds the instance, so bitmaps posted
     * by setImageBitmap are set on that thread, which is the main thread when getInstance_ is
     * first called from UI code.
     */
    private Handler handler_ = new Handler();

    private ImageLoader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {

        }
    }

    public View findViewById(int id) {
        Activity activity_ = (Activity) context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The inherited field must be set before afterInject, because installCache reads its cache
        // directory from it.
        context = context_;
        afterInject();
    }

    public static ImageLoader_ getInstance_(Context context) {
        if (instance_ == null) {
            // Using the application context keeps this long-lived singleton from holding an
            // Activity.
            instance_ = new ImageLoader_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    /**
     * @see calvovel.statune.ui.util.ImageLoader#setImageBitmap(ImageView,Bitmap)
     */
    public void setImageBitmap(final ImageView imageView, final Bitmap bitmap) {
        handler_.post(new Runnable() {

            public void run() {
                try {
                    ImageLoader_.super.setImageBitmap(imageView, bitmap);
                } catch (final RuntimeException e) {
                    Log.e("ImageLoader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * @see calvovel.statune.ui.util.ImageLoader#loadFromUri(Uri,ImageView)
     */
    public void loadFromUri(final Uri uri, final ImageView imageView) {
        BackgroundExecutor.execute(new Runnable() {

            public void run() {
                try {
                    ImageLoader_.super.loadFromUri(uri, imageView);
                } catch (final RuntimeException e) {
                    Log.e("ImageLoader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * @see calvovel.statune.ui.util.ImageLoader#loadFromURL(URL,ImageView)
     */
    public void loadFromURL(final URL url, final ImageView imageView) {
        BackgroundExecutor.execute(new Runnable() {

            public void run() {
                try {
                    ImageLoader_.super.loadFromURL(url, imageView);
                } catch (final RuntimeException e) {
                    Log.e("ImageLoader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
