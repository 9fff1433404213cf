/*
 * Marks the SDK as not initialized, using the context from core SdkConfig.
 */
package com.prilania.cysdk.task;

import com.prilania.cysdk.core.SdkConfig;

public class ResetInitFlagTask extends BaseTask {
    @Override
    public void execute() {
        SdkConfig.setSdkInitialized(SdkConfig.getInstance().getContext(), false);
    }
}
