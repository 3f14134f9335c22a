package com.drariren.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;

    public DownloadImageTask(ImageView iv) {
        this.imageView = iv;
    }

    /**
     * Only the first URL is read and any extra ones are ignored. Any exception during open or
     * decode yields a null bitmap, and the input stream is closed either way.
     */
    protected Bitmap doInBackground(String... urls) {
        String imageUrl = urls[0];
        Bitmap resBitMap = null;
        try (InputStream in = new java.net.URL(imageUrl).openStream()) {
            resBitMap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // A failed download leaves the bitmap null
        }

        return resBitMap;
    }

    /**
     * Runs on the UI thread. A null result clears the image rather than leaving the old one.
     */
    protected void onPostExecute(Bitmap result) {
        if (imageView != null) {
            imageView.setImageBitmap(result);
        }
    }
}
