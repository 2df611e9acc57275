/*
 * Turns a bean into a JSON string by reflection. toJsonString hands the instance to
 * getJsonStringFromBean, which walks the fields declared on the runtime class. For each field it
 * derives the getter name with getGetterMethodName and stores that getter's result in an org.json
 * JSONObject, keyed by field name. Only fields declared on the concrete class are read, not
 * inherited ones. Every such field needs a declared no-argument getter named get plus the
 * capitalized field name. getSetterMethodName builds the matching setter name the same way.
 */
package com.lordanix.surfnewsfortv.beans;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 基础bean数据模型;通过反射生成对象对应的json字符串
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class BaseBean {
    /**
     * 通过属性名称得到getter方法名称
     */
    private static String getGetterMethodName(String fieldName) {
        // Only the first character is upper-cased and the rest is kept as is: photoUrl becomes
        // getPhotoUrl, and default_pic becomes getDefault_pic.
        StringBuffer methodName = new StringBuffer();
        methodName.append("get");
        methodName.append(Character.toUpperCase(fieldName.charAt(0)));
        methodName.append(fieldName.substring(1));
        return methodName.toString();
    }

    // Throws on the first field that has no declared getter of the derived name
    // (NoSuchMethodException from getDeclaredMethod) or whose getter fails when invoked; the
    // partly built object is then lost with the exception.
    public static String getJsonStringFromBean(Object obj) throws Exception {
        JSONObject jsonObject = new JSONObject();
        Class beanClass = obj.getClass();
        if (beanClass != null) {
            // getDeclaredFields returns private and static fields of this class only, so a static
            // constant such as a TAG field is looked up the same way as the data fields.
            Field[] fields = beanClass.getDeclaredFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                Method getMethod = beanClass
                        .getDeclaredMethod(getGetterMethodName(fieldName));
                // The getter is called on obj with no arguments; reflection boxes a primitive
                // result, so an int field arrives as an Integer.
                Object returnValue = getMethod.invoke(obj);
                if (returnValue != null) {
                    Class returnType = getMethod.getReturnType();
                    // Both branches put the same boxed value; casting to the declared return type
                    // does not change the object.
                    if (returnType.isPrimitive()) {
                        jsonObject.put(fieldName, returnValue);
                    } else {
                        Object cvObj = returnType.cast(returnValue);
                        jsonObject.put(fieldName, cvObj);
                    }
                } else {
                    // A null result is stored as an empty string, so the key is always present.
                    // For example, an AlbumBean with only desc set yields desc plus four keys
                    // mapped to empty strings.
                    jsonObject.put(fieldName, "");
                }
            }

            beanClass.getSuperclass();
        }
        // Returns null when the class declares no fields; otherwise returns the compact JSON text.
        return (jsonObject.length() == 0) ? null : jsonObject
                .toString();
    }

    /**
     * 通过属性名称得到setter方法名称
     */
    private static String getSetterMethodName(String fieldName) {
        // Example: newsId becomes setNewsId.
        StringBuffer methodName = new StringBuffer();
        methodName.append("set");
        methodName.append(Character.toUpperCase(fieldName.charAt(0)));
        methodName.append(fieldName.substring(1));
        return methodName.toString();
    }

    /**
     * 将Bean对象根据属性生成对应的JSON对象
     */
    public String toJsonString() {
        // Stays the empty string when getJsonStringFromBean throws, because the stack trace is
        // printed and the exception is not rethrown; a class with no declared fields yields null
        // instead.
        String jsonStr = "";
        try {
            jsonStr = getJsonStringFromBean(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

}
