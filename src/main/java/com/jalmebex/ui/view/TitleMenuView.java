/*
 * Title bar with two clickable items, back and album, each an icon plus a label, inflated from a
 * layout. Every constructor calls initViews, which finds the child views, tints icons and labels
 * with colours from resources, loads the icons through IconLoader at sizes from dimension
 * resources, and adds the inflated root as a full-width child. Clicking back calls onHide on the
 * registered StateChangeListener, and clicking album calls onShow. With no listener set, clicks do
 * nothing. The padding setters rely on initViews having run, which every constructor ensures.
 */
package com.jalmebex.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.graphics.icons.IconLoader;

import com.jalmebex.PicFolder.R;

public class TitleMenuView extends LinearLayout implements View.OnClickListener{

    /**
     * Receives onHide and onShow from clicks; null until setOnTitleClickListener is called.
     */
    StateChangeListener titleClickListener;
    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView backText;
    private LinearLayout albumLayout;
    private ImageView albumIcon;
    private TextView albumText;

    public TitleMenuView(Context context) {
        super(context);
        initViews();
    }

    public TitleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * TargetApi only silences lint for this newer super constructor; it adds no runtime version
     * check.
     */
    @TargetApi(11)
    public TitleMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(21)
    public TitleMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with a null parent drops the root's XML layout params, so addView at the end
        // supplies MATCH_PARENT width and WRAP_CONTENT height instead.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.title_menu_view_layout, null);
        backLayout = (LinearLayout) rootView.findViewById(R.id.title_menu_back);
        backIcon = (ImageView) rootView.findViewById(R.id.title_menu_back_icon);
        backText = (TextView)rootView.findViewById(R.id.title_menu_back_tv);
        albumLayout = (LinearLayout) rootView.findViewById(R.id.title_menu_album);
        albumIcon = (ImageView) rootView.findViewById(R.id.title_menu_album_icon);
        albumText = (TextView)rootView.findViewById(R.id.title_menu_album_tv);
        // Listeners sit on the item containers, so a tap on the icon or the label counts as one
        // click.
        backLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        //back item color
        int backIconColor = getResources().getColor(R.color.bottom_layout_icon_color);
        //album item color
        int albumIconColor =getResources().getColor(R.color.bottom_layout_right_icon_color);
        // The two icons are sized from different dimension resources, overflow_size for back and
        // menu_text_size for album.
        backIcon.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.ic_button_back, backIconColor, getResources().getDimensionPixelSize(R.dimen.overflow_size)));
        albumIcon.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.title_icon, albumIconColor, getResources().getDimensionPixelSize(R.dimen.menu_text_size)));
        // Each label takes its icon's colour, so every item is drawn in a single colour.
        backText.setTextColor(backIconColor);
        albumText.setTextColor(albumIconColor);
        addView(rootView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // Ids here are the two containers registered in initViews; any other id is ignored.
        switch (v.getId()) {
            case R.id.title_menu_back:
                if(titleClickListener!=null){
                    titleClickListener.onHide();
                }
                break;
            case R.id.title_menu_album:
                if(titleClickListener!=null){
                    titleClickListener.onShow();
                }
                break;
        }
    }

    public void setAlbumIconPadding(int paddingdp) {
        // setPadding takes pixels, and left and right padding are reset to 0.
        albumIcon.setPadding(0,paddingdp,0,paddingdp);
    }

    public void setBackIconPadding(int paddingdp) {
        backIcon.setPadding(0,paddingdp,0,paddingdp);
    }

    public void setOnTitleClickListener(StateChangeListener titleClickListener) {
        this.titleClickListener=titleClickListener;
    }
}
