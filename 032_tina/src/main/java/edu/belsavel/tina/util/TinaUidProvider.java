package edu.belsavel.tina.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the object ids of document elements: unique within a run, in creation order.
 */
public final class TinaUidProvider {

    private static final AtomicInteger sNextUid = new AtomicInteger(1);

    private TinaUidProvider() {
    }

    public static int createNewUID() {
        return sNextUid.getAndIncrement();
    }
}
