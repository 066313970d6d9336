/*
 * Keeps a fixed list of fragments in one container and shows one at a time. The constructor adds
 * every fragment hidden and then selects index 0. setCurrentTab commits one show-or-hide
 * transaction per fragment and records the index that getCurrentFragment and getCurrentTab read.
 */
package ui.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * description：选择多Fragment切换控制器
 */
public class FragmentTabSwitcher {

    public FragmentManager fragmentManager;

    public int containerId;

    public ArrayList<Fragment> fragments;

    public int selectedIndex;


    public FragmentTabSwitcher(FragmentManager fm, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fm;
        this.containerId = containerId;
        this.fragments = fragments;
        initFragments();
    }

    public final void initFragments() {
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        setCurrentTab(0);
    }


    public void setCurrentTab(int index) {
        FragmentTransaction trans;
        for (int i = 0; i < fragments.size(); i++) {
            trans = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            // An index outside the list hides every fragment but is still stored, and
            // getCurrentFragment then throws; an empty list makes getCurrentFragment throw as
            // well.
            if (i == index) {
                trans.show(fragment);
            } else {
                trans.hide(fragment);
            }
            trans.commit();
        }
        selectedIndex = index;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(selectedIndex);
    }

    public int getCurrentTab() {
        return selectedIndex;
    }
}
