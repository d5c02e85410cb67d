/*
 * Holds a named list of PackageFilter items and a raw map, both created empty with capacity 16.
 */
package parallel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PackageFilterGroup {

	public final HashMap map;

	public List<PackageFilter> items;

	public String name;

	public PackageFilterGroup() {
		map = new HashMap(16);
		items = new ArrayList(16);
	}
}
