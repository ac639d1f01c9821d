package co.dordavel.asdk.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import co.dordavel.asdk.app.SessionData;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image from an absolute URL. With a second parameter it is a branding logo: the
 * bitmap is cached under its URL, as the header logo when the key is "LogoHeaderImageURL", and an
 * empty URL clears that logo.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        String url = params[0] == null ? "" : params[0];
        if (!url.isEmpty()) {
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        if (params.length > 1) {
            boolean isHeader = "LogoHeaderImageURL".equals(params[1]);
            if (bitmap != null) SessionData.setImageLogo(url, bitmap, isHeader);
            else SessionData.setValueUrlLogo("", isHeader);
        }
        return bitmap;
    }
}
