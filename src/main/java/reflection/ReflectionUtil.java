/*
 * Looks up and calls public methods by name at runtime, logging reflection failures and returning
 * null instead of throwing.
 */
package reflection;

import java.lang.reflect.Method;

import util.Logger;

public final class ReflectionUtil {

    /** The target's public method, or null when it has none of that name and parameters. */
    public static Method findMethod(Object target, String name, Class<?>... params) {
        try {
            // getMethod finds only public methods, inherited ones included, and matches the
            // parameter types exactly.
            return target.getClass().getMethod(name, params);
        } catch (NoSuchMethodException e) {
            Logger.error(e);
            return null;
        }
    }

    /** Calls the method; null when it is missing or fails. */
    public static Object invoke(Object target, Method method, Object... args) {
        if (method == null)
            return null;
        try {
            // A null result can also mean the method returned null or is void; an exception thrown
            // inside the method arrives wrapped and is caught here.
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            Logger.error(e);
            return null;
        }
    }
}
