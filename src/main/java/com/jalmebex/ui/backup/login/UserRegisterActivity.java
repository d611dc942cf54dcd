/*
 * Registration screen: it reads launch extras, builds the email and password form, validates input
 * when sign-up is tapped and asks for confirmation in a dialog. Errors appear as field
 * backgrounds, toasts or a popup tip anchored below a field, and errorState records which field
 * that popup belongs to. Registration binds the monitor service when it is not yet bound and then
 * runs RegisterRunnable on a new thread. The login type stored in LoginSession chooses the guide
 * text, the invite dialog and where the user goes after registering.
 */
package com.jalmebex.ui.backup.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.ui.backup.autobackup.PhotoTrimSettingActivity;
import com.jalmebex.ui.backup.base.ReceiverActivity;
import com.jalmebex.ui.backup.cloud.PhotoTrimAutoBackupGuideActivity;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.share.ui.ShareAvailability;
import com.jalmebex.ui.backup.share.ui.dialog.EnterCodeDialog;
import com.jalmebex.ui.backup.storagetips.EditTextUtils;
import com.jalmebex.ui.backup.storagetips.HtmlUtils;
import com.jalmebex.ui.backup.storagetips.InputValidator;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.EmailAutoCompleteTextView;
import com.jalmebex.ui.backup.widget.FontFitTextView;
import com.jalmebex.ui.backup.widget.TagGuidePopup;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.folder.FolderPage;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.BindHelper;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.quickpic.report.RegLoginEvent;

import info.quickpic.app.R;

public class UserRegisterActivity extends ReceiverActivity implements View.OnClickListener {

    private final int modeDefault = 0;
    private final int modeSignIn = 1;
    private final int modeSignUp = 2;

    EmailAutoCompleteTextView emailField;

    EditText passwordField;

    private Button signUpButton;
    private TextView policyTipsView;

    /**
     * Loading overlay shown during sign-up; onKeyDown asks it whether the back key should be
     * consumed.
     */
    LoadingView loadingHelper;

    /**
     * Created lazily on the first showErrorTip call and reused after that. dismissErrorTip touches
     * the field markers only once it exists.
     */
    private TagGuidePopup tipPopup = null;
    private TextView tipText = null;
    private View emailErrorTip = null;
    View passwordErrorTip = null;
    /**
     * 0 means no tip, 1 an email tip and 2 a password tip. showErrorTip sets it and
     * dismissErrorTip resets it.
     */
    int errorState = 0;
    //email预设值
    private String presetEmail = null;
    //输入要注册的邮箱
    private String inputEmail = null;
    /**
     * validateInput replaces null here with an empty string.
     */
    private String pendingCode = null;
    //输入的密码
    private String inputPassword = null;

    private Intent launchIntent = null;
    /**
     * Passed to UserLoginActivity.launch when the user switches to sign-in; it stays 0 if the
     * extra is missing.
     */
    private int loginRequestCode = 0;
    /**
     * Defaults to true, so the sign-in title button shows when the extra is absent or there is no
     * intent.
     */
    private boolean needShowLogin = true;

    /**
     * 显示邀请码提示dialog
     */
    private void showInviteDialog(int id) {
        // The keyboard is hidden before the dialog appears. id is the content text resource, so
        // each caller picks its own message.
        hideKeyboard();
        final EnterCodeDialog dialog = new EnterCodeDialog(this);
        dialog.showContent(getString(R.string.regedit_invide_code_new_dialog_title), getString(id), getString(R.string.photostrim_tag_new_dialog_btn_got_it));
        dialog.hideCloseButton();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Showing is posted to the main looper's queue rather than done at once, so when called
        // from onCreate it runs after that callback returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * Maps a registration status to feedback. 0 toasts success and -12002 to -12004 toast a
     * failure; -12001 opens the already-registered dialog with the same credentials, and any other
     * code toasts the network error.
     */
    void handleRegisterResult(int statusCode, String email, String password) {
        switch (statusCode) {
            case 0:
                ToastUtils.showToastNoIcon(this, getString(R.string.login_register_success));
                break;
            case -12004:
            case -12003:
            case -12002:
                ToastUtils.showToastNoIcon(this, getString(R.string.login_regist_failed));
                break;
            case -12001:
                showRegisteredDialog(email, password);
                break;
            default:
                ToastUtils.showToastNoIcon(this, getString(R.string.login_net_work_error));
        }
    }

    /**
     * The login type goes into the shared LoginSession before launch, so the new screen reads it
     * from there rather than from the intent. The request code travels both as an extra and as the
     * result request code. A null activity starts nothing.
     */
    public static void start(Activity context, int requestCode, int type) {
        if (context != null) {
            Intent intent = new Intent(context, UserRegisterActivity.class);
            intent.putExtra("extra_key_login_request_code", requestCode);
            LoginSession.getInstance(QuickApp.getAppContext()).setLoginType(type);
            context.startActivityForResult(intent, requestCode);
        }
    }

    public static void start3(Activity context, int requestCode, int type) {
        start(context, requestCode, type);
    }

    /**
     * The cast sits inside the try, so a non-Activity context (ClassCastException) or any launch
     * failure is swallowed and nothing starts.
     */
    public static void startSafely(Context context, int requestCode, int type) {
        try {
            start((Activity) context, requestCode, type);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Focus is requested first so that showSoftInput targets a focused view; flags 0 asks for no
     * special show behaviour.
     */
    private void focusAndShowKeyboard(View view) {
        if (null != view) {
            view.requestFocus();
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 在输入框下方显示错误提示
     */
    void showErrorTip(View anchor, int tipRes, boolean isUsername) {
        // The popup and its white text view are built once and reused, so later calls only change
        // the text, the bubble side and the anchor.
        if (null == tipPopup) {
            tipPopup = new TagGuidePopup(this);
            tipText = new TextView(this);
            tipText.setTextColor(Color.WHITE);
            tipPopup.setContent(tipText);
        }
        tipText.setText(tipRes);
        //根据手机屏幕来适配偏移值
        int offset = ScreenUtils.dipToPx(this, 40f);
        //根据错误信息来区分，该append到哪一项下
        if (isUsername) {
            // Only one field marker is visible at a time. An email tip puts the bubble at the top
            // and a password tip puts it at the bottom.
            emailErrorTip.setVisibility(View.VISIBLE);
            passwordErrorTip.setVisibility(View.INVISIBLE);
            tipPopup.setBubbleAtTop();
            errorState = 1;
        } else {
            emailErrorTip.setVisibility(View.INVISIBLE);
            passwordErrorTip.setVisibility(View.VISIBLE);
            tipPopup.setBubbleAtBottom();
            errorState = 2;
        }

        // Both fields use the same offset, taken from ScreenUtils.dipToPx with 40.
        tipPopup.showAt(anchor, offset);
    }

    /**
     * 将传入的链接全变成没有下划线的
     */
    private void makeLinksNoUnderline(TextView tv) {
        // Copies the view's text into a SpannableString and replaces each URLSpan with a
        // URLSpanNoUnderline over the same range and URL, then sets the copy back. A text without
        // links is set back unchanged.
        if (tv != null) {
            SpannableString text = new SpannableString(tv.getText());
            URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                // The old span is removed before the new one is set, so the range never holds two
                // link spans. The removed span's URL is still read afterwards to build the
                // replacement.
                text.removeSpan(span);
                span = new URLSpanNoUnderline(this, span.getURL());
                text.setSpan(span, start, end, 0);
            }
            tv.setText(text);
        }
    }


    /**
     * Returns without marking anything for null, for empty text or for text that
     * InputValidator.isSafeText accepts. Otherwise the email field gets the error background and
     * the email popup tip.
     */
    void validateEmail(String email) {
        if (email == null || email.length() == 0 || InputValidator.isSafeText(email)) {
            return;
        }

        EditTextUtils.setBackground(emailField, R.drawable.photostrim_tag_user_register_edit_text_bg_error);

        showErrorTip(emailErrorTip, R.string.photostrim_tag_user_error_email_format_incorrect, true);
    }

    /**
     * 邮箱已注册时的dialog
     */
    private void showRegisteredDialog(String email, String password) {
        // The title is the email itself. The bottom text is hidden, leaving the already-registered
        // message and two buttons, and RegisterSubmitListener receives the credentials for the
        // button actions.
        final TrimDialog dialog = new TrimDialog(this);
        dialog.setTitle(email);
        dialog.setContentTopText(getString(R.string.cm_register_email_has_registered));
        dialog.setContentBottomText(null);
        dialog.setContentBottomVisibility(View.GONE);
        dialog.setLeftButtonText(getString(R.string.photostrim_tag_logout_dialog_btn_cancel));
        dialog.setRightButtonText(getString(R.string.btn_yse));
        dialog.setButtonListener(new RegisterSubmitListener(this, email, password));

        dialog.show();
    }

    final void registerAccount(String username, String password) {
        // Registration goes through LoginHelper.login, with a RegisterCallback that keeps the
        // username for the result.
        LoginHelper.login(username, password, new RegisterCallback(this, username));
    }

    private void showInitialInput() {
        // While a share is in progress, the invite dialog takes the place of the keyboard.
        if (ShareHelper.isShareInProgress()) {
            showInviteDialog(R.string.regedit_invide_code_new_dialog_content);
        } else {
            final InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so its effect depends on whether the
            // keyboard is already up. initViews has also set SOFT_INPUT_STATE_VISIBLE on the
            // window.
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showGridInviteTip() {
        int loginType = LoginSession.getInstance(QuickApp.getAppContext()).getLoginType();
        // Only login type 6 shows this dialog. onCreate calls this after showInitialInput, so both
        // invite dialogs can be queued in one launch.
        if (loginType == 6) {
            showInviteDialog(R.string.regedit_invide_code_dialog_content_photo_grid);
        }
    }

    private void initData() {
        readIntentExtras();
    }

    private void readIntentExtras() {
        launchIntent = getIntent();
        // Without an intent the defaults stay: the sign-in button is shown and the request code is
        // 0.
        if (null != launchIntent) {
            needShowLogin = launchIntent.getBooleanExtra("is_need_to_show_login", true);
            loginRequestCode = launchIntent.getIntExtra("extra_key_login_request_code", 0);
        }
    }

    /**
     * init view
     */
    private void initViews() {
        //sign up 按钮
        FontFitTextView mTitle = (FontFitTextView) findViewById(R.id.photo_trim_title_text);
        mTitle.setText(R.string.photostrim_tag_activity_title_register_sign_up);
        // Tapping the title closes the screen through onClick.
        mTitle.setOnClickListener(this);

        //sign in 按钮
        TextView mUpdate = (TextView) findViewById(R.id.photo_trim_title_button);
        //根据传来的参数，是否要显示
        if (!needShowLogin) {
            mUpdate.setVisibility(View.GONE);
        } else {
            mUpdate.setVisibility(View.VISIBLE);
        }
        mUpdate.setText(getString(R.string.photostrim_tag_activity_title_register_sign_in));
        mUpdate.setOnClickListener(this);

        emailField = (EmailAutoCompleteTextView) findViewById(R.id.et_email);
        emailField.setOnClickListener(this);
        passwordField = (EditText) findViewById(R.id.et_password);
        passwordField.setOnClickListener(this);
        // The keyboard's editor action on the password field is handled by EditorActionListener.
        passwordField.setOnEditorActionListener(new EditorActionListener(this));
        // The visible-password variation shows the characters as typed; the confirm dialog later
        // repeats the password as well.
        passwordField.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);

        signUpButton = (Button) findViewById(R.id.btn_sign_up);
        signUpButton.setOnClickListener(this);

        emailErrorTip = findViewById(R.id.email_error_tip);
        passwordErrorTip = findViewById(R.id.password_error_tip);
        loadingHelper = new LoadingView(this);

        // Replaces any filters from the layout with a single RegisterPasswordLengthFilter built
        // with a maximum of 20.
        passwordField.setFilters(new InputFilter[]{new RegisterPasswordLengthFilter(this, 20)});
        // Reapplied after setInputType, because that call switches password variations to a
        // monospace typeface.
        passwordField.setTypeface(Typeface.SANS_SERIF);
        // Asks for the soft keyboard to be shown when this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        policyTipsView = (TextView) findViewById(R.id.tv_policy_tips);
        policyTipsView.setText(HtmlUtils.fromHtml(getString(R.string.photostrim_tag_user_register_policy_tips)));
        makeLinksNoUnderline(policyTipsView);
        // The policy text is parsed from HTML and its links lose their underline;
        // SafeLinkMovementMethod then makes them clickable.
        policyTipsView.setMovementMethod(SafeLinkMovementMethod.getInstance());

        if (!TextUtils.isEmpty(presetEmail)) {
            emailField.setText(presetEmail);
        }
        //由于上面设置文本已经触发，这里去检测焦点
        if (!TextUtils.isEmpty(emailField.getText())) {
            // The password field takes focus whenever the email field already holds text.
            passwordField.requestFocus();
        }
        // The focus listeners are attached after the preset text and the focus move, so those
        // initial changes never reach them.
        bindFocusListeners();

        findViewById(R.id.photo_trim_title);
        //提示语
        LinearLayout tipContainer = (LinearLayout) findViewById(R.id.tv_register_guide_container_layout);
        ImageView tipIcon = (ImageView) findViewById(R.id.register_guide_icon);
        TextView tipText = (TextView) findViewById(R.id.tv_register_guide);

        int sessionLoginType = LoginSession.getInstance(QuickApp.getAppContext()).getLoginType();
        // Example: login type 8 formats the tip with "1,000GB", type 9 switches to the 10g tip
        // with "10GB", and any other type gets "2GB".
        Spanned spanned = HtmlUtils.fromHtml(getString(R.string.login_register_get_1000g_tips, sessionLoginType == 8 ? "1,000GB" : "2GB"));
        if(sessionLoginType == 9){
            spanned = HtmlUtils.fromHtml(getString(R.string.login_register_get_10g_tips, "10GB"));
        }
        tipContainer.setVisibility(View.VISIBLE);

        int currentType = LoginSession.getInstance(QuickApp.getAppContext()).getLoginType();
        // Types 5 and 7 show the gallery-backup icon and text and ignore the spanned tip built
        // above; every other type shows the gift tip.
        if (currentType == 5 || currentType == 7) {
            tipIcon.setImageResource(R.drawable.cm_account_regist_phonenumber_profile_card_main_gallery_backup);
            tipText.setText(R.string.login_register_main_gallery_backup_tips);
        }else{
            tipIcon.setImageResource(R.drawable.cm_account_regist_phonenumber_profile_card_gift_exchange);
            tipText.setText(spanned);
        }
    }

    /**
     * hide soft input
     */
    final boolean hideKeyboard() {
        // Returns false when there is no input manager or no focused view, since the window token
        // comes from the focused view. Otherwise it returns what hideSoftInputFromWindow reports,
        // and onTouchEvent passes that value on as its own.
        final InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == mInputMethodManager) {
            return false;
        }
        View view = getCurrentFocus();
        if (null == view) {
            return false;
        }
        return mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void goToLogin() {
        // Passes on this screen's request code and the current session login type.
        UserLoginActivity.launch(this, loginRequestCode, LoginSession.getInstance(QuickApp.getAppContext()).getLoginType());
    }

    /**
     * 校验输入的邮箱、密码和网络
     */
    @SuppressLint("NewApi")
    final boolean validateInput() {
        // Checks run in this order: email empty, email format, password length, network. The first
        // failing check marks its field where it has one, shows a toast and returns false.
        hideKeyboard();
        if (pendingCode == null) {
            pendingCode = "";
        }

        // Both backgrounds are reset first, so an earlier error mark disappears once its field
        // passes.
        EditTextUtils.setBackground(emailField, R.drawable.photostrim_tag_user_register_edit_text_bg);
        EditTextUtils.setBackground(passwordField, R.drawable.photostrim_tag_user_register_edit_text_bg);

        String username = (emailField == null) ? "" : emailField.getText().toString();
        String password = (passwordField == null) ? "" : passwordField.getText().toString();

        if (TextUtils.isEmpty(username)) {
            //用户名空
            EditTextUtils.setBackground(emailField, R.drawable.photostrim_tag_user_register_edit_text_bg_error);
            emailField.requestFocus();
            ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_user_error_enter_your_email));
            return false;
        }
        if (!InputValidator.isSafeText(username)) {
            //用户名格式错误
            EditTextUtils.setBackground(emailField, R.drawable.photostrim_tag_user_register_edit_text_bg_error);
            emailField.requestFocus();
            ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_user_error_email_format_incorrect));
            return false;
        }
        if (!InputValidator.isValidLength(password)) {
            //密码错误格式
            EditTextUtils.setBackground(passwordField, R.drawable.photostrim_tag_user_register_edit_text_bg_error);
            focusAndShowKeyboard(passwordField);
            ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_user_error_password_format_incorrect));
            return false;
        }
        // The network is checked last, so a malformed form reports its field error even when
        // offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            //检测是否有网络
            ToastUtils.showToastNoIcon(this, getString(R.string.photostrim_tag_user_error_no_connection));
            return false;
        }
        return true;
    }

    private void bindFocusListeners() {
        emailField.setOnFocusChangeListener(new UsernameFocusListener(this));

        passwordField.setOnFocusChangeListener(new PasswordConfirmFocusListener(this));
    }

    private void hideErrorTips() {
        emailErrorTip.setVisibility(View.INVISIBLE);
        passwordErrorTip.setVisibility(View.INVISIBLE);
    }

    final boolean dismissErrorTip() {
        boolean result = false;
        // errorState is cleared on every call. Before any tip has been shown the popup is null,
        // and the method returns false.
        errorState = 0;
        if (tipPopup != null) {
            hideErrorTips();
            // The result tells onTouchEvent whether this touch closed a visible tip and should be
            // consumed.
            result = tipPopup.isShowing();
        }
        return result;
    }

    final void signUp() {
        // Shows the signing loading state. Registration starts at once if the monitor service is
        // bound; otherwise RegisterEngineCallback is bound first.
        loadingHelper.showStateRes(1, R.string.login_regist_signing);

        if (EngineEntry.isMonitorBound()) {
            startRegisterThread();
        } else {
            BindHelper.bindMonitorService(new RegisterEngineCallback(this));
        }
    }


    /**
     * 开启线程进行注册
     */
    final void startRegisterThread() {
        // The thread gets the current field text, not the inputEmail and inputPassword copies
        // saved on the sign-up click.
        String account = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // Each call starts a plain new Thread, keeping registration off the main thread.
        Thread thread = new Thread(new RegisterRunnable(this, account, password));
        thread.start();
    }

    final void navigateAfterRegister() {

        int type = LoginSession.getInstance(QuickApp.getAppContext()).getLoginType();
        final Intent intent = new Intent();
        // RESULT_OK is set before routing. Type 1 runs the share-after-login step, 2 starts
        // PhotoTrimSettingActivity, 3 opens the protect space, and 5 to 8 only set the result.
        setResult(RESULT_OK, intent);
        switch (type) {
            case 1:
                LoginHelper.handleShareAfterLogin((Context) this);
                break;
            case 2:
                PhotoTrimSettingActivity.startFromPage(this, 0, 0);
                break;
            case 3:
                PhotoCloudTimeLineActivity.openProtectSpace(this, 0);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                break;
            // Any other type, such as 4, opens the protect space and finishes the activity held by
            // the session.
            default:
                PhotoCloudTimeLineActivity.openProtectSpace(this, 0);
                LoginSession.getInstance(QuickApp.getAppContext()).finishActivity();
                break;
        }
        // The session result code becomes 2 whichever branch ran.
        LoginSession.getInstance(QuickApp.getAppContext()).setResultCode(2);
    }


    final void checkAutoBackupGuide() {
        // Acts only when backup is off and the cloud is unavailable or has no free space.
        int size = PictureQuery.getInstance().countAllPictures(6);
        boolean hasBigPhotos = size >= FolderPage.minPictureCount;
        boolean hasFreeSpace = CloudInfoCache.getInstance().getRemainingSpace() > 0;
        boolean backupEnabled = TaskPrefs.getInstance().isBackupSwitch();
        boolean canBackup = CloudInfoCache.getInstance().isCloudEnabled();
        // Example: backup off, cloud enabled, 0 remaining space and at least
        // FolderPage.minPictureCount pictures opens the auto-backup guide; with fewer pictures the
        // protect space opens instead.
        if (!backupEnabled && hasBigPhotos && (!canBackup || !hasFreeSpace)) {
            PhotoTrimAutoBackupGuideActivity.launch(this, 0);
        } else if (!backupEnabled && (!canBackup || !hasFreeSpace)) {
            PhotoCloudTimeLineActivity.openProtectSpace(this, 0);
        }
    }


    /**
     * 显示确认密码dialog
     */
    final void showConfirmPasswordDialog() {
        // Reports that the confirm dialog is shown. The email and password are then formatted into
        // an HTML string resource for the bottom text.
        RegLoginEvent.report((byte) 1, (byte) 3, (byte) 0);
        TrimDialog dialog = new TrimDialog(this);
        dialog.setTitle(getString(R.string.photostrim_tag_confirm_password_dialog_title));
        dialog.setContentTopTextSize(18.0F);
        dialog.setContentTopText(getString(R.string.photostrim_tag_confirm_password_dialog_content));
        String email = (emailField == null) ? "" : emailField.getText().toString();
        String password = (passwordField == null) ? "" : passwordField.getText().toString();
        if (email == null) {
            email = "";
        }
        if (password == null) {
            password = "";
        }
        // String.format puts the email into the first placeholder and the password into the
        // second; Html.fromHtml then parses the result.
        String content = String.format(getString(R.string.photostrim_tag_confirm_password_dialog_content_account_with_color), email, password);
        dialog.setContentBottomTextSize(15.0F);
        dialog.setContentBottomText(Html.fromHtml(content));
        dialog.setLeftButtonText(getString(R.string.photostrim_tag_confirm_password_dialog_btn_modify));
        dialog.setRightButtonText(getString(R.string.photostrim_tag_confirm_password_dialog_btn_ok));
        // The modify and ok buttons are handled by RegisterButtonListener, and key presses in the
        // dialog go to KeyBackListener.
        dialog.setButtonListener(new RegisterButtonListener(this));
        dialog.setKeyListener(new KeyBackListener(this));
        dialog.show();
    }

    protected void initLayout() {
        // The content view must be set before initViews, which looks its views up by id.
        setContentView(R.layout.photostrim_tag_activity_user_register);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from any activity started from here is passed unchanged to this screen's
        // caller, and this screen then closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The email and password fields also register this listener but have no case here.
        switch (view.getId()) {
            case R.id.photo_trim_title_text:
                // Closing from the title also clears the share-in-progress flag.
                ShareHelper.setShareInProgress(false);
                hideKeyboard();
                finish();
                break;
            case R.id.photo_trim_title_button:
                RegLoginEvent.report((byte) 2, (byte) 1, (byte) 2);
                goToLogin();
                break;
            case R.id.btn_sign_up:
                //统计sign up 的 点击量
                RegLoginEvent.report((byte) 2, (byte) 1, (byte) 1);
                //获取输入框数据
                inputEmail = emailField.getText().toString();
                inputPassword = passwordField.getText().toString();
                //检查输入框正确性
                if (validateInput()) {
                    showConfirmPasswordDialog();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Extras are read before the layout, so needShowLogin can decide the sign-in button's
        // visibility in initViews.
        initData();
        initLayout();
        // Runs once the layout exists; this and showGridInviteTip can each post an invite dialog.
        showInitialInput();

        showGridInviteTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean fromDown = false;
        // On back, the share flag is cleared and the welcome-dialog preference may be set. If the
        // loading view does not take the key, the screen finishes and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShareHelper.setShareInProgress(false);
            if (ShareAvailability.isShareEnabled()) {
                QuickPicPreferences.getInstance().setNeedShowStartWelcomeDialog(true);
            }

            fromDown = loadingHelper.isDismissable();
            if (!fromDown) {
                finish();
            }
        }
        // Keys other than back always return false.
        return fromDown;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //注册页面展示
        RegLoginEvent.report((byte) 1, (byte) 1, (byte) 0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled. A visible tip is closed and the touch consumed; otherwise
        // the keyboard-hiding result decides.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //如果有提示框出现了，就干掉提示框
            if (dismissErrorTip()) {
                return true;
            }
            return hideKeyboard();
        }
        return false;
    }

    /**
     * Link span drawn without an underline in the policy link colour. It keeps the activity so it
     * can reach its resources and rebuild the links.
     */
    static class URLSpanNoUnderline extends URLSpan {
        final UserRegisterActivity activity;

        public URLSpanNoUnderline(UserRegisterActivity activity, String url) {
            super(url);
            this.activity = activity;
        }

        /**
         * 点击事件
         */
        @Override
        public void onClick(View widget) {
            // Exceptions from the default link opening, such as no app to handle the URL, are
            // printed instead of ending the tap.
            try {
                super.onClick(widget);
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }

            // After the click, the view's links are rebuilt with no-underline spans again.
            if (widget instanceof TextView) {
                activity.makeLinksNoUnderline((TextView) widget);
            }
        }

        /**
         * 更新颜色
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the link colour and underline first; both are then overridden.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            //设置链接颜色
            ds.setColor(activity.getResources().getColor(R.color.registe_policy_url_color));
        }
    }
}
