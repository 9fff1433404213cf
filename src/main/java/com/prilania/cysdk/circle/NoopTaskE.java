package com.prilania.cysdk.circle;

/**
 * Runnable holding a tracker reference; running it does nothing.
 */
class NoopTaskE implements Runnable
{
    private ActivityTracker owner;

    NoopTaskE(ActivityTracker owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
    }
}
