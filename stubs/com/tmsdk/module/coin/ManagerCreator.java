// Stand-in for the Tencent coin-task service (not served by a registry): hands out one shared manager per class.
package com.tmsdk.module.coin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManagerCreator {
    private static final Map<Class<?>, Object> MANAGERS = new ConcurrentHashMap<>();

    public static <T> T getManager(Class<T> cls) {
        return cls.cast(MANAGERS.computeIfAbsent(cls, ManagerCreator::create));
    }

    private static Object create(Class<?> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls, e);
        }
    }
}
