/*
 * A HashSet of strings that only forwards its initial capacity.
 */
package com.hihonor.framework.network.grs.b;

import java.util.HashSet;

final class e extends HashSet<String> {
    public e(int capacity) {
        super(capacity);
    }
}
