/*
 * Builds the whole settings tree in code in onCreate: check boxes and lists saved under their
 * keys, rows that open other activities through their intents, rows that run listeners, and two
 * ConfirmPreference rows with their callbacks. The slideshow screen is never added to the root;
 * only its entry's NavigatePreferenceListener leads to it. PasswordPrefListener calls
 * updatePasswordSummary back once the password state changes. A successful theme pick recreates
 * the activity, and onCreate then runs again from the start.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.MediaFilter;
import com.jalmebex.models.PowerSaveChecker;
import com.jalmebex.ui.view.ConfirmPreference;
import com.jalmebex.ui.view.ModernListPreference;

import info.quickpic.app.R;

/**
 * The settings. The preferences are built here and stored in the default shared preferences,
 * under the keys the app reads them by ("include_video", "open_last_folder", "slideshow_*" ...).
 * The slideshow settings are a nested screen shown in place.
 */
public class MainPreference extends NestedPreferenceActivity {
    /**
     * Values of "slideshow_interval", in seconds.
     */
    static final String[] INTERVALS = new String[]{"1", "2", "3", "5", "10"};
    /**
     * Values of "slideshow_animation": 0 takes the transitions in turn at random, 1 to 5 one of
     * them.
     */
    static final int[] ANIMATION_NAMES = new int[]{R.string.slideshow_animation_random, R.string.slideshow_animation_1, R.string.slideshow_animation_2, R.string.slideshow_animation_3, R.string.slideshow_animation_4, R.string.slideshow_animation_5};

    /**
     * Kept as a field so the summary can be refreshed after the password listener reports a
     * change.
     */
    private Preference passwordPref;

    /**
     * Opens the settings; from a context that is not an activity, in a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainPreference.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; from an activity, the settings open in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the settings, where the default gallery is set (instead of the gallery picker).
     */
    public static void openDefaultGallerySettings(Activity activity) {
        // Opens the root screen just as start does; the default gallery row is one of its entries.
        start(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager manager = getPreferenceManager();
        // Screens made by this manager store their preferences in the default shared preferences.
        PreferenceScreen root = manager.createPreferenceScreen(this);
        root.setTitle(R.string.settings);

        Preference theme = new Preference(this);
        theme.setTitle(R.string.pref_theme);
        theme.setOnPreferenceClickListener(new OpenThemeClickListener(this));
        root.addPreference(theme);

        CheckBoxPreference includeVideo = checkBox(root, "include_video", R.string.pref_include_video, true);
        includeVideo.setOnPreferenceChangeListener(new BooleanPrefListener(this));
        checkBox(root, "open_last_folder", R.string.pref_open_last_folder, false).setOnPreferenceChangeListener(new NoOpChangeListener(this));
        checkBox(root, "hide_recent_photos_btn", R.string.pref_hide_recent_photos_btn, false);
        checkBox(root, "delay_load", R.string.pref_delay_load, false);

        // Not added to root; the entry below hands it to NavigatePreferenceListener, which shows
        // it in place of the root.
        PreferenceScreen slideshow = manager.createPreferenceScreen(this);
        slideshow.setTitle(R.string.pref_slideshow);
        Preference slideshowEntry = new Preference(this);
        slideshowEntry.setTitle(R.string.pref_slideshow);
        slideshowEntry.setOnPreferenceClickListener(new NavigatePreferenceListener(this, slideshow));
        root.addPreference(slideshowEntry);
        // Values are the positions as strings, parallel to the labels: position 2 stores "2" and
        // shows slideshow_animation_2, and position 0 is the random choice.
        String[] animationValues = new String[ANIMATION_NAMES.length];
        String[] animationEntries = new String[ANIMATION_NAMES.length];
        for (int i = 0; i < ANIMATION_NAMES.length; i++) {
            animationValues[i] = String.valueOf(i);
            animationEntries[i] = getString(ANIMATION_NAMES[i]);
        }
        // The same array serves as both labels and values, so the list shows the raw seconds; the
        // default "3" must be one of the values to have a label.
        list(slideshow, "slideshow_interval", R.string.pref_slideshow_interval, INTERVALS, INTERVALS, "3");
        list(slideshow, "slideshow_animation", R.string.pref_slideshow_animation, animationEntries, animationValues, "0");
        checkBox(slideshow, "slideshow_shuffle", R.string.pref_slideshow_shuffle, false);
        checkBox(slideshow, "pan_and_zoom", R.string.pref_pan_and_zoom, false);

        Preference excluded = new Preference(this);
        excluded.setTitle(R.string.excluded_folders);
        // Both folder rows open the same activity and differ only in the exclude_mode extra.
        excluded.setIntent(pathListIntent(true));
        root.addPreference(excluded);
        Preference included = new Preference(this);
        included.setTitle(R.string.included_folders);
        included.setIntent(pathListIntent(false));
        root.addPreference(included);

        passwordPref = new Preference(this);
        passwordPref.setTitle(R.string.password_setup);
        passwordPref.setOnPreferenceClickListener(new PasswordPrefListener(this));
        root.addPreference(passwordPref);

        Preference defaultGallery = new Preference(this);
        defaultGallery.setTitle(R.string.setting_defaultgallery_title);
        defaultGallery.setOnPreferenceClickListener(new DefaultGalleryPrefListener(this));
        root.addPreference(defaultGallery);

        // The clear-cache and reset rows differ only in their texts and in the callback object set
        // on them.
        ConfirmPreference clearCache = new ConfirmPreference(this);
        clearCache.setTitle(R.string.pref_clear_cache);
        clearCache.setDialogTitle(R.string.pref_clear_cache);
        clearCache.setDialogMessage(R.string.pref_clear_cache_confirm);
        clearCache.callback = new ProgressTaskRunner(this);
        root.addPreference(clearCache);
        ConfirmPreference reset = new ConfirmPreference(this);
        reset.setTitle(R.string.pref_reset);
        reset.setDialogTitle(R.string.pref_reset);
        reset.setDialogMessage(R.string.pref_reset_confirm);
        reset.callback = new ResetAppStateTask(this);
        root.addPreference(reset);

        Preference feedback = new Preference(this);
        feedback.setTitle(R.string.activity_title_tips_and_feedback);
        // Opens the web tips page, which in turn links to the feedback form.
        feedback.setIntent(new Intent(this, FeedbackWebviewActivity.class));
        root.addPreference(feedback);
        Preference about = new Preference(this);
        about.setTitle(R.string.pref_about);
        about.setIntent(new Intent(this, AboutPreference.class));
        root.addPreference(about);

        showScreen(root);
        // Must follow the creation of passwordPref, and it reflects the stored password again each
        // time the activity is created.
        updatePasswordSummary();
    }

    /**
     * The intent of PathListActivity.createIntent, the list of excluded (or included) folders.
     */
    private Intent pathListIntent(boolean exclude) {
        Intent intent = new Intent();
        // The target is named by a string in this app's package rather than by a class literal.
        intent.setClassName(this, "com.jalmebex.ui.activity.PathListActivity");
        intent.putExtra("exclude_mode", exclude);
        return intent;
    }

    private CheckBoxPreference checkBox(PreferenceScreen screen, String key, int title, boolean defaultValue) {
        CheckBoxPreference preference = new CheckBoxPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        // The default has to be set before addPreference, since a preference reads its stored
        // value, or applies its default, when it is attached to a screen.
        preference.setDefaultValue(Boolean.valueOf(defaultValue));
        screen.addPreference(preference);
        return preference;
    }

    /**
     * A list whose summary shows the chosen entry.
     */
    private ListPreference list(PreferenceScreen screen, String key, int title, String[] entries, String[] values, String defaultValue) {
        ModernListPreference preference = new ModernListPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDialogTitle(title);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        // Set before addPreference, for the same reason as in checkBox.
        preference.setDefaultValue(defaultValue);
        screen.addPreference(preference);
        // The preference is already attached here, so getEntry reflects the stored or default
        // value; it is null when that value matches none of the values.
        if (preference.getEntry() != null) {
            preference.setSummary(preference.getEntry());
        }
        // The summary set above covers only the value at build time; later choices go through
        // ListSummaryUpdater.
        preference.setOnPreferenceChangeListener(new ListSummaryUpdater(this, preference));
        return preference;
    }

    /**
     * "include_video": the gallery lists videos or not from now on, and reloads its folders.
     */
    void applyBooleanSetting(Boolean includeVideo) {
        // With no filter yet, only the folders-changed flag below is set; true gives IMAGES |
        // VIDEOS, and false gives IMAGES alone.
        if (QuickApp.mediaFilter != null) {
            QuickApp.mediaFilter.setMediaTypes(includeVideo.booleanValue() ? MediaFilter.IMAGES | MediaFilter.VIDEOS : MediaFilter.IMAGES, PreferenceManager.getDefaultSharedPreferences(this));
        }
        QuickApp.setFoldersChanged(true);
    }

    void updatePasswordSummary() {
        // The summary depends only on whether a password is stored now.
        passwordPref.setSummary(PowerSaveChecker.hasPassword(this) ? R.string.password_stored : R.string.pref_password_none);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A theme chosen in SelectThemeActivity is applied by creating the activity again.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Recreating runs onCreate again, and the base class then reads the saved main_theme
            // before the layout is built.
            recreate();
        }
    }
}
