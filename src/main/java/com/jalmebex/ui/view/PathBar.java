package com.jalmebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Horizontal row with one button per directory of a path, from the top down. Each button is
 * tagged with its File; a click selects that path and is passed on to clickListener.
 */
public class PathBar extends HorizontalScrollView {
    View.OnClickListener clickListener;
    private final LinearLayout segments;
    private File path;

    public PathBar(Context context) {
        this(context, null);
    }

    public PathBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        segments = new LinearLayout(context);
        segments.setOrientation(LinearLayout.HORIZONTAL);
        segments.setGravity(Gravity.CENTER_VERTICAL);
        addView(segments, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPathClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public File getPath() {
        return path;
    }

    /**
     * Rebuilds the buttons for the new path, then scrolls so its last directory is in view.
     */
    public void setPath(File file) {
        path = file;
        segments.removeAllViews();
        ArrayList parts = new ArrayList();
        for (File f = file; f != null; f = f.getParentFile()) {
            parts.add(0, f);
        }
        View.OnClickListener listener = new PathBarClickListener(this);
        for (int size = parts.size(), i = 0; i < size; i++) {
            File part = (File) parts.get(i);
            TextView button = new TextView(getContext());
            String name = part.getName();
            // The top directory has an empty name and shows its full path, e.g. "/".
            button.setText(name.length() != 0 ? name : part.getPath());
            button.setTag(part);
            button.setSelected(i == size - 1);
            button.setOnClickListener(listener);
            segments.addView(button);
        }
        post(new PathBarScrollRunnable(this));
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }
}
