/*
 * Feeds a ViewPager from a replaceable list of fragments. setFragments swaps the list and notifies
 * the pager. Because getItemPosition reports every page as gone, all pages are rebuilt from the
 * new list. destroyItem is left empty, so the superclass's page removal never runs.
 */
package app.picker;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments){
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always recreated after a data change
            return POSITION_NONE;
    }
}
