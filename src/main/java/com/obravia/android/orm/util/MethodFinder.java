/*
 * Looks up public accessor methods by reflection from snake_case field names. A name is built by
 * joining a prefix and the field name with an underscore and camel-casing the result, so get with
 * first_name gives getFirstName. Getters must return exactly the expected type, and setters must
 * take exactly that type as their only parameter. Any method found is made accessible before it is
 * returned.
 */
package com.obravia.android.orm.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * MethodFinder
 */
public class MethodFinder {

    @Nullable
    public static Method findGetter(@NonNull Class<?> object, @NonNull Class<?> type, @NonNull String fieldName){
        // Lookup order: the get form, then the is form, then, for names already starting with is,
        // the name itself; is_active tries getIsActive, isIsActive, then isActive.
        Method method = findMethod(object, type, getMethodName("get", fieldName));
        if(method==null){
            method = findMethod(object, type, getMethodName("is", fieldName));
            if(method==null){
                if(fieldName.startsWith("is")){
                    method = findMethod(object, type, getMethodName(fieldName));
                    if(method!=null){
                        return method;
                    }
                }
                return null;
            }
        }
        return method;
    }

    @Nullable
    public static Method findSetter(@NonNull Class<?> object, @NonNull Class<?> type, @NonNull String fieldName){
        // A null return type turns off the return-type check, so a setter with any return type
        // matches.
        Method method = findMethod(object, null, getMethodName("set", fieldName), type);
        if(method==null){
            return null;
        }
        return method;
    }

    @Nullable
    public static Method findMethod(@NonNull Class<?> object, @Nullable Class<?> type, @NonNull String methodName, @Nullable Class<?>... parameterTypes){

        try {
            // getMethod finds only public methods, inherited ones included; a missing method ends
            // in null, not an exception.
            Method method = object.getMethod(methodName, parameterTypes);
            if(type==null){
                method.setAccessible(true);
                return method;
            }else{
                // The match is exact: a getter returning int does not match Integer.class, and a
                // subtype return does not match its supertype.
                if(type.equals(method.getReturnType())){
                    method.setAccessible(true);
                    return method;
                }
            }
        } catch (NoSuchMethodException ignore) {

        }
        return null;
    }

    private static String getMethodName(String columnName){
        return toCamelCase(columnName, Locale.ENGLISH);
    }

    private static String getMethodName(String prefix, String columnName){
        return toCamelCase((prefix+"_"+columnName), Locale.ENGLISH);
    }

    private static String toCamelCase(String s, Locale locale){
        // Splitting drops trailing empty parts, and empty middle parts add nothing, so first__name
        // still becomes firstName.
        String[] parts = s.split("_");
        String camelCaseString = "";
        for (String part : parts){
            // Testing the built string's length means leading empty parts are passed over and the
            // first non-empty part keeps its case: _id becomes id.
            if(camelCaseString.length()==0) {
                camelCaseString = part;
            }else{
                camelCaseString = camelCaseString + toProperCase(part, locale);
            }
        }
        return camelCaseString;
    }

    private static String toProperCase(String s, Locale locale) {
        return s.length() == 0 ? s : s.substring(0, 1).toUpperCase(locale) + s.substring(1);
    }

}
