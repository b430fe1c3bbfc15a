/*
 * Defines numeric error codes for plugin management failures and static factories that build them
 * into exceptions. Each factory wraps one code, a message and, in some overloads, a cause in a
 * SystemException. The callers then throw the result. Overloads of the same name share a code and
 * differ only in whether a cause is passed.
 */
package com.ixsadex.fusion.plugin.exceptions;

import com.ixsadex.fusion.plugin.exceptions.SystemException.ErrorCode;

import static com.ixsadex.fusion.plugin.exceptions.PluginManagerExceptions.PluginManagerCode.ILLEGAL_ARGUMENT;
import static com.ixsadex.fusion.plugin.exceptions.PluginManagerExceptions.PluginManagerCode.INVALID_CLASS;
import static com.ixsadex.fusion.plugin.exceptions.PluginManagerExceptions.PluginManagerCode.NOT_FOUND;
import static com.ixsadex.fusion.plugin.exceptions.PluginManagerExceptions.PluginManagerCode.UNKNOWN;
import static com.ixsadex.fusion.plugin.exceptions.PluginManagerExceptions.PluginManagerCode.VERSION_ERROR;

public class PluginManagerExceptions {
    /**
     * Each constant carries a fixed integer that getCode reports, e.g. NOT_FOUND gives 1007 and
     * UNKNOWN gives 1099.
     */
    public enum PluginManagerCode implements ErrorCode {
        INVALID_CLASS(1002),
        ILLEGAL_ARGUMENT(1004),
        VERSION_ERROR(1006),
        NOT_FOUND(1007),
        UNKNOWN(1099);

        private int code;
        PluginManagerCode(final int code) {
            this.code = code;
        }

        @Override
        public int getCode() {
            return code;
        }
    }

    /**
     * Delegates with a null cause.
     */
    public static SystemException invalidPluginClass(final Class<?> pluginClass) {
        return invalidPluginClass(pluginClass, null);
    }

    /**
     * getCanonicalName is null for anonymous and local classes, so for those the message reads
     * 'null'.
     */
    public static SystemException invalidPluginClass(final Class<?> pluginClass, final Throwable t) {
        final String message = String.format("The plugin class '%s' is not valid",
                pluginClass.getCanonicalName());
        return new SystemException(INVALID_CLASS, message, t);
    }

    public static SystemException illegalArgument(final String message, final Throwable t) {
        return new SystemException(ILLEGAL_ARGUMENT, message, t);
    }

    public static SystemException pluginUnknownError(final String message) {
        return new SystemException(UNKNOWN, message);
    }

    public static SystemException pluginUnknownError(final String message, final Throwable t) {
        return new SystemException(UNKNOWN, message, t);
    }

    public static SystemException versionError(final String message) {
        return new SystemException(VERSION_ERROR, message);
    }

    public static SystemException versionError(final String message, final Throwable t) {
        return new SystemException(VERSION_ERROR, message, t);
    }

    public static SystemException notFoundError(final String message) {
        return new SystemException(NOT_FOUND, message);
    }
}
