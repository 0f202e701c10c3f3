/*
 * Converts between ints and a two-character code that stays decimal for 0–99, then uses a digit
 * followed by a letter, then two base-36 characters, and falls back to plain decimal above that.
 * parseBase36Number and getVisitNumber are inverses over these ranges. A Base36Number holds the
 * interned string with its parsed int, and RadixIterator walks the codes upward from 1.
 */
package edu.belsavel.util.primitives;

import java.util.Iterator;

public class Base36Number {


    public static Base36Number fromBase10PreferringString(String iNumber) {
        return new Base36Number(iNumber);
    }

    public static Base36Number fromInt(int iNumber) {
        return new Base36Number(getVisitNumber(iNumber));
    }

    /**
     * "zz" in base 36 is 35*36+35 = 1295, the largest two-character code.
     */
    public static final int MAX_VALUE = Integer.valueOf("zz",36);

    private final String fStringRep;
    private final int fBase10Preferring;

    private Base36Number(String iStringRep) {
        fBase10Preferring = parseBase36Number(iStringRep);
        fStringRep = iStringRep.intern();
    }

    /**
     * Only two-character codes from 1 to 1295 are valid; input that parses to 0 is never valid.
     */
    public boolean isValid() {
        return (fBase10Preferring > 0) && (fBase10Preferring < 1296);
    }

    public int toBase10PreferringInt() {
        return fBase10Preferring;
    }

    /**
     * Converts a String representation of a Radix 26/36 number that uses a base 10
     * representation where possible to an int.
     * @param iVisitNumber the number to convert
     * @return an int
     */
    public static int parseBase36Number (String iVisitNumber) {

        if ((iVisitNumber==null) || iVisitNumber.isEmpty()) return 0;

        if (iVisitNumber.length() == 1) {
            iVisitNumber = "0" + iVisitNumber;
        }
        // Longer strings are decimal numbers offset by 1196, so "100" maps to 1296, the first
        // value past "zz".
        if (iVisitNumber.length() > 2) {
            try {
                return Integer.valueOf(iVisitNumber).intValue() + 1196;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        // String has 2 characters
        char lFirstDigit = iVisitNumber.charAt(0);
        char lSecondDigit = iVisitNumber.charAt(1);

        // Both digits are numeric
        if (Character.isDigit(lFirstDigit) && Character.isDigit(lSecondDigit)) {
            return Integer.parseInt(iVisitNumber);
        }

        // First digit is alpha, second digit is alpha or numeric
        if (!Character.isDigit(lFirstDigit)) {
            return Integer.valueOf(iVisitNumber, 36);
        }

        // First digit is numeric, second digit is alpha
        int lFirstInt = Character.digit(lFirstDigit, 36);
        int lSecondInt = Character.digit(lSecondDigit, 36);
        // A digit followed by a letter covers 100–359: "0a" gives 90+0+10 = 100 and "9z" gives
        // 90+234+35 = 359. Letter-first codes then start at "a0" = 360 through base 36.
        return 90 + ((lFirstInt * 26) + lSecondInt);
    }

    public static String getVisitNumber(int iVisitNumber) {

        if (iVisitNumber < 10) {
            return "0" + iVisitNumber;

        } else if (iVisitNumber < 100) {
            return ""+iVisitNumber;

        } else if (iVisitNumber < 360) {
            int iNumber = iVisitNumber - 100;
            int iFirstDigit = (int)Math.floor(iNumber/26);
            int iSecondDigit = iNumber - (iFirstDigit * 26);
            return ""+iFirstDigit+Character.forDigit(iSecondDigit+10, 36);

        } else if (iVisitNumber < 1296) {
            int iFirstDigit = (int)Math.floor(iVisitNumber/36);
            int iSecondDigit = iVisitNumber - (iFirstDigit * 36);
            return ""+Character.forDigit(iFirstDigit, 36)+Character.forDigit(iSecondDigit, 36);
        } else {
            return ""+(iVisitNumber-1196);
        }
    }

    @Override
    public String toString() {
        return (!isValid() ? "Invalid: " + fStringRep : fStringRep) + " " + fBase10Preferring;
    }

    public static class RadixIterator implements Iterator<String> {

        private int current = 1;

        @Override
        public boolean hasNext() {
            return true;
        }

        @Override
        public String next() {
            String lStr = Base36Number.getVisitNumber(current);
            current++;
            return lStr;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }
    }
}
