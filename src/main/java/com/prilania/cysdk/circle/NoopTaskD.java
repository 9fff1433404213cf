package com.prilania.cysdk.circle;

/**
 * Runnable holding a tracker reference; running it does nothing.
 */
class NoopTaskD implements Runnable
{
    private CircleManager owner;

    NoopTaskD(CircleManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
    }
}
