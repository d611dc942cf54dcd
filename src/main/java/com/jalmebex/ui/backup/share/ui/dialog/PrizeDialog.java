/*
 * Shows a storage reward dialog in one of two modes picked by the constructor. One is an accepted
 * gift with a fixed "+1,000GB" and the accept image; the other is an invitee list with group or
 * single text, "+N,000GB" and the invite image. When content is ready it fills the space texts,
 * adds 1000 GiB to the pending amount in `CloudSettings`, asks `UserSpaceManager` for an update
 * and registers a `SpaceInfoReceiver` that later writes the quota into `currentSpace`. `dismiss`
 * unregisters that receiver. `source` is 0 in every report until `setSource` changes it.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.share.report.ShareReporter;
import com.jalmebex.ui.backup.storagetips.UserSpaceManager;
import com.cmcm.cloud.config.CloudSettings;

import com.jalmebex.PicFolder.R;

import java.util.List;

public class PrizeDialog extends BaseDialog {

    protected Button confirmButton;

    protected View.OnClickListener clickListener;

    private ImageView acceptButton;

    private TextView addSpaceText;

    private ImageView inviteButton;
    private TextView waitToGet;
    TextView currentSpace;
    private SpaceInfoReceiver spaceReceiver;

    private String email;

    private byte source = 0;
    /**
     * A null or empty list selects the accepted-gift mode; with a single entry, that element is
     * formatted into the text.
     */
    private List inviteList;
    private String fromName = "";

    public PrizeDialog(Context context) {
        super(context);
        setContentLayout(R.layout.cmcm_cloud_share_aty_prize_dialog);
    }

    /**
     * Accepted-gift mode: the sender's name and address are stored before `updateContent` reads
     * them.
     */
    public PrizeDialog(Context context, final String form, String email_) {
        this(context);
        fromName = form;
        email = email_;
        updateContent();
    }

    public PrizeDialog(Context context, List inviteList) {
        this(context);
        this.inviteList = inviteList;
        if (this.inviteList == null || this.inviteList.size() == 0) {
            updateContent();
        } else {
            showInviteList();
        }
    }

    /**
     * Package-visible so `SpaceInfoReceiver` can build text the same way.
     */
    final String joinText(String part1, String part2) {
        return part1 + part2;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * for example when dismiss comes before onContentReady or registration failed. That case is ignored.
     */
    private void unregisterReceiverQuietly(BroadcastReceiver receiver) {
        try {
            getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    private void updateContent() {
        // The campaign text takes precedence over the sender's name. With neither, `fromUserText`
        // keeps its current text.
        if (isPopularizeEmail()) {
            fromUserText
                    .setText(context.getString(R.string.cmcm_cloud_share_prize_dialog_accept_from_email_popularize));
        } else {
            if (!TextUtils.isEmpty(fromName)) {
                fromUserText.setText(context.getString(R.string.cmcm_cloud_share_prize_dialog_accept, fromName));
            }
        }
        addSpaceText.setText("+1,000GB");
        acceptButton.setVisibility(View.VISIBLE);
        inviteButton.setVisibility(View.GONE);
        ShareReporter.reportShareListShown(inviteList, source, "share_aty_prize_dialog_show");
    }

    private boolean isPopularizeEmail() {
        // A null or empty address counts as not from the campaign, which also keeps `endsWith`
        // from being called on null.
        return TextUtils.isEmpty(email) ? false : email.endsWith("cmcm");
    }

    private void showInviteList() {
        String text = context.getString(R.string.cmcm_cloud_share_prize_dialog_invite_group,
                Integer.toString(inviteList.size()));
        // One invitee gets the single-name text instead of the group count. For example, a list of
        // 3 shows the group text with "3" and "+3,000GB".
        if (inviteList.size() == 1) {
            text = context.getString(R.string.cmcm_cloud_share_prize_dialog_invite_single, inviteList.get(0));
        }
        fromUserText.setText(text);
        setAddSpaceText(inviteList.size());
        acceptButton.setVisibility(View.GONE);
        inviteButton.setVisibility(View.VISIBLE);
        ShareReporter.reportShareListShown(inviteList, source, "share_aty_prize_dialog_show");
    }

    public void setSource(byte source) {
        this.source = source;
    }

    @Override
    protected void onContentReady(Context context) {
        super.onContentReady(context);
        // Read before the new amount is added, so the value written below is the old pending total
        // plus 1000 GiB.
        long needAddChange = CloudSettings.getInstance().getSpaceNeedAdd();
        if (context != null) {
            // Placeholder until `SpaceInfoReceiver` writes the actual quota.
            String text = joinText(context.getString(R.string.cmcm_cloud_share_gift_code_dialog_info_part1),
                    context.getString(R.string.photostrim_tag_remain_time_calculating));
            currentSpace.setText(text);

            // Division binds before subtraction, so total space in bytes becomes whole GiB first.
            // For example, 2,147,483,648 bytes gives 2, and the text shows 5000 - 2 = 4998.
            String textRemain = joinText(context.getString(
                    R.string.cmcm_cloud_share_gift_code_dialog_info_part1_new),
                    context.getString(R.string.cmcm_cloud_share_gift_code_dialog_info_part2,
                            Long.toString(5000L - InviteNotiHelper.getInstance().getTotalSpace()
                                    / 1024L / 1024L / 1024L)));
            waitToGet.setText(textRemain);
        }

        // 1000L << 30 is 1000 GiB in bytes (1,073,741,824,000), which needs long arithmetic. It is
        // added to the pending amount on every onContentReady.
        CloudSettings.getInstance().setSpaceNeedAdd((1000L << 30) + needAddChange);
        UserSpaceManager.getInstance().requestUpdateSpace(2);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_user_spaceInfo_change");
        // If registration fails, spaceReceiver may exist without being registered, and
        // unregisterReceiverQuietly tolerates that in dismiss.
        try {
            // A new receiver is created on each call, and `dismiss` unregisters only the one
            // stored last.
            spaceReceiver = new SpaceInfoReceiver(this);
            context.registerReceiver(spaceReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    public void setConfirmTag(String confirmBtnTag) {
        confirmButton.setTag(confirmBtnTag);
    }

    /**
     * Alias of `setConfirmTag`, as `setOnButtonClickListener` is of `setClickListener`.
     */
    public void setButtonTag(String confirmBtnTag) {
        setConfirmTag(confirmBtnTag);
    }

    /**
     * The account the reward went to; an address ending in "cmcm" counts as the mail campaign's.
     */
    public void setAccountName(String accountName) {
        email = accountName;
    }

    @Override
    public void initViews() {
        super.initViews();
        acceptButton = (ImageView) findViewById(R.id.cmcm_cloud_prize_accept);
        addSpaceText = (TextView) findViewById(R.id.cmcm_cloud_prize_dialog_add_space);
        inviteButton = (ImageView) findViewById(R.id.cmcm_cloud_prize_invite);
        waitToGet = (TextView) findViewById(R.id.wait_to_get);
        currentSpace = (TextView) findViewById(R.id.current_space);
        confirmButton = (Button) findViewById(R.id.prize_ok_btn);
        confirmButton.setOnClickListener(this);
    }

    public void setAddSpaceText(int number) {
        // For example, 2 becomes "+2,000GB"; the text comes from the count, not from a computed
        // size.
        String content = "+" + number + ",000GB";
        addSpaceText.setText(content);
    }

    public ImageView getAcceptButton() {
        return acceptButton;
    }

    @Override
    public void dismiss() {
        unregisterReceiverQuietly(spaceReceiver);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The back press is reported with the current source before the default back handling
        // runs.
        ShareReporter.reportShareShown(source);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // `BaseDialog`'s handling runs first. The confirm button then calls the caller's listener
        // if set, reports the click with the invitee list and dismisses, which also unregisters
        // the receiver.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.prize_ok_btn:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                ShareReporter.reportShareListShown(inviteList, source,
                        "share_aty_prize_dialog_click");
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
