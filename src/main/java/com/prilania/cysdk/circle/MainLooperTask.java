/*
 * A BaseTask that, when executed, posts a MainLooperNoopTask through MainLooperHolder; the posted
 * task does nothing when run.
 */
package com.prilania.cysdk.circle;

import com.prilania.cysdk.collect.MainLooperHolder;
import com.prilania.cysdk.task.BaseTask;

class MainLooperTask extends BaseTask
{
    public CircleManager owner;

    MainLooperTask(CircleManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        MainLooperHolder.post(new MainLooperNoopTask(this));
    }
}
