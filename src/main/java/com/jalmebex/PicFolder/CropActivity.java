/*
 * Runs a crop for a caller or for the user: onCreate copies the intent's crop extras into a
 * CropView, builds the view with Cancel and OK buttons, and decodes the picture on a worker
 * thread. The decoded picture is handed to the view back on the main thread. OK starts the view's
 * export, whose outcome comes back to handleMessage as message 1001 and either finishes with
 * RESULT_OK or lets the user try again. onDestroy frees the view's pictures.
 */
package com.jalmebex.PicFolder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalmebex.util.BallBitmap;
import com.jalmebex.util.media.FileKinds;


import java.io.File;

/**
 * Crops a picture for another app or for the user. The intent's data is the picture; its extras
 * follow the usual crop contract: aspectX/aspectY fix the box's shape, outputX/outputY the size of
 * the result, return-data returns it as the bitmap extra "data", output (a uri) and outputFormat
 * say where and how to write it, and set-as-wallpaper (or the ATTACH_DATA / SET_WALLPAPER actions)
 * makes it the wallpaper. Without any of these the crop is saved beside the picture and its uri
 * returned.
 */
public class CropActivity extends Activity implements Handler.Callback {
    private CropView viewer;
    /**
     * Runs on the main looper with this activity as callback, so the decode result and the
     * export's message 1001 are both handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Shares often carry the picture in EXTRA_STREAM rather than in the data uri.
        final Uri uri = intent.getData() != null ? intent.getData() : (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        viewer = new CropView(this, handler);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Negative sizes clamp to 0, and 0 means no fixed output size. CropView only creates
            // an output bitmap when both sides are above 0.
            viewer.outputWidth = Math.max(0, extras.getInt("outputX", 0));
            viewer.outputHeight = Math.max(0, extras.getInt("outputY", 0));
            viewer.returnData = extras.getBoolean("return-data", false);
            viewer.setAsWallpaper = extras.getBoolean("set-as-wallpaper", false);
            viewer.outputUri = (Uri) extras.getParcelable("output");
            String format = extras.getString("outputFormat");
            if (format != null) {
                try {
                    // Uppercasing with a fixed locale keeps it independent of the device language,
                    // so "png" maps to PNG.
                    viewer.outputFormat = Bitmap.CompressFormat.valueOf(format.toUpperCase(java.util.Locale.ENGLISH));
                } catch (IllegalArgumentException e) {
                    // An unknown name falls back to null, and the view then picks its own format.
                    viewer.outputFormat = null;
                }
            }
            int aspectX = extras.getInt("aspectX", 0);
            int aspectY = extras.getInt("aspectY", 0);
            if (aspectX > 0 && aspectY > 0) {
                // Both parts must be positive, so 16 and 9 give 1.777…; anything else leaves the
                // aspect at 0, which means a free box.
                viewer.setAspect((float) aspectX / aspectY);
            } else if (viewer.outputWidth > 0 && viewer.outputHeight > 0) {
                // A fixed output size needs a box of its shape, or the result would be cut.
                viewer.setAspect((float) viewer.outputWidth / viewer.outputHeight);
            }
        }
        String action = intent.getAction();
        // This check runs after the extras, so these actions force wallpaper mode even when
        // set-as-wallpaper was false.
        if (Intent.ACTION_ATTACH_DATA.equals(action) || Intent.ACTION_SET_WALLPAPER.equals(action)) {
            viewer.setAsWallpaper = true;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(viewer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        // The path is only known for file uris or through the resolver, so it may be null for
        // content uris.
        final String path = "file".equals(uri.getScheme()) ? uri.getPath()
                : QuickApp.pathResolver != null ? QuickApp.pathResolver.getPath(uri) : null;
        // When there is no path, or FileKinds returns 0, the type falls back to 'I'.
        final char type = path != null && FileKinds.typeOf(path) != 0 ? FileKinds.typeOf(path) : 'I';
        // The longer screen side bounds the decode, so a 1080×2340 screen gives 2340.
        final int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BallBitmap bitmap = BallBitmap.decode(getContentResolver(), uri, type, screen, 1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity finished before decoding ended, the bitmap is dropped
                        // unused.
                        if (isFinishing()) {
                            bitmap.release();
                            return;
                        }
                        if (bitmap.isFailed()) {
                            Toast.makeText(CropActivity.this, R.string.load_failed, Toast.LENGTH_LONG).show();
                            setResult(RESULT_CANCELED);
                            finish();
                            return;
                        }
                        // lastModified is 0 without a path. setPicture takes its own share, so the
                        // release below only drops the decoder's share.
                        viewer.setPicture(bitmap, path, path != null ? new File(path).lastModified() : 0);
                        bitmap.release();
                    }
                });
            }
        }).start();
    }

    /**
     * Renders the crop; the result arrives as message 1001.
     */
    void save() {
        // export returns false and does nothing while an export is running, before the view is
        // ready, or when the box is empty.
        viewer.export(true, 1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1001) {
            // arg2 1 marks success, and obj then carries the result intent.
            if (msg.arg2 == 1) {
                setResult(RESULT_OK, (Intent) msg.obj);
                finish();
            } else {
                // Back to state 0 so touches work again and the user can retry.
                viewer.setState(0);
                Toast.makeText(this, R.string.load_failed, Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // viewer is still null when onCreate finished early for want of a uri.
        if (viewer != null) {
            viewer.release();
        }
        super.onDestroy();
    }
}
