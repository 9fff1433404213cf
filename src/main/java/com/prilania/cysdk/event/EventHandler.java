package com.prilania.cysdk.event;

import com.prilania.cysdk.core.ViewNode;

/**
 * Base for handlers that react to ViewNode events; by default a node's own enabled state decides.
 */
public abstract class EventHandler {
    public boolean isEnabled(ViewNode vNode){
        return vNode.isEnabled();
    }
    public abstract void onEvent(ViewNode vNode);
}
