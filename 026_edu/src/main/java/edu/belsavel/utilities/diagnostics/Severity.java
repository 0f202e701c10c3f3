package edu.belsavel.utilities.diagnostics;

public enum Severity {

    /**
     * These numbers match the ranks in Severities. Keep both in step when adding a constant.
     */
    NONE(0),
    INFORMATION(1),
    WARNING(2),
    ERROR(3),
    HEALTHSAFETY(4),
    ADDED(5),
    REMOVED(6),
    DIFFERENCE(7);

    private final int fSeverityNumber;

    private Severity(int iSeverityNumber) {
        fSeverityNumber = iSeverityNumber;
    }

    /**
     * @deprecated use the enumeration directly. I.e. just use the static fields on the enumeration.
     * E.g.:
     * 
     * instead of:
     * foo( Severity.INFORMATION.getSeverityNumber() );
     * 
     * use:
     * foo( Severity.INFORMATION );
     * 
     * and instead of:
     * switch (sev.getSeverityNumber()) {
     *     case Severity.INFORMATION_NUM:
     * 
     * use:
     * switch (sev) {
     *     case INFORMATION:
     *     
     * and instead of:
     *  if (sev.getSeverityNumber() == Severity.INFORMATION_NUM)
     *  
     * use:
     * if (sev == Severity.INFORMATION)
     * 
     */
    @Deprecated
    public int getSeverityNumber() {
        return fSeverityNumber;
    }

    /**
     * If given a non-valid severity, then throws a IllegalArgumentException.
     * 
     * @param iSeverity
     * @return the severity with the given number
     */
    public static Severity getSeverityFromNumber(final int iSeverity) {
        // Linear scan. Any number outside 0 to 7 throws IllegalArgumentException.
        for (Severity lSev : Severity.values()) {
            if (lSev.getSeverityNumber() == iSeverity) {
                return lSev;
            }
        }
        throw new IllegalArgumentException(iSeverity + " is not a legal severity.");
    }

    @Override
    public String toString() {
    	// Prints the number, e.g. "3" for ERROR, not the name. Use name() to get "ERROR".
    	return "" + getSeverityNumber();
    }
}
