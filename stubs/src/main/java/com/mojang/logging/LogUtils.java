// Stand-in for Minecraft 1.20.1: com.mojang.logging.LogUtils, with only the members the mod calls.
package com.mojang.logging;

import host.HostLog;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

public class LogUtils {
    /** A logger that writes into the host log, named after the calling class. */
    public static Logger getLogger() {
        // Minecraft gets an slf4j logger named by the caller's full class name; this uses the
        // simple name, writes to HostLog and drops trace and debug.
        String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getSimpleName();
        return new LegacyAbstractLogger() {
            @Override
            public String getName() {
                return caller;
            }

            @Override
            protected String getFullyQualifiedCallerName() {
                return null;
            }

            @Override
            protected void handleNormalizedLoggingCall(Level level, Marker marker, String format, Object[] args, Throwable thrown) {
                HostLog.add("[log {}] {}{}", level, MessageFormatter.basicArrayFormat(format, args), thrown == null ? "" : " " + thrown);
            }

            @Override
            public boolean isTraceEnabled() {
                return false;
            }

            @Override
            public boolean isDebugEnabled() {
                return false;
            }

            @Override
            public boolean isInfoEnabled() {
                return true;
            }

            @Override
            public boolean isWarnEnabled() {
                return true;
            }

            @Override
            public boolean isErrorEnabled() {
                return true;
            }
        };
    }
}
