package com.selsatia.sdk.rich.fragment;

import java.util.Comparator;

/**
 * Orders param keys alphabetically, with the type key always first.
 */
class ParamComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        String key1 = String.valueOf(o1);
        String key2 = String.valueOf(o2);

        // A key equals itself. The type key sorts before every other key; all other keys use
        // case-sensitive string order.
        return key1.equals(key2) ? 0 : key1.equals(Fragment.TYPE_KEY) ?
            -1 : key2.equals(Fragment.TYPE_KEY) ?
            1 : key1.compareTo(key2);
    }
}
