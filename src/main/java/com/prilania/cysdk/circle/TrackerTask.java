package com.prilania.cysdk.circle;

import com.prilania.cysdk.task.BaseTask;

/**
 * Background task that calls the tracker's refresh.
 */
class TrackerTask extends BaseTask
{
    private ActivityTracker owner;

    TrackerTask(ActivityTracker owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        this.owner.refresh();
    }

}
