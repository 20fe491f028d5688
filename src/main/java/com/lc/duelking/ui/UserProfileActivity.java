/*
 * Switches between two profile tabs inside the tab_content container: a main fragment at index 0
 * and a detail fragment at index 1. showTab removes the other tab's fragment if it is attached,
 * adds the wanted one if needed, shows it and records its index in currentTab. Back from tab 1
 * returns to tab 0 instead of leaving.
 */
package com.lc.duelking.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lc.duelking.R;
import com.lc.duelking.ui.fragment.ProfileDetailFragment;
import com.lc.duelking.ui.fragment.ProfileMainFragment;

public class UserProfileActivity extends BaseActivity  {

    private static final String TAG = UserProfileActivity.class.getSimpleName();

    public int reservedIntC;
    public int reservedIntD;
    public int currentTab = 0;
    private final Fragment[] tabFragments = new Fragment[2];

    /**
     * tabIndex must be 0 or 1, because 1 - tabIndex picks the other slot; e.g. 1 removes slot 0
     * and adds slot 1. The commit runs asynchronously, while currentTab changes at once.
     */
    public void showTab(int tabIndex) {

        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction transaction = mgr.beginTransaction();
        if (tabFragments[1-tabIndex].isAdded())
            transaction.remove(tabFragments[1-tabIndex]);
        if (!tabFragments[tabIndex].isAdded())
            transaction.add(R.id.tab_content, tabFragments[tabIndex]);
        transaction.show(tabFragments[tabIndex]).commit();
        currentTab = tabIndex;
    }

    @Override
    public void onBackPressed() {
        if (1 == currentTab)
            showTab(0);
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        tabFragments[0] = new ProfileMainFragment();
        tabFragments[1] = new ProfileDetailFragment();
        // After recreation the manager has put back the tab that was shown; it is kept, not added
        // again.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.tab_content);
        // A restored detail fragment selects tab 1; anything else, including no fragment, selects
        // tab 0.
        int tab = shown instanceof ProfileDetailFragment ? 1 : 0;
        if (shown != null)
            tabFragments[tab] = shown;
        showTab(tab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
