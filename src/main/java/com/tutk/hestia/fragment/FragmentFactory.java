/*
 * Builds the three tab fragments by integer id and caches each in a static map. Repeated calls
 * with the same id return the same instance until removeFragment or removeFragmentAll drops it;
 * the next call then creates a fresh one.
 */
package com.tutk.hestia.fragment;

import android.util.ArrayMap;

import androidx.fragment.app.Fragment;

import com.tutk.hestia.activity.devicelist.DeviceListFragment;
import com.tutk.hestia.activity.me.MeFragment;
import com.tutk.vsaasmodule.activity.events.VsaasEventFragment;

public class FragmentFactory {
    public static final int DEVICELIST = 0;
    public static final int EVENTS = 1;
    public static final int ME  = 2;
    private static final ArrayMap<Integer, Fragment> FRAGMENT_MAP = new ArrayMap<>();

    @SuppressWarnings("ConstantConditions")
    public static Fragment createFragment(int id) {
        // A cached entry is returned as is, including a null cached earlier for an unknown id.
        if (FRAGMENT_MAP.containsKey(id)) {
            return FRAGMENT_MAP.get(id);
        }

        // Ids other than 0, 1 and 2 fall through the switch, so null is stored in the map and
        // returned.
        Fragment fragment = null;
        switch (id) {
            case DEVICELIST:
                fragment = new DeviceListFragment();
                break;
            case EVENTS:
                fragment = new VsaasEventFragment();
                break;
            case ME:
                fragment = new MeFragment();
                break;

        }

        FRAGMENT_MAP.put(id, fragment);
        return fragment;
    }

    /**
     * remove all fragments
     */
    public static void removeFragmentAll() {
        FRAGMENT_MAP.clear();
    }

    /**
     * remove the specific fragment
     *
     * @param id {@link FragmentFactory#DEVICELIST}
     */
    public static void removeFragment(int id) {
        // Removing an id that is not cached leaves the map unchanged.
        FRAGMENT_MAP.remove(Integer.valueOf(id));
    }
}
