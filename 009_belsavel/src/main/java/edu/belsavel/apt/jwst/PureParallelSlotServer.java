package edu.belsavel.apt.jwst;

import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The server of the slots that prime visits of other programs offer to pure parallel
 * observations: each slot is one pointing of a prime visit. APTServers.jwstParallel gives its
 * client.
 */
public interface PureParallelSlotServer {

    /**
     * The slots open to the program; empty when there are none, null when the server can't be
     * reached.
     */
    List<PureParallelSlot> findPureParallelSlots(Integer iProgramId);

    /**
     * A prime visit that offers slots: where it points (RA and Dec in degrees), its instruments,
     * its durations (seconds) and data volume (MB), and the visits it shares an orient with. Two
     * prime visits with the same visit id are the same visit.
     */
    final class PrimeVisit {
        public final int program;
        public final int observation;
        public final int visit;
        /** Program, observation and visit, zero-padded to 5, 3 and 3 digits. */
        public final String visit_id;
        public final JwstVisitStatus status;
        public final float data_volume;
        public final int number_of_scas;
        public final int scheduling_duration;
        public final int slew_duration;
        public final String prime_si;
        public final String serial_si;
        public final String parallel_si;
        public final Set<String> sameOrientWith;
        /** The visit's slots, as the server gave them. */
        public final List<PureParallelSlot> slots = new ArrayList<>();
        private final float fRa;
        private final float fDec;

        public PrimeVisit(int iProgram, int iObservation, int iVisit, JwstVisitStatus iStatus, float iDataVolume,
                          int iNumberOfScas, int iSchedulingDuration, int iSlewDuration, String iPrimeSi,
                          String iSerialSi, String iParallelSi, float iRa, float iDec, Set<String> iSameOrientWith) {
            program = iProgram;
            observation = iObservation;
            visit = iVisit;
            visit_id = String.format("%05d%03d%03d", iProgram, iObservation, iVisit);
            status = iStatus;
            data_volume = iDataVolume;
            number_of_scas = iNumberOfScas;
            scheduling_duration = iSchedulingDuration;
            slew_duration = iSlewDuration;
            prime_si = iPrimeSi;
            serial_si = iSerialSi;
            parallel_si = iParallelSi;
            fRa = iRa;
            fDec = iDec;
            sameOrientWith = iSameOrientWith;
        }

        public float getRa() {
            return fRa;
        }

        public float getDec() {
            return fDec;
        }

        /**
         * Degrees from the galactic plane (J2000 position of the north galactic pole: RA
         * 192.85948, Dec 27.12825).
         */
        public float getGalacticLatitude() {
            return latitude(Math.toRadians(192.85948), Math.toRadians(27.12825));
        }

        /**
         * Degrees from the ecliptic (the ecliptic pole, for an obliquity of 23.4392911 degrees, is
         * at RA 270, Dec 66.5607089).
         */
        public float getEclipticLatitude() {
            return latitude(Math.toRadians(270.0), Math.toRadians(90.0 - 23.4392911));
        }

        private float latitude(double iPoleRa, double iPoleDec) {
            double lRa = Math.toRadians(fRa);
            double lDec = Math.toRadians(fDec);
            double lSin = Math.sin(lDec) * Math.sin(iPoleDec) + Math.cos(lDec) * Math.cos(iPoleDec) * Math.cos(lRa - iPoleRa);
            return (float) Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, lSin))));
        }

        public void addSlot(PureParallelSlot iSlot) {
            slots.add(iSlot);
        }

        @Override
        public boolean equals(Object iOther) {
            return iOther instanceof PrimeVisit lOther && visit_id.equals(lOther.visit_id);
        }

        @Override
        public int hashCode() {
            return visit_id.hashCode();
        }

        @Override
        public String toString() {
            return visit_id;
        }
    }

    /**
     * One pointing of a prime visit open to a parallel: its place in the visit (pointing sequence,
     * exposure, tile, target, dither), its offset (V2/V3 in arcsec, ideal X/Y), how long it lasts
     * (seconds) and the data rate it allows. Its id is the visit id and the pointing sequence number,
     * which also make two slots the same.
     */
    final class PureParallelSlot {

        public enum PureParallelSlotStatus {
            AVAILABLE,
            /** Kept from a saved file; the server didn't offer it (again). */
            UNAVAILABLE
        }

        public final PrimeVisit visit;
        public final int pointing_sequence_number;
        public final Integer external_parallel_slot_duration;
        public final double v2;
        public final double v3;
        public final float idealX;
        public final float idealY;
        public final PureParallelSlotStatus status;
        public final int dither_point_index;
        public final int exposure_spec_order_number;
        public final int mosaic_tile_order_number;
        public final int target_order_number;
        public final float max_data_rate;
        /** The galactic latitude of the prime visit's pointing (degrees). */
        public final float lat;
        public String slot_id;

        public PureParallelSlot(PrimeVisit iVisit, int iPointingSequenceNumber, Integer iExternalParallelSlotDuration,
                                double iV2, double iV3, float iIdealX, float iIdealY, PureParallelSlotStatus iStatus,
                                int iDitherPointIndex, int iExposureSpecOrderNumber, int iMosaicTileOrderNumber,
                                int iTargetOrderNumber, float iMaxDataRate) {
            visit = iVisit;
            pointing_sequence_number = iPointingSequenceNumber;
            external_parallel_slot_duration = iExternalParallelSlotDuration;
            v2 = iV2;
            v3 = iV3;
            idealX = iIdealX;
            idealY = iIdealY;
            status = iStatus;
            dither_point_index = iDitherPointIndex;
            exposure_spec_order_number = iExposureSpecOrderNumber;
            mosaic_tile_order_number = iMosaicTileOrderNumber;
            target_order_number = iTargetOrderNumber;
            max_data_rate = iMaxDataRate;
            lat = iVisit == null ? 0f : iVisit.getGalacticLatitude();
            slot_id = visitId() + "_" + iPointingSequenceNumber;
        }

        private String visitId() {
            return visit == null ? null : visit.visit_id;
        }

        @Override
        public boolean equals(Object iOther) {
            return iOther instanceof PureParallelSlot lOther && Objects.equals(visitId(), lOther.visitId())
                    && pointing_sequence_number == lOther.pointing_sequence_number;
        }

        @Override
        public int hashCode() {
            return Objects.hash(visitId(), pointing_sequence_number);
        }

        @Override
        public String toString() {
            return slot_id;
        }
    }
}
