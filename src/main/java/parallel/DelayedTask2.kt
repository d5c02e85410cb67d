package parallel

/**
 * 启动延迟任务
 *
 */
abstract class DelayedTask2(
    /**
     * the delay
     */
    @JvmField
    var delayMillis: Long,

    /**
     * the scheduler of this task
     */
    @JvmField
    var scheduler: Scheduler
) : Runnable {
    /**
     * The no-argument form starts with zero delay on Dispatchers.defaultScheduler.
     */
    constructor() : this(0L, Dispatchers.defaultScheduler)
}
