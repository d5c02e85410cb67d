/*
 * Holds a shared float ratio and int count, volatile so writes show across threads.
 */
package parallel;

import java.math.BigDecimal;

/**
* this is DecimalConstant
*
*/
public final class DecimalConstants {

    public static volatile float ratio;

    public static volatile int count;

    static {
        new BigDecimal("0.0");
    }
}
