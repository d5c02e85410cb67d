/*
 * Runnable that writes its flag into one of three AnimationUtil fields when run. The type chooses
 * the field: 0 sets isScrollable, 1 sets sizeChange, and any other value sets
 * createOrientationCalc.
 */
package parallel;

/**
 * 在 AnimationUtil 上设置布尔标志的任务
 */
public final class BooleanFieldSetter implements Runnable {
    public final AnimationUtil target;
    public final boolean flag;
    /**
     * 构造方法
     *
     * @param target target
     * @param flag flag
     */
    public BooleanFieldSetter(AnimationUtil target, boolean flag, int type) {
        this.type = type;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        // There is no range check, so an unexpected type such as 7 or -1 falls to default and
        // writes createOrientationCalc.
        switch (type) {
            case 0:
                target.isScrollable = flag;
                break;
            case 1:
                target.sizeChange = flag;
                break;
            default:
                target.createOrientationCalc = flag;
        }
    }

    public final int type;
}
