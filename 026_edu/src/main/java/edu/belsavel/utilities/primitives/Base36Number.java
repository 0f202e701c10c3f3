package edu.belsavel.utilities.primitives;

import java.util.Iterator;

public class Base36Number {

    /**
     * Parses a visit-number string. Plain decimal strings keep their int value;
     * strings that only make sense in base 36 are read with the legacy scheme.
     */
    public static Base36Number fromBase10PreferringString(String iNumber) {
        return new Base36Number(iNumber);
    }

    /**
     * Builds a number from its int value using getVisitNumber.
     */
    public static Base36Number fromInt(int iNumber) {
        return new Base36Number(getVisitNumber(iNumber));
    }

    /**
     * Maximum valid Base36Number, this returns the int value of the large String value
     */
    public static final int MAX_VALUE = Integer.valueOf("zz", 36);

    // For toString
    private final String fStringRep;
    /**
     * Holds the parseBase36Number result, which is 0 for null, empty or unparseable input.
     */
    private final int fBase10Preferring;

    private Base36Number(String iStringRep) {
        fBase10Preferring = parseBase36Number(iStringRep);
        // The string is kept as given, so "5" and "05" both hold 5 but print differently.
        fStringRep = iStringRep.intern();
    }

    /**
     * Is this a valid base36 number within bounds (0,1296) or in other words
     * between 00 and zz
     */
    public boolean isValid() {
        return fBase10Preferring > 0 && fBase10Preferring < 1296;
    }

    /**
     * Convenience method this prioritizes base 10 numbers, but edits to
     * work around the older visit number scheme
     */
    public int toBase10PreferringInt() {
        return fBase10Preferring;
    }

    /**
     * Static String parsing method. use when you don't want to create a class
     * to handle Base 36. It checks a lot of edge cases to support legacy
     * visit numbers, so it is not cheap.
     *
     * Null or empty strings give 0. Two-character strings of decimal digits
     * are read as decimal (01 to 99). A digit followed by a letter (0a to 9z)
     * maps to 100 - 359. A letter first is read as base 36 (up to zz = 1295).
     * Longer strings are decimal and offset by 1196; if they are not numbers
     * the result is 0.
     */
    public static int parseBase36Number(String iVisitNumber) {
        if ((iVisitNumber == null) || iVisitNumber.isEmpty()) {
            return 0;
        }
        // special case, pad to double digits
        if (iVisitNumber.length() == 1) {
            // Padding makes one character read as two: "5" gives 5 and "a" becomes "0a", which is
            // 100.
            iVisitNumber = '0' + iVisitNumber;
        }
        if (iVisitNumber.length() > 2) {
            try {
                // Longer strings continue past zz. "100" gives 1296, the first value above
                // MAX_VALUE, so isValid rejects it.
                return Integer.valueOf(iVisitNumber) + 1196;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // remaining case: exactly two characters
        char lFirstDigit = iVisitNumber.charAt(0);
        char lSecondDigit = iVisitNumber.charAt(1);
        if (Character.isDigit(lFirstDigit) && (Character.isDigit(lSecondDigit))) {
            // Normal case: two decimal digits
            return Integer.parseInt(iVisitNumber);
        } else if (!Character.isDigit(lFirstDigit)) {
            // Letter first: plain base 36
            return Integer.valueOf(iVisitNumber, 36);
        } else {
            int lFirstInt = Character.digit(lFirstDigit, 36);
            int lSecondInt = Character.digit(lSecondDigit, 36);
            // Letters give 10 to 35 here, so 0a = 90+0+10 = 100 and 9z = 90+234+35 = 359.
            return 90 + (lFirstInt * 26) + lSecondInt;
        }
    }

    /**
     * This logic should generate visit or exposure numbers in the range of 01
     * to 99, then 0a to 9z, then a0 to zz, and finally, raw
     * visit numbers
     *
     * See parseBase36Number for the definition of the numbering scheme
     */
    public static String getVisitNumber(int iVisitNumber) {
        if (iVisitNumber < 10) {
            return "0" + iVisitNumber;
        }
        if (iVisitNumber < 100) {
            return "" + iVisitNumber;
        }
        if (iVisitNumber < 360) {
            int iNumber = iVisitNumber - 100;
            // This inverts the digit-letter case: 125 leaves 25, first digit 0 and letter 25+10,
            // giving "0z".
            int iFirstDigit = (int) Math.floor(iNumber / 26);
            int iSecondDigit = (iNumber - (iFirstDigit * 26));
            return "" + iFirstDigit + Character.forDigit(iSecondDigit + 10, 36);
        }
        if (iVisitNumber < 1296) {
            // Plain base 36 from 360 ("a0") to 1295 ("zz").
            int iFirstDigit = (int) Math.floor(iVisitNumber / 36);
            int iSecondDigit = (iVisitNumber - (iFirstDigit * 36));
            return "" + Character.forDigit(iFirstDigit, 36) + Character.forDigit(iSecondDigit, 36);
        }
        // 1296 and above come back as decimal text 1196 lower, so 1296 becomes "100".
        return "" + (iVisitNumber - 1196);
    }


    /**
     * Counts from "01" upward and never runs out, so callers must stop it themselves.
     */
    public static class RadixIterator implements Iterator<String> {

        private int current = 1;

        @Override
        public boolean hasNext() {
            return true;
        }

        @Override
        public String next() {
            final String lStr = Base36Number.getVisitNumber(current);
            current++;
            return lStr;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

    }

    /*
     * Convenience toString method
     */
    @Override
    public String toString() {
        return (!isValid() ? "Invalid: " + fStringRep : fStringRep) + " " + fBase10Preferring;
    }

}
