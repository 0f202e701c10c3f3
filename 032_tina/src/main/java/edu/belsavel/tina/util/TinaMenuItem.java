package edu.belsavel.tina.util;

import javax.swing.Action;

/**
 * One entry of a TinaActionList: an action, or a separator when made with the id "_Separator".
 * The id names the entry, so that a window can find or place it.
 */
public class TinaMenuItem {

    public static final String SEPARATOR = "_Separator";

    private final Action fAction;
    private final String fId;

    public TinaMenuItem(Action iAction) {
        this(iAction, null);
    }

    public TinaMenuItem(Action iAction, String iId) {
        fAction = iAction;
        fId = iId;
    }

    /**
     * @param iId the entry's id; "_Separator" makes a separator
     */
    public TinaMenuItem(String iId) {
        this(null, iId);
    }

    /**
     * @return the action, null for a separator
     */
    public Action getAction() {
        return fAction;
    }

    public String getId() {
        return fId;
    }

    public boolean isSeparator() {
        return fAction == null && SEPARATOR.equals(fId);
    }

    @Override
    public String toString() {
        return fAction == null ? String.valueOf(fId) : String.valueOf(fAction.getValue(Action.NAME));
    }
}
