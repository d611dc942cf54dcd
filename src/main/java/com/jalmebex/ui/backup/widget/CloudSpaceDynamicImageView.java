/*
 * Inflates a fixed layout with a title and a cloud-space size line, places the text block over a
 * background image, and can count the size up in whole gigabytes. Constructors read XML attributes
 * into fields before inflating, because inflateViews reads those fields; the one-argument
 * constructor skips attributes and keeps the field defaults. When the animate attribute or
 * setStartAnmiation(true) triggers it, the current cloud space is read from CloudInfoCache,
 * converted to gigabytes and handed to a CountUpAnimator that starts at 0.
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
import com.jalmebex.ui.cloud.CloudInfoCache;

import com.jalmebex.PicFolder.R;

public class CloudSpaceDynamicImageView extends RelativeLayout {
	/**
	 *  云空间使用的信息
	 */
	TextView                       contentView;
	private Context                context;
	boolean                        animationStarted = false;
	private boolean                animateOnStart;
	private float                  extraSpacing     = 0f;

	private LinearLayout           infoLayout;

	private String                 titleText        = "";
	String                         contentText      = "";
	// 是否显示标题栏
	private boolean                showTitle        = false;
	// 是否显示内容
	private boolean                showContent      = true;
	// 标题栏是否加粗显示
	private boolean                titleBold;
	// 是否加粗显示
	private boolean                contentBold;
	// 设置绘制位置的向下偏移距离
	private float                  topMargin        = 0f;

	/**
	 * Last computed gigabyte count, kept between calls so that a byte value under the threshold
	 * reuses it; it stays 0 until some value reaches the threshold.
	 */
	private int spaceGb = 0;
	private TextView               titleView;

	public CloudSpaceDynamicImageView(Context context) {
		super(context);

		this.context = context;

		init();
	}

	public CloudSpaceDynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		readAttributes(attrs);

		init();
	}

	public CloudSpaceDynamicImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		readAttributes(attrs);

		init();
	}

	// 超过阈值时按GB换算，否则保留上次的结果
	private int computeSpaceGb(long bytes) {
		// Divides by 2^30 and truncates, so 3,221,225,472 bytes gives 3 and 1,600,000,000 gives 1;
		// values below 1,048,576,000 leave spaceGb as it was.
		if (bytes >= 1048576000L) {
			spaceGb = (int)(bytes / 1.073741824E09);
		}
		return spaceGb;

	}

	/**
	 * 初始化界面
	 */
	private void init() {
		inflateViews();
	}

	private void readAttributes(AttributeSet attr) {
		// getString returns null for an absent attribute, which is why inflateViews checks for
		// null; the default top margin of 50dp is converted to pixels.
		TypedArray attrArray = getContext().obtainStyledAttributes(attr, ImageGridAttrs.CloudSpaceDynamicImageView);
		this.showTitle = attrArray.getBoolean(0, false);
		this.showContent = attrArray.getBoolean(3, true);
		this.titleText = attrArray.getString(1);
		this.contentText = attrArray.getString(4);
		this.topMargin = attrArray.getDimension(8, ScreenUtils.dipToPx(getContext(), 50.0F));

		this.titleBold = attrArray.getBoolean(2, false);
		this.contentBold = attrArray.getBoolean(5, false);
		this.animateOnStart = attrArray.getBoolean(6, false);

		attrArray.recycle();
	}

	/**
	 * 初始化界面的元素
	 */
	private void inflateViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this as root attaches the layout's views to this RelativeLayout, so the
		// findViewById lookups below search its children.
		View view = inflater.inflate(R.layout.cloud_space_image_view_layout, this);

		infoLayout = (LinearLayout) view.findViewById(R.id.ll_space_info);
		// The info block is stretched to the left and right edges of iv_bg and pushed down by
		// topMargin pixels, so the text sits over the background image.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int) topMargin, 0, 0);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_bg);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_bg);
		infoLayout.setLayoutParams(params);

		titleView = (TextView) view.findViewById(R.id.tv_cloud_space);
		titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		titleView.getPaint().setFakeBoldText(titleBold);
		// With no title attribute the layout's own title text stays in place.
		if (titleText != null && titleText.length() != 0) {
			titleView.setText(titleText);
		}

		contentView = (TextView) view.findViewById(R.id.tv_cloud_size);
		contentView.setVisibility(showContent ? View.VISIBLE : View.GONE);
		contentView.getPaint().setFakeBoldText(contentBold);

		contentView.setText(contentText != null && contentText.length() != 0 ? contentText : "");

		if (animateOnStart) {
			startSpaceAnimation();
		}
	}

	/**
	 * 开始进行动画绘制
	 */
	private void startSpaceAnimation() {
		// Guarded by animationStarted; contentText is set to the final text, for example "3GB",
		// before counting starts from 0.
		if (!animationStarted) {
			long currentAvialScape = CloudInfoCache.getCurrentCloudSpace();
			long gb = computeSpaceGb(currentAvialScape);
			contentText = gb + "GB";
			CountUpAnimator countUpAnimator = new CountUpAnimator(0L, gb, new CloudSpaceProgressListener(this));
			countUpAnimator.start();
		}
	}

	/**
	 * 根据外界结果设置内容
	 * @param cloudSapceContent
	 */
	public void setCloudSpaceContent(String cloudSapceContent) {
		// Overwrites whatever the count-up shows; both text views exist from construction on, so
		// these setters can be called right after the view is created.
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

	/**
	 * 外界控制是否开始动画
	 * @param start 是否开始
	 */
	public void setStartAnmiation(boolean start) {
		if (start) {
			startSpaceAnimation();
		}
	}

}
