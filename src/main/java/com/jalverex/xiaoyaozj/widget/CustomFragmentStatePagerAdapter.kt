/*
 * Serves a fixed list of fragments as pager pages, each titled from the list beside it. Both lists
 * are read by position, so titles needs at least as many entries as fragments.
 */
package com.jalverex.xiaoyaozj.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of [fragments], each titled by the entry of [titles] at the same index (a TabLayout set up
 * with the pager shows them).
 */
class CustomFragmentStatePagerAdapter(
    fm: FragmentManager,
    behavior: Int,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentStatePagerAdapter(fm, behavior) {

    override fun getCount(): Int = fragments.size

    /**
     * The same fragment instance is returned each time a position is asked for.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
