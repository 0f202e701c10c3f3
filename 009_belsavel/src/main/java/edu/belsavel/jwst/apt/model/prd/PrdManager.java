package edu.belsavel.jwst.apt.model.prd;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.prd.PrdShutterMapFactory;
import edu.belsavel.jwst.prd.FrameTime;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.configuration.Configuration;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Set;

/**
 * Fetch parameters for subarrays
 *
 */
public class PrdManager extends JwstPrdManager<Configuration>{

	/**
	 * The cast succeeds only if the shared JwstPrdManager instance is a PrdManager; an instance of
	 * any other subclass throws ClassCastException.
	 */
	public static PrdManager getInstance(){
		return (PrdManager) JwstPrdManager.getInstance();
	}

	public static PrdManager provider() {
		// Creates a new PrdManager on every call instead of returning the shared instance from
		// getInstance().
		return new PrdManager();
	}

	//----------Public methods----------//

	/**
	 * Return a Set of the OSS versions in which this subarray is available
	 *
	 * @param subarray subarray in question
	 * @param iReadoutPattern readout pattern
	 * @param outputs number of output amplifiers
	 * @return  set of OSS versions
	 */
	public Set<String> subarrayAvailableInOssVersions(JwstSubarray subarray, JwstReadoutPattern iReadoutPattern, int outputs) {
		return super.getSubarrayOssVersions(subarray.getInstrument(), subarray.getSubarrayName(), iReadoutPattern.name(), outputs);
	}


	/**
	 * Convenience method. Returns true if the given subarray/pattern pair are available for the given OSS version
	 *
	 * @param subarray subarray in question
	 * @param iReadoutPattern readout pattern
	 * @param outputs number of output amplifiers
	 * @param iOss OSS
	 * @return true if available
	 */
	public boolean isSubarrayAvailableForCurrentOssVersion(JwstSubarray subarray,
														   JwstReadoutPattern iReadoutPattern,
														   int outputs,
														   Project iOss) {
		Preconditions.checkNotNull(subarray);
		Preconditions.checkNotNull(iReadoutPattern);
		// True when at least one listed OSS version satisfies iOss.equalOrAfter. An empty version
		// set gives false, and the null checks above fail fast.
		return subarrayAvailableInOssVersions(subarray, iReadoutPattern, outputs).stream()
																				 .anyMatch(iOss::equalOrAfter);
	}

	public int getDefaultNirCamDetectorOutputs(NirCamInstrument.NirCamSubarray iSubarray, Project iOss) {
		return getDefaultNirCamDetectorOutputs(iSubarray.getSubarrayName(), iOss);
	}

	public Set<Integer> getLegalNirCamDetectorOutputs(NirCamInstrument.NirCamSubarray iSubarray, Project iOss) {
		// A non-FULL subarray allows only its default output count when it is not a grism subarray
		// or is an ASIC stripe. FULL and non-stripe grism subarrays allow every legal output
		// count.
		if ((iSubarray != NirCamInstrument.NirCamSubarray.FULL) && (!iSubarray.isSubGrism(iOss) || iSubarray.isAsicStripe(iOss))) {
			return Set.of(getDefaultNirCamDetectorOutputs(iSubarray, iOss));
		} else {
			return getAllLegalNirCamOutputs(iOss);
		}
	}

	public FrameTime.StripeParams getStripeParams(@Nonnull Project iOss, @Nonnull JwstSubarray<?> iSubarray, @Nullable JwstReadoutPattern iPattern) {
		// A null pattern is passed on as a null name, so it is never dereferenced.
		return getStripeParams(iOss, iSubarray.getInstrument(), iSubarray.getSubarrayName(), iPattern == null ? null : iPattern.name());
	}

	//----------Private methods----------//

	/**
	 * Private constructor to use as singleton. 
	 */
	private PrdManager() {
		// Gives the base manager a shutter map factory built on the shared MSA instrument model,
		// plus both the current and next-cycle OSS projects.
		super(new PrdShutterMapFactory(MsaInstrumentModel.getInstance()), new Project[] { JwstCompatibility.OSS, JwstCompatibility.OSS_NEXT_CYCLE });
	}
}
