/*
 * A BaseTask whose execute asks its PageEditor to refresh its view each time it runs.
 */
package com.prilania.cysdk.circle;

import com.prilania.cysdk.task.BaseTask;

class EditorTask extends BaseTask
{
    private PageEditor owner;

    EditorTask(PageEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        this.owner.refreshView();
    }

}
