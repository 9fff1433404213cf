package com.prilania.cysdk.circle;

/**
 * Runnable holding a tracker reference; running it does nothing.
 */
class NoopTaskB implements Runnable
{
    private CircleManager owner;

    NoopTaskB(CircleManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
    }
}
