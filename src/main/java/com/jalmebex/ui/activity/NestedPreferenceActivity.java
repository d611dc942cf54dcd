package com.jalmebex.ui.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.Stack;

/**
 * Preference activity in the theme chosen in SelectThemeActivity, that shows nested
 * PreferenceScreens in place (see NavigatePreferenceListener) and goes back through them with the
 * back key. Its content sits in an InsetsContainerLayout, which alone takes the window insets.
 */
public class NestedPreferenceActivity extends PreferenceActivity {
    /**
     * The screens left for a nested one, the last left on top.
     */
    final Stack screenStack = new Stack();
    private InsetsContainerLayout container;
    private final ViewGroup.OnHierarchyChangeListener hierarchyListener = new ContainerHierarchyListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AnimationResources.currentTheme = prefs.getInt("main_theme", 0);
        AnimationResources.currentActionBarColor = prefs.getInt("actionbar_color", 0);
        setTheme(AnimationResources.getThemeStyle(AnimationResources.SETTING_THEME));
        container = new InsetsContainerLayout(this, this);
        container.setFitsSystemWindows(true);
        container.setOnHierarchyChangeListener(hierarchyListener);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (AnimationResources.currentActionBarColor != 0) {
                actionBar.setBackgroundDrawable(new ColorDrawable(AnimationResources.currentActionBarColor));
            }
        }
    }

    /**
     * The up arrow goes back like the back key: to the screen left, or out.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        container.removeAllViews();
        getLayoutInflater().inflate(layoutResID, container, true);
        super.setContentView(container);
    }

    @Override
    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
        super.setContentView(container);
    }

    /**
     * Watches the group for containers added later, and leaves the window insets to the outer
     * container, for the group and the containers already in it.
     */
    void setupViewGroup(ViewGroup group) {
        group.setFitsSystemWindows(false);
        group.setOnHierarchyChangeListener(hierarchyListener);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setupViewGroup((ViewGroup) child);
            }
        }
    }

    /**
     * Shows screen in this activity, under its title.
     */
    void showScreen(PreferenceScreen screen) {
        setPreferenceScreen(screen);
        if (screen.getTitle() != null) {
            setTitle(screen.getTitle());
        }
    }

    @Override
    public void onBackPressed() {
        if (!screenStack.isEmpty()) {
            showScreen((PreferenceScreen) screenStack.pop());
            return;
        }
        super.onBackPressed();
    }
}
