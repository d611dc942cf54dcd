/*
 * Static factories for drawables and a shader: a selection strip, a padded rounded shadow, a
 * circle-clipped background, an intrinsically sized ShapeDrawable and a tiled checkerboard.
 */
package com.jalmebex.ui.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;
import com.jalmebex.util.drawable.DrawableHelper;

public class IconDrawables {
    public static final int[] EMPTY_STATES = new int[0];
    public static final int[] ENABLED_SELECTED_STATES = new int[]{
            android.R.attr.state_enabled, android.R.attr.state_selected};

    public static final int[] PIXELS = new int[]{
            0xFFFFFFFF, 0xFFCCCCCC,
            0xFFCCCCCC, 0xFFFFFFFF};

    public static Drawable createSelectorDrawable(int color) {
        final StateListDrawable selector = new StateListDrawable();
        // StateListDrawable picks the first entry that matches, and the empty state set matches
        // anything, so it has to be added after this entry.
        selector.addState(ENABLED_SELECTED_STATES, new ClipDrawable(
                new ColorDrawable(color), Gravity.BOTTOM, ClipDrawable.VERTICAL));
        // state default
        selector.addState(EMPTY_STATES, new ColorDrawable(0x00000000));
        // The level, 417 out of 10000, leaves the clip showing about 4% of the height, anchored at
        // the bottom.
        selector.setLevel(Math.round(500.f / 1.2f));

        return selector;
    }

    public static Drawable createShadowDrawable(int color, int radius) {
        // With radius 8 this gives a blur of 6, an offset of 1.5 down and right, and a corner
        // radius of 4. The 8-pixel inset on each side leaves room for the shadow.
        final float r = radius * 3 / 4.f;
        final PaintDrawable sd = new PaintDrawable(color);
        sd.getPaint().setShadowLayer(r, r / 4, r / 4, 0xff000000);
        sd.setCornerRadius(0.5f * radius);
        sd.setPadding(0, 0, 0, 0);

        return new InsetDrawable(sd, radius);
    }

    public static Drawable createBackground(Context context) {
        return new CircleClipDrawable(DrawableHelper.getBackgroundDrawable(context), 0);
    }

    public static ShapeDrawable createShapeDrawable(Shape shape, int width, int height, int color) {
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    public static void applyBackground(ImageView view) {
        // Only API levels up to 21 get the circle-clipped background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackgroundDrawable(createBackground(view.getContext()));
        }
    }

    public static Shader createPatternShader(int scale) {
        // PIXELS is read as a 2x2 image of alternating white and light grey, repeated in both
        // directions. A scale turns each pixel into a scale x scale square, and a scale of 1 keeps
        // the default matrix.
        Bitmap pattern = Bitmap.createBitmap(PIXELS, 2, 2, Bitmap.Config.RGB_565);
        BitmapShader shader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        if (scale != 1) {
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            shader.setLocalMatrix(m);
        }

        return shader;
    }
}
