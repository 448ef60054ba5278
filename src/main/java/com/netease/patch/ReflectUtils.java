/*
 * Reflection helpers that find methods and fields by walking up a class's superclass chain, make
 * them accessible and keep hits in static caches. The get, set and invoke helpers sit on top of
 * `findMethod` and `findField` and throw a plain Exception when nothing is found. A static block
 * calls the helpers once when the class loads.
 */
package com.netease.patch;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/***
 * 反射的工具类
 *
 * */
public class ReflectUtils {

    /**
     * Keyed by class name plus member name (plus parameter type names for methods). Only found
     * members are stored, so a miss is looked up again on every call.
     */
    private static HashMap<String, Method> methodCache = new HashMap();
    private static HashMap<String, Field> fieldCache = new HashMap();


    public static Method findMethod(Class<?> hookedClazz, String name, Class<?>... paramTypes) {
        if (hookedClazz != null) {
            // The parts are joined with no separator. For example String with "valueOf" and
            // `int.class` gives the key "java.lang.StringvalueOfint", and a null parameter type
            // adds "null".
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(hookedClazz.getName());
            stringBuffer.append(name);
            for (Class<?> cls : paramTypes) {
                if (cls != null) {
                    stringBuffer.append(cls.getName());
                } else {
                    stringBuffer.append("null");
                }
            }
            String cacheKey = stringBuffer.toString();
            if (methodCache.containsKey(cacheKey)) {
                return methodCache.get(cacheKey);
            }
            // The walk stops before Object and looks only at superclasses. Methods declared only
            // on Object or only on an interface are never found and give null.
            while (hookedClazz != Object.class) {
                try {
                    Method declaredMethod = hookedClazz.getDeclaredMethod(name, paramTypes);
                    declaredMethod.setAccessible(true);
                    methodCache.put(cacheKey, declaredMethod);
                    return declaredMethod;
                } catch (Exception e) {//找不到就找父类
                    hookedClazz = hookedClazz.getSuperclass();
                }
            }
        }
        return null;
    }


    /***
     * 对象的反射字段的写入操作
     * */
    public static void setFieldValue(Object target, String name, Object value) throws Exception {
        // The field comes from the runtime class of `target` or its superclasses and is already
        // accessible through `findField`, so private fields can be written too.
        Field field = findField(target.getClass(), name);
        if (field != null) {
            field.set(target, value);
            return;
        }
        throw new Exception("setFieldValue fail");
    }

    /***
     * 将源对象所属类声明的字段值复制到目标对象
     * */
    public static void copyFields(Object srcObject, Object dstObject) {
        if (!(srcObject == null || dstObject == null)) {
            // Only fields declared by the source's exact class are copied, not inherited ones. A
            // field that fails to copy, for example when `dstObject` is not of that class, is
            // logged and skipped.
            for (Field field : srcObject.getClass().getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    field.set(dstObject, field.get(srcObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***
     * 类的静态字段的写入
     * */
    public static void setStaticFieldValue(Class<?> hookedClazz, String name, Object obj) throws Exception {
        // A null class returns quietly, whereas a class without the field throws.
        if (hookedClazz != null) {
            Field field = findField(hookedClazz, name);
            if (field != null) {
                field.setAccessible(true);
                field.set(null, obj);
                return;
            }
            throw new Exception("setStaticFieldValue fail ");
        }
    }

    /***
     * 对象的反射字段的读取操作
     * */
    public static Object getFieldValue(Object obj, String name) throws Exception {
        Field field = findField(obj.getClass(), name);
        if (field != null) {
            return field.get(obj);
        }
        throw new Exception("getFieldValue fail");
    }


    /***
     * 类的静态字段的读取，找不到时抛异常
     * */
    public static Object getStaticFieldValue(Class<?> hookedClazz, String name) throws Exception {
        // A null class gives null here, unlike a missing field, which throws.
        if (hookedClazz == null) {
            return null;
        }
        Field field = findField(hookedClazz, name);
        if (field != null) {
            return field.get(null);
        }
        throw new Exception("getStaticFieldValue fail");
    }

    /**
     * 查找字段，当前类找不到时一层一层向上找父类，结果会缓存
     * */
    public static Field findField(Class<?> hookedClazz, String name) {
        // Caching is keyed by the class the search started from, so the same field found through
        // two subclasses is stored under two keys.
        Class<?> cls = hookedClazz;
        if (cls != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(hookedClazz.getName());
            stringBuffer.append(name);
            String cacheKey = stringBuffer.toString();
            if (fieldCache.containsKey(cacheKey)) {
                return fieldCache.get(cacheKey);
            }
            // A class whose superclass chain does not reach Object, such as an interface, gets
            // null from `getSuperclass`, and the next lookup throws NullPointerException, which
            // the catch turns into another null superclass step.
            while (cls != Object.class) {
                try {
                    Field declaredField = cls.getDeclaredField(name);
                    declaredField.setAccessible(true);
                    fieldCache.put(cacheKey, declaredField);
                    return declaredField;
                } catch (Exception e) {//找不到就继续找父类中
                    cls = cls.getSuperclass();
                }
            }
        }
        return null;
    }

    static {
        // All calls share one try block, so the first call that throws ends the sequence and its
        // exception is dropped.
        try {
            hasMethod(null, null);
            findField(Object.class, null);
            getStaticFieldValue(null, null);
            getFieldValue("", null);
            setStaticFieldValue((Class) null, (String) null, (Object) null);
            setFieldValue("", null, null);
            findMethod(Object.class, null, new Class[0]);
            invokeStaticMethod(Object.class, null, null, null);
            invokeMethod("", null, null, null);
            copyFields((Object) null, (Object) null);
        } catch (Exception e) {
        }
    }

    /***
     * 类是否有指定名称的公共方法
     * */
    public static boolean hasMethod(Class<?> cls, String name) {
        if (cls == null) {
            return false;
        }
        // `getMethods` lists public methods, including inherited ones. Only the name is compared,
        // so any overload counts.
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /***
     * 找到对象的方法并执行
     * */
    public static Object invokeMethod(Object obj, String name, Class<?>[] paramTypes, Object[] args) throws Exception {
        // The method is looked up on the runtime class of `obj`, with `paramTypes` forming part of
        // the cache key. `args` must match those types for `invoke` to succeed.
        Method method = findMethod(obj.getClass(), name, paramTypes);
        if (method != null) {
            return method.invoke(obj, args);
        }
        throw new Exception("invoke method fail");
    }


    /***
     * 找到类的方法并执行
     * */
    public static Object invokeStaticMethod(Class<?> hookedClazz, String name, Class<?>[] paramTypes, Object[] args) throws Exception {
        Method method = findMethod(hookedClazz, name, paramTypes);
        if (method != null) {
            // A null receiver is passed, so the found method must be static; otherwise
            // `Method.invoke` throws.
            return method.invoke((Object) null, args);
        }
        throw new Exception("invoke method fail");
    }
}
