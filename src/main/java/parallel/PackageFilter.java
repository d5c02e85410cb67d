/*
 * Plain holder pairing a name with a set of selected package names.
 */
package parallel;

import java.util.Set;

public final class PackageFilter {
    public String name;
    public Set<String> selectedPackages;
}
