package com.jalmebex.PicFolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.InputStream;

/**
 * Full-screen photo preview for an overlay window. openIntent shows the image the intent's data
 * names, scaled down to the screen; a tap asks the listener to finish, close() drops the image.
 */
public class PhotoPreviewView extends FrameLayout implements View.OnClickListener {

    private ImageView imageView;
    private PreviewViewListener listener;
    private Uri currentUri;

    public PhotoPreviewView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setPreviewViewListener(PreviewViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the photo of intent.getData(). The placeholder, if any, is shown while the photo is
     * read and stays when it cannot be read. The same uri is not read twice in a row.
     */
    public void openIntent(Intent intent, Bitmap placeholder) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return;
        }
        if (uri.equals(currentUri) && imageView.getDrawable() != null) {
            return;
        }
        if (placeholder != null && !placeholder.isRecycled()) {
            imageView.setImageBitmap(placeholder);
            currentUri = null;
        }
        Bitmap bitmap = decode(uri);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            currentUri = uri;
        }
    }

    /**
     * Drops the shown photo; the next openIntent reads it again.
     */
    public void close() {
        imageView.setImageDrawable(null);
        currentUri = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Samples by powers of two until the image fits twice the screen's longer side.
     */
    private Bitmap decode(Uri uri) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(uri, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSide * 2) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return decodeStream(uri, options);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.floatwin, "preview " + uri + ": " + LogUtils.formatException(e));
            return null;
        }
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
