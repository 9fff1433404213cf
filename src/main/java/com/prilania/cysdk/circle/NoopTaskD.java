package com.prilania.cysdk.circle;

/**
 * Runnable holding a tracker reference; running it does nothing.
 */
class NoopTaskD implements Runnable
{
    private ActivityTracker owner;

    NoopTaskD(ActivityTracker owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
    }
}
