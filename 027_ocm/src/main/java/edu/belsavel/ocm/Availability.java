package edu.belsavel.ocm;

/**
 * How freely an instrument option may be used, from the least to the most permissive: SUPPORTED
 * options are open to everyone, AVAILABLE ones need prior approval, RESTRICTED ones are for
 * engineering use. A proposal allowed one level may use options of that level and of the levels
 * below it.
 */
public enum Availability {
    SUPPORTED,
    AVAILABLE,
    RESTRICTED;

    /**
     * The availability with the given name, ignoring case ("Available", "AVAILABLE"), or null for
     * null or an unknown name.
     */
    public static Availability getAvailability(String iName) {
        if (iName != null) {
            for (Availability lAvailability : values()) {
                if (lAvailability.name().equalsIgnoreCase(iName.trim())) {
                    return lAvailability;
                }
            }
        }
        return null;
    }

    /**
     * Negative when this is less permissive than iOther, 0 when equal, positive when more.
     */
    public int compare(Availability iOther) {
        return ordinal() - iOther.ordinal();
    }

    /**
     * True when a proposal allowed this availability may use an option of availability iOther.
     */
    public boolean isAllowedToUse(Availability iOther) {
        return iOther != null && iOther.ordinal() <= ordinal();
    }
}
