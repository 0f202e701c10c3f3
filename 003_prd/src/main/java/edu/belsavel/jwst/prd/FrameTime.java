/*
 * Immutable value describing one subarray configuration: geometry, timing, output and source-type
 * settings, readout pattern, instrument and optional stripe parameters. It is created only through
 * FrameTimeBuilder: chained setters fill in the wanted fields, then build() copies the builder's
 * current state. Equality and hashing ignore the frame read time, OSS version and stripe
 * parameters. Two setups that differ only in those fields therefore count as the same entry in
 * hash-based collections.
 */
package edu.belsavel.jwst.prd;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FrameTime {

    private final int fRows;
    private final int fColumns;
    private final double fFrameReadTime;
    private final int fNumResetRows;
    private final int fNumOutputs;
    private final int fNImagesMax;
    private final int fNRowsPktMax;
    private final boolean fIsPointSource;
    private final boolean fIsExtendedSource;
    private final boolean fIsSubGrism;   // True for sub-grisms
    private final boolean fIsAsicStripe;
    /**
     * Never null: the constructor turns a missing pattern into the empty string.
     */
    private final String fReadoutPattern;
    private final String fOssVersion;
    private final String fSubarrayName;
    private final String fInstrument;
    /**
     * Null when setStripeParams was never called on the builder.
     */
    private final StripeParams fStripeParams;


    /**
     * Copies every builder field, so later changes to the builder do not affect this object.
     */
    private FrameTime(FrameTimeBuilder iFrameTimeBuilder) {
        fRows = iFrameTimeBuilder.fRows;
        fColumns = iFrameTimeBuilder.fColumns;
        fFrameReadTime = iFrameTimeBuilder.fFrameReadTime;
        fNumResetRows = iFrameTimeBuilder.fNumResetRows;
        fNumOutputs = iFrameTimeBuilder.fNumOutputs;
        fNImagesMax = iFrameTimeBuilder.fNImagesMax;
        fNRowsPktMax = iFrameTimeBuilder.fNRowsPktMax;
        fIsPointSource = iFrameTimeBuilder.fIsPointSource;
        fIsExtendedSource = iFrameTimeBuilder.fIsExtendedSource;
        fIsSubGrism = iFrameTimeBuilder.fIsSubGrism;
        fIsAsicStripe = iFrameTimeBuilder.fIsAsicStripe;
        fOssVersion = iFrameTimeBuilder.fOssVersion;
        fSubarrayName = iFrameTimeBuilder.getSubarrayName();
        fInstrument = iFrameTimeBuilder.fInstrument;
        fReadoutPattern = Optional.ofNullable(iFrameTimeBuilder.fReadoutPattern).orElse("");
        fStripeParams = iFrameTimeBuilder.fStripeParams;
    }


    int getRows() {
        return fRows;
    }


    int getColumns() {
        return fColumns;
    }


    double getFrameReadTime() {
        return fFrameReadTime;
    }


    int getNumResetRows() {
        return fNumResetRows;
    }


    int getNumOutputs() {
        return fNumOutputs;
    }


    int getNImagesMax() {
        return fNImagesMax;
    }


    int getNRowsPktMax() {
        return fNRowsPktMax;
    }


    boolean isPointSource() {
        return fIsPointSource;
    }


    boolean isExtendedSource() {
        return fIsExtendedSource;
    }


    boolean isSubGrism() {
        return fIsSubGrism;
    }


    boolean isAsicStripe() {
        return  fIsAsicStripe;
    }


    StripeParams getStripeParams() {
        return fStripeParams;
    }


    String ossVersion() {
        return fOssVersion;
    }


    @Override
    public String toString() {
        // For a 64 by 64 subarray the text starts with the name and <64x64>, followed by eight
        // comma-separated values: frame read time, reset rows, outputs, the three source flags,
        // OSS version and readout pattern; the image and packet limits, ASIC flag, instrument and
        // stripe parameters are left out.
        return String.format("SubarraysPrd[%s <%sx%s> : ", fSubarrayName, fRows, fColumns) +
                Stream.of(fFrameReadTime, fNumResetRows, fNumOutputs, fIsPointSource, fIsExtendedSource, fIsSubGrism, fOssVersion, fReadoutPattern)
                        .map(Object::toString)
                        .collect(Collectors.joining(", ")) +
                "]";
    }


    /**
     * Hashes a subset of the fields that equals compares (the image, packet and ASIC fields are
     * left out), which keeps equal objects on equal hashes.
     */
    @Override
    public int hashCode() {
        // fFrameReadTime is not included
        return Objects.hash(fRows, fColumns, fNumResetRows, fNumOutputs, fIsPointSource, fIsExtendedSource, fIsSubGrism, fSubarrayName, fReadoutPattern, fInstrument);
    }


    /**
     * Example: two builds that differ only in frame read time, say 10.7 and 10.8, compare equal
     * and hash alike, as do two that differ only in OSS version or stripe parameters.
     */
    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for it.
        if (!(obj instanceof FrameTime)) {
            return false;
        }

        FrameTime other = (FrameTime) obj;

        // fFrameReadTime is not compared
        return (fRows == other.fRows) &&
                (fColumns == other.fColumns) &&
                (fNumResetRows == other.fNumResetRows) &&
                (fNumOutputs == other.fNumOutputs) &&
                (fNImagesMax == other.fNImagesMax) &&
                (fNRowsPktMax == other.fNRowsPktMax) &&
                (fIsPointSource == other.fIsPointSource) &&
                (fIsExtendedSource == other.fIsExtendedSource) &&
                (fIsSubGrism == other.fIsSubGrism) &&
                (fIsAsicStripe == other.fIsAsicStripe) &&
                Objects.equals(fReadoutPattern, other.fReadoutPattern) &&
                Objects.equals(fInstrument, other.fInstrument) &&
                fSubarrayName.equals(other.fSubarrayName);
    }


    public String getSubarrayName() {
        return fSubarrayName;
    }


    public String getReadoutPattern() {
        return fReadoutPattern;
    }


    public String getInstrument() {
        return fInstrument;
    }


    public record StripeParams (int Reads1, int Reads2, int Num_Superstripes) {}


    /**
     * Mutable, chainable builder: each setter stores one value and returns the same builder, and
     * fields never set keep the Java defaults of zero, false or null.
     */
    static class FrameTimeBuilder {

        private int fRows;
        private int fColumns;
        private double fFrameReadTime;
        private int fNumResetRows;
        private int fNumOutputs;
        private int fNImagesMax;
        private int fNRowsPktMax;
        private boolean fIsPointSource;
        private boolean fIsExtendedSource;
        private boolean fIsSubGrism;   // True for sub-grisms
        private boolean fIsAsicStripe;
        private String fOssVersion;
        private String fSubarrayName;
        /**
         * Public, unlike the other fields, so code can assign it directly without
         * setReadoutPattern; a null here becomes the empty string in the built FrameTime.
         */
        public String fReadoutPattern;
        private String fInstrument;
        private StripeParams fStripeParams;


        private FrameTimeBuilder() {
        }


        FrameTimeBuilder setRows(int iRows) {
            fRows = iRows;
            return this;
        }


        FrameTimeBuilder setColumns(int iColumns) {
            fColumns = iColumns;
            return this;
        }


        FrameTimeBuilder setFrameReadTime(double iFrameReadTime) {
            fFrameReadTime = iFrameReadTime;
            return this;
        }


        FrameTimeBuilder setReadoutPattern(String iReadout) {
            fReadoutPattern = iReadout;
            return this;
        }


        FrameTimeBuilder setNumResetRows(int iNumResetRows) {
            fNumResetRows = iNumResetRows;
            return this;
        }


        FrameTimeBuilder setNumOutputs(int iNumOutputs) {
            fNumOutputs = iNumOutputs;
            return this;
        }


        FrameTimeBuilder setNImagesMax(int iNImagesMax) {
            fNImagesMax = iNImagesMax;
            return this;
        }


        FrameTimeBuilder setNRowsPktMax(int iNRowsPktMax) {
            fNRowsPktMax = iNRowsPktMax;
            return this;
        }


        FrameTimeBuilder setIsPointSource(boolean iIsPointSource) {
            fIsPointSource = iIsPointSource;
            return this;
        }


        FrameTimeBuilder setIsExtendedSource(boolean iIsExtendedSource) {
            fIsExtendedSource = iIsExtendedSource;
            return this;
        }


        FrameTimeBuilder setIsSubGrism(boolean iIsSubGrism) {
            fIsSubGrism = iIsSubGrism;
            return this;
        }


        FrameTimeBuilder setIsAsicStripe(boolean iIsAsicStripe) {
            fIsAsicStripe = iIsAsicStripe;
            return this;
        }

        public FrameTimeBuilder setOssVersion(String oss_version) {
            fOssVersion = oss_version;
            return this;
        }

        public FrameTimeBuilder setSubarrayName(String subarrayName) {
            fSubarrayName = subarrayName;
            return this;
        }


        public FrameTimeBuilder setStripeParams(StripeParams stripeParams) {
            fStripeParams = stripeParams;
            return this;
        }


        public FrameTimeBuilder setInstrument(String instrument) {
            fInstrument = instrument;
            return this;
        }


        /**
         * These getters let callers inspect builder state before build, as the FrameTime
         * constructor does for the subarray name.
         */
        public String getSubarrayName() {
            return fSubarrayName;
        }


        public String getReadoutPattern() {
            return fReadoutPattern;
        }


        public int getNumOutputs() {
            return fNumOutputs;
        }


        static FrameTimeBuilder getBuilder() {
            return new FrameTimeBuilder();
        }


        /**
         * Each call yields a new FrameTime from the current state, so one builder can be changed
         * and built again without altering earlier results.
         */
        FrameTime build() {
            return new FrameTime(this);
        }
    }
}
