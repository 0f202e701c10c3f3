/*
 * Turns a raw data volume in bytes into a corrected volume in megabytes. The overhead constants
 * are read from the PRD manager once, when the class loads. The result is (megabytes + ID and
 * acquisition overhead + scheduling seconds × per-second rate) × packetization factor.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.util.Bytes;

import java.math.BigDecimal;
import java.util.Objects;

class DataVolumeCorrections {

	final static BigDecimal ID_AND_ACQ_CONSTANT_OVERHEAD = BigDecimal.valueOf(PrdManager.getInstance().getDataVolumeIdPlusAcqOverhead());
	final static BigDecimal PER_SECOND_OVERHEAD_FINE_GUIDE = BigDecimal.valueOf(PrdManager.getInstance().getDataRateFineGuideOverhead());
	final static BigDecimal PER_SECOND_OVERHEAD_TRACK = BigDecimal.valueOf(PrdManager.getInstance().getDataRateTrackOverhead());
	final static BigDecimal PACKETIZATION_OVERHEAD_FACTOR = BigDecimal.valueOf(PrdManager.getInstance().getDataVolumePacketizationOverheadFactor());

	/**
	 * A PCS mode without precise guiding adds no ID, acquisition or per-second overhead, so only
	 * the packetization factor applies. FINEGUIDE uses the fine guide rate, and TRACK and MOVING
	 * share the track rate. Any other precise-guiding mode throws IllegalStateException, and a
	 * null mode throws NullPointerException.
	 */
	protected static double correctedDataVolumeMB(final long iUncorrectedDataVolumeBytes, final PcsModeRequirement.PcsMode iPcsMode, final double iSchedulingDurationSecs) {
		Objects.requireNonNull(iPcsMode);

		final BigDecimal lPerSecondOverhead;
		final BigDecimal lIdAndTrackOverhead;
		if (!iPcsMode.hasPreciseGuiding()) {
			lPerSecondOverhead = BigDecimal.ZERO;
			lIdAndTrackOverhead = BigDecimal.ZERO;
		} else {
			lIdAndTrackOverhead = DataVolumeCorrections.ID_AND_ACQ_CONSTANT_OVERHEAD;
			if (iPcsMode == PcsModeRequirement.PcsMode.FINEGUIDE) {
				lPerSecondOverhead = DataVolumeCorrections.PER_SECOND_OVERHEAD_FINE_GUIDE;
			} else if (iPcsMode == PcsModeRequirement.PcsMode.TRACK || iPcsMode == PcsModeRequirement.PcsMode.MOVING) {
				lPerSecondOverhead = DataVolumeCorrections.PER_SECOND_OVERHEAD_TRACK;
			} else {
				throw new IllegalStateException("Reaching this line would indicate a new PCS mode.");
			}
		}

		final BigDecimal lSchedulingOverhead = BigDecimal.valueOf(iSchedulingDurationSecs).multiply(lPerSecondOverhead);

		return Bytes.toMegabytes(BigDecimal.valueOf(iUncorrectedDataVolumeBytes)).add(lIdAndTrackOverhead).add(lSchedulingOverhead).multiply(PACKETIZATION_OVERHEAD_FACTOR).doubleValue();

	}
}
