package com.prilania.cysdk.beans;

import java.util.List;

public class IndexWrapper {
    /**
     * Only mode 2 changes the position; all other modes return it as is.
     */
    public int mode = 0;
    public Object items;
    public int wrapIndex(int position) {
        switch (mode) {
            case 2: // wrap the position around the list size
                // Needs a non-empty List in items. A negative position stays negative, e.g. -1 % 5
                // is -1.
                position %= ((List) items).size();
                break;
        }
        return position;
    }


}
