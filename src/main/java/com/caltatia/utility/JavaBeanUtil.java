/*
 * Fills a bean through public setters chosen by field name, then stamps it with the current time.
 * The single instance is created lazily by the holder class the first time getIntance runs, and
 * class initialisation makes that creation thread-safe.
 */
package com.caltatia.utility;

import java.lang.reflect.Method;

public class JavaBeanUtil {

    private static class JavaBeanUtilHolder {
        private static final JavaBeanUtil instance = new JavaBeanUtil();
    }

    private JavaBeanUtil() {

    }

    public static JavaBeanUtil getIntance() {

        return JavaBeanUtilHolder.instance;
    }

    /**
     * 通过Setter方法为Java Bean赋值，并设置create_date_local，失败时返回null
     */
    public Object invokeSetter(Object obj, Class<?> mClass,
            String[] sharedFieldNames, String[] sharedFieldValues) {
        Method met = null;
        Object result = null;
        try {
            // Names and values are matched by index, so sharedFieldValues needs at least as many
            // entries as there are names, and its empty entries are overwritten in place. Names
            // {"id","name"} with values {"","Tom"} call setId(-1) and then setName("Tom"). A
            // missing setter or a non-numeric id ends in the catch and returns null.
            for (int i = 0; i < sharedFieldNames.length; i++) {
                if ("id".equalsIgnoreCase(sharedFieldNames[i])) {
                    met = mClass.getMethod("set"
                            + UpperCaseMethod(sharedFieldNames[i]), int.class);
                } else {
                    met = mClass.getMethod("set"
                            + UpperCaseMethod(sharedFieldNames[i]),
                            String.class);
                }
                if (StringUtils.isEmpty(sharedFieldValues[i])) {
                    sharedFieldValues[i] = "";
                }
                if ("id".equalsIgnoreCase(sharedFieldNames[i])) {
                    if (StringUtils.isEmpty(sharedFieldValues[i])) {
                        sharedFieldValues[i] = "-1";
                    }
                    met.invoke(obj, Integer.parseInt(sharedFieldValues[i]));
                } else {
                    met.invoke(obj, sharedFieldValues[i]);
                }
            }
            met = mClass.getMethod("setCreate_date_local", long.class);
            met.invoke(obj, System.currentTimeMillis());
            result = obj;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } catch (Throwable e) {
            // 其他错误同样返回null
        }
        return result;
    }

    private static String UpperCaseMethod(String oldStr) {
        // An empty name makes substring(0, 1) throw, which invokeSetter turns into a null result.
        return oldStr.substring(0, 1).toUpperCase() + oldStr.substring(1);
    }

}
