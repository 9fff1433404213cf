package com.prilania.cysdk.circle;

import com.prilania.cysdk.c.MainLooperHolder;
import com.prilania.cysdk.task.BaseTask;

/**
 * Task whose only work is to hand an empty task to the main looper.
 */
class MainLooperTask extends BaseTask
{
    public ActivityTracker owner;

    MainLooperTask(ActivityTracker owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        MainLooperHolder.post(new MainLooperNoopTask(this));
    }
}
