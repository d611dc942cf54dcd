/*
 * Builds the result card shown after a backup. One layout serves three modes: a manual result with
 * failure or cancel counts, a first auto backup result, and a later auto backup result with new
 * and total counts. The constructor inflates the layout, keeps the views in a SuccessCardViews
 * holder, sizes four thumbnail slots and connects the bottom button to the caller's listener. Each
 * show method picks which text block is visible, sets its texts, and then fills up to four
 * thumbnails through bindPhotos. Until a show method is called, the texts keep the layout's
 * defaults.
 */
package com.jalmebex.ui.backup.cloud.card;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.PicFolder.R;
import com.jalmebex.ui.backup.image.ThumbnailLoader;
import com.jalmebex.ui.backup.storagetips.CloudTitles;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.PlayCard;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.cmcm.quickpic.report.CloudEventReport;

import java.util.List;

/**
 * 备份成功的卡片
 */
public class AutoBackupSuccessCard extends AutoBackupCard {

    private Context context;
    private SuccessCardViews holder;
    private View view;
    private View.OnClickListener clickListener;

    public AutoBackupSuccessCard(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        initViews();
    }

    /**
     * Returns the width of one square thumbnail in pixels. A view that has just been inflated and
     * not yet laid out reports width 0, so the screen width is used instead. Example: on a 1080px
     * screen where 64dp converts to 192px, (1080 - 192) / 4 = 222px per slot.
     */
    private int computeItemSize(View view) {
        Context app = QuickApp.getAppContext();
        int width = view.getWidth();
        int screenWidth = width > 0 ? width : ScreenUtils.getScreenWidth(app);
        int itemSize = (screenWidth - ScreenUtils.dipToPx(context, 16 * 4)) / 4;  //减去 64dp 边距后四等分
        return itemSize;
    }

    /**
     * Shows the first count slots and hides the rest. A count of 0 hides all four slots; any count
     * of 4 or more shows all four.
     */
    private void setPhotoCount(int count) {
        for (int i = 0; i < 4; i++) {
            if (i + 1 <= count) {
                holder.photoViews[i].setVisibility(View.VISIBLE);
            } else {
                holder.photoViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks for null first, because findViewById returns null for an id the layout lacks.
     */
    private void setImageVisibility(ImageView imageView, int visibility) {
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    /**
     * Makes the slot a square of itemSize pixels with the same margin on all four sides. It uses
     * LinearLayout params, which fit a LinearLayout parent.
     */
    private void setImageSize(ImageView imageView, int itemSize, int margin) {
        if (imageView != null) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fills the four slots from the front of the list: slot i shows picture i. A slot whose
     * picture is null, or that lies past the end of the list, is hidden, and pictures after the
     * fourth are ignored. Example: three pictures with a null second one show slots 0 and 2 and
     * hide slots 1 and 3. List elements must be Picture objects, or the cast fails.
     */
    private void bindPhotos(List pictures) {
        if (ListUtils.isEmpty(pictures)) { //无图片时隐藏全部图片
            setPhotoCount(0);
        } else {
            int realCount = pictures.size();
            for (int i = 0; i < 4; i++) {
                if (i < realCount) {
                    Picture picture = (Picture) pictures.get(i);
                    setImageVisibility(holder.photoViews[i], picture == null ? View.GONE : View.VISIBLE);
                    if (picture != null) {
                        new ThumbnailLoader(holder.photoViews[i], 2, null).load(picture);
                    }
                } else {
                    setImageVisibility(holder.photoViews[i], View.GONE);
                }
            }
        }
    }

    /**
     * The holder must exist before any view is stored in it. itemSize is computed only once, here,
     * so later changes to the card's width do not resize the slots.
     */
    private void initViews() {
        holder = new SuccessCardViews();
        view = LayoutInflater.from(context).inflate(R.layout.photostrim_tag_auto_backup_result_success_card_layout, null);  //适用于手动备份  自动备份首次完成  自动备份第二次及以后完成
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.firstContentView = (TextView) view.findViewById(R.id.tv_first_new_content);
        holder.secondCountLayout = view.findViewById(R.id.ll_second_count);
        holder.secondNewCountView = (TextView) view.findViewById(R.id.tv_second_new_count);
        holder.secondNewDateView = (TextView) view.findViewById(R.id.tv_second_new_date);
        holder.secondTotalCountView = (TextView) view.findViewById(R.id.tv_second_total_count);
        holder.photoLayout = view.findViewById(R.id.ll_img);
        holder.photoViews = new ImageView[4];
        final int itemSize = computeItemSize(view);
        holder.photoViews[0] = (ImageView) view.findViewById(R.id.iv_first_photo);
        holder.photoViews[1] = (ImageView) view.findViewById(R.id.iv_second_photo);
        holder.photoViews[2] = (ImageView) view.findViewById(R.id.iv_third_photo);
        holder.photoViews[3] = (ImageView) view.findViewById(R.id.iv_fourth_photo);
        for (int i = 0; i < 4; i++) {
            setImageSize(holder.photoViews[i], itemSize, ScreenUtils.dipToPx(context, 4));
        }
        holder.actionButton = (Button) view.findViewById(R.id.bottom_btn);
        // Bottom button taps go only to the caller's listener, which may be null; this card adds
        // nothing of its own.
        holder.actionButton.setOnClickListener(clickListener);
        ((PlayCard) view).setPressEnabled(false);
        // An event is reported every time a success card is constructed.
        CloudEventReport.report(CloudEventReport.PAGE_7, CloudEventReport.ACTION_0, CloudEventReport.STATUS_0);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Shows a manual backup result, picking the title and summary by rising priority. The
     * all-success summary applies only when successCount reaches totalCount. The partial-failure
     * texts replace it when failedCount > 0. The partial-cancel texts replace both when
     * canceledCount > 0. Example: total 10, success 7, failed 2 and canceled 1 give the
     * partial-cancel title, with 7 and 1 in the summary. If success is below total and nothing
     * failed or was canceled, the all-success title stays and the summary is empty.
     */
    public void showResultWithFailures(int totalCount, int successCount, int canceledCount, int failedCount, List pictures) {
        holder.firstContentView.setVisibility(View.VISIBLE);
        holder.secondCountLayout.setVisibility(View.GONE);
        holder.photoLayout.setVisibility(View.VISIBLE);
        String title = context.getString(R.string.photostrim_tag_manual_backup_result_page_title_all_success);
        String format = "";
        if (successCount >= totalCount) {  //手动部分备份 与 全部备份成功 区分开
            format = context.getString(R.string.photostrim_tag_manual_backup_result_page_photo_tips_all_success, successCount);
        }
        if (failedCount > 0) {
            title = context.getString(R.string.photostrim_tag_manual_backup_result_page_title_partly_fail);
            format = context.getString(R.string.photostrim_tag_manual_backup_result_page_photo_tips_partly_fail, successCount, failedCount);
        }
        if (canceledCount > 0) {
            title = context.getString(R.string.photostrim_tag_manual_backup_result_page_title_partly_cancel);
            format = context.getString(R.string.photostrim_tag_manual_backup_result_page_photo_tips_partly_cancel, successCount, canceledCount);
        }
        holder.titleView.setText(title);
        // The summary is parsed as HTML, so any markup in the string resources is rendered.
        holder.firstContentView.setText(Html.fromHtml(format));
        bindPhotos(pictures);
    }

    /**
     * Shows the first auto backup result as one summary line with the new count. The title is set
     * twice and the second call wins. The final title comes from CloudTitles for the current
     * account name, or for null when there is no account.
     */
    public void showFirstBackupResult(int incrementalCount, List randomPictures) {
        holder.firstContentView.setVisibility(View.VISIBLE);
        holder.secondCountLayout.setVisibility(View.GONE);
        holder.photoLayout.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.photostrim_tag_auto_backup_result_page_success_card_content_title);
        final UserInfoManager user = LoginManager.getCurrentAccount();
        String account = user != null ? user.loadAccountName() : null;
        holder.titleView.setText(CloudTitles.getTitleForUser(context, account));
        // The count is converted to a string before formatting, so the resource's placeholder must
        // accept a string argument.
        String next = String.format(context.getString(R.string.photostrim_tag_auto_backup_result_page_success_card_first_new_cnt_txt_new), incrementalCount + "");
        holder.firstContentView.setText(Html.fromHtml(next));
        bindPhotos(randomPictures);
    }

    /**
     * Shows a later auto backup result. It hides the single summary line and shows the three-line
     * block instead: the new count, a yesterday or this-time label, and the total count.
     */
    public void showSecondBackupResult(boolean isYesterday, int incrementalCount, int totalCount, List randomPictures) {
        holder.firstContentView.setVisibility(View.GONE);
        holder.secondCountLayout.setVisibility(View.VISIBLE);
        holder.photoLayout.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.photostrim_tag_auto_backup_result_page_success_card_content_title);
        String incrementalTips = context.getString(R.string.photostrim_tag_auto_backup_result_page_success_card_second_new_cnt_txt, incrementalCount + "");
        holder.secondNewCountView.setText(incrementalTips);
        // isYesterday only decides which of the two label resources is shown.
        holder.secondNewDateView.setText(isYesterday ? R.string.photostrim_tag_auto_backup_result_page_success_card_second_yesterday_txt : R.string.photostrim_tag_auto_backup_result_page_success_card_second_this_time_txt);
        String totalTips = context.getString(R.string.photostrim_tag_auto_backup_result_page_success_card_second_total_cnt_txt, totalCount + "");
        holder.secondTotalCountView.setText(totalTips);
        bindPhotos(randomPictures);
    }
}
