package com.prilania.cysdk.circle;

/**
 * Runnable holding a tracker reference; running it does nothing.
 */
class NoopTaskE implements Runnable
{
    private CircleManager owner;

    NoopTaskE(CircleManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
    }
}
