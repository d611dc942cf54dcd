/*
 * Shows a list of photos under a pinned header and keeps a "select all" summary in step with the
 * selection. Setup inflates the list and gives it a themed pinned-header row. It then builds a
 * header with a check view, count text and subtitle, and adds four empty header containers to the
 * list. Selection goes through the PhotoTrimAdapter held in checkHelper, while counts and sizes
 * are read from the PictureQuery category keyed by loaderId. setPinnedContainer can add a second
 * copy of the header to an outside layout; updateViews refreshes check state, select text and
 * title on both copies, and a tap on either check view toggles everything and refreshes.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.cloud.PhotoClickCallback;
import com.jalmebex.ui.backup.cloud.PhotoTrimAdapter;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.SizeFormatter;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.backup.PictureDataSource;
import com.cmcm.cloud.engine.backup.PictureQuery;

import com.jalmebex.PicFolder.R;

/**
 * This view is the pinned header list view for PhotoTrim tab.
 */
public class PhotoTrimTimeLineView extends FrameLayout implements View.OnClickListener {

    /** The list view for display the data */
    private ComputableOffsetPinnedHeaderListView listView;

    /** The pinned header view of the list view */
    private View pinnedHeaderView;

    /**
     * Header holding the select-all check view, the count text and the subtitle; it is inflated
     * without a parent in initHeaderView.
     */
    private View headerView;

    private TextView subTitleView;

    private View totalSelectView;

    private CheckView checkView ;
    private ViewGroup titleContainer;
    private TextView totalSelectInfo;

    /** The container add to root to pin choose photo tips part */
    private ViewGroup pinnedContainer;

    /**
     * Counterparts inside the pinned copy of the header; they stay null until setPinnedContainer
     * runs, and each use checks for that.
     */
    private ViewGroup pinnedTitleContainer;

    private LinearLayout headerContainer1, headerContainer2, headerContainer3, headerContainer4;

    private CheckView pinnedCheckView;

    private TextView pinnedTotalSelectInfo,pinnedSubTitle;

    /**
     * Selection helper; the getters below fall back to NOT_CHECK or 0 while it is null, and the
     * setters forward to it only when it is present.
     */
    private PhotoTrimAdapter checkHelper;

    private TextView titleTextView;

    /**
     * Snapshot of the title view's text taken in setTitleTextView, restored by updateTitle when
     * savableMode is off.
     */
    private String titleText;

    /** The loader of the pictures */
    private PictureDataSource currentPicturesLoader;

    /** The scroll state of the list view */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /** The counter for generate the unique id for instances of this class. */
    private static long sViewIdGenerateCounter = 0;

    /** The unique id for instances of this class. */
    private long viewId = 0;

    private View dividerView;
    /** The data loader query id. */
    private int loaderId = -1;

    /**
     * Passed to SizeFormatter.formatSelectInfo to decide how the select text is built; it is set
     * through setHasSizeString.
     */
    private boolean hasSize = false;
    /** Enable pinned header */
    private boolean enablePinnedHeader;

    /** Whether the title shows the savable size. */
    private boolean savableMode = false;

    private boolean checkAllFlag = false;

    /** Callback invoke when data loaded */
    private PhotoTrimTagMarker dataLoadedListener;

    private PhotoTrimLinkMarker timeLineItemClickListener;

    /** Callback invoke when the image in this view is clicked */
    private PhotoClickCallback imageClickListener;

    /** Callback invoke when the "choose all" is clicked. */
    private DismissCallback totalSelectClickListener;

    /** Callback invoke when when the text of view should be updated for user. */
    private ConfirmCallback titleUpdateListener;

	/** Listener for scroll */
	public AbsListView.OnScrollListener scrollListener;

    private boolean hideHeader = false;

    private int status = RECOMMENDED_MODE;
    private static final int RECOMMENDED_MODE = 1;
    private static final int FAVORITE_MODE = 2;

    public PhotoTrimTimeLineView(Context context) {
        super(context);
        init();
    }

    public PhotoTrimTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoTrimTimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

	/**
	 * Init the values.
	 */
	private void init() {
		initViews();
		viewId = getViewId();
	}

    /**
	 * Init the views of this class.
	 */
	private void initViews() {
		// Inflating with this as the root attaches the layout to this FrameLayout; the list must
		// exist before the pinned header and the header containers are attached to it.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.photostrim_tag_time_line_view, this);
		listView = (ComputableOffsetPinnedHeaderListView) view.findViewById(R.id.list_photo_trim);

        // Inflated against the list so its layout params suit a list row, but not attached; it is
        // handed to setPinnedHeaderView instead. Theme colours come from the application context.
        pinnedHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.photostrim_tag_photo_trim_item_group, listView, false);
        pinnedHeaderView.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getAppContext()).getGroupBackgroundColor());
        TextView clickSelectPhotoTextView = (TextView) pinnedHeaderView.findViewById(R.id.photo_trim_select_info);
        clickSelectPhotoTextView.setTextColor(ThemeHelper.getInstance(QuickApp.getAppContext()).getGroupTextColor());
        listView.setPinnedHeaderView(pinnedHeaderView);
		OverScrollHelper.disableOverScroll(listView);

		initHeaderView();
		initHeaderLayouts();
	}

    private void initHeaderView() {
        // A null parent drops the layout root's own layout attributes, so this view gets default
        // params wherever it is later added.
        headerView = (View) LayoutInflater.from(getContext()).inflate(R.layout.photostrim_tag_activity_photo_select_header_view,
                null);
        headerView.setVisibility(VISIBLE);
        titleContainer = (ViewGroup) headerView.findViewById(R.id.total_select_info_title);
        totalSelectView = headerView.findViewById(R.id.rl_total_select_view);
        checkView = (CheckView) headerView.findViewById(R.id.photo_trim_bottom_check_view);

        // This view is the click target for select-all; onClick recognises it by its id.
        checkView.setOnClickListener(this);
        totalSelectInfo = (TextView) headerView.findViewById(R.id.total_select_info);
        subTitleView = (TextView) headerView.findViewById(R.id.total_select_info_subtitle);

        dividerView = new View(getContext());

        // The 8 dp divider uses AbsListView params so it can sit in the list as a full-width row.
        int dip = ScreenUtils.dipToPx(getContext(), 8.0F);
        AbsListView.LayoutParams dividerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dip);
        dividerView.setLayoutParams(dividerParams);
        dividerView.requestLayout();
        dividerView.setBackgroundColor(Color.parseColor("#ededed"));
        dividerView.setVisibility(VISIBLE);
    }

    /**
     * 初始化头部布局
     */
    private void initHeaderLayouts() {
        // Without the list the headers cannot be attached, so it logs and returns, leaving all
        // four containers null.
        if (listView == null) {
            LogUtils.logDebug(LogModule.alone, "ListView is null ...");
            return;
        }
        // The four containers are added in this order, so they appear top to bottom as headers 1
        // to 4 above the list items; each one is full width and wraps its content.
        headerContainer1 = new LinearLayout(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer1.setLayoutParams(layoutParams);
        headerContainer1.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(headerContainer1);
        headerContainer2 = new LinearLayout(getContext());
        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer2.setLayoutParams(layoutParams1);
        headerContainer2.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(headerContainer2);
        // Unlike the other three, container 3 keeps LinearLayout's default horizontal orientation.
        headerContainer3 = new LinearLayout(getContext());
        AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer3.setLayoutParams(layoutParams2);
        listView.addHeaderView(headerContainer3);
        headerContainer4 = new LinearLayout(getContext());
        AbsListView.LayoutParams layoutParams3 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer4.setLayoutParams(layoutParams3);
        headerContainer4.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(headerContainer4);
    }

    /**
     * Update the total check information for the time line view.
     */
    private void updateTotalSelectInfo() {
        // The main header's text is rebuilt only when its views exist; the category is looked up
        // again for each value read.
        if (totalSelectView != null && totalSelectInfo != null) {
            int totalCount = PictureQuery.getInstance().findCategory(loaderId).getTotalCount();
            int checkCount = PictureQuery.getInstance().findCategory(loaderId).getCheckedCount();

            // formatSelectInfo merges checked size, checked count, total count and the hasSize
            // flag into one string.
            String totalSelectInformation = SizeFormatter.formatSelectInfo(PictureQuery.getInstance().findCategory(loaderId).getCheckedSize(), checkCount, totalCount, hasSize);
            LogUtils.logDebug(LogModule.alone, "updateTotalSelectInfo() - totalCount:" + totalCount + ",checkCount" + ":" + checkCount);
            totalSelectInfo.setText(totalSelectInformation);
        }

        // The pinned copy gets the same string and is skipped until setPinnedContainer has
        // supplied a container.
        if (pinnedContainer != null && pinnedTotalSelectInfo != null) {
            int totalCount = PictureQuery.getInstance().findCategory(loaderId).getTotalCount();
            int checkCount = PictureQuery.getInstance().findCategory(loaderId).getCheckedCount();

            String totalSelectInformation = SizeFormatter.formatSelectInfo(PictureQuery.getInstance().findCategory(loaderId).getCheckedSize(), checkCount, totalCount, hasSize);

            pinnedTotalSelectInfo.setText(totalSelectInformation);
        }
    }

    /** Update the title of this pager. */
    private void updateTitle() {
		// Without a title view nothing is written and titleUpdateListener is not called.
		if (titleTextView != null) {
			if (savableMode) {
                // Savable mode shows the formatted checked size followed by the savable label,
                // joined by a space; otherwise the title captured in setTitleTextView is put back.
                String savedSize = SizeFormatter.formatSize(getSavedSize());
                String savableCount = getContext().getString(R.string.photostrim_tag_savable);
                String information = savedSize + " " + savableCount;
                titleTextView.setText(information);
            } else {
                titleTextView.setText(titleText);
			}

            // The listener fires after the text is set, so it sees the new title.
            if (titleUpdateListener != null) {
                titleUpdateListener.onConfirm();
			}
		}
	}

    private long getSavedSize() {
        // The checked size of the current category is the figure savable mode reports.
        long savedSize = PictureQuery.getInstance().findCategory(loaderId).getCheckedSize();

        LogUtils.logDebug(LogModule.alone, "getSavedSize() - checkedSize:" + savedSize);
        return savedSize;
    }

    /** Get a the unique id for current instance of class. */
	private static long getViewId() {
		// The class lock serialises the increments across instances; the first instance gets id 1,
		// the next 2, and so on.
		synchronized (PhotoTrimTimeLineView.class) {
			++sViewIdGenerateCounter;
		}
		return sViewIdGenerateCounter;
	}

    private void refreshCheckState() {
        // Both check views receive the state from getAllCheckStatus, which is NOT_CHECK while
        // checkHelper is null.
        if (checkView != null) {
            checkView.setCheckState(getAllCheckStatus());
        }
        if (pinnedCheckView != null) {
            pinnedCheckView.setCheckState(getAllCheckStatus());
        }
    }

    /** Update the visible state of "choose all" view. */
    private void setTotalSelectViewVisibleByStaus(int status) {
        switch (status) {
            case FAVORITE_MODE:
                if (totalSelectView != null) {
                    totalSelectView.setVisibility(View.GONE);
                }
                if (dividerView != null) {
                    dividerView.setVisibility(View.GONE);
                }
                break;
            default:
                if (totalSelectView != null) {
                    totalSelectView.setVisibility(View.VISIBLE);
                }
                if (dividerView != null) {
                    dividerView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

	/** Update all the views. */
	public void updateViews() {
        LogUtils.logDebug(LogModule.alone, "updateViews()");

        // Check marks are refreshed first, then the select text, then the title, so the title
        // listener runs after the other views are already up to date.
        refreshCheckState();
        updateTotalSelectInfo();
        updateTitle();
    }

	/**
	 * @return The global check state of the data.
	 */
	public CheckState getAllCheckStatus() {
		if (checkHelper == null) {
			return CheckState.NOT_CHECK;
		}
		return checkHelper.getAllCheckState();
	}

	/**
	 * @return The selected file number of this view.
	 */
	public int getCheckCount() {
		if (checkHelper == null) {
			return 0;
		}
        return checkHelper.getSelectedCount();
	}

	/**
	 * Total size of the selected items as reported by the helper, or 0 without one.
	 */
	public long getCheckSize() {
		if (checkHelper == null) {
			return 0;
		}
        return checkHelper.getSelectedSize();
    }

    public PictureDataSource getCurrentPicturesLoader() {
        return currentPicturesLoader;
	}

    public int getStatus() {
        return status;
	}

	@Override
	public void onClick(View v) {
		// The main and pinned check views are inflated from the same layout and share this id, so
		// this case handles taps on both.
		switch (v.getId()) {
            case R.id.photo_trim_bottom_check_view:

			// The dismiss callback runs before the toggle, so it sees the selection as it was
			// before the tap.
			if (totalSelectClickListener != null) {
				totalSelectClickListener.onDismiss();
			}

			if (checkHelper != null) {
				checkHelper.toggleAllChecked();
			}

			// Refreshing after the toggle makes both headers and the title show the new counts.
			updateViews();

			break;

		default:

			break;
		}
	}

	/**
	 * Set whether the file size of each file should be show when check and
	 * count file status.
	 */
	public void setHasSizeString(boolean hasSize) {
		// Only stores the flag and forwards it; the select text changes at the next updateViews.
		this.hasSize = hasSize;
		if (checkHelper != null) {
			checkHelper.setShowDetails(this.hasSize);
		}
	}

	/**
	 * The flag is forwarded to the helper as its editable setting.
	 */
	public void setIsEnablePinnedHeader(boolean enable) {
		this.enablePinnedHeader = enable;
		if (checkHelper != null) {
			checkHelper.setEditable(enablePinnedHeader);
		}
	}

    public void setOnClickTotalSelectViewListener(DismissCallback listener) {
		this.totalSelectClickListener = listener;
	}

    public void setOnDataLoadedListener(PhotoTrimTagMarker listener) {
		this.dataLoadedListener = listener;
	}

	/**
	 * @param listener
	 *            The listener to be invoke when the image is clicked.
	 */
    public void setOnImageClickListener(PhotoClickCallback listener) {
		this.imageClickListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}

    public void setOnTimeLineItemClickListener(PhotoTrimLinkMarker linkClickListener) {
		this.timeLineItemClickListener = linkClickListener;
    }

    public void setOnTitleUpdateListener(ConfirmCallback listener) {
        titleUpdateListener = listener;
    }

    public void setPinnedContainer(RelativeLayout container) {
        // A null container is ignored, and the current pinned views are kept.
        if (container != null) {
            if (pinnedContainer != null) {
                // The old container is emptied before switching, so the old header copy does not
                // stay in a container this view no longer updates.
                pinnedContainer.removeAllViews();
            }
            pinnedContainer = container;

            // A fresh copy of the header layout is inflated for the pinned area; its check view
            // gets the same click handler, so taps on either copy reach onClick.
            View pinnedView = (View) LayoutInflater.from(getContext()).inflate(R.layout.photostrim_tag_activity_photo_select_header_view,
                    null);
            pinnedTitleContainer = (ViewGroup) pinnedView.findViewById(R.id.total_select_info_title);
            pinnedCheckView = (CheckView) pinnedView.findViewById(R.id.photo_trim_bottom_check_view);
            pinnedCheckView.setOnClickListener(this);
            pinnedTotalSelectInfo = (TextView) pinnedView.findViewById(R.id.total_select_info);
            pinnedSubTitle = (TextView)pinnedView.findViewById(R.id.total_select_info_subtitle);
            // Added without explicit params, so the container supplies its default layout params.
            pinnedContainer.addView(pinnedView);

            // This local divider shadows the field; it is 2 dp tall and separate from the 8 dp
            // list divider.
            View dividerView = new View(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(getContext(), 2.0F));
            // RelativeLayout resolves BELOW against the container's direct children, so this rule
            // places the divider only when a child with that id is present there.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_total_select_view);
            dividerView.setLayoutParams(layoutParams);
            dividerView.requestLayout();
            dividerView.setBackgroundColor(Color.parseColor("#ededed"));
            dividerView.setVisibility(VISIBLE);
            pinnedContainer.addView(dividerView);
        }
    }

    /**
     * tips is a string resource id; the string is read as HTML so its markup is rendered.
     */
    public void setSubTitle(int tips) {
        if (subTitleView != null) {
            subTitleView.setText(Html.fromHtml(getContext().getString(tips)));
            subTitleView.setVisibility(VISIBLE);
            if (titleContainer != null) {
                // Showing a subtitle gives the main title area 20 dp top and 8 dp bottom padding.
                titleContainer.setPadding(0, ScreenUtils.dipToPx(getContext(), 20.0F), 0, ScreenUtils.dipToPx(getContext(), 8.0F));
            }
        }
        if (pinnedSubTitle != null) {
            pinnedSubTitle.setText(Html.fromHtml(getContext().getString(tips)));
            pinnedSubTitle.setVisibility(VISIBLE);
            if (pinnedTitleContainer != null) {
                // The pinned copy uses tighter padding of 10 dp top and 6 dp bottom.
                pinnedTitleContainer.setPadding(0, ScreenUtils.dipToPx(getContext(), 10.0F), 0, ScreenUtils.dipToPx(getContext(), 6.0F));

                // This cast requires the pinned title container's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pinnedTitleContainer.getLayoutParams();
                if (layoutParams != null) {
                    // The two sizes are converted separately and then subtracted, so the height is
                    // 50 dp less 4 dp; for example 100 px - 8 px = 92 px when one dp is 2 px.
                    layoutParams.height = ScreenUtils.dipToPx(getContext(), 50.0F) - ScreenUtils.dipToPx(getContext(), 4.0F);
                    pinnedTitleContainer.requestLayout();
                }
            }
        }
    }

    public void setTitleTextView(TextView titleTextView) {
        // The current text is copied once; later changes to the view's text do not change what
        // updateTitle puts back.
        this.titleTextView = titleTextView;
        if (this.titleTextView != null) {
            this.titleText = this.titleTextView.getText().toString();
        }
    }

    /**
     * Takes the engine's CheckState type, not the widget CheckState returned by getAllCheckStatus,
     * and does not refresh the views itself.
     */
    public void setTotalCheckStatus(com.cmcm.cloud.engine.backup.CheckState status) {
        if (checkHelper != null) {
            checkHelper.setAllCheckState(status);
		}
	}
}
