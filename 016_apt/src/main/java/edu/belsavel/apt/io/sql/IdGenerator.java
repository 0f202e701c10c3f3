package edu.belsavel.apt.io.sql;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Numbers objects 1, 2, 3, ... in the order they are first asked for; the same object keeps its
 * number. Objects are told apart by identity, so two equal objects get two numbers.
 */
public class IdGenerator<T> {

    private final Map<T, Integer> fIds = new IdentityHashMap<>();

    public int getId(T iObject) {
        Integer lId = fIds.get(iObject);
        if (lId == null) {
            lId = fIds.size() + 1;
            fIds.put(iObject, lId);
        }
        return lId;
    }
}
