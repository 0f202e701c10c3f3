/*
 * Holds the values that describe one FixedTarget for PDF creation, in public final fields. They
 * are filled through the nested Builder, whose setters each return the builder so calls can be
 * chained, and build() copies every field into a new instance.
 */
package edu.belsavel.aladin;

import edu.belsavel.apt.model.FixedTarget;

/**
 * Represents information needed to describe an incoming FixedTarget for the
 * pdfcreator.
 *
 */
class PdfInfo
{
    public final FixedTarget fTarget;
    public final String fPropId;
    public final String fPngPath;
    public final String fPngZoomedPath;
    public final boolean fPMSucceeded;
    public final String fModifiedTarget;
    public final String fImageEpoch;
    public final boolean fImageEpochEstimated;

    /**
     * Copies each builder field once, so later builder changes don't reach this object, though the
     * FixedTarget reference is shared rather than copied.
     */
    private PdfInfo(Builder pBuilder)
    {
        fTarget = pBuilder.fTarget;
        fPropId = pBuilder.fPropId;
        fPngPath = pBuilder.fPngPath;
        fPngZoomedPath = pBuilder.fPngZoomedPath;
        fPMSucceeded = pBuilder.fPMSucceeded;
        fModifiedTarget = pBuilder.fModifiedTarget;
        fImageEpoch = pBuilder.fImageEpoch;
        fImageEpochEstimated = pBuilder.fImageEpochEstimated;
    }

    /**
     * Every field starts as null or false, so any string that is never set stays null and any flag
     * stays false in the built PdfInfo.
     */
    public static class Builder
    {
        private FixedTarget fTarget = null;
        private String fPropId = null;
        private String fPngPath = null;
        private String fPngZoomedPath = null;
        private boolean fPMSucceeded = false;
        private String fModifiedTarget = null;
        private String fImageEpoch = null;
        private boolean fImageEpochEstimated = false;

        public Builder setTarget(FixedTarget pTarget)
        {
            fTarget = pTarget;
            return this;
        }

        public Builder setPropId(String pPropId)
        {
            fPropId = pPropId;
            return this;
        }

        public Builder setPngPath(String pPngPath)
        {
            fPngPath = pPngPath;
            return this;
        }

        public Builder setPngZoomedPath(String pPngZoomedPath)
        {
            fPngZoomedPath = pPngZoomedPath;
            return this;
        }

        public Builder setPMSucceeded(boolean pPMSucceeded)
        {
            fPMSucceeded = pPMSucceeded;
            return this;
        }

        public Builder setModifiedTarget(String pModifiedTarget)
        {
            fModifiedTarget = pModifiedTarget;
            return this;
        }

        public Builder setImageEpoch(String pImageEpoch)
        {
            fImageEpoch = pImageEpoch;
            return this;
        }

        public Builder setImageEpochEstimated(boolean pImageEpochEstimated)
        {
            fImageEpochEstimated = pImageEpochEstimated;
            return this;
        }

        /**
         * No field is checked, so a PdfInfo with a null target or null paths can be built, and
         * each call returns a fresh object.
         */
        public PdfInfo build()
        {
            return new PdfInfo(this);
        }
    }
}
