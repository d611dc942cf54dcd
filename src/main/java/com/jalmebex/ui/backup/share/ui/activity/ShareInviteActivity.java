/*
 * Screen that shows the user's invite code inside a share message and lets the user copy it or
 * send it through a chosen app, reporting page events along the way. onCreate reads the
 * "extra_key_from" extra, builds the views and calls refreshInviteCode. That method uses the code
 * stored on the current account, or fetches one on a background thread, and onInviteCodeLoaded
 * then shows either the network-error block or the invite text and the share apps. buildInviteText
 * assembles each message from a preference template or a string resource, plus a link carrying the
 * code, language and text id. The static isResumed flag is shared by all instances, and
 * exitReported keeps the exit event to a single report.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.models.ShareAppFilter;
import com.jalmebex.models.ShareAppListModel;
import com.jalmebex.models.ShareAppListModel.ResolveInfoExtra;
import com.jalmebex.models.ShareAppQuery;
import com.jalmebex.ui.backup.base.BaseTitleActivity;
import com.jalmebex.ui.backup.login.LoginSession;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeCallback;
import com.jalmebex.ui.backup.share.giftcode.ShareCodeController;
import com.jalmebex.ui.backup.share.ui.adapter.AppListAdapter;
import com.jalmebex.ui.backup.share.ui.adapter.ShareTextLoader;
import com.jalmebex.ui.backup.share.ui.dialog.EnterCodeDialog;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.cloud.ShareIntentSender;
import com.graphics.icons.IconLoader;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.invite.InviteStatus;
import com.cmcm.quickpic.report.OneTbEvent;

import info.gallery.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareInviteActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ShareCodeCallback {
	/**
	 * Static, so it is shared by every instance: it becomes true at the first onResume and returns
	 * to false only in onDestroy, not on pause. showTipsDialog picks its title from it.
	 */
	private static boolean isResumed = false;
	EnterCodeDialog tipsDialog;
    private LinearLayout haveReceiveWrap;
    private TextView haveCodeButton;
    private LinearLayout copyWrap;
    private LinearLayout shareAppOne;
    private LinearLayout shareAppTwo;
	/**
	 * setLoadingWidth indexes this list with the tapped slot number (0 or 1). A tap before the
	 * list holds that many entries throws IndexOutOfBoundsException.
	 */
	final ArrayList shareTargets = new ArrayList();
	ListView appList;
    AppListAdapter appAdapter;
	private TextView tvInviteNum;
	private String inviteCode;
	private LinearLayout netErrWrap;
	private Button refreshButton;
	ScrollView pageScroll;
	private ProgressDialog progressDialog;
	/**
	 * The share target currently chosen, either a ResolveInfoExtra or a ResolveInfo. It is set by
	 * a slot tap or a list tap just before shareToSelectedTarget reads it.
	 */
	private Object itemValue;
    /**
     * Source code sent with every OneTbEvent. It stays 0 unless onCreate matches one of the known
     * "extra_key_from" values.
     */
    private byte fromPage = 0;
    private String extraFrom;
    /**
     * Page id for reports: 2 by default, or 7 when onCreate finds login type 3.
     */
    private byte pageId = 2;
    private ShareCodeController inviteHelper;
    /**
     * Set by the title and back exits so that onDestroy does not report the exit a second time.
     */
    private boolean exitReported = false;

	public static boolean isActive() {
		return isResumed;
	}
	
	public static void showInviteDialog(final Context context) {
		new ShareTextLoader(context).loadShareText();
	}
	
	/**
	 * Fills slot 0 or slot 1 from list[index]. A ResolveInfoExtra supplies its label and a
	 * background resource; any other element is cast to ResolveInfo, whose label and icon come
	 * from the package manager, so an element of another type throws ClassCastException.
	 */
	final void bindShareItem(final List list, final int iconId, final int id, int index) {
		LinearLayout slot = (index == 0 ? shareAppOne : shareAppTwo);

		if( list.get(index) instanceof ResolveInfoExtra ) {
			final ResolveInfoExtra extra = (ResolveInfoExtra) list.get(index);
			((TextView) slot.findViewById(id)).setText(extra.label);
			slot.findViewById(iconId).setBackgroundResource(extra.iconRes);
		} else {	
			final ResolveInfo info = (ResolveInfo) list.get(index);
			((TextView) slot.findViewById(id)).setText(info.loadLabel(getPackageManager()).toString());
            ((ImageView) slot.findViewById(iconId)).setImageDrawable(info.loadIcon(getPackageManager()));
		}
	}
	
	/**
	 * Selects the share target in shareTargets for the tapped slot and shares to it at once.
	 */
	private void setLoadingWidth(int i) {
		itemValue = shareTargets.get(i);
        shareToSelectedTarget();
	}
	
	/**
	 * The OK button gets a ShareInviteCancelListener, and the close button is hidden, so OK is the
	 * only way out of the dialog.
	 */
	protected void showCopyDialog() {
		Context context = getApplicationContext();
		tipsDialog.showContent(context.getString(R.string.cmcm_cloud_copy_dialog_title), 
                context.getString(R.string.cmcm_cloud_copy_dialog_content), context.getString(R.string.photostrim_tag_dialog_btn_got_it));
		tipsDialog.hideCloseButton();
		tipsDialog.setOkClickListener(new ShareInviteCancelListener(this));
		tipsDialog.show();
	}

	protected void loadInviteCodeInBackground() {
		Thread t = new Thread(new ShareInviteTokenLoader(this));
		t.start();
	}
	
	/**
	 * Callback from ShareCodeController. It swaps the "have code" button for the received block,
	 * then opens a status dialog with this activity as the listener and the tag
	 * "view_tag_dialog_success_redirect", the same tag onClick checks before it shows the tips
	 * dialog.
	 */
	@Override
	public void onSuccess() {
	    haveCodeButton.setVisibility(View.GONE);
        haveReceiveWrap.setVisibility(View.VISIBLE);
		ShareHelper.createStatusDialog(this, this, "view_tag_dialog_success_redirect", 
				QuickPicPreferences.getInstance().getInviteCodeOwner());
	}

    /**
     * Acts only when the error code is 0. Coming from the info activity hides both views;
     * otherwise an empty inviter shows the "have code" button, and a non-empty one shows the
     * received block.
     */
    protected void handleInviteStatus(InviteStatus inviteStatus) {
        if (inviteStatus.getErrorCode() == 0) {
            String invitedBy = inviteStatus.getInvitedBy();

            if( TextUtils.equals(extraFrom, "extra_from_info_activity") ) {
                haveCodeButton.setVisibility(View.GONE);
                haveReceiveWrap.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(invitedBy)) {
                haveCodeButton.setVisibility(View.VISIBLE);
                haveReceiveWrap.setVisibility(View.GONE);
            } else {
                haveCodeButton.setVisibility(View.GONE);
                haveReceiveWrap.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void applyInviteStatus(InviteStatus inviteStatus) {
        handleInviteStatus(inviteStatus);
    }

    protected void showInviteCodeOnUi(final String inviteCode) {
		runOnUiThread(new ShareInviteCodeShower(this, inviteCode));
	}

    /**
     * The language starts as "en" and is replaced by the locale's language. Any language in
     * country TW, or zh in HK, becomes "rTW", and zh in CN becomes "rCN"; a failure while reading
     * the locale keeps the value reached so far.
     */
    public String buildInviteText(boolean isIm) {
        String language = "en";

        try {
            Configuration configuration = getResources().getConfiguration();
            Locale locale = configuration.locale;

            if (locale != null) {
                language = locale.getLanguage();
                String country = locale.getCountry();

                if (TextUtils.equals("TW", country) || (TextUtils.equals("HK", country) && TextUtils.equals("zh",
                        language))) {
                    language = "rTW";
                }

                if (TextUtils.equals("CN", country) && TextUtils.equals("zh",
                        language)) {
                    language = "rCN";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The link carries the invite code and the language; the branches below append "&d=" plus
        // "i" or "s" and the current text id, for example "&d=i3" for IM text id 3.
        String referLink = "https://invite.example/i?i=" + inviteCode + "&l=" + language;
        String baseText;

        if (isIm) {
            String imText = QuickPicPreferences.getInstance().getCloudImTxt();
            referLink = referLink + "&d=i" + QuickPicPreferences.getInstance().getCloudImTxtId();
            // Only an exactly empty template falls back to the string resource; a null template
            // takes the other branch. Both branches put the code in place of "%1$s" and append the
            // link with no separator.
            if (TextUtils.equals(imText, "")) {
                imText = getString(R.string.cmcm_cloud_share_text_one);
                baseText = imText.replace("%1$s", inviteCode);
                baseText += referLink;
            } else {
                baseText = imText.replace("%1$s", inviteCode);
                baseText += referLink;
            }
        } else {
            String socialText = QuickPicPreferences.getInstance().getCloudSocialTxt();
            referLink = referLink + "&d=s" + QuickPicPreferences.getInstance().getCloudSocialTxtId();
            if (TextUtils.equals(socialText, "")) {
                socialText = getString(R.string.cmcm_cloud_share_text_two);
                baseText = socialText.replace("%1$s", inviteCode);
                baseText += referLink;
            } else {
                baseText = socialText.replace("%1$s", inviteCode);
                baseText += referLink;
            }
        }

        return baseText;
    }
	
	@Override
	public void onFailure() {
	}

	/**
	 * A null or empty code hides the page and shows the network-error block. Otherwise the code is
	 * stored before showInviteText and loadShareApps run, because both build text from it.
	 */
	protected void onInviteCodeLoaded(String inviteCode) {
		hideLoading();

		if (TextUtils.isEmpty(inviteCode)) {
			// 网络错误
			pageScroll.setVisibility(View.GONE);
			netErrWrap.setVisibility(View.VISIBLE);
		} else {
			this.inviteCode = inviteCode;
			showInviteText();
			loadShareApps();
		}
	}

	protected void showInviteCode(String inviteCode) {
		onInviteCodeLoaded(inviteCode);
	}
	
	protected void onRefreshClick() {
		refreshInviteCode();
	}
	
	@Override
	public void onMenuClick() {
		super.onMenuClick();
		finish();
	}

	@Override
	public void onTitleClick() {
		super.onTitleClick();
        // Reports with page id 7 whatever pageId holds: event 18 for login type 3, else 5.
        // exitReported then stops onDestroy from reporting again.
        if (LoginSession.getInstance(QuickApp.getApp()).getLoginType() == 3) {
            OneTbEvent.report((byte) 7, (byte) 18, fromPage, "");
        } else {
            OneTbEvent.report((byte) 7, (byte) 5, fromPage, "");
        }
        exitReported = true;
        finish();
	}

	/**
	 * Despite its name, this method is also called from initTitleIcon during setup. It picks the
	 * back arrow and invite title for the info-activity entry, or the cancel icon and info title
	 * for every other entry.
	 */
	@Override
	public void onTitleDoubleClick() {
		Resources res = getResources();
		ImageView cancelBtn = (ImageView) findViewById(R.id.photo_trim_title_back);
		Drawable icon;
		
		if( TextUtils.equals(extraFrom, "extra_from_info_activity")) {
			icon = IconLoader.load(res, R.raw.ic_button_back, 
					ThemeHelper.getInstance(QuickApp.getInstance()).getIconColor(),
					res.getDimensionPixelSize(R.dimen.menu_icon_title_size));
			setTitleText(R.string.cmcm_cloud_share_invite_activity_title);
		} else {
			icon = IconLoader.load(res, R.raw.ic_button_cancel, 
					ThemeHelper.getInstance(QuickApp.getInstance()).getIconColor(),
					res.getDimensionPixelSize(R.dimen.menu_icon_title_cancel_size));
			setTitleText(R.string.cmcm_cloud_share_info_activity_title);
		}
		
		cancelBtn.setImageDrawable(icon);
	}

	protected void getBaseTitleLayout() {
		Intent intent = getIntent();
		extraFrom = intent.getStringExtra("extra_key_from");
        // Source code 4 identifies this screen to the controller. Registering this activity as the
        // callback routes the controller's results to onSuccess and onFailure.
        inviteHelper = new ShareCodeController(this, (byte) 4);
        inviteHelper.setCallback(this);
	}

	/**
	 * Reads the extra again, so it also works when called from onClick. It shows nothing for the
	 * info-activity entry. When isResumed is true, the standard title is used even for the
	 * register entry; only the register entry otherwise gets its own title, with part 1 placed
	 * before part 2.
	 */
	protected void showTipsDialog() {
		Intent intent = getIntent();
		extraFrom = intent.getStringExtra("extra_key_from");
		
		if( !TextUtils.equals(extraFrom, "extra_from_info_activity")) {
			String part2 = getString(R.string.cmcm_cloud_share_invite_tips_content_part_2);

			if (isResumed) {
                tipsDialog.setTitle(getString(R.string.cmcm_cloud_share_invite_tips_title));
            } else if (TextUtils.equals(extraFrom, "extra_from_register")) {
                String part1 = getString(R.string.cmcm_cloud_share_invite_tips_content_part_1);
                part2 = part1 + part2;
                tipsDialog.setTitle(getString(R.string.cmcm_cloud_share_invete_tips_title_from_regist));
            } else {
                tipsDialog.setTitle(getString(R.string.cmcm_cloud_share_invite_tips_title));
            }

            tipsDialog.showResultText(part2);
            tipsDialog.setOkText(getString(R.string.cmcm_cloud_share_gift_code_got_it));
			tipsDialog.hideCloseButton();
			tipsDialog.setOkClickListener(new ShareInviteDismissListener(this));
			tipsDialog.show();
		}
	}

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but onDestroy comes later, so setting
        // exitReported here still stops the duplicate report.
        super.onBackPressed();
        exitReported = true;

        if (LoginSession.getInstance(QuickApp.getApp()).getLoginType() == 3) {
            OneTbEvent.report(pageId, (byte) 18, fromPage, "");
        } else {
            OneTbEvent.report(pageId, (byte) 5, fromPage, "");
        }
    }

	/**
	 * The switch handles the view id; the tag check below runs afterwards for every clicked view,
	 * including views from the status dialog.
	 */
	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.refresh_btn:
			// Both the page and the error block are hidden while the refresh runs;
			// onInviteCodeLoaded brings back the error block if the refresh fails.
			pageScroll.setVisibility(View.GONE);
			netErrWrap.setVisibility(View.GONE);
			onRefreshClick();
			break;
		case R.id.copy_wrap:
            // The copy event is 12, or 21 for login type 3.
            int event = 12;

            if (LoginSession.getInstance(QuickApp.getApp()).getLoginType() == 3) {
                event = 21;
            }

            OneTbEvent.report(pageId, (byte) event, fromPage, "");

			copyInviteText();

			showCopyDialog();
			break;
		case R.id.share_app_one:
			setLoadingWidth(0);
			break;
		case R.id.share_app_two:
			setLoadingWidth(1);
			break;
        case R.id.have_code_btn:
            // Reuses the local variable declared in the copy case (the cases share one switch
            // scope): event 6, or 19 for login type 3.
            event = 6;

            if (LoginSession.getInstance(QuickApp.getApp()).getLoginType() == 3) {
                event = 19;
            }

            OneTbEvent.report(pageId, (byte) event, fromPage, "");

            // Hands control to the controller's onFailure and clears the share-in-progress flag.
            inviteHelper.onFailure();
            ShareHelper.setShareInProgress(false);
            break;
		default:
			break;
		}
		
		if( v.getTag() instanceof String ) {
			String tag = (String) v.getTag();
			
			if(TextUtils.equals(tag, "view_tag_dialog_success_redirect") ) {
				showTipsDialog();	
			}
		}
	}

	/**
	 * getBaseTitleLayout must run first, since it sets extraFrom and the controller.
	 * initContentViews must then create the views before the refresh and the tips dialog use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getBaseTitleLayout();

		initContentViews();
		onRefreshClick();
		showTipsDialog();

        // Each check compares against a different value, so at most one matches. fromPage must be
        // set before the entry report below, which sends it.
        if (TextUtils.equals(extraFrom, "extra_from_first") || TextUtils.equals(extraFrom, "extra_from_register")) {
            fromPage = 1;
        }

        if (TextUtils.equals(extraFrom, "extra_from_more_space_dialog")) {
            fromPage = 2;
        }

        if (TextUtils.equals(extraFrom, "extra_from_space_less_dialog")) {
            fromPage = 3;
        }

        if (TextUtils.equals(extraFrom, "extra_from_enter_over_five")) {
            fromPage = 19;
        }

        if (TextUtils.equals(extraFrom, "extra_from_enter_autobackup_result")) {
            fromPage = 20;
        }

        if (LoginSession.getInstance(QuickApp.getApp()).getLoginType() == 3) {
            pageId = 7;
        }
        OneTbEvent.report(pageId, (byte) 0, fromPage, "");

	}

	/**
	 * Clears the static flag, dismisses the dialog that hideLoading only hid, and reports the exit
	 * (18 for login type 3, else 5) unless the title or back exit has already done so.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

        isResumed = false;
        progressDialog.dismiss();

        if (!exitReported) {
            if (LoginSession.getInstance(QuickApp.getApp()).getLoginType() == 3) {
                OneTbEvent.report(pageId, (byte) 18, fromPage, "");
            } else {
                OneTbEvent.report(pageId, (byte) 5, fromPage, "");
            }
        }
	}

	/**
	 * A tap in the app list stores that adapter item as the target and shares to it, just as a
	 * slot tap does.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
        itemValue = appAdapter.getItem(position);
        shareToSelectedTarget();
	}

	@Override
	protected void onResume() {
		super.onResume();
        isResumed = true;
	}

	protected void initTitleIcon() {
		onTitleDoubleClick();
	}


	/**
	 * A non-cancelable dialog keeps the user on the spinner until hideLoading runs after the code
	 * arrives.
	 */
	protected void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
	}

	protected void initContentViews() {
		setContentView(R.layout.cmcm_cloud_share_invite_activity);

		initTitleIcon();
		initProgressDialog();

		pageScroll = (ScrollView) findViewById(R.id.share_app_page);
		tvInviteNum = (TextView) findViewById(R.id.invite_num);
		appList = (ListView) findViewById(R.id.share_app_list);
        haveReceiveWrap = (LinearLayout) findViewById(R.id.have_receive_wrap);
        haveCodeButton = (TextView) findViewById(R.id.have_code_btn);
        // setFlags replaces all paint flags with the underline flag alone, so any flags the paint
        // had before are cleared.
        TextPaint paint = haveCodeButton.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		haveCodeButton.setClickable(true);
		haveCodeButton.setOnClickListener(this);
        copyWrap = (LinearLayout) findViewById(R.id.copy_wrap);
        copyWrap.setOnClickListener(this);
		netErrWrap = (LinearLayout) findViewById(R.id.net_err);
		refreshButton = (Button) findViewById(R.id.refresh_btn);
		refreshButton.setOnClickListener(this);
        shareAppOne = (LinearLayout) findViewById(R.id.share_app_one);
        shareAppTwo = (LinearLayout) findViewById(R.id.share_app_two);
        shareAppOne.setOnClickListener(this);
        shareAppTwo.setOnClickListener(this);
		// The tips dialog is created last, and onCreate calls showTipsDialog only after this
		// method, because the dialog must exist first.
		tipsDialog = new EnterCodeDialog(this);
	}

	protected void showLoading() {
		progressDialog.show();
	}

	protected void hideLoading() {
		progressDialog.hide();
	}

	/**
	 * The spinner is shown on the UI thread before the loader thread starts.
	 */
	protected void fetchInviteCodeFromServer() {
		showLoading();
		Thread t = new Thread(new ShareInviteCodeLoader(this));
		t.start();
	}

	/**
	 * The message is cut at its first "https", normally the start of the appended link, and a
	 * download-link string is added in its place. If the template itself contains "https", the cut
	 * falls inside the template text.
	 */
	protected void showInviteText() {
		String content = buildInviteText(true);
		int pos = content.indexOf("https");
		String text = content.substring(0, pos) + " " + getString(R.string.cmcm_cloud_invite_download_link);
		
		tvInviteNum.setText(text);
	}


	/**
	 * A stored code, or a null one, goes straight to onInviteCodeLoaded, and a null code shows the
	 * error block. Only an empty string starts the server fetch. In both cases the background
	 * loader still runs afterwards.
	 */
	protected void refreshInviteCode() {
        LoginManager.getInstance();
        String inviteCode = LoginManager.getCurrentAccount().loadInvcode();

		if( !TextUtils.equals(inviteCode, "") ) {
			onInviteCodeLoaded(inviteCode);
		} else {
			fetchInviteCodeFromServer();
		}
		
		loadInviteCodeInBackground();
	}

	protected void loadShareApps() {
		ShareAppQuery request = new ShareAppQuery(Integer.MAX_VALUE);

        // The loaded list arrives in ShareAppListCallback, which receives this activity.
        ShareAppListModel.loadApps(this, request, true, new ShareAppListCallback(this));
	}
	
	@SuppressWarnings("deprecation")
	@TargetApi(11)
	protected void copyInviteText() {
		int sdk = Build.VERSION.SDK_INT;
		String content = buildInviteText(true);
		
		if (sdk < 11) {
			android.text.ClipboardManager ncb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ncb.setText(content);
		} else {
			android.content.ClipboardManager cb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			
			cb.setPrimaryClip(ClipData.newPlainText(null, content));
		}
	}

    /**
     * Does nothing when no target is chosen. Every send uses the IM text. The sms, mail and more
     * types report the type plus "IM" and the IM text id, while copy repeats the copy_wrap
     * behaviour with event 7, or 20 for login type 3; any other type does nothing.
     */
    public void shareToSelectedTarget() {
        int socialTxtId = QuickPicPreferences.getInstance().getCloudSocialTxtId();
        int imTxtId = QuickPicPreferences.getInstance().getCloudImTxtId();

        if (itemValue != null) {
            if (itemValue instanceof ResolveInfoExtra) {
                ResolveInfoExtra info = (ResolveInfoExtra) itemValue;
                String type = info.type;

                if (TextUtils.equals(type, "sms")) {
                    ShareIntentSender.sendSms(this, buildInviteText(true));
                    OneTbEvent.report(pageId, (byte) 0, fromPage, type + ":IM" + imTxtId);
                } else if (TextUtils.equals(type, "mail")) {
                    ShareIntentSender.sendMail(this, buildInviteText(true));
                    OneTbEvent.report(pageId, (byte) 0, fromPage, type + ":IM" + imTxtId);
                } else if (TextUtils.equals(type, "more")) {
                    ShareIntentSender.sendMore(this, buildInviteText(true));
                    OneTbEvent.report(pageId, (byte) 0, fromPage, type + ":IM" + imTxtId);
                } else if (TextUtils.equals(type, "copy")) {
                    int event = 7;

                    if (LoginSession.getInstance(QuickApp.getApp()).getLoginType() == 3) {
                        event = 20;
                    }

                    OneTbEvent.report(pageId, (byte) event, fromPage, "");
                    copyInviteText();
                    showCopyDialog();
                }
            } else if (itemValue instanceof ResolveInfo) {
                ResolveInfo resolveInfo = (ResolveInfo) itemValue;
                boolean isInvite = ShareAppFilter.isSharePackage(resolveInfo.activityInfo.packageName);
                String text = buildInviteText(true);

                ShareIntentSender.sendViaApp(this, resolveInfo, text);

                // Packages accepted by ShareAppFilter are reported on the IM channel and all
                // others on the social channel. With IM text id 3, for example, the report label
                // is the package name followed by ":IM3".
                String channelId = isInvite ? "IM" + imTxtId : "social" + socialTxtId;
                OneTbEvent.report(pageId, (byte) 0, fromPage, resolveInfo.activityInfo.packageName + ":" + channelId);
            }
        }
    }
	
}
