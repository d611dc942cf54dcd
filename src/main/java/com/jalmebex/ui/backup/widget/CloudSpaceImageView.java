/*
 * Static form of the cloud-space card: inflates a layout with a title and a size line over a
 * background image and fills them from XML attributes, with no counting animation. Constructors
 * read the attributes before inflating because inflateViews uses the fields; the one-argument
 * constructor keeps the defaults, with the title hidden, the content shown and no top offset.
 * Afterwards callers change text, visibility and text size through the setters, which act directly
 * on the two text views.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.ImageGridAttrs;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;

import com.jalmebex.PicFolder.R;

public class CloudSpaceImageView extends RelativeLayout {

	/**
	 *  云空间使用的信息
	 */
	private TextView  contentView;
	private LinearLayout           infoLayout;
	private String                 titleText   = "";
	private String                 contentText = "";
	// 是否显示标题栏
	private boolean                showTitle   = false;
	// 是否显示内容
	private boolean                showContent = true;
	// 标题栏是否加粗显示
	private boolean                titleBold;
	// 是否加粗显示
	private boolean                contentBold;
	// 设置绘制位置的向下偏移距离
	private float  topMargin    = 0f;
	private float  extraSpacing = 0f;           // 额外的间隔
	private TextView               titleView;

	public CloudSpaceImageView(Context context) {
		super(context);

		init();
	}

	public CloudSpaceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(attrs);

		init();
	}

	public CloudSpaceImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(attrs);

		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		inflateViews();
	}

	private void readAttributes(AttributeSet attr) {
		// The styleable indices differ from the dynamic view: the top margin comes from index 7
		// and there is no animate flag. getString gives null for a missing attribute.
		TypedArray attrArray = getContext().obtainStyledAttributes(attr, ImageGridAttrs.CloudSpaceImageView);
		showTitle = attrArray.getBoolean(0, false);
		showContent = attrArray.getBoolean(3, true);
		titleText = attrArray.getString(1);
		contentText = attrArray.getString(4);
		topMargin = attrArray.getDimension(7, ScreenUtils.dipToPx(getContext(), 50.0F));
		titleBold = attrArray.getBoolean(2, false);
		contentBold = attrArray.getBoolean(5, false);
		attrArray.recycle();
	}

	/**
	 * 初始化界面的元素
	 */
	private void inflateViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.photostrim_tag_cloud_space_image_view_layout, this);
		infoLayout = (LinearLayout) view.findViewById(R.id.ll_space_info);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligning to iv_bg's left and right edges and offsetting by topMargin places the title
		// and size lines over the background image.
		params.setMargins(0, (int) topMargin, 0, 0);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_bg);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_bg);
		infoLayout.setLayoutParams(params);
		titleView = (TextView) view.findViewById(R.id.tv_cloud_space);
		titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		titleView.getPaint().setFakeBoldText(titleBold);
		contentView = (TextView) view.findViewById(R.id.tv_cloud_size);
		contentView.setVisibility(showContent ? View.VISIBLE : View.GONE);
		contentView.getPaint().setFakeBoldText(contentBold);
		// Unlike the dynamic view, a null or empty title clears the layout's text to an empty
		// string instead of keeping it.
		titleView.setText(titleText != null && titleText.length() != 0 ? titleText : "");
		contentView.setText(contentText != null && contentText.length() != 0 ? contentText : "");
	}
	/**
	 * 根据外界结果设置内容
	 * @param cloudSapceContent
	 */
	public void setCloudSpaceContent(String cloudSapceContent) {
		// contentView and titleView are found during construction, so these setters work on any
		// constructed instance.
		contentView.setText(cloudSapceContent);
	}

	/**
	 * 设置内容是否可见
	 * @param visibility
	 */
	public void setCloudSpaceContentVisibility(int visibility) {
		contentView.setVisibility(visibility);
	}

	/**
	 * 设置外界标题
	 * @param cloudSapceTitle
	 */
	public void setCloudSpaceTitleText(String cloudSapceTitle) {
		titleView.setText(cloudSapceTitle);
	}

	/**
	 * 设置是否显示标题栏
	 * @param visibility
	 */
	public void setCloudSpaceTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	/**
	 * 设置空间内容文字尺寸
	 * @param textSize
	 */
	public void setSpaceContentTextSize(float textSize) {
		contentView.setTextSize(textSize);
	}

}
