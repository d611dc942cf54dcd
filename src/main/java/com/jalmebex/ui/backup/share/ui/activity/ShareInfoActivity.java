/*
 * Shows the invite-reward details screen: which account invited the current user, which friends
 * joined through this user, and how much space was received. onCreate first builds the gift-code
 * controller, with this activity as its callback, and then inflates the layout and binds the
 * views. Every onResume starts a background ShareInfoLoader thread, and applyShareInfo fills the
 * page from an InviteStatus. Clicks are routed by the string tag stored on each view. The
 * receivedBytes field is shared between the received-space banner and the gift-code click check.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmebex.invite.notify.InviteNotification;
import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.base.BaseTitleActivity;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeCallback;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeController;
import com.jalmebex.ui.backup.share.model.ShareInfo;
import com.jalmebex.ui.backup.share.ui.adapter.RewardDetailsAdapter;
import com.jalmebex.ui.backup.share.ui.dialog.EnterCodeDialog;
import com.jalmebex.ui.backup.share.ui.dialog.SpaceFullDialog;
import com.jalmebex.ui.backup.share.ui.dialog.PrizeDialog;
import com.jalmebex.ui.backup.storagetips.HtmlUtils;
import com.jalmebex.ui.backup.storagetips.UserSpaceManager;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.cloud.StorageInfo;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.cmcm.cloud.invite.InviteUser;
import com.cmcm.cloud.invite.InviteStatus;
import com.cmcm.cloud.engine.backup.LoginManager;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

public class ShareInfoActivity extends BaseTitleActivity implements
        View.OnClickListener, ShareCodeCallback {

    private RewardDetailsAdapter adapter;
    /**
     * Created in initViews with this activity as its callback, so its results arrive in onSuccess
     * and onFailure.
     */
    private ShareCodeController presenter;
    private TextView inviteText;
    private TextView codeEnter;
    private LinearLayout codeEnterWrap;
    private LinearLayout codeReceiveWrap;
    private LinearLayout codeWrap;
    private LinearLayout netErrLayout;
    private ScrollView pageWrap;
    private ListView rewardList;
    private TextView headlineText;
    private TextView itemTwoTitle;
    private TextView itemTwoContent;
    /**
     * Starts at zero, so before any status arrives the received-space banner stays hidden and the
     * gift-code click takes the normal code-entry path.
     */
    private Long receivedBytes = 0L;

    /**
     * The space count passed to the dialog is one more than the number of pending accounts, so two
     * accounts give 3. Its button carries the redirect tag, so a tap is handled in onClick.
     */
    private void showRedirectDialog(List accounts) {
        PrizeDialog dialog = new PrizeDialog(this);
        dialog.setAddSpaceText(accounts.size() + 1);
        dialog.getAcceptButton().setVisibility(View.INVISIBLE);
        dialog.setButtonTag("view_tag_dialog_success_redirect");
        dialog.setOnButtonClickListener(this);
        dialog.setAccountName(UserInfoManager.getInstance(this).loadAccountName());
        dialog.show();
    }

    /**
     * Uses the same count as the redirect dialog (accounts plus one), but hides the accept view
     * and sets no click handling.
     */
    private void showFullSpaceDialog(List accounts) {
        SpaceFullDialog dialog = new SpaceFullDialog(this);
        dialog.setIncreaseSize(accounts.size() + 1);
        dialog.getAcceptView().setVisibility(View.INVISIBLE);
        dialog.show();
    }

    /**
     * Builds the reward list from the status: at most one entry for the inviter, then one entry
     * per invited friend. It counts the same entries in rewards, which decides the headline text.
     */
    protected void applyShareInfo(InviteStatus feedBack) {
        int rewards = 0;
        // A null status means the load failed, so tapping the code area only shows a network-error
        // toast.
        if (null == feedBack) {
            codeWrap.setTag("network_error");
            codeWrap.setOnClickListener(this);
        } else {
            // The received total is applied before the error code is checked, so the banner
            // updates even when the status carries an error.
            receivedBytes = feedBack.getTotalAdd();
            showReceivedSpace();
            // On a non-zero error code the list is left unchanged and rewards stays 0, so
            // setLoadingWidth changes nothing.
            if (feedBack.getErrorCode() == 0) {
                List<ShareInfo> accounts = new ArrayList<ShareInfo>();
                // 是否已经接受过邀请码
                String inviteAccount = feedBack.getInvitedBy();
                // 获取被邀请的账号
                List<InviteUser> friends = feedBack.getUsers();
                // No inviter means this account can still enter a code, so the code area gets the
                // gift-code tag again, which replaces a leftover network-error tag.
                if (TextUtils.isEmpty(inviteAccount)) {
                    codeWrap.setTag("view_tag_gift_code");
                    codeWrap.setOnClickListener(this);
                    codeEnterWrap.setVisibility(LinearLayout.VISIBLE);
                    codeReceiveWrap.setVisibility(LinearLayout.GONE);
                    itemTwoTitle.setText(R.string.cmcm_cloud_share_detail_item_two_title);
                    itemTwoContent.setText(R.string.cmcm_cloud_share_detail_item_two_content);

                } else {
                    //接到过 邀请码
                    QuickPicPreferences.getInstance().setCloudHasReceive(true);
                    // Already invited: the code area stops reacting to taps and switches to its
                    // received state. Its tag is left as it was.
                    codeWrap.setOnClickListener(null);
                    codeEnterWrap.setVisibility(LinearLayout.GONE);
                    codeReceiveWrap.setVisibility(LinearLayout.VISIBLE);
                    headlineText.setText(R.string.cmcm_cloud_share_detail_headline_one_received);
                    itemTwoTitle.setText(R.string.cmcm_cloud_share_detail_item_two_invited_title);
                    itemTwoContent.setText(R.string.cmcm_cloud_share_detail_item_two_invited_content);

                    // The inviter entry always shows the literal "+1,000GB".
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setDescription(getString(R.string.cmcm_cloud_share_enter_code,
                            InviteNotification.getAccountName(inviteAccount)));
                    shareInfo.setSpace("+1,000GB");
                    accounts.add(shareInfo);
                    rewards++;
                }

                //被邀请用户
                if (null != friends) {
                    // Every friend is counted, including those with size 0, which get an empty
                    // space label.
                    rewards += friends.size();
                    for (InviteUser friend : friends) {
                        long space = friend.getSize();
                        String email = InviteNotification.getAccountName(friend.getEmail());

                        String desc = getString(R.string.cmcm_cloud_share_invite_to_join, email);

                        ShareInfo info = new ShareInfo();
                        info.setDescription(desc);

                        if (space == 0) {
                            info.setSpace("");
                        } else {
                            info.setSpace("+1,000GB");
                        }
                        accounts.add(info);
                    }
                }
                //总共所得奖励
                LinearLayout headline = (LinearLayout) findViewById(R.id.space_reward_detail);
                // With neither an inviter nor friends, the reward-detail header is hidden.
                if (accounts.size() != 0) {
                    headline.setVisibility(View.VISIBLE);
                } else {
                    headline.setVisibility(View.GONE);
                }

                adapter.setItems(accounts);
                // Runs after setItems so that the list height is computed from the new entries.
                ShareHelper.setListViewHeight(rewardList);
            }
            // With an inviter and four friends, rewards is 5 and the headline switches to the
            // full-space text.
            setLoadingWidth(rewards);
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
        // Called by the controller once a code is accepted. The invite progress is refreshed
        // before any dialog opens.
        List accounts = InviteNotiHelper.getInstance().getAccountNames();
        //邀请进度刷新
        refreshInviteState();
        // With no pending account names, a generic status dialog is shown for the stored
        // invite-code owner.
        if (accounts.size() == 0) {
            ShareHelper.createStatusDialog(this, this,
                    "view_tag_dialog_success_redirect",
                    QuickPicPreferences.getInstance().getInviteCodeOwner());
        } else {
            // The helper's total space is compared with a fixed limit. Below it the redirect
            // dialog opens, otherwise the full-space dialog.
            if (InviteNotiHelper.getInstance().getTotalSpace() < 5368709120000L) {
                showRedirectDialog(accounts);
            } else {
                showFullSpaceDialog(accounts);
            }
            // Runs only after a space dialog: it disables the cache animation, clears every invite
            // notification and marks the shown accounts as accepted.
            CloudInfoCache.getInstance().setAnimationEnabled(false);
            InviteNotiHelper.getInstance().cancelAllNotis();
            InviteNotiHelper.getInstance().markAccepted(accounts);
        }
    }

    protected void initViews() {
        presenter = new ShareCodeController(this, (byte) 7);
        presenter.setCallback(this);
    }

    /**
     * Must run after setContentView has bound every field that applyShareInfo, refreshInviteState
     * and onClick use.
     */
    protected void getBaseTitleLayout() {
        setContentView(R.layout.cmcm_cloud_share_info_activity);
        setTitleText(R.string.cmcm_cloud_share_info_activity_title);
        View inviteButton = findViewById(R.id.btn_invite);
        inviteButton.setTag("view_tag_invite");
        inviteButton.setOnClickListener(this);
       
        //奖励列表
        rewardList = (ListView) findViewById(R.id.reward_detail_list);
        adapter = new RewardDetailsAdapter(this);
        rewardList.setAdapter(adapter);
        codeWrap = (LinearLayout) findViewById(R.id.btn_code);
        codeEnter = (TextView) codeWrap.findViewById(R.id.code_enter);
        // Underlines the "enter code" text by setting the paint flags directly.
        codeEnter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        codeWrap.setTag("view_tag_gift_code");
        codeEnterWrap = (LinearLayout) codeWrap.findViewById(R.id.code_enter_wrap);
        codeReceiveWrap = (LinearLayout) codeWrap.findViewById(R.id.code_receive_wrap);

        netErrLayout = (LinearLayout)findViewById(R.id.invite_net_err);
        
        netErrLayout.findViewById(R.id.refresh_btn).setTag("view_tag_refresh");
        netErrLayout.findViewById(R.id.refresh_btn).setOnClickListener(this);
        pageWrap = (ScrollView) findViewById(R.id.invite_page_wrap);

        headlineText = (TextView) findViewById(R.id.cmcm_cloud_line_one);
        LoginManager.getInstance();
        // The current account's email is inserted into the item-one HTML text.
        String thisEmail = LoginManager.getCurrentAccount().loadEmail();
        
        inviteText = (TextView) findViewById(R.id.txt_invite);
        Spanned text = HtmlUtils.fromHtml(getApplicationContext().getString(R.string.cmcm_cloud_share_detail_item_one_content_new, thisEmail));
        inviteText.setText(text);

        itemTwoTitle = (TextView) findViewById(R.id.item_two_title);
        itemTwoContent = (TextView) findViewById(R.id.item_two_content);
    }

    protected void refreshData() {
        // Loading runs off the main thread. The loader is given this activity.
        new Thread(new ShareInfoLoader(this)).start();
    }

    protected void refreshInviteState() {
        // The saved preference lets the page show the received state at once, before the preloader
        // thread finishes.
        if (QuickPicPreferences.getInstance().hasCloudReceive()) {  //当前登录帐号已经接受过邀请码
            codeWrap.setOnClickListener(null);
            codeEnterWrap.setVisibility(LinearLayout.GONE);
            codeReceiveWrap.setVisibility(LinearLayout.VISIBLE);
            itemTwoTitle.setText(R.string.cmcm_cloud_share_detail_item_two_invited_title);
            itemTwoContent.setText(R.string.cmcm_cloud_share_detail_item_two_invited_content);
            headlineText.setText(R.string.cmcm_cloud_share_detail_headline_one_received);
        }
        new Thread(new ShareInfoPreloader(this)).start();
    }

    private void setLoadingWidth(int count) {
        // Only counts of 5 or more change the headline. Smaller counts leave it as it is.
        if (count >= 5) {
            headlineText.setText(getString(R.string.cmcm_cloud_space_full_text_one));
        }
    }

    @Override
    public void onMenuClick() {
        super.onMenuClick();
        finish();
    }

    @Override
    public void onTitleClick() {
        super.onTitleClick();
        finish();
    }


    private void showReceivedSpace() {
        // Zero leaves the banner as it is; it is never hidden again here.
        if (receivedBytes != 0) {
            LinearLayout receiveInfo = (LinearLayout) findViewById(R.id.receive_info);
            TextView receiveContent = (TextView) receiveInfo.findViewById(R.id.receive_info_content);
            String detailString = getApplicationContext().getString(R.string.cmcm_cloud_share_detail_headline_two);
            // Integer division by 1024 three times: 2147483648 bytes gives 2, so "2GB". Anything
            // below 1073741824 bytes shows "0GB".
            long dGB = receivedBytes / 1024 / 1024 / 1024;
            String spaceUsed = dGB + "GB";
            // The placeholder is replaced as literal text, not through String.format, before the
            // HTML is parsed.
            detailString = detailString.replace("%1$s", spaceUsed);
            Spanned text = HtmlUtils.fromHtml(detailString);
            receiveContent.setText(text);
            receiveInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {
        // Views without a String tag are ignored.
        if (v.getTag() instanceof String) {
            String tag = (String) v.getTag();
            if (TextUtils.equals(tag, "network_error")) {
                Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(tag, "view_tag_invite")) {
                ShareHelper.openInvite((Context) this, "extra_from_info_activity");
            } else if (TextUtils.equals(tag, "view_tag_gift_code")) {
                // At or above the fixed byte limit, an explanation dialog opens instead of code
                // entry. Its OK button only dismisses it.
                if (receivedBytes >= 5368709120000L) {
                    final EnterCodeDialog codeDialog = new EnterCodeDialog(this);
                    codeDialog.showContent(getString(R.string.cmcm_cloud_err_over_title),
                            getString(R.string.cmcm_cloud_err_over_content),
                            getString(R.string.photostrim_tag_dialog_btn_got_it));
                    codeDialog.hideCloseButton();
                    codeDialog.setOkClickListener(new DismissDialogClickListener(this, codeDialog));
                    codeDialog.show();
                } else {
                   // Code entry goes through the controller, so the result returns through
                   // onSuccess or onFailure.
                   ShareHelper.applyShareCode(presenter, null);
                }
            } else if (TextUtils.equals(tag, "view_tag_dialog_success_redirect")) {
                // Reached from the redirect dialog's button: marks storage info as running, then
                // opens the invite screen with a different source extra.
                StorageInfo.getInstance().setRunning(true);
                ShareHelper.openInvite((Context) this, "extra_from_more_space_dialog");
            }else if(TextUtils.equals(tag, "view_tag_refresh")){
                // Hides the error layout and shows the page before the reload, so the page is
                // visible while the loader runs.
                netErrLayout.setVisibility(View.GONE);
                pageWrap.setVisibility(View.VISIBLE);
                refreshData();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs before getBaseTitleLayout, so the controller exists before any click
        // handler is attached.
        initViews();
        getBaseTitleLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The user's space is updated on exit, after the page may have applied a code.
        UserSpaceManager.getInstance().updateSpaceIfLoggedIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is reloaded on every resume, including the first one after onCreate.
        refreshData();
    }
    
    
}
