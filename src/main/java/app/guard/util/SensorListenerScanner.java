/*
 * Reads the Android sensor manager's static sListeners list by reflection, unwraps each entry
 * through its getListener method, and builds a summary of the process name followed by listener
 * class names. dumpSensorListeners calls collectSensorListeners, then sends that summary to the
 * monitor sink as a footprint and to the debug log. Failures are logged and yield an empty array
 * or a null summary instead of an exception.
 */
package app.guard.util;

import app.apm.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SensorListenerScanner {

    public static String dumpSensorListeners() {
        try {
            // 收集监听
            Object[] listeners = collectSensorListeners();

            // 生成摘要信息
            StringBuilder sbFootprint = new StringBuilder();

            // The process name gets no separator, so the first class name follows it directly:
            // process "p" with listener class a.B gives "pa.B|".
            sbFootprint.append(LoggerFactory.infoProvider.getProcessName());
            for (Object listener : listeners) {
                if (listener != null) {
                    sbFootprint.append(listener.getClass().getName()).append('|');
                }
            }

            String summary = sbFootprint.toString();
            LoggerFactory.monitorSink.footprint("b", summary, null, null, null, null);

            // 记录日志
            LoggerFactory.logSink.debug("b", summary);

            return summary;
        } catch (Throwable e) {
            LoggerFactory.logSink.printException("b", e);
        }

        return null;
    }

    /**
     * 反射收集当前的sensor监听
     */
    public static Object[] collectSensorListeners() {
        Object[] ret = null;
        Class<?> managerClazz = null;
        try {
            // SystemSensorManager is tried first and SensorManager is the fallback; if neither
            // loads, an empty array is returned.
            managerClazz = Class.forName("android.hardware.SystemSensorManager");
        } catch (Exception e) {
        }
        if (managerClazz == null) {
            try {
                managerClazz = Class.forName("android.hardware.SensorManager");
            } catch (Exception e) {

            }
        }
        if (managerClazz == null) {
            LoggerFactory.logSink.error("b", "reflect sensorManagerClazz fail");
            return new Object[0];
        }
        try {
            Field field = null;
            // 遍历所有字段找到 sListeners
            Field[] fields = managerClazz.getDeclaredFields();
            for (Field f : fields) {
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }

                if (f.getName().equals("sListeners")) {
                    field = f;
                    break;
                }
            }

            // If no field is named sListeners, field stays null and the NullPointerException is
            // caught below; the field must be static because get receives null.
            @SuppressWarnings("rawtypes")
            ArrayList listeners = (ArrayList) field.get(null);
            ret = new Object[listeners.size()];
            for (int i = 0; i < ret.length; ++i) {
                Object delegate = listeners.get(i);
                // getDeclaredMethod only sees methods declared on the entry's own class, not
                // inherited ones.
                Method getListenerMethod = delegate.getClass().getDeclaredMethod("getListener");
                getListenerMethod.setAccessible(true);
                ret[i] = getListenerMethod.invoke(delegate);
            }
        } catch (Exception e) {
            LoggerFactory.logSink.error("b", "reflect sensorManagerClazz.sListeners fail");
            // Any failure discards entries already unwrapped.
            ret = new Object[0];
        }
        return ret;
    }

}
