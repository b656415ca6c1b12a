/*
 * Sends process termination through an optional hook held in a static field shared by all callers.
 * When no hook is set, the process exits with status 1.
 */
package com.pelbevia.commons.utils;

public class SystemExitUtil {
    private static ShutdownHook hook;

    public static void exit(boolean isFailFast) {
        // When isFailFast is false, the call does nothing.
        if(isFailFast) {
            if(hook != null){
                hook.exit();
            } else {
                System.exit(1);
            }
        }
    }

    public static void exit() {
        exit(true);
    }

    public static ShutdownHook getHook() {
        return hook;
    }

    public static void setHook(ShutdownHook hook) {
        SystemExitUtil.hook = hook;
    }

    public interface ShutdownHook {
        void exit();
    }
}
