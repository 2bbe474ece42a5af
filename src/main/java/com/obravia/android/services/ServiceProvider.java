/*
 * Keeps a static, process-wide registry that maps a service class, optionally paired with a string
 * tag, to either a ready instance or an implementation class built on first use. Each register
 * call drops the other kind of entry for the same key, so a key never sits in both its instance
 * map and its lazy map. A get call returns the cached instance, or else builds one from the lazy
 * class or from the requested class itself and caches it as an instance. An interface with nothing
 * registered gets a proxy whose methods do nothing.
 */
package com.obravia.android.services;

import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.obravia.android.services.logging.LoggingService;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ServiceProvider {

    /**
     * Unnamed keys use these two maps and tagged keys use the two below; the key sets never mix.
     */
    private static HashMap<Class<? extends IService>, IService> sServices =
            new HashMap<>();

    private static HashMap<Class<? extends IService>, Class<? extends IService>> sLazyServices =
            new HashMap<>();

    private static HashMap<Pair<Class<? extends IService>, String>, IService> sNamedServices =
            new HashMap<>();

    private static HashMap<Pair<Class<? extends IService>, String>, Class<? extends IService>> sNamedLazyServices =
            new HashMap<>();

    private static final String TAG = "ServiceProvider";

    /**
     * Removing any lazy class makes later get calls return this instance instead of building one.
     */
    public static void register(@NonNull Class<? extends IService> clazz, @NonNull IService instance) {
        sServices.put(clazz, instance);
        sLazyServices.remove(clazz);
    }

    /**
     * Removing any cached instance makes the next get call build from this class again.
     */
    public static void register(@NonNull Class<? extends IService> clazz, @NonNull Class<? extends IService> instance) {
        sLazyServices.put(clazz, instance);
        sServices.remove(clazz);
    }

    public static void register(@NonNull Class<? extends IService> clazz,
                                @NonNull String tag,
                                @NonNull IService instance) {
        // Pair compares both fields by equals, so a new Pair with the same class and tag finds the
        // same entry.
        Pair<Class<? extends IService>, String> key = new Pair<>(clazz, tag);
        sNamedServices.put(key, instance);
        sNamedLazyServices.remove(key);
    }

    public static void register(@NonNull Class<? extends IService> clazz,
                                @NonNull String tag,
                                @NonNull Class<? extends IService> instance) {
        Pair<Class<? extends IService>, String> key = new Pair<>(clazz, tag);
        sNamedLazyServices.put(key, instance);
        sNamedServices.remove(key);
    }

    public static <T extends IService> T get(@NonNull Class<T> clazz) {
        T result;

        if (sServices.containsKey(clazz)) {
            result = (T) sServices.get(clazz);
        } else {
            Class<? extends IService> classToInstantiate;

            if (sLazyServices.containsKey(clazz)) {
                classToInstantiate = sLazyServices.get(clazz);
            } else {
                classToInstantiate = clazz;
            }

            // A failed build yields null, and register caches that null, so later calls return
            // null without retrying.
            result = buildInstance(classToInstantiate);
            register(clazz, result);
        }

        return result;
    }

    public static <T extends IService> T get(@NonNull Class<T> clazz, @NonNull String tag) {
        T result;

        Pair<Class<? extends IService>, String> key = new Pair<>(clazz, tag);
        if (sNamedServices.containsKey(key)) {
            result = (T) sNamedServices.get(key);
        } else {
            Class<? extends IService> classToInstantiate;

            if (sNamedLazyServices.containsKey(key)) {
                classToInstantiate = sNamedLazyServices.get(key);
            } else {
                classToInstantiate = clazz;
            }

            result = buildInstance(classToInstantiate);
            register(clazz, tag, result);
        }

        return result;
    }

    private static <T> T buildInstance(@NonNull Class<? extends IService> clazz) {
        T result;
        // An interface has no constructor to call, so a dynamic proxy implements it instead.
        if (clazz.isInterface()) {
            result = (T) Proxy.newProxyInstance(clazz.getClassLoader(),
                    new Class[]{clazz},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {
                            // no-op stand-in for an unregistered interface: null, or a primitive's default
                            Class<?> type = method.getReturnType();
                            // A new one-element primitive array holds that type's zero value, so
                            // int gives 0 and boolean gives false.
                            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                        }
                    });
        } else {
            try {
                // Needs an accessible no-argument constructor; an abstract class or a missing or
                // inaccessible constructor lands in the catches below.
                result = (T) clazz.newInstance();
            } catch (InstantiationException e) {
                // Skipping logging when LoggingService itself fails avoids calling get for
                // LoggingService again, which would retry the same failing build and recurse.
                if (!clazz.equals(LoggingService.class)) {
                    ServiceProvider.get(LoggingService.class)
                            .log(Log.VERBOSE, TAG, "Couldn't instantiate " + clazz.getSimpleName());
                }
                e.printStackTrace();
                result = null;
            } catch (IllegalAccessException e) {
                if (!clazz.equals(LoggingService.class)) {
                    ServiceProvider.get(LoggingService.class)
                            .log(Log.VERBOSE, TAG, "Couldn't instantiate " + clazz.getSimpleName());
                }
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }
}
