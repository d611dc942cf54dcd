/*
 * Wraps each subclass layout in a shared frame holding a title bar, a feedback notice and a
 * horizontal loading bar. onCreate installs the frame and finds its views, and the overridden
 * setContentView then inserts the subclass layout into the frame's content area, so subclasses
 * must call setContentView after super.onCreate. Title-bar taps reach the empty hook methods
 * through TitleClickListener, for subclasses to override.
 */
package com.jalmebex.ui.backup.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.widget.TitleView;

import com.jalmebex.PicFolder.R;

public class BaseTitleActivity extends BaseActivity {
    protected TitleView titleView;

    public LinearLayout feedbackLayout;

    // 下面属于加载loading时，进度条动态显示
    private TextView loadingProcess;    // 进度条
    private RelativeLayout loadingWrap; // 控制进度条显示--
    private int screenWidth;

    /**
     * 初始化控件
     */
    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read once here; showProgress and hideProgress size the bar against this width.
        screenWidth = dm.widthPixels;

        loadingWrap = (RelativeLayout) findViewById(R.id.loading_line_wrap);
        loadingProcess = (TextView) findViewById(R.id.loading_line_process);

        // 用于显示问题反馈提示
        feedbackLayout = (LinearLayout) findViewById(R.id.title_feedback_layout);

        titleView = (TitleView) findViewById(R.id.title_layout);
        titleView.setOnTitleClickListener(new TitleClickListener(this));
    }

    /**
     * 设置水平加载条的长度
     */
    private void setLoadingWidth(int i) {
        ViewGroup.LayoutParams params = loadingProcess.getLayoutParams();
        params.width = i;
        loadingProcess.setLayoutParams(params);
    }

    private LinearLayout getBaseTitleLayout() {
        return (LinearLayout) this.findViewById(R.id.base_title_layout);
    }

    public final void setTitleText(int resId) {
        titleView.setTitleText(resId);
    }

    public final void showProgress(int percent) {
        loadingWrap.setVisibility(View.VISIBLE);
        loadingProcess.setVisibility(View.VISIBLE);
        // Multiplying before dividing keeps integer precision, e.g. 40 percent of a 1080-pixel
        // screen gives 432 pixels.
        setLoadingWidth(percent * screenWidth / 100);
    }

    public void onMenuClick() {
    }

    public void onTitleBackClick() {
    }

    public void onTitleClick() {
    }

    public void onTitleRightClick() {
    }

    public void showFeedback() {
        feedbackLayout.setVisibility(View.VISIBLE);
    }

    public void onTitleDoubleClick() {
    }

    public TextView getTitleTextView() {
        return titleView.getTitleTextView();
    }

    public View getTitleMenuLayout() {
        return titleView.getTitleMenulayout();
    }

    public ImageButton getImgBtnMenu() {
        return titleView.getImgBtnMenu();
    }

    public TextView getBtnTitleText() {
        return titleView.getBtnTitleText();
    }

    public final void refreshTitle() {
        titleView.requestTitleLayout();
    }

    public final void hideProgress() {
        loadingWrap.setVisibility(View.GONE);
        loadingProcess.setVisibility(View.GONE);
        setLoadingWidth(screenWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before any content is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // super is called directly so the frame replaces the window content rather than passing
        // through the override below.
        super.setContentView(R.layout.photostrim_tag_activity_base_title);
        initViews();
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflating without a parent drops the root's layout attributes, so explicit match-parent
        // params make the subclass layout fill the frame.
        View view = getLayoutInflater().inflate(layoutId, null);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getBaseTitleLayout().addView(view, params);
    }
}
