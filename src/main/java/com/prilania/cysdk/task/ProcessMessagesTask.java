package com.prilania.cysdk.task;

import com.prilania.cysdk.core.HookedViewGroup;

public class ProcessMessagesTask extends BaseTask {

    private int[] types;
    private HookedViewGroup client;

    public ProcessMessagesTask(HookedViewGroup client, int[] types) {
        this.client = client;
        this.types = types;
    }

    @Override
    public void execute() {
        // The types array is passed on as given, and the false argument goes to collectViews
        // unchanged.
        client.getMessageProcessor().collectViews(false, types);
    }

}
