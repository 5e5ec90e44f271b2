/*
 * Builds a new fragment on each getItem call; the tab count comes from the caller.
 */
package cg.vanijya.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cg.vanijya.app.fragments.AllRequirementFragment;
import cg.vanijya.app.fragments.MyRequirementFragment;

/**
 * The requirement tabs: 0 is everyone else's posts, 1 the user's own.
 */
public class TabAdapter extends FragmentStatePagerAdapter {
    private final int tabs;

    public TabAdapter(FragmentManager fm, int tabs) {
        // Only the page on screen is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives MyRequirementFragment, so counts above 2 repeat it.
        return position == 0 ? new AllRequirementFragment() : new MyRequirementFragment();
    }

    @Override
    public int getCount() {
        return tabs;
    }
}
