/*
 * Pairs a Reason with a collection of Source objects. Reason maps each constant to a one-letter
 * abbreviation and back. The constructor rejects a null collection, and it rejects a TARGET whose
 * source count is not exactly one. Equality compares the reason and then the sources in iteration
 * order, while the hash code uses the sources alone.
 */
package edu.belsavel.libmpt.configuration;

import com.google.common.base.Preconditions;

import edu.belsavel.libmpt.catalogs.Source;

import java.util.Collection;
import java.util.Iterator;

public class ShutterMetaData {

    public enum Reason {

        TARGET("t"),
        BACKGROUND("b"),
        CONTAMINATED_TARGET("c"),
        INVALID("i");

        private final String fAbbreviation;

        Reason(String iAbbreviation) {
            fAbbreviation = iAbbreviation;
        }

        public String getAbbreviation() {
            return fAbbreviation;
        }

        /**
         * Searches the constants in order. A null or unknown abbreviation throws
         * IllegalArgumentException: "t" gives TARGET, "x" throws.
         */
        public static Reason getReason(String iAbbreviation) {
            for (Reason r : Reason.values()) {
                if (r.getAbbreviation().equals(iAbbreviation)) {
                    return r;
                }
            }
            throw new IllegalArgumentException("No reason for abbreviation: " + iAbbreviation);
        }
    }

    private final Collection<Source> fSources;
    private final Reason fReason;

    public ShutterMetaData(Collection<Source> iSources, Reason iReason) {
        // A null collection throws NullPointerException. The reference is kept as given.
        fSources = Preconditions.checkNotNull(iSources);
        // A TARGET needs exactly one source, so zero or two sources fail with an
        // IllegalArgumentException whose message is the collection. The other reasons accept any
        // size, including empty.
        boolean lMultipleSourcesForTarget = (iReason == Reason.TARGET && fSources.size() != 1);
        Preconditions.checkArgument(!lMultipleSourcesForTarget, iSources);
        fReason = iReason;
    }

    public Collection<Source> getSources() {
        return fSources;
    }

    /**
     * Returns null when there are no sources. Otherwise it returns the first element in the
     * collection's iteration order.
     */
    public Source getFirstSource() {
        if (fSources == null || fSources.isEmpty()) {
            return null;
        }
        return fSources.iterator().next();
    }

    public Reason getReason() {
        return fReason;
    }

    public boolean isValid() {
        return fReason != Reason.INVALID;
    }

    public boolean isBackground() {
        return fReason == Reason.BACKGROUND;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        } else {
            final ShutterMetaData that = (ShutterMetaData) obj;
            if (that.fReason != this.fReason) {
                return false;
            }
            // Sizes are checked first, so the paired walk below never calls next() past the end of
            // the other collection.
            if (that.getSources().size() != this.getSources().size()) {
                return false;
            }
            // Sources are matched position by position, so the same sources in a different
            // iteration order compare unequal.
            Iterator<Source> lThatIt = that.getSources().iterator();
            for (Source lThis : this.getSources()) {
                if (!lThis.equals(lThatIt.next())) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public int hashCode() {
        // The reason is left out, so metadata that differ only in reason share a hash code.
        return fSources.hashCode() * 7;
    }

}
