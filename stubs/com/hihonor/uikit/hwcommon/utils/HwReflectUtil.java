// Stand-in for the UI kit's reflection helpers (com.hihonor.uikit.hwcommon.utils.HwReflectUtil).
package com.hihonor.uikit.hwcommon.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers of the UI kit.
 */
public final class HwReflectUtil {
    private HwReflectUtil() {
    }

    /**
     * Calls a method looked up by name on a class.
     *
     * @param target the object the method is called on
     * @param methodName the method's name
     * @param paramTypes the method's parameter types
     * @param args the arguments
     * @param clazz the class that has the method
     * @return what the method returned, or null when it is missing or fails
     */
    public static Object callMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args,
            Class<?> clazz) {
        try {
            Method method = clazz.getMethod(methodName, paramTypes);
            return method.invoke(target, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Calls a static method without arguments.
     *
     * @param method the method
     * @return what the method returned
     * @throws IllegalStateException when the call is refused or the method throws
     */
    public static Object invokeMethod(Method method) {
        return invokeMethod(null, method, new Object[0]);
    }

    /**
     * Calls a method.
     *
     * @param target the object the method is called on, null for a static method
     * @param method the method
     * @param args the arguments
     * @return what the method returned
     * @throws IllegalStateException when the call is refused or the method throws
     */
    public static Object invokeMethod(Object target, Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(method.getName() + " failed: " + e, e);
        }
    }
}
