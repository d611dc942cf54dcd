/*
 * Frame that hosts the photo timeline list, with a pinned section header and four empty header
 * containers above the rows. Construction inflates the list, themes and attaches the pinned
 * header, adds the headers, and installs a ListScrollListener that reads adapter, listView and
 * scrollListener from this view. Rows and prefetching begin only after setAdapter.
 * setOnScrollListener just stores the page's delegate, which the installed listener forwards to,
 * and release drops both adapter and delegate.
 */
package com.jalmebex.cmbackup.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.ui.adapter.PhotoTimelineAdapter;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.backup.widget.ComputableOffsetPinnedHeaderListView;
import com.jalmebex.ui.backup.widget.OverScrollHelper;

import com.jalmebex.PicFolder.R;

public class PhotoTrimTimeLineView extends FrameLayout implements View.OnClickListener {
    ComputableOffsetPinnedHeaderListView listView;
    /**
     * Page-supplied delegate that is not set on the list itself, because the list's own listener
     * must remain the ListScrollListener.
     */
    public AbsListView.OnScrollListener scrollListener;
    private LinearLayout headerFirst;
    private LinearLayout headerSecond;
    private LinearLayout headerThird;
    private LinearLayout headerFourth;
    /**
     * Also read by ListScrollListener for prefetching and memory level; it is null before
     * setAdapter and after release.
     */
    PhotoTimelineAdapter adapter;
    private View pinnedHeader;

    public PhotoTrimTimeLineView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        createViews();
        setupScrollListener();
    }

    private void createViews() {
        // Inflating with this as root attaches the layout to the frame at once, so the list is
        // looked up in the attached tree.
        this.listView = (ComputableOffsetPinnedHeaderListView) LayoutInflater.from(getContext()).inflate(R.layout.photostrim_tag_time_line_view, this).findViewById(R.id.list_photo_trim);
        // Inflated against the list to get its layout params but not attached, since the list
        // draws it itself as the pinned header.
        this.pinnedHeader = LayoutInflater.from(getContext()).inflate(R.layout.photostrim_tag_photo_trim_item_group, this.listView, false);
        this.pinnedHeader.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getContext()).getHeaderBackgroundColor());
        ((TextView) this.pinnedHeader.findViewById(R.id.photo_trim_select_info)).setTextColor(ThemeHelper.getInstance(QuickApp.getContext()).getSecondaryTextColor());
        this.listView.setPinnedHeaderView(this.pinnedHeader);
        OverScrollHelper.disableOverScroll(this.listView);

        this.headerFirst = new LinearLayout(getContext());
        // AbsListView.LayoutParams are used because these containers become list header rows.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.headerFirst.setLayoutParams(layoutParams);
        this.headerFirst.setOrientation(LinearLayout.VERTICAL);
        // The order of addHeaderView calls sets the order on screen, first to fourth from the top.
        // These four add to getHeaderViewsCount, which the scroll listener compares against.
        this.listView.addHeaderView(this.headerFirst);

        this.headerSecond = new LinearLayout(getContext());
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.headerSecond.setLayoutParams(layoutParams);
        this.headerSecond.setOrientation(LinearLayout.VERTICAL);
        this.listView.addHeaderView(this.headerSecond);

        this.headerThird = new LinearLayout(getContext());
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.headerThird.setLayoutParams(layoutParams);
        this.headerThird.setOrientation(LinearLayout.VERTICAL);
        this.listView.addHeaderView(this.headerThird);

        this.headerFourth = new LinearLayout(getContext());
        // Unlike the other three, this container keeps LinearLayout's default horizontal
        // orientation.
        this.headerFourth.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.listView.addHeaderView(this.headerFourth);
    }

    private void setupScrollListener() {
        this.listView.setOnScrollListener(new ListScrollListener(this));
    }

    /**
     * Lays out the pinned header again for the current first visible row, for content changes that
     * happen without a scroll.
     */
    public void refreshPinnedHeader() {
        if (this.listView != null) {
            this.listView.layoutPinnedHeader(this.listView.getFirstVisiblePosition());
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void setAdapter(PhotoTimelineAdapter photoTimelineAdapter) {
        this.adapter = photoTimelineAdapter;
        this.listView.setAdapter(photoTimelineAdapter);
    }

    public void setListViewPaddingTop(int i) {
        int paddingLeft = this.listView.getPaddingLeft();
        int paddingRight = this.listView.getPaddingRight();
        int paddingBottom = this.listView.getPaddingBottom();
        this.listView.setPadding(paddingLeft, i, paddingRight, paddingBottom);
    }

    /**
     * Stores the delegate only; ListScrollListener calls it after its own work on every scroll
     * event.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    /**
     * Detaches the adapter and the scroll delegate, so the list no longer holds the page.
     */
    public void release() {
        this.adapter = null;
        // The cast picks the ExpandableListAdapter overload of setAdapter for the null argument,
        // detaching the current adapter.
        this.listView.setAdapter((android.widget.ExpandableListAdapter) null);
        this.scrollListener = null;
    }
}
