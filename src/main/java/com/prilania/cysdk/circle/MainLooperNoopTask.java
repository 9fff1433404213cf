/*
 * A BaseTask whose execute does nothing; it only holds the MainLooperTask that created it.
 */
package com.prilania.cysdk.circle;

import com.prilania.cysdk.task.BaseTask;

class MainLooperNoopTask extends BaseTask
{
    private MainLooperTask owner;

    MainLooperNoopTask(MainLooperTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
    }
}
