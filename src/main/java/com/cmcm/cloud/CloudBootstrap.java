/*
 * Wires the cloud SDK's global providers in a fixed order. Logging and settings come first, then
 * session, printer config and status, then stored account credentials, UI state and the remote
 * scan task, and GCM initialization last. bootstrap and initAll run the whole chain. bindContext
 * is the only method here that sets AppContext, and finishSetup hands AppContext's context to
 * GcmInitializer rather than any argument.
 */
package com.cmcm.cloud;

import android.content.Context;

import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.core.runtime.PrinterProvider;
import com.cmcm.cloud.engine.EngineStatusListener;
import com.cmcm.cloud.engine.SwitchProxy;
import com.cmcm.cloud.engine.provider.AccountHelper;
import com.cmcm.cloud.engine.provider.ScanTaskHolder;
import com.cmcm.cloud.engine.provider.SessionHolder;
import com.cmcm.cloud.engine.provider.SettingsHolder;
import com.cmcm.cloud.engine.provider.StatusProviderHolder;
import com.cmcm.cloud.engine.provider.UiStateHolder;
import com.cmcm.cloud.user.api.parser.LoginResult;
import com.cmcm.cloud.user.session.UserInfoManager;
import com.jalmebex.invite.GcmInitializer;

public class CloudBootstrap {

    public static void bootstrap(Context context) {
        // Basic providers go first so the log printer, LogManager and reporter are registered
        // before the session and component steps run.
        setupBasicProviders();
        setupSessionProviders();
        initialComponents(context);
    }

    public static void initAll(Context context) {
        bootstrap(context);
    }

    public static void bindContext(Context context) {
        AppContext.setContext(context);
    }

    public static void setupBasicProviders() {
        LogBridge.register();
        // LogManager.init builds the CloudLogConfig singleton, whose constructor reads the app
        // name from PicFolderApp.getInstance(), so that app object must already be available here.
        com.cmcm.cloud.logging.core.LogManager.init(CloudLogConfig.getInstance());
        CloudLogger.init();
        SettingsHolder.setSettings(PermissiveChecker.getInstance());
    }

    public static void setupSessionProviders() {
        CloudSettings settings = CloudSettings.getInstance();
        SessionHolder.setSession(settings);
        PrinterProvider.setConfig(settings);
        SessionHolder.setSecondarySession(CloudSettings.getInstance());
        StatusProviderHolder.setStatusProvider(EngineStatusListener
                .getInstance());
    }

    public static void setupUiStateProvider() {
        UiStateHolder.setUiState(SwitchProxy.getInstance());
    }

    public static void initialComponents(Context context) {
        initialSessionProvider(context);
        setupUiStateProvider();
        registerRemoteScanTask();
        finishSetup();
    }

    public static void finishSetup() {
        GcmInitializer.init(AppContext.getContext());
    }

    public static void initialSessionProvider(Context context) {
        UserInfoManager infoManager = UserInfoManager.getInstance(context);
        LoginResult account = infoManager.toAccountInfo();
        // A null account skips saving, leaving AccountHelper as it was.
        if (account != null) {
            AccountHelper.saveCredentials(account.getUserId(), account.getToken());
        }
    }

    /**
     * Reruns only the credential step, without registering any providers again.
     */
    public static void initUser(Context context) {
        initialSessionProvider(context);
    }

    private static void registerRemoteScanTask() {
        ScanTaskHolder.setScanTaskProvider(new ScanManagerProvider());
    }

}
