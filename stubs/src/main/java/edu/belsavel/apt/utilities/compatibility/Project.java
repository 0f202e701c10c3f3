// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: an outside project (e.g. a flight software or database release) whose
// version this program works with, compared by a version comparator.
package edu.belsavel.apt.utilities.compatibility;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Project {

    /**
     * Orders version strings.
     */
    public interface VersionComparator extends Comparator<String> {
        /** Plain string order. */
        VersionComparator stringVersionComparator = Comparator.nullsFirst(Comparator.<String>naturalOrder())::compare;

        /**
         * Dot-separated parts compared one by one, numerically where both parts are numbers:
         * "8.1" comes before "11.3", and "12" before "12.0".
         */
        VersionComparator numericVersionComparator = (a, b) -> {
            if (a == null || b == null) {
                return stringVersionComparator.compare(a, b);
            }
            final String[] lA = a.trim().split("\\.");
            final String[] lB = b.trim().split("\\.");
            for (int i = 0; i < Math.min(lA.length, lB.length); i++) {
                final int lPart = comparePart(lA[i], lB[i]);
                if (lPart != 0) {
                    return lPart;
                }
            }
            return Integer.compare(lA.length, lB.length);
        };

        /**
         * Release numbers compared by their leading number; anything after it (such as a date) is
         * ignored: "82" comes before "108 2024-05-01".
         */
        VersionComparator ppsdbVersionComparator = (a, b) -> {
            if (a == null || b == null) {
                return stringVersionComparator.compare(a, b);
            }
            return comparePart(leadingNumber(a), leadingNumber(b));
        };

        private static String leadingNumber(String iVersion) {
            final Matcher lMatcher = Pattern.compile("\\s*(\\d+).*", Pattern.DOTALL).matcher(iVersion);
            return lMatcher.matches() ? lMatcher.group(1) : iVersion;
        }

        private static int comparePart(String a, String b) {
            if (a.matches("\\d+") && b.matches("\\d+")) {
                return new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b));
            }
            return a.compareTo(b);
        }
    }

    private final String fName;
    private final String fMinVersion;
    private final VersionComparator fComparator;
    private String fVersion;

    protected Project(String iName, String iVersion, VersionComparator iComparator) {
        this(iName, iVersion, null, iComparator);
    }

    Project(String iName, String iVersion, String iMinVersion, VersionComparator iComparator) {
        fName = iName;
        fVersion = iVersion;
        fMinVersion = iMinVersion;
        fComparator = iComparator;
    }

    public String getName() {
        return fName;
    }

    public String getVersion() {
        return fVersion;
    }

    public void setVersion(String iVersion) {
        fVersion = iVersion;
    }

    /**
     * The oldest version still supported, or null when any version is.
     */
    public String getMinVersion() {
        return fMinVersion;
    }

    public int compare(String iFirst, String iSecond) {
        return fComparator.compare(iFirst, iSecond);
    }

    /** True when this project's version is iVersion or later. */
    public boolean equalOrAfter(String iVersion) {
        return compare(fVersion, iVersion) >= 0;
    }

    /** True when this project's version is earlier than iVersion. */
    public boolean before(String iVersion) {
        return compare(fVersion, iVersion) < 0;
    }

    /** True when this project's version is earlier than its minimum version. */
    public boolean isUnsupportedVersion() {
        return fMinVersion != null && before(fMinVersion);
    }

    @Override
    public String toString() {
        return fName + " " + fVersion;
    }
}
