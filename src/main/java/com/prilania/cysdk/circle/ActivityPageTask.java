/*
 * A BaseTask that, when executed, has its CircleManager send a "page" event with no data.
 */
package com.prilania.cysdk.circle;

import com.prilania.cysdk.task.BaseTask;

class ActivityPageTask extends BaseTask
{
    private CircleManager owner;

    ActivityPageTask(CircleManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        this.owner.sendEvent("page", null);
    }

}
