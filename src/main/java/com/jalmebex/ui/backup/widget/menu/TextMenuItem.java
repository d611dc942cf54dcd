/*
 * A popup-menu row holding one line of text: the constructor inflates the row layout, colours the
 * text with the theme panel colour and sets the text, so getView always returns the same prebuilt
 * view. Setters afterwards restyle the text or show and hide the extra function layout.
 */
package com.jalmebex.ui.backup.widget.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.storagetips.ThemeResources;

import info.gallery.app.R;

public class TextMenuItem extends PopupMenuItem {

    private Context context;
    private View view;
    private String text;
    private TextView textView;
    private LinearLayout functionLayout;

    public TextMenuItem(Context context, String text) {
        this.context = context;
        this.text = text;
        initViews();
        bindText();
    }

    private void initViews() {
        view = LayoutInflater.from(context).inflate(R.layout.photostrim_tag_new_normal_menu_item, null);
        textView = (TextView)view.findViewById(R.id.tv_content);
        textView.setTextColor(ThemeResources.getThemePanelColor());
        functionLayout = (LinearLayout)view.findViewById(R.id.ll_new_function);
    }

    private void bindText() {
        // A null text leaves whatever text the layout defines.
        if (this.text != null)
            textView.setText(text);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Takes a colour value, not a resource id, since it goes straight to
     * TextView.setTextColor(int).
     */
    public void setTextColor(int colorId) {
        if (textView != null)
            textView.setTextColor(colorId);
    }

    public void setFunctionVisibility(int visibility) {
        if (this.functionLayout != null)
            functionLayout.setVisibility(visibility);
    }

    public void setTextColorForce(int colorId) {
        textView.setTextColor(colorId);
    }

    /**
     * Unlike the colour setters, this expects a drawable resource id.
     */
    public void setTextBackground(int backgroundId) {
        textView.setBackgroundResource(backgroundId);
    }

}
