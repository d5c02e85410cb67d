/*
 * Analytics payload that records a fixed SDK version under sdk_version on creation.
 */
package parallel;

import com.hihonor.framework.common.hianalytics.HianalyticsBaseData;

public final class SdkVersionData extends HianalyticsBaseData {

    public SdkVersionData() {
        super();
        put("sdk_version", "5.0.2.304");
    }
}
