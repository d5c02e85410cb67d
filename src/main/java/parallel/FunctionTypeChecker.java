/*
 * Checks that an object can be used as a two-argument function, and throws a ClassCastException
 * naming its class when it cannot.
 */
package parallel;

public final class FunctionTypeChecker {
    public static void checkFunction2Arity(FunctionType function) {
        if (function != null) {
            boolean z;
            // A FunctionBase is judged by its declared arity. Other FunctionAdapter or LambdaBase
            // instances are always rejected. Any other type, and null, pass.
            if (function instanceof FunctionBase) {
                z = ((FunctionBase) function).getArity() != 2;
            } else {
                z = function instanceof FunctionAdapter || function instanceof LambdaBase;
            }
            if (z) {
                String str = function.getClass().getName() + " cannot be cast to kotlin.jvm.functions.Function2";
                ClassCastException classCastException = new ClassCastException(str);
                // The exception goes through CrashLogger with this class's name before it is
                // thrown.
                CrashLogger.sanitizeStackTrace(FunctionTypeChecker.class.getName(), classCastException);
                throw classCastException;
            }
        }
    }
}
