/*
 * A Runnable whose run does nothing; it holds a CircleManager reference.
 */
package com.prilania.cysdk.circle;

class NoopTask implements Runnable
{
    private CircleManager owner;

    NoopTask(CircleManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
    }
}
