package edu.belsavel.utilities;

/**
 * Class for measuring the progress of a multiple part task. If you are
 * unfamiliar with the Java Progress Bar component,
 * 
 * @see javax.swing.JProgressBar
 */
public class Progress {
    /**
     * Fraction of the whole task done, from 0.0 to 1.0; every setter replaces it outright rather
     * than adding to it.
     */
    private double fPercentageComplete = 0.0;
    /**
     * Weights of the parts in order; only their ratio to fPartsSum matters, so {1,3} and {2,6}
     * behave the same.
     */
    private double[] fParts = null;
    private double fPartsSum = 0.0;

    /**
     * Constructs a Progress object containing the defined scales.
     */
    public Progress(double[] iParts) throws IllegalArgumentException, NullPointerException {
        if (iParts == null) {
            throw new NullPointerException("Parts cannot be null!");
        }
        if (iParts.length == 0) {
            throw new IllegalArgumentException("There must be at least one part!");
        }
        fParts = new double[iParts.length];
        fPartsSum = 0.0;

        for (int i = 0; i < iParts.length; i++) {
            fParts[i] = iParts[i];
            fPartsSum += fParts[i];
            fPercentageComplete = 0.0;
        }
    }

    /*
     * Checks if the integer index is valid for array fParts.
     */
    private void checkIndex(int iIndex) throws IndexOutOfBoundsException {
        if (iIndex < 0 || iIndex >= fParts.length) {
            throw new IndexOutOfBoundsException("Index must be between 0 and " + (fParts.length - 1) + " inclusive!");
        }
    }

    /*
     * Checks iPercentage to make sure it is between 1.0 and 0.0 inclusive.
     */
    private static void checkPercentage(double iPercentage) throws IllegalArgumentException {
        if (iPercentage < 0.0 || iPercentage > 1.0) {
            throw new IllegalArgumentException("Percentage must be from 0 to 1 inclusive!");
        }
    }

    /**
     * Returns the index of the last part to be fully completed.
     */
    public int getLastCompletedPart() {
        int lLastCompletedPart = -1;
        double lAccumulatedPercentage = 0.0;

        for (int lCurrentIndex = 0; lCurrentIndex < fParts.length; lCurrentIndex++) {
            lAccumulatedPercentage += (fParts[lCurrentIndex] / fPartsSum);
            if (lAccumulatedPercentage > fPercentageComplete) {
                lLastCompletedPart = lCurrentIndex - 1;
                break;
            }
            else if (lAccumulatedPercentage == fPercentageComplete) {
                lLastCompletedPart = lCurrentIndex;
                break;
            }
        }
        return lLastCompletedPart;
    }

    /**
     * Returns the number of parts in this Progress object.
     */
    public int getNumberOfParts() {
        return fParts.length;
    }

    /**
     * Returns a copy of the parts in this Progress object.
     */
    public double[] getParts() {
        double[] lExportParts = new double[fParts.length];
        for (int i = 0; i < fParts.length; i++) {
            lExportParts[i] = fParts[i];
        }
        return lExportParts;
    }

    /**
     * Returns the total percentage completed.
     */
    public double getPercentageComplete() {
        return fPercentageComplete;
    }

    /**
     * Internal helper for setPartComplete and setPartPercentageComplete.
     */
    private void internalSetPartComplete(int iIndex, double iAmountCompleted)
            throws IllegalArgumentException, IndexOutOfBoundsException {
        checkIndex(iIndex);
        // The amount is in the part's own units, from 0 up to its weight inclusive.
        if ((iAmountCompleted < 0.0) || (iAmountCompleted > fParts[iIndex])) {
            throw new IllegalArgumentException("Scale Completion must be between 0 and " + fParts[iIndex]
                    + " inclusive!");
        }

        double lAmountComplete = 0.0;
        for (int i = 0; i < iIndex; i++) {
            lAmountComplete += fParts[i];
        }
        lAmountComplete += iAmountCompleted;
        fPercentageComplete = lAmountComplete / fPartsSum;
    }

    private void internalSetPartPercentageComplete(int iIndex, double iPercentComplete)
            throws IllegalArgumentException, IndexOutOfBoundsException {
        checkIndex(iIndex);
        checkPercentage(iPercentComplete);

        // Converts a fraction of the part to its units; for example, 0.5 of a part weighing 3
        // gives 1.5.
        double lScaleCompletion = fParts[iIndex] * iPercentComplete;
        internalSetPartComplete(iIndex, lScaleCompletion);
    }

    /**
     * Sets Part[iIndex] and all previous Parts to be completed. All Parts after
     * iIndex are still in their current state.
     */
    public void setPartComplete(int iIndex) throws IndexOutOfBoundsException {
        internalSetPartPercentageComplete(iIndex, 1.0);
    }

    /**
     * Sets Part[iIndex] to have iAmountComplete completed and all previous parts
     * to be fully complete. Parts after iIndex are still in their current state.
     */
    public void setPartComplete(int iIndex, double iAmountCompleted) throws IllegalArgumentException,
            IndexOutOfBoundsException {
        internalSetPartComplete(iIndex, iAmountCompleted);
    }

    /**
     * Sets the percentage of Part[iIndex] that is complete to iPercentComplete and
     * all previous Parts to be fully complete. Parts after iIndex are still in
     * their current state.
     */
    public void setPartPercentageComplete(int iIndex, double iPercentComplete)
            throws IllegalArgumentException, IndexOutOfBoundsException {
        internalSetPartPercentageComplete(iIndex, iPercentComplete);
    }

    /**
     * Sets the fPercentageComplete to iPercentageComplete.
     */
    public void setPercentageComplete(double iPercentageComplete) throws IllegalArgumentException {
        checkPercentage(iPercentageComplete);
        fPercentageComplete = iPercentageComplete;
    }
}
