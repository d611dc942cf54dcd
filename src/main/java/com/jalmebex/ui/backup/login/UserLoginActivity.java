/*
 * Signs a user in with email and password or with a third-party account, and links to registration
 * and password reset. The login button validates the fields and calls attemptLogin with no
 * provider. The facebook and google buttons open UserAuthActivity with request code 8; its token
 * comes back through onActivityResult and handleAuthResult into attemptLogin with a provider.
 * attemptLogin checks the network, shows loading and reaches continueLogin either at once or after
 * BindHelper binds the engine. continueLogin picks email or third-party login by whether both
 * arguments are null, and results with other request codes are passed on to the caller as the
 * screen closes.
 */
package com.jalmebex.ui.backup.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.ui.backup.loading.LoadingView;
import com.jalmebex.ui.backup.base.ReceiverActivity;
import com.jalmebex.ui.backup.storagetips.EditTextUtils;
import com.jalmebex.ui.backup.storagetips.InputValidator;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.jalmebex.ui.backup.widget.EmailAutoCompleteTextView;
import com.jalmebex.ui.backup.widget.FontFitTextView;
import com.jalmebex.ui.backup.widget.TagGuidePopup;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.BindHelper;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.quickpic.report.RegLoginEvent;

import info.gallery.app.R;

public class UserLoginActivity extends ReceiverActivity implements View.OnClickListener {

    /**
     * Holds the request code this screen was started with; readRequestCode reads it back so
     * openRegister can hand it on.
     */
    private static final String EXTRA_KEY_LOGIN_REQUEST_CODE = "extra_key_login_request_code";

    /**
     * Values stored in tipState: 1 after the email tip, 2 after the password tip, 0 once
     * dismissTip runs.
     */
    private final int stateIdle = 0;
    private final int stateLoading = 1;
    private final int stateDone = 2;

    private TextView loginButton;
    private TextView forgetKeyButton;
    CheckBox showPasswordCheck;

    EmailAutoCompleteTextView emailInput;
    EditText passwordInput;

    LoadingView loadingHelper;
    TagGuidePopup tipPopup = null;
    private TextView tipText = null;
    private View emailErrorTip = null;//email提示
    View passwordErrorTip = null;//passwordTips
    View remainLayout = null;
    private TextView registerRemindLabel = null;

    int tipState = stateIdle;
    /**
     * Copies taken on each login click; loginWithEmail reads the inputs again rather than these.
     */
    private String savedEmail = null;
    private String savedPassword = null;

    private Intent launchIntent = null;
    private int requestCode = 0;
    /**
     * Keeps the most recent listener added by showTip.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * The authTarget argument becomes both the stored extra and the request code, so the caller's
     * onActivityResult sees the same value. The login type goes into the LoginSession singleton
     * before starting, and openRegister reads it back from there.
     */
    public static void launch(Activity context, int authTarget, int loginType) {
        if (context != null) {
            Intent intent = new Intent(context, UserLoginActivity.class);
            intent.putExtra(EXTRA_KEY_LOGIN_REQUEST_CODE, authTarget);
            LoginSession.getInstance(QuickApp.getInstance()).setLoginType(loginType);
            context.startActivityForResult(intent, authTarget);
        }
    }

    /**
     * A null intent means nothing to do. UserAuthActivity returns RESULT_OK only after checking
     * that both values are non-empty, so they arrive non-null and continueLogin treats them as a
     * third-party login.
     */
    private void handleAuthResult(Intent data) {
        if (data == null) {
            return;
        }

        String authTarget = data.getStringExtra("target");
        String authToken = data.getStringExtra("extra_key_token");

        attemptLogin(authTarget, authToken);
    }

    /**
     * The popup and its text view are built on first use and then reused. A message id of 0 or
     * less keeps the previous text. The offset from ScreenUtils.dipToPx for 40 dp is passed with
     * the anchor to the new pre-draw listener on the password tip's view tree.
     */
    void showTip(View anchor, int msgResId, boolean isEmailEmpty) {
        if (tipPopup == null) {
            tipPopup = new TagGuidePopup(this);
            tipText = new TextView(this);
            tipText.setTextColor(Color.WHITE);

            tipPopup.setContent(tipText);
        }

        if (msgResId > 0) {
            tipText.setText(msgResId);
        }

        int offset = ScreenUtils.dipToPx(this, 40.0F);
        if (isEmailEmpty) {
            emailErrorTip.setVisibility(View.VISIBLE);
            passwordErrorTip.setVisibility(View.GONE);
            tipPopup.showEmailTip();
            tipState = stateLoading;
        } else {
            emailErrorTip.setVisibility(View.GONE);
            passwordErrorTip.setVisibility(View.VISIBLE);
            tipPopup.showPasswordTip();
            tipState = stateDone;
        }
        preDrawListener = new ViewLayoutListener(this, anchor, offset);
        passwordErrorTip.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Password login is signalled by both arguments being null. With no network it returns before
     * showing loading; otherwise loading is shown before the engine binding or the login starts.
     */
    private void attemptLogin(String provider, String token) {
        boolean passwordLogin = provider == null && token == null;

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.photostrim_tag_user_error_no_connection));
            return;
        }

        showLoading();

        if (EngineEntry.isBound()) {
            continueLogin(provider, token);
        } else {
            BindHelper.bind(new AccountCheckListener(this, provider, token, passwordLogin));
        }
    }

    /**
     * Only the exact strings "google" and "facebook" start a login, the same names
     * UserAuthActivity puts in its page query; any other string starts none.
     */
    private void loginWithThirdParty(String authTarget, String authToken) {
        if (TextUtils.equals(authTarget, "google")) {
            LoginResultHandler.loginWithGoogle(this, null, authToken);
        } else if (TextUtils.equals(authTarget, "facebook")) {
            LoginResultHandler.postTokenPush(this, authToken);
        }
    }

    /**
     * engine有了结果后动作
     */
    final void continueLogin(String thirdParty, String credential) {
        // Email login runs only when both are null. If either carries a value the third-party
        // branch runs, e.g. ("google", token) calls loginWithGoogle.
        boolean passwordLogin = thirdParty == null && credential == null;
        if (passwordLogin) {
            loginWithEmail();
        } else {
            loginWithThirdParty(thirdParty, credential);
        }
    }

    /**
     * Without the extra, the request code stays 0.
     */
    private void readRequestCode() {
        launchIntent = getIntent();
        if (launchIntent != null) {
            requestCode = launchIntent.getIntExtra(EXTRA_KEY_LOGIN_REQUEST_CODE, 0);
        }
    }

    /**
     * The content view is set before any findViewById below, and the loading view is created first
     * so showLoading works for any later click.
     */
    private void initUi() {
        setContentView(R.layout.photostrim_tag_activity_user_login);
        loadingHelper = new LoadingView(this);

        setupTitleBar();
        initViews();
        setupThirdPartyButtons();
    }

    /**
     * The sign-up button and the root layout both route to onClick; the title text gets its own
     * back listener.
     */
    private void setupTitleBar() {
        // 设置标题
        TextView signUpButton = (TextView) findViewById(R.id.photo_trim_title_button);
        signUpButton.setVisibility(View.VISIBLE);
        signUpButton.setText(getString(R.string.photostrim_tag_activity_title_register_sign_up));
        signUpButton.setOnClickListener(this);

        FontFitTextView titleButton = (FontFitTextView) findViewById(R.id.photo_trim_title_text);
        titleButton.setText(R.string.photostrim_tag_activity_title_register_sign_in);
        titleButton.setOnClickListener(new BackClickListener(this));

        // 设置键盘消除背景
        findViewById(R.id.tv_empty).setOnTouchListener(new LoginTouchBlocker(this));

        // 弹出键盘时点击根布局消除键盘
        findViewById(R.id.cm_login_page_root_layout).setOnClickListener(this);
    }

    private void setupThirdPartyButtons() {
        RelativeLayout signWithFacebookContainor = (RelativeLayout) findViewById(R.id.auth_fb_container);
        RelativeLayout signWithGooglePlusContainor = (RelativeLayout) findViewById(R.id.auth_google_container);

        signWithFacebookContainor.setOnClickListener(this);
        signWithGooglePlusContainor.setOnClickListener(this);
    }

    /**
     * The email is filled in twice: prefillEmail puts in the current account's email, then a
     * non-empty key from LoginSession that passes isSafeText replaces it. Focus moves to the
     * password field whenever an email ended up in the input.
     */
    private void initViews() {
        loginButton = (TextView) findViewById(R.id.tv_login);
        forgetKeyButton = (TextView) findViewById(R.id.tv_forgetkey);
        emailErrorTip = findViewById(R.id.email_error_tip);
        passwordErrorTip = findViewById(R.id.password_error_tip);
        remainLayout = findViewById(R.id.remain_layout);

        showPasswordCheck = (CheckBox) findViewById(R.id.switch_eye);
        showPasswordCheck.setOnClickListener(this);

        emailInput = (EmailAutoCompleteTextView) findViewById(R.id.et_email);

        prefillEmail();

        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.setTypeface(Typeface.SANS_SERIF);

        // 添加跟随语言的设置
        loginButton.setText(R.string.photostrim_tag_user_login_for_new_photos_trim_email_sign_up_btn_txt);
        passwordInput.addTextChangedListener(new PasswordChangeWatcher(this));
        passwordInput.addTextChangedListener(new PasswordVisibilityWatcher(this));

        // setFilters replaces any earlier filters, so this is the only filter on the password
        // field.
        passwordInput.setFilters(new InputFilter[] {new PasswordLengthFilter(this, 20)});
        loginButton.setOnClickListener(this);
        forgetKeyButton.setOnClickListener(this);

        String usrStrKey = LoginSession.getInstance(getApplicationContext()).loadKey();
        if (!TextUtils.isEmpty(usrStrKey) && InputValidator.isSafeText(usrStrKey)) {
            emailInput.setText(usrStrKey);
        }

        if (!TextUtils.isEmpty(emailInput.getText())) {
            passwordInput.requestFocus();
        }

        setupFocusListeners();

        remainLayout.setOnClickListener(this);
        registerRemindLabel = (TextView) remainLayout.findViewById(R.id.register_remind_lable);
        emailInput.addTextChangedListener(new ErrorHidingTextWatcher(this));
    }

    /**
     * Prefills the email field with the current account's email.
     */
    private void prefillEmail() {
        String email = LoginManager.getCurrentAccount().loadEmail();
        // 设置默认email为当前账号的邮箱
        if (!TextUtils.isEmpty(email) && InputValidator.isSafeText(email)) {
            emailInput.setText(email);
        }
    }

    private void openRegister() {
        UserRegisterActivity.start(this, requestCode, LoginSession.getInstance(QuickApp.getInstance()).getLoginType());
    }

    /**
     * Returns false when there is no input method service or no focused view; otherwise it returns
     * the result of the hide request.
     */
    final boolean hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }

        View currentFocus = getCurrentFocus();
        if (currentFocus == null) {
            return false;
        }

        return imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * The checkbox state decides between visible and hidden password input. The cursor goes back
     * to the old selection end, or to the text end when there is none; e.g. a 6-character password
     * with no selection puts it at 6.
     */
    private void togglePasswordVisibility() {
        CharSequence oldText = passwordInput.getText();
        if (showPasswordCheck.isChecked()) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // 改变 inputType 后重新设置字体
        passwordInput.setTypeface(Typeface.SANS_SERIF);
        if (oldText instanceof Spannable) {
            int select = Selection.getSelectionEnd((Spannable) oldText);
            passwordInput.setSelection(select >= 0 ? select : oldText.length());
        }
    }

    /**
     * password & email focus listener
     */
    private void setupFocusListeners() {
        emailInput.setOnFocusChangeListener(new FocusErrorListener(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
    }

    /**
     * 判断隐藏tip
     */
    final boolean dismissTip() {
        // Hides the inline tips and resets the state but leaves the popup itself alone. The return
        // value tells onTouchEvent whether that popup is still on screen, and is false when it was
        // never created.
        hideTips();
        tipState = stateIdle;
        if (tipPopup != null) {
            return tipPopup.isShowing();
        } else {
            return false;
        }
    }

    /**
     * 隐藏tips提示
     */
    private void hideTips(){
        emailErrorTip.setVisibility(View.GONE);
        passwordErrorTip.setVisibility(View.GONE);
    }

    /**
     * Runs after the UI is built; a signed-in user goes straight to the protected space and this
     * screen closes.
     */
    private void autoLoginIfSignedIn() {
        if (LoginManager.getInstance().isLoggedIn()) {
            PhotoCloudTimeLineActivity.openProtectSpace(this, 0);
            finish();
        }
    }

    /**
     * Reads the inputs at call time: the moment of the click when the engine is already bound,
     * otherwise once binding finishes.
     */
    private void loginWithEmail() {
        hideKeyboard();

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        LoginHelper.login(
                email,
                password,
                new LoginResultListener(this, email)
        );
    }

    private void showLoading() {
        if (loadingHelper != null) {
            loadingHelper.showStateRes(1, R.string.photostrim_tag_str_loading);
        }
    }

    /**
     * Package-visible so other classes in this package can end the loading state; a missing
     * loading view is ignored.
     */
    final void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 belongs to UserAuthActivity: RESULT_OK continues with its token, and
        // RESULT_CANCELED keeps this screen open. Any other result, or any other request code, is
        // copied to this screen's own result and the screen closes; e.g. request 8 with
        // RESULT_FIRST_USER is passed straight on.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                handleAuthResult(data);
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_trim_title_button:
                RegLoginEvent.report((byte) 2, (byte) 2, (byte) 4);
                openRegister();
                break;
            // Targets 2 and 1 match UserAuthActivity's facebook and google targets; the result
            // returns to onActivityResult with request code 8.
            case R.id.auth_fb_container:
                UserAuthActivity.launch(this, 2, (byte) 2);
                RegLoginEvent.report((byte) 2, (byte) 2, (byte) 8);
                break;
            case R.id.auth_google_container:
                UserAuthActivity.launch(this, 1, (byte) 2);
                RegLoginEvent.report((byte) 2, (byte) 2, (byte) 9);
                break;
            case R.id.switch_eye:
                togglePasswordVisibility();
                break;
            // The typed email goes under "name", which UserForgetKeyActivity prefills only if it
            // is a valid email.
            case R.id.tv_forgetkey:
                String email = emailInput.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("name", email);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, UserForgetKeyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login:

                RegLoginEvent.report((byte) 2, (byte) 2, (byte) 3);

                savedEmail = emailInput.getText().toString();
                savedPassword = passwordInput.getText().toString();

                // Backgrounds are reset first so only the current failure is marked. The checks
                // run in the order empty email, email format, empty password, and the first
                // failure breaks out of the switch before attemptLogin.
                EditTextUtils.setBackgroundRes(emailInput, R.drawable.photostrim_tag_user_register_edit_text_bg);
                EditTextUtils.setBackgroundRes(passwordInput, R.drawable.photostrim_tag_user_register_edit_text_bg);

                if (TextUtils.isEmpty(savedEmail)) {
                    EditTextUtils.setBackgroundRes(emailInput, R.drawable.photostrim_tag_user_register_edit_text_bg_error);
                    ToastUtils.showToast(this, getString(R.string.photostrim_tag_user_error_enter_your_email));
                    break;
                } else if (!InputValidator.isValidEmail(savedEmail)) {
                    // 组件设置错误背景
                    EditTextUtils.setBackgroundRes(emailInput, R.drawable.photostrim_tag_user_register_edit_text_bg_error);
                    ToastUtils.showToast(this, getString(R.string.photostrim_tag_user_error_email_format_incorrect));
                    break;
                } else if (TextUtils.isEmpty(savedPassword)) {
                    EditTextUtils.setBackgroundRes(passwordInput,R.drawable.photostrim_tag_user_register_edit_text_bg_error);
                    ToastUtils.showToast(this, getString(R.string.login_enter_login_password));
                    break;
                }
                attemptLogin(null, null);
                break;
            case R.id.remain_layout:
                hideKeyboard();
                openRegister();
                break;
            case R.id.cm_login_page_root_layout:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which happens inside initUi.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        initUi();

        // Runs after the UI is built but before any click can reach openRegister.
        readRequestCode();

        autoLoginIfSignedIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while loading shows, so the screen stays during a login; otherwise the
        // screen finishes and false is returned. Other keys are not consumed.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = loadingHelper.isShowing();
            if (!handled) {
                finish();
            }
        }

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown so the key-up of a swallowed back press is swallowed too.
        return keyCode == KeyEvent.KEYCODE_BACK ? loadingHelper.isShowing() : false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reported on every start, including returns from other screens.
        RegLoginEvent.report((byte) 1, (byte) 2, (byte) 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down touch first clears the tips. It is consumed if the popup is still showing,
        // otherwise only if the keyboard was hidden; other actions are not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return dismissTip() ? true : hideKeyboard();
        }

        return false;
    }
}
