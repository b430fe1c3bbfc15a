package org.apache.tika.pipes.core;

/**
 * Reasons why a parse child process was restarted.
 */
public enum RestartReason {
    /**
     * One value per cause, recorded when a child is replaced.
     */
    OOM,
    TIMEOUT,
    CRASH,
    MAX_FILES,
    CONNECTION_ABANDONED,
    IDLE,
    SHUTDOWN
}
