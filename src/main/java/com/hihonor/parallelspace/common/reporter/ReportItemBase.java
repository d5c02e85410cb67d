/*
 * Keeps wall-clock start and end stamps for one measured operation; 0 in either field means not
 * yet stamped, and resetData returns both to that state.
 */
package com.hihonor.parallelspace.common.reporter;

public class ReportItemBase {
    private long mStartTime = 0;
    private long mEndTime = 0;

    public void resetData() {
        mStartTime = 0;
        mEndTime = 0;
    }

    public void setStartTime() {
        mStartTime = System.currentTimeMillis();
    }

    public void setEndTime() {
        mEndTime = System.currentTimeMillis();
    }

    /**
     * @return 返回单位为毫秒
     */
    public int getCostTimeMillis() {
        // Without a start stamp the cost is 0. A missing end stamp is set to now as a side effect,
        // so later calls return the same end time until reset.
        if (mStartTime == 0) {
            return 0;
        }
        if (mEndTime == 0) {
            setEndTime();
        }
        return (int) (mEndTime - mStartTime);
    }

    /**
     * @return 返回单位为秒
     */
    public int getCostTimeSecond() {
        long costTime = getCostTimeMillis();
        // Rounds up to whole seconds with a minimum of 1: 2300 ms gives 3, and 0 or 1000 ms gives
        // 1.
        if (costTime > 1000) {
            costTime = (costTime % 1000) > 0 ? (costTime / 1000 + 1) : (costTime / 1000);
        } else {
            costTime = 1;
        }

        return (int) costTime;
    }

    public long getStartTime() {
        return mStartTime;
    }
}
