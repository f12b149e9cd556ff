/*
 * Each public method looks up the named static method on VideoAdManager by its exact parameter
 * types and invokes it with no receiver; getCreativeCids casts the result to String.
 */
package com.pridefen.ads.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The SDK's way into the video module: VideoAdManager's private static entry points, reached by
 * reflection as they are written.
 */
public class VideoAdBridge {
    private static final String MANAGER = "com.pridefen.videoads.core.VideoAdManager";

    public static void handleResponse(RequestHolder holder, String body) {
        call("handleResponse", new Class<?>[]{RequestHolder.class, String.class}, holder, body);
    }

    public static void updateStatusByCid(String cid) {
        call("updateStatusByCid", new Class<?>[]{String.class}, cid);
    }

    public static void deleteByCid(String cid) {
        call("deleteByCid", new Class<?>[]{String.class}, cid);
    }

    public static String getCreativeCids() {
        return (String) call("getCreativeCids", new Class<?>[0]);
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName(MANAGER).getDeclaredMethod(name, types);
            // Needed because the targets are private; without it invoke throws
            // IllegalAccessException.
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
