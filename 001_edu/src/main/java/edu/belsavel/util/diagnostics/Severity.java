/*
 * Lists the diagnostic severities, each tagged with a number, and converts between a severity and
 * its number; toString prints that number, not the name.
 */
package edu.belsavel.util.diagnostics;

public enum Severity
{   // Possible severities are numbered.
    NONE(0),
    INFORMATION(1),
    WARNING(2),
    ERROR(3),
    HEALTHSAFETY(4),

    ADDED(5),
    REMOVED(6),
    DIFFERENCE(7);

    private final int fSeverityNumber;

    Severity(int iSeverityNumber)
    {
        fSeverityNumber = iSeverityNumber;
    }

    @Deprecated
    public int getSeverityNumber()
    {
        return fSeverityNumber;
    }

    /**
     * Scans values() in order, so 3 returns ERROR, while 8 or -1 matches nothing and throws
     * IllegalArgumentException.
     */
    public static Severity getSeverityFromNumber(int iSeverity)
    {
        for (Severity lSev : values())
        {
            if (lSev.getSeverityNumber() == iSeverity)
            {
                return lSev;
            }
        }

        throw new IllegalArgumentException(iSeverity + " is not a legal severity.");
    }

    public String toString()
    {
        return "" + getSeverityNumber();
    }
}
