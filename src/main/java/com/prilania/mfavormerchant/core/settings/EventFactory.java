/*
 * Maps an accepted event id to a new EventSender for that id and rejects any other id with
 * IllegalArgumentException. The accepted ids are 1000, 1001, 10000 through 10008, and 100009
 * through 100028, thirty-one in all. Each case builds a sender with the same id it matched, so the
 * switch acts only as a whitelist.
 */
package com.prilania.mfavormerchant.core.settings;

import com.prilania.mfavormerchant.core.event.EventSender;

public class EventFactory {

    /**
     * Returns a fresh sender on every call with nothing cached. Two calls with the same id give
     * distinct objects that post identically.
     */
    public static EventSender create(int eventId) {
        // final is allowed because every case assigns it exactly once and the default throws. The
        // compiler therefore sees it definitely assigned at the return.
        final EventSender sender;

        switch (eventId) {
            case 1000:
                sender = new EventSender(1000);
                break;
            case 1001:
                sender = new EventSender(1001);
                break;
            // Nine consecutive ids, 10000 up to 10008.
            case 10000:
                sender = new EventSender(10000);
                break;
            case 10001:
                sender = new EventSender(10001);
                break;
            case 10002:
                sender = new EventSender(10002);
                break;
            case 10003:
                sender = new EventSender(10003);
                break;
            case 10004:
                sender = new EventSender(10004);
                break;
            case 10005:
                sender = new EventSender(10005);
                break;
            case 10006:
                sender = new EventSender(10006);
                break;
            case 10007:
                sender = new EventSender(10007);
                break;
            case 10008:
                sender = new EventSender(10008);
                break;
            // Twenty consecutive ids from here, 100009 up to 100028.
            case 100009:
                sender = new EventSender(100009);
                break;
            case 100010:
                sender = new EventSender(100010);
                break;
            case 100011:
                sender = new EventSender(100011);
                break;
            case 100012:
                sender = new EventSender(100012);
                break;
            case 100013:
                sender = new EventSender(100013);
                break;
            case 100014:
                sender = new EventSender(100014);
                break;
            case 100015:
                sender = new EventSender(100015);
                break;
            case 100016:
                sender = new EventSender(100016);
                break;
            case 100017:
                sender = new EventSender(100017);
                break;
            case 100018:
                sender = new EventSender(100018);
                break;
            case 100019:
                sender = new EventSender(100019);
                break;
            case 100020:
                sender = new EventSender(100020);
                break;
            case 100021:
                sender = new EventSender(100021);
                break;
            case 100022:
                sender = new EventSender(100022);
                break;
            case 100023:
                sender = new EventSender(100023);
                break;
            case 100024:
                sender = new EventSender(100024);
                break;
            case 100025:
                sender = new EventSender(100025);
                break;
            case 100026:
                sender = new EventSender(100026);
                break;
            case 100027:
                sender = new EventSender(100027);
                break;
            case 100028:
                sender = new EventSender(100028);
                break;


            default:
                // For example, create(999) throws with the message no such id [999].
                throw new IllegalArgumentException("no such id [" + eventId + "]");
        }

        return sender;
    }
}
