package com.zerog.ia.platform;

import unnamed.WowRedirection;

/**
 * <p>This class provides methods to disable and re-enable the WOW64 redirection
 *    mechanism on 64-bit Windows operating systems.</p>
 */
public class WOW64 {
    private static WOW64 instance;
    private WowRedirection wowInstance = null;

    private WOW64()
    {
        wowInstance = WowRedirection.create();
    }

    /**
     * Creation is synchronized so only one instance is built, and with it only one WowRedirection
     * state.
     */
    public synchronized static WOW64 getInstance()
    {
        if(null == instance)
        {
            instance = new WOW64();
        }
        return instance;
    }

    /**
     * <p>Disables WOW64 redirection.</p>
     */
    public synchronized void disableRedirection()
    {
        // Disabling goes through the static call. Restoring needs the instance created in the
        // constructor, and does nothing if create returned null.
        WowRedirection.disable();
    }

    /**
     * <p>Re-enables WOW64 redirection.</p>
     */
    public synchronized void enableRedirection()
    {
        if (null != wowInstance)
        {
            wowInstance.restore();
        }
    }
}
