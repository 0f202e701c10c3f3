package gov.nasa.gsfc.util;

import java.lang.management.MemoryNotificationInfo;

/**
 * Handler that MemoryMonitor calls when a memory pool first passes its usage threshold.
 */
public interface MemoryNotificationEvent {

    void processNotification(MemoryNotificationInfo iNotificationInfo);
}
