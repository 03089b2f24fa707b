/*
 * Hosts the tabbed main screen: a VsaasViewPager whose pages come from VsaasFragmentFactory, and a
 * TabLayout bound to it with custom icon-and-title tabs. onCreate wires the pager, adapter and
 * tabs, then registers a VsaasInstance listener that hides the tab bar while playback runs and
 * shows it again when playback stops. onDestroy removes that same listener and clears the
 * factory's fragments. TITLE_ID_LIST sets the page and tab count, and DRAWABLE_ID_LIST is read at
 * the same indices.
 */
package com.tutk.vsaasmodule.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.factory.VsaasFragmentFactory
import com.tutk.vsaasmodule.widget.VsaasViewPager

class VsaasMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vsaas_activity_main)


        val supportFragmentManager = supportFragmentManager
        val adapter = MyFragmentPagerAdapter(supportFragmentManager)
        // Keeps up to two pages on each side of the current one alive instead of tearing them down
        // when they scroll away.
        findViewById<VsaasViewPager>(R.id.view_pager)!!.offscreenPageLimit = 2
        findViewById<VsaasViewPager>(R.id.view_pager)!!.adapter = adapter
        findViewById<VsaasViewPager>(R.id.view_pager)!!.setCanScroll(true)
        findViewById<VsaasViewPager>(R.id.view_pager)!!.setShowChangeAnim(false)

        // Must run after the adapter is set, because tabs are built from its count and titles;
        // autoRefresh false stops the TabLayout from rebuilding its tabs on adapter changes, which
        // would discard the custom views set below.
        findViewById<TabLayout>(R.id.tab_layout)!!.setupWithViewPager(
            findViewById<VsaasViewPager>(
                R.id.view_pager
            ), false
        )

        // getTabAt(i) is non-null for each index here because the tab count equals getCount();
        // DRAWABLE_ID_LIST needs at least as many entries, or indexing throws.
        for (i in VsaasFragmentFactory.TITLE_ID_LIST.indices) {
            val view = View.inflate(this, R.layout.vsaas_tab_main, null)
            view.findViewById<ImageView>(R.id.image_view)!!
                .setImageResource(VsaasFragmentFactory.DRAWABLE_ID_LIST[i])
            view.findViewById<TextView>(R.id.tv_title)!!
                .setText(VsaasFragmentFactory.TITLE_ID_LIST[i])
            findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(i)!!.customView = view
        }

        VsaasInstance.addListener(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        VsaasFragmentFactory.removeFragmentAll()
        VsaasInstance.removeListener(listener)
    }

    /**
     * Created during construction, so it already exists when onCreate registers it, and the same
     * object is later passed to removeListener.
     */
    private val listener = object : VsaasInstance.VsaasListener() {
        override fun onEventStartPlay() {
            findViewById<TabLayout>(R.id.tab_layout)!!.visibility = View.GONE
        }

        override fun onEventStopPlay() {
            findViewById<TabLayout>(R.id.tab_layout)!!.visibility = View.VISIBLE
        }
    }

    private inner class MyFragmentPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // The cast throws ClassCastException if the factory returns anything that is not a
            // Fragment.
            return VsaasFragmentFactory.createFragment(position) as Fragment
        }

        override fun getCount(): Int {
            return VsaasFragmentFactory.TITLE_ID_LIST.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getString(VsaasFragmentFactory.TITLE_ID_LIST[position])
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            super.destroyItem(container, position, any)
            VsaasFragmentFactory.createFragment(position)
        }
    }

}
