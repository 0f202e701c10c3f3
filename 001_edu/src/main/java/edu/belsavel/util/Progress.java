package edu.belsavel.util;

/**
 * Calculates a completion percentage from parts and calculates the last
 * completed part from a percentage and parts.  Each part receives a
 * progressive percentage value based on a fraction of all parts.
 *
 */
public class Progress {
    /**
    * The percentage that this instance is complete.
    */
    private double fPercentageComplete = 0.00d;
    /**
    * The array of parts used to calculate progress.
    */
    private double [] fParts = null;
    /**
    * The sum of all of the parts.
    */
    private double fPartsSum = 0.00d;
    /**
     * Constructor: Creates a Progress instance for the parts given.
     *@param iParts The sizes of the parts in this set.
    */
    public Progress (double [] iParts)
               throws IllegalArgumentException, NullPointerException {
        // Parts are weights relative to their sum. With parts {1,2,1} and a sum of 4, the parts
        // end at 0.25, 0.75 and 1.0.
        super();
        if (iParts == null) {
            throw
            new NullPointerException
            ("Parts cannot be null!");
        } else {
            if (iParts.length == 0) {
                throw
                new IllegalArgumentException
                ("There must be at least one part!");
            }else{
                // Copying the array means later changes to iParts do not affect this instance.
                fParts = new double[iParts.length];
                fPartsSum = 0.00d;
                for (int lItrt = 0; lItrt < iParts.length; lItrt++){
                    fParts[lItrt] = iParts[lItrt];
                    // If all parts are zero the sum is 0, and every later division by fPartsSum
                    // gives NaN or Infinity.
                    fPartsSum += fParts[lItrt];
                    fPercentageComplete = 0.00d;
                }
            }
        }
    }
    /**
     * Ensures that iIndex is a valid index into this set of parts.
     *@param iIndex The Index to be tested.
     *@throws IndexOutOfBoundsException If iIndex is not within this set of
     *parts' bounds.
    */
    private void checkIndex(int iIndex)
            throws IndexOutOfBoundsException{
        // Valid indices are 0 to fParts.length-1. The constructor guarantees the length is at
        // least 1.
        if ((iIndex < 0) || (iIndex >= fParts.length)){
            throw
            new IndexOutOfBoundsException
            ("Index must be between 0 and "
            + (fParts.length - 1)
            + " inclusive!");
        }
    }
    /**
    * Checks to see if the given double is an acceptable percentage.
    *@param iPercentage The percentage number to be tested.
    *@throws IllegalArgumentException If (iPercentage < 0 || iPercentage > 1).
    */
    private static void checkPercentage(double iPercentage)
                        throws IllegalArgumentException {
        if ((iPercentage < 0 ) || (iPercentage > 1)){
            throw
            new IllegalArgumentException
            ("Percentage must be from 0 to 1 inclusive!");
        }
    }
    /**
     *Returns the last completed part as determined by percentage
     * complete <= that of the last part.
     *@return -1 If no parts are complete.
    */
    public int getLastCompletedPart(){
        int lCurrentIndex = 0;
        double lAccumulatedPercentage = 0.0d;
        int lLastCompletedPart = -1;

            // This walks the cumulative fractions until they reach the current percentage. With
            // parts {1,2,1} at 0.5, the sums are 0.25 and then 0.75, which passes 0.5, so it
            // returns 0. At exactly 0.75 it returns 1. At 0 it returns -1.
            for (lCurrentIndex=0; lCurrentIndex < fParts.length;lCurrentIndex++){
                //set the last completed part based on the current percentage complete:
                //if the percentage complete equals the accumulated percentage:
                lAccumulatedPercentage += ((fParts[lCurrentIndex]/fPartsSum));
                if (lAccumulatedPercentage > fPercentageComplete){
                    //then the part is greater than the last complete part, thus:
                    lLastCompletedPart = (lCurrentIndex -1);
                    break;
                } else if (lAccumulatedPercentage
                           == fPercentageComplete){
                    lLastCompletedPart = lCurrentIndex;
                    break;
                }
            }
            return lLastCompletedPart;
    }
    /**
    * Returns the number of parts that this instance will calculate percentages
    * for.
    *@return The number of parts that this instance will calculate percentages
    *for.
    */
    public int getNumberOfParts(){
        return fParts.length;
    }
    /**
    * Returns a copy of this instance's parts.
    *@return A copy of this instance's parts.
    */
    public double [] getParts(){
        // A copy, so callers cannot change the stored parts.
        double lExportParts [] = new double[fParts.length];
        for (int lItrt = 0; lItrt < fParts.length; lItrt++) {
            lExportParts[lItrt] = fParts[lItrt];
        }
        return lExportParts;
    }
    /**
    * returns the percentage complete of this instance, ranging from 0.0 to 1.0.
    *@return A percentage ranging from 0.0 to 1.0.
    */
    public double getPercentageComplete() {
        return fPercentageComplete;
    }
    /**
    * Sets the given part to iAmountCompleted, reflected in the percentage
    * for this instance.
    *@param iIndex The 0-based index of the Part to be set.
    *@param iAmountCompleted The amount to set this part to be
    * (value from 0 to the part's internal value, inclusive).
    *@throws IndexOutOfBoundsException if the iIndex is not a valid index
    * (is not within this set of numbers).
    *@throws IllegalArgumentException If the given iAmountCompleted is less
    *than 0 or greater than the given part's scale.
    */
    private void internalSetPartComplete(int iIndex, double iAmountCompleted)
                 throws IllegalArgumentException, IndexOutOfBoundsException {
        checkIndex(iIndex);
        // The completed amount must lie between 0 and that part's own size, inclusive.
        if ((iAmountCompleted < 0)
            ||
            (iAmountCompleted > fParts[iIndex])
            ) {
            throw
            new IllegalArgumentException
            ("Scale Completion must be between 0 and "
            + fParts[iIndex]
            + " inclusive!");
        } else {
            //add up all of the parts prior to this part, plus this part's
            //completed value...
            double lAmountComplete = 0;
            // Treats every earlier part as done and every later one as not started, and overwrites
            // the previous percentage. With parts {1,2,1}, setting index 1 to 1.0 gives (1+1)/4 =
            // 0.5, even if index 2 was set before.
            for ( int lItrt = 0; lItrt < iIndex; lItrt++) {
                lAmountComplete += (fParts[lItrt]);
            }
            lAmountComplete += iAmountCompleted;
            fPercentageComplete = lAmountComplete/fPartsSum;
        }
    }
    /**
    * Sets the given part to the given percentage, reflected in the percentage
    * for this instance.
    *@param iIndex The 0-based index of the Part to be set.
    *@param iPercentComplete The value to set this part to be
    * (percentage from 0 to 1 inclusive).
    *@throws IndexOutOfBoundsException if the iIndex is not a valid index
    * (is not within this set of numbers).
    *@throws IllegalArgumentException If the given iPercentComplete is less
    *than 0 or greater than 1.
    */
    private void internalSetPartPercentageComplete(int iIndex, double iPercentComplete)
                 throws IllegalArgumentException, IndexOutOfBoundsException {
        checkIndex(iIndex);
        checkPercentage(iPercentComplete);
        // Converts the fraction into the part's own units. With part size 2 at 0.5, the amount is
        // 1.0.
        double lScaleCompletion = (fParts[iIndex]*iPercentComplete);
        internalSetPartComplete(iIndex, lScaleCompletion);
    }

    /**
    * Sets the given part complete, reflected in the percentage
    * for this instance.
    *@param iIndex The 0-based index of the Part to be set.
    *@throws IndexOutOfBoundsException if the iIndex is not a valid index
    * (is not within this set of numbers).
    */
    public void setPartComplete(int iIndex)
                throws IndexOutOfBoundsException {
        // Percentage becomes the sum of parts 0 to iIndex over the total. With parts {1,2,1},
        // index 1 gives 0.75.
        internalSetPartPercentageComplete(iIndex, 1);
    }    

    /**
    * Sets the given part to iAmountCompleted, reflected in the percentage
    * for this instance.
    *@param iIndex The 0-based index of the Part to be set.
    *@param iAmountCompleted The amount to set this part to be
    * (value from 0 to the part's internal value, inclusive).
    *@throws IndexOutOfBoundsException if the iIndex is not a valid index
    * (is not within this set of numbers).
    *@throws IllegalArgumentException If the given iAmountCompleted is less
    *than 0 or greater than the given part's scale.
    */
    public void setPartComplete(int iIndex, double iAmountCompleted)
                throws IllegalArgumentException, IndexOutOfBoundsException {
        internalSetPartComplete(iIndex, iAmountCompleted);
    }
    /**
    * Sets the given part to the given percentage, reflected in the percentage
    * for this instance.
    *@param iIndex The 0-based index of the Part to be set.
    *@param iPercentComplete The value to set this part to be
    * (percentage from 0 to 1 inclusive).
    *@throws IndexOutOfBoundsException if the iIndex is not a valid index
    * (is not within this set of numbers).
    *@throws IllegalArgumentException If the given iPercentComplete is less
    *than 0 or greater than 1.
    */
    public void setPartPercentageComplete(int iIndex, double iPercentComplete)
                throws IllegalArgumentException, IndexOutOfBoundsException {
        internalSetPartPercentageComplete(iIndex, iPercentComplete);
    }
    /**
    * Sets the percentage of this instance.  The actual percentage of this
    * instance will be set to the number given, and no relationship to the
    * original sum of parts (as set in the constructor) calculations will be
    * followed.
    *@param iPercentageComplete The raw percentage to set this instance to be
    * (ranging from 0 to 1 inclusive).
    *@throws IllegalArgumentException if the given percentage is not acceptable
    * (ranging from 0.0 to 1.0).
    */
    public void setPercentageComplete(double iPercentageComplete)
                throws IllegalArgumentException {
        checkPercentage(iPercentageComplete);
        // Sets the percentage directly, with no reference to any part. getLastCompletedPart then
        // reads from this value.
        fPercentageComplete = iPercentageComplete;
    }
}
