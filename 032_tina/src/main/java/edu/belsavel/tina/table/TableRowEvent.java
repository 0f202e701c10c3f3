package edu.belsavel.tina.table;

import java.util.EventObject;

/**
 * Tells a table that a row changed: either some of its values ({@link #ALLCHANGED}) or its set of
 * columns ({@link #STRUCTURECHANGED}).
 */
@SuppressWarnings("serial")
public class TableRowEvent extends EventObject {

    public static final String ALLCHANGED = "AllChanged";
    public static final String STRUCTURECHANGED = "StructureChanged";

    private final String fType;

    public TableRowEvent(Object iSource, String iType) {
        super(iSource);
        fType = iType;
    }

    /**
     * {@link #ALLCHANGED} or {@link #STRUCTURECHANGED}.
     */
    public String getType() {
        return fType;
    }
}
