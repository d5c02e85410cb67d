package parallel;

/**
 * Told the end of each package's transfer by MidPackageManager's transfer task.
 */
public interface CopyListener {
    /**
     * Called once per package after its install attempt.
     *
     * @param rtnCode 0 when the package was installed, else the failure code
     * @param pkgName the package name
     */
    void onCopyEnd(int rtnCode, String pkgName);
}
