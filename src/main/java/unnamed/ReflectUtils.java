/*
 * Calls a method by name through reflection, logs any failure and returns null for it, which
 * callers cannot tell apart from a null or void result.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeMethod(Class father, Class clazz, String methodName, Class[] paramTypes, Object refObj, Object[] args) {
        // Defaults canAccess to false, so only methods already accessible from here can run.
        return invokeMethod(father, clazz, methodName, paramTypes, refObj, args, false);
    }

    public static Object invokeMethod(Class father, Class clazz, String methodName, Class[] paramTypes, Object refObj, Object[] args, boolean canAccess) {
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones,
            // and paramTypes must match exactly.
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            if (canAccess) {
                method.setAccessible(true);
            }
            // refObj may be null for a static method; an exception thrown by the target arrives
            // wrapped as an InvocationTargetException.
            return method.invoke(refObj, args);
        } catch (SecurityException e) {
            Logger.error(e);
            return null;
        } catch (NoSuchMethodException e2) {
            Logger.error(e2);
            return null;
        } catch (IllegalArgumentException e3) {
            Logger.error(e3);
            return null;
        } catch (IllegalAccessException e4) {
            Logger.error(e4);
            return null;
        } catch (InvocationTargetException e5) {
            Logger.error(e5);
            return null;
        } catch (Exception e6) {
            Logger.error(e6);
            return null;
        } catch (Throwable e7) {
            Logger.error(e7);
            return null;
        }
    }
}
