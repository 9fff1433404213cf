package com.prilania.cysdk.circle;

import com.prilania.cysdk.task.BaseTask;

/**
 * Background task that calls the tracker's refresh.
 */
class TrackerTask extends BaseTask
{
    private CircleManager owner;

    TrackerTask(CircleManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        this.owner.refresh();
    }

}
