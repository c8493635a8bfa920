package com.selsatia.sdk.rich.fragment;

import java.util.Comparator;

/**
 * Orders param keys alphabetically, with the type key always first.
 */
class ParamComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        String obj1 = String.valueOf(o1);
        String obj2 = String.valueOf(o2);

        // A key equals itself. The type key sorts before every other key; all other keys use
        // case-sensitive string order.
        return obj1.equals(obj2) ? 0 : obj1.equals(Fragment.TYPE_KEY) ?
            -1 : obj2.equals(Fragment.TYPE_KEY) ?
            1 : obj1.compareTo(obj2);
    }
}
