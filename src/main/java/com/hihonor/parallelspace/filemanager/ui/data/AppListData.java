/*
 * Holds app-selection state in a process-wide singleton: the checked package names, a label for
 * each checked package, an accumulated list of package names and a count of distinct packages. The
 * instance comes from the nested Singleton holder class, which is initialised on the first
 * getInstance call. Getters return the live collections, so whatever a caller does to them changes
 * the shared state. checkCheckedAppList prunes checked names that are absent from a fresh package
 * list, while setAllCheckCount recomputes the count from scratch.
 */
package com.hihonor.parallelspace.filemanager.ui.data;

import android.text.TextUtils;

import com.hihonor.parallelspace.filemanager.bean.AppItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * data tool class
 *
 */
public class AppListData {
    /**
     * The tag is Class.toString, so it reads "class " followed by the fully qualified name.
     */
    private static final String TAG = AppListData.class.toString();

    /**
     * A HashSet, so adding a name twice keeps one entry, and iteration order is not preserved.
     */
    private Set<String> mCheckedAppList = new HashSet<>();

    /**
     * Keyed by package name; adding a label for a package that is already present replaces its
     * earlier label.
     */
    private HashMap<String, String> mCheckedLabelMap = new HashMap<>();

    /**
     * Grows across setPackageNameList calls and is never cleared in this class.
     */
    private ArrayList<String> mPackageNameList = new ArrayList<>();

    /**
     * Overwritten on every setAllCheckCount call.
     */
    private int mAllCheckCount = 0;

    private AppListData() {
    }

    /**
     * Singleton
     *
     */
    public static class Singleton {
        /**
         * The JVM initialises this field when Singleton is first accessed, which happens through
         * getInstance.
         */
        private static final AppListData INSTANCE = new AppListData();

        private Singleton() {
        }
    }

    /**
     * Linear scan comparing with equals; an empty list, or a null item, yields false.
     */
    private static boolean containsItem(List<String> items, String item) {
        for (String s : items) {
            if (s.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * get data class instance
     *
     * @return instance
     */
    public static AppListData getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * listContains
     *
     * @param list
     * @param item
     * @return listContains bool
     */
    public static boolean listContains(List<String> list, String item) {
        return containsItem(list, item);
    }

    /**
     * addCheckAppList
     *
     * @param appPkgName
     */
    public void addCheckAppList(String appPkgName) {
        // Null or empty names are ignored, and so are the other single-name operations below.
        if (TextUtils.isEmpty(appPkgName)) {
            return;
        }
        mCheckedAppList.add(appPkgName);
    }

    /**
     * addCheckLabelMap
     *
     * @param packageName
     * @param label
     */
    public void addCheckLabelMap(String packageName, String label) {
        // Both the package name and the label must be non-empty, otherwise nothing is stored.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(label)) {
            return;
        }
        mCheckedLabelMap.put(packageName, label);
    }

    /**
     * checkCheckedAppList
     *
     * @param appItemList
     */
    public void checkCheckedAppList(List<String> appItemList) {
        // Nothing is checked, so there is nothing to prune.
        if (mCheckedAppList.isEmpty()) {
            return;
        }
        // A null or empty current list means that no checked app remains.
        if (appItemList == null || appItemList.isEmpty()) {
            mCheckedAppList.clear();
            return;
        }
        // Keeps only the names still present in appItemList, for example checked {a, b} with list
        // [b, c] leaves {b}. The set object is replaced, so a set obtained earlier from
        // getCheckedApps no longer reflects later changes.
        mCheckedAppList = mCheckedAppList.stream().filter(packageName -> {
            for (String pkName : appItemList) {
                if (pkName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toSet());
    }

    /**
     * clear AppList
     */
    public void clearCheckAppList() {
        mCheckedAppList.clear();
    }

    /**
     * clearCheckLabelMap
     */
    public void clearCheckLabelMap() {
        mCheckedLabelMap.clear();
    }

    /**
     * get all check count
     *
     * @return count
     */
    public int getAllCheckCount() {
        // The distinct-package count from the most recent setAllCheckCount call.
        return mAllCheckCount;
    }

    /**
     * get AppCheck Num
     *
     * @return AppCheckNum
     */
    public int getCheckAppCont() {
        return mCheckedAppList.size();
    }

    /**
     * getCheckedApps
     *
     * @return CheckedAppList
     */
    public Set<String> getCheckedApps() {
        // Returns the live set rather than a copy.
        return mCheckedAppList;
    }

    /**
     * getCheckedLabelMap
     *
     * @return getCheckedLabelMap
     */
    public Map<String, String> getCheckedLabelMap() {
        return mCheckedLabelMap;
    }

    /**
     * get package name List
     *
     * @return packageNameList
     */
    public ArrayList<String> getPackageNameList() {
        return mPackageNameList;
    }

    /**
     * isContainsPkgName
     *
     * @param appPkgName
     * @return isContainsPkgName bool
     */
    public boolean isContainsPkgName(String appPkgName) {
        if (TextUtils.isEmpty(appPkgName)) {
            return false;
        }
        return mCheckedAppList.contains(appPkgName);
    }

    /**
     * removeCheckAppList
     *
     * @param appPkgName
     */
    public void removeCheckAppList(String appPkgName) {
        if (TextUtils.isEmpty(appPkgName)) {
            return;
        }
        mCheckedAppList.remove(appPkgName);
    }

    /**
     * setAllCheckCount
     *
     * @param appItemList
     */
    public void setAllCheckCount(List<AppItem> appItemList) {
        // Reset first, so a null or empty list leaves the count at 0.
        mAllCheckCount = 0;
        if (appItemList == null || appItemList.isEmpty()) {
            return;
        }
        // Counts distinct package names: items with packages a, a and b give 2.
        List<String> addAppPkgNames = new ArrayList<>();
        for (AppItem appItem : appItemList) {
            if (!addAppPkgNames.contains(appItem.getApkPackageName())) {
                addAppPkgNames.add(appItem.getApkPackageName());
                mAllCheckCount++;
            }
        }
    }

    /**
     * set package name List
     *
     * @param appItemList
     */
    public void setPackageNameList(List<AppItem> appItemList) {
        // A null or empty input leaves the accumulated list unchanged rather than clearing it.
        if (appItemList == null || appItemList.isEmpty()) {
            return;
        }
        for (AppItem item : appItemList) {
            // Appends only names not already present, keeping the order in which they were first
            // seen across calls.
            if (mPackageNameList != null && !mPackageNameList.contains(item.getApkPackageName())) {
                mPackageNameList.add(item.getApkPackageName());
            }
        }
    }
}
