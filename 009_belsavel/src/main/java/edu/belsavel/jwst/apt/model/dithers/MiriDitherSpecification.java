/*
 * Declares the MIRI-specific dither contract: a text form of the dither type, the kinds of source
 * a dither can be optimized for along with preset lists of legal choices, and the two dither
 * directions.
 */
package edu.belsavel.jwst.apt.model.dithers;

import java.util.List;

public interface MiriDitherSpecification extends DitherSpecification {

    String getDitherTypeAsString();

    enum OptimizedFor {
        POINT_SOURCE("POINT SOURCE"),
        EXTENDED_SOURCE("EXTENDED SOURCE"),
        BACKGROUND("BACKGROUND");

        private final String fName;

        public static final List<OptimizedFor> ALL_VALUES = List.of(POINT_SOURCE, EXTENDED_SOURCE, BACKGROUND);
        /**
         * The default legal list leaves out BACKGROUND. The two single-value lists narrow the
         * choice further where a caller needs that.
         */
        public static final List<OptimizedFor> DEFAULT_LEGAL_VALUES = List.of(POINT_SOURCE, EXTENDED_SOURCE);
        public static final List<OptimizedFor> POINT_SOURCE_ONLY = List.of(POINT_SOURCE);
        public static final List<OptimizedFor> BACKGROUND_ONLY = List.of(BACKGROUND);

        private OptimizedFor(String iName) {
            fName = iName;
        }

        @Override
        public String toString() {
            return fName;
        }

        /**
         * Returns the constant name, such as "POINT_SOURCE", while toString returns the spaced
         * label "POINT SOURCE".
         */
        public String dbName() {
            return this.name();
        }

    }

    enum MiriDitherDirection {POSITIVE, NEGATIVE}

}
