package com.zerog.interfaces.util;

/**
 * The log that a service manager hands to its services.
 */
public interface DebugLog {
}
