/*
 * Space-full prompt with a from_user text, a button that opens a market page and a separate close
 * button. initViews runs from the constructor, requests a space update and sends a shown report.
 * showInviteInfo and setIncreaseSize fill in text afterwards, from an invite name list, a sender
 * name or a size.
 */
package com.jalmebex.ui.backup.share.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.report.ShareReporter;
import com.jalmebex.ui.backup.storagetips.UserSpaceManager;
import com.jalmebex.ui.cloud.StorageInfo;

import info.gallery.app.R;

import java.util.List;

public class SpaceFullDialog extends BaseDialog {
    private ImageView acceptView;
    /**
     * An empty value means no sender name; the two-argument constructor sets it only after
     * setContentLayout has run.
     */
    private String fromUserName = "";
    private TextView increaseSizeText;
    /**
     * The shown report in initViews runs during construction and so sends the initial 0;
     * setShareType affects only the click report.
     */
    private byte shareType = 0;

    public SpaceFullDialog(Context context) {
        super(context);
        setContentLayout(R.layout.cmcm_cloud_space_full_dialog);
    }

    public SpaceFullDialog(Context context, String fromUserName) {
        this(context);
        this.fromUserName = fromUserName;
    }

    /**
     * Empty override; fromUserText is looked up in initViews instead, and closeBtn gets a
     * SpaceFullDismissListener there.
     */
    @Override
    protected void onSetup() {
    }

    public void setShareType(byte shareType) {
        this.shareType = shareType;
    }

    /**
     * A non-empty list takes priority: one entry puts that name into the single-invite text, and
     * more entries put the count into the group text, so three names give the group text with 3.
     * Otherwise the sender name is used if set. With neither, the views stay as they are.
     */
    public void showInviteInfo(List list) {
        ImageView imageView = (ImageView) findViewById(R.id.cmcm_cloud_full_prize_invite);
        if (list != null && list.size() != 0) {
            // Entries are cast to CharSequence, and the placeholder is replaced as literal text
            // rather than through String.format.
            String replace = this.context.getString(R.string.cmcm_cloud_share_prize_dialog_invite_single).replace("%1$s", (CharSequence) list.get(0));
            if (list.size() > 1) {
                replace = this.context.getString(R.string.cmcm_cloud_share_prize_dialog_invite_group).replace("%1$s", Integer.toString(list.size()));
            }
            this.fromUserText.setText(replace);
            this.acceptView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.equals(this.fromUserName, "")) {
            this.acceptView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            this.fromUserText.setText(this.context.getString(R.string.cmcm_cloud_share_prize_dialog_accept, this.fromUserName));
        }
    }

    @Override
    protected void initViews() {
        this.fromUserText = (TextView) findViewById(R.id.from_user);
        this.increaseSizeText = (TextView) findViewById(R.id.tv_increase_size);
        UserSpaceManager.getInstance().requestUpdateSpace(2);
        findViewById(R.id.reputation_btn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(new SpaceFullDismissListener(this));
        this.acceptView = (ImageView) findViewById(R.id.cmcm_cloud_full_prize_accept);
        ShareReporter.reportDialogShown(this.shareType);
    }

    public void setIncreaseSize(int i) {
        // The suffix is appended literally, so 5 shows +5,000GB.
        this.increaseSizeText.setText("+" + i + ",000GB");
    }

    public ImageView getAcceptView() {
        return this.acceptView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reputation_btn:
                // The running flag is set before the market page opens, and the dialog closes only
                // after the click is reported.
                StorageInfo.getInstance().setRunning(true);
                ShareHelper.openMarketPage(getContext(), "com.jalmebex.PicFolder");
                ShareReporter.reportDialogClicked(this.shareType);
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public void show() {
        // Shown only for a non-finishing Activity context; no show report is sent here, because
        // initViews already sent one.
        if (this.context != null && !((Activity) this.context).isFinishing()) {
            super.show();
        }
    }
}
