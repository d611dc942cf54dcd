/*
 * Base screen for an auto-backup result page. It inflates the result layout, sets up a title bar
 * with a two-entry popup menu, and prepares a list plus a date header view for subclasses to fill.
 * Menu choices are handled by BackupMenuSelectListener, which reads the package-visible menu
 * field. Taps on the bottom button open the timeline, and taps on a reward card open the invite
 * share screen. formatDate builds the date line shown in that header.
 */
package com.jalmebex.ui.backup.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.ui.backup.base.BaseTitleActivity;
import com.jalmebex.ui.backup.cloud.card.AutoBackupCard;
import com.jalmebex.ui.backup.cloud.card.RewardListener;
import com.jalmebex.ui.backup.cloud.card.RewardCard;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.storagetips.LocaleInfo;
import com.jalmebex.ui.backup.storagetips.TimeLineLauncher;
import com.jalmebex.ui.backup.widget.menu.PopupMenuItem;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;
import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.backup.widget.menu.TextMenuItem;
import com.cmcm.quickpic.report.CloudEventReport;

import info.gallery.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BackupBaseActivity extends BaseTitleActivity implements View.OnClickListener, RewardListener {
    protected TextView dateView;
    PopupMenu menu;
    /**
     * Built once and reused, so repeated calls to setupMenu hand the same item objects to the
     * popup.
     */
    private List menuItems;
    protected View headerView;
    protected ListView listView;
    private void initViews() {
        setupToolbar();
        this.listView = (ListView) findViewById(R.id.bottom_list);
        // The header is inflated with no parent, so it is not attached anywhere here; dateView can
        // be filled before the header is added to a list.
        this.headerView = LayoutInflater.from(this).inflate(R.layout.photostrim_tag_auto_backup_result_page_date_item, null);
        this.dateView = (TextView) this.headerView.findViewById(R.id.tv_date);
    }

    private void setupToolbar() {
        setTitleText(R.string.photostrim_tag_result_page_item_title_auto_backup_photos);
        getTitleMenuLayout().setVisibility(View.VISIBLE);
        getImgBtnMenu().setVisibility(View.VISIBLE);
        getImgBtnMenu().setImageResource(R.drawable.photostrim_tag_menu_icon);
        setupMenu();
    }

    /**
     * The popup is created only once, while items and listener are set again on each call.
     */
    private void setupMenu() {
        if (menu == null) {
            menu = new PopupMenu(this);
        }
        menu.setItems(buildMenuItems());
        menu.setItemSelectedListener(createMenuListener());
    }

    private List buildMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList();
            PopupMenuItem item = new TextMenuItem(this, getString(R.string.photostrim_tag_menu_settings));
            // These itemValue numbers are the ids BackupMenuSelectListener switches on: 1 opens
            // settings and 2 opens tips and feedback.
            item.itemValue = 1;
            menuItems.add(item);

            item = new TextMenuItem(this, getString(R.string.activity_title_tips_and_feedback));
            item.itemValue = 2;
            menuItems.add(item);
        }
        return menuItems;
    }

    private OnItemSelectedListener createMenuListener() {
        return new BackupMenuSelectListener(this);
    }

    /**
     * Formats the timestamp with the app's locale and always appends the same localized suffix
     * string after a space.
     */
    protected String formatDate(long ts){
        String dateText = "";
        LocaleInfo localeInfo = LocaleInfo.fromContext(this);
        String language = localeInfo.getLanguage2();
        String country = localeInfo.getCountry2();
        Locale locale = new Locale(language, country);
        try {
            SimpleDateFormat sdf;
            // Chinese for mainland China and Taiwan gets its own month-day pattern; every other
            // locale uses a pattern such as "Mar 05, 2024".
            if (LocaleInfo.LANG_ZH.equals(language) && (LocaleInfo.COUNTRY_CN.equals(country) || LocaleInfo.COUNTRY_TW.equals(country))) {
                sdf = new SimpleDateFormat("M\u6708d\u65e5, yyyy", locale);
            } else {
                sdf = new SimpleDateFormat("MMM dd, yyyy", locale);
            }
            // SimpleDateFormat.format accepts a Number here, which it treats as epoch
            // milliseconds.
            dateText = sdf.format(Long.valueOf(ts));
        } catch (Exception e) {
        }
        if (dateText == null) {
            dateText = "";
        }
        // If formatting failed and left the text empty, only the suffix is returned, with no
        // leading space.
        if (dateText.length() == 0) {
            dateText = getString(R.string.photostrim_tag_auto_backup_result_page_success_card_second_yesterday_txt);
        } else {
            dateText += " " + getString(R.string.photostrim_tag_auto_backup_result_page_success_card_second_yesterday_txt);
        }
        return dateText;
    }

    @Override
    public void onTitleBackClick() {
        super.onTitleBackClick();
        if (this.menu != null) {
            this.menu.showAtTopEnd(getImgBtnMenu());
        }
    }

    @Override
    public void onTitleClick() {
        super.onTitleClick();
        finish();
    }

    /**
     * Returns a reward card that reports its clicks back to this activity through onRewardClick.
     */
    protected AutoBackupCard getBaseTitleLayout() {
        return new RewardCard(this, this);
    }

    @Override
    public void onRewardClick() {
        ShareHelper.openInvite((Context) this, "extra_from_enter_autobackup_result");
        CloudEventReport.report(CloudEventReport.PAGE_8, CloudEventReport.ACTION_6, CloudEventReport.STATUS_0);
    }

    /**
     * Only the bottom button is handled; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_btn:
                TimeLineLauncher.openTimeLine(this, 13);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up views by id in it.
        setContentView(R.layout.photostrim_tag_auto_backup_result_activity_layout);
        initViews();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the newest launch rather
        // than the first one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
