/*
 * Holds a fixed, read-only set of four country and location key strings, built once when the class
 * loads.
 */
package com.hihonor.framework.network.grs.b;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class f {
    public static final Set<String> a;

    static {
        HashSet<String> hashSet = new e(16);
        hashSet.add("ser_country");
        hashSet.add("reg_country");
        hashSet.add("issue_country");
        hashSet.add("geo_ip");
        a = Collections.unmodifiableSet(hashSet);
    }
}
