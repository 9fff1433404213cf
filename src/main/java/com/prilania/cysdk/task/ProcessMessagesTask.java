package com.prilania.cysdk.task;

import com.prilania.cysdk.core.HookedViewGroup;

public class ProcessMessagesTask extends BaseTask {

    private int[] touchLocation;
    private HookedViewGroup hookedView;

    public ProcessMessagesTask(HookedViewGroup hookedView, int[] touchLocation) {
        this.hookedView = hookedView;
        this.touchLocation = touchLocation;
    }

    @Override
    public void execute() {
        // The touch location is passed on as given, and the false argument goes to collectViews
        // unchanged.
        hookedView.getMessageProcessor().collectViews(false, touchLocation);
    }

}
