package com.prilania.cysdk.circle;

/**
 * Runnable holding a tracker reference; running it does nothing.
 */
class NoopTaskI implements Runnable
{
    private CircleManager owner;

    NoopTaskI(CircleManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
    }
}
