/*
 * Base activity for the app's screens. onCreate applies the theme, then has the subclass set its
 * layout and then its ad layout, in that order. Subclasses supply the class-name list that
 * AppIndex searches, the titles and whether ads show. A subclass can also mark itself a detail
 * screen, which changes its theme, shows Up and makes Up act as Back.
 */
package com.ixlerel.dev31311.app629209;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the screen's theme, sets its layout and ad layout, and sets
 * up the action bar.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * The class names of the app's screens, in the order that AppIndex numbers them.
     */
    public abstract String[] getActivityClassNames();

    protected abstract String getScreenTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void setContentLayout();

    protected boolean isTitleBarHidden() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The app theme; a detail screen starts from the unpinned detail style.
     */
    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    public void setupAdLayout() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme must be set before the window is created in super.onCreate.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        // The layout comes before setupAdLayout, so an override of that method can find the views
        // the layout inflated.
        setContentLayout();
        setupAdLayout();
    }

    /**
     * Sets up the action bar: the screen's title, hidden when the screen asks, with Up on detail
     * screens.
     */
    protected void initNavigation() {
        final ActionBar actionBar = getSupportActionBar();
        // With no action bar, as under a theme that has none, the screen gets no title and no Up,
        // and nothing here is called on it.
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity());
            if (isTitleBarHidden()) {
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The Up arrow that initNavigation shows on detail screens arrives as android.R.id.home
        // and is handled as Back, so the screen closes the way the Back key closes it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Settings that the screens share.
     */
    public static class ActivityHelper {

        /**
         * Whether ads of the given network are on; "none" turns them off.
         */
        public boolean isAdEnabled(final Context context, final String adNetwork) {
            // Only the exact string "none" turns ads off; a null network or any other name counts
            // as on, and the context is not read.
            return !"none".equals(adNetwork);
        }
    }
}
