/*
 * Builds one approved pure parallel specification row from the program id and the proposal
 * information's pointing count and its minimum, preferred and maximum pointing durations, each
 * copied into its own column without checks.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;

public class ApprovedPureParallelSpecificationRecord extends JwstAbstractDatabaseRecord {

	public ApprovedPureParallelSpecificationRecord(int iProgramID, JwstProposalInformation iJwstPropInfo) {
		put("program", iProgramID);
		put("number_of_pointings", iJwstPropInfo.getNumPointings());
		put("minimum_pointing_duration", iJwstPropInfo.getMinPointingDur());
		put("preferred_pointing_duration", iJwstPropInfo.getPrefPointingDur());
		put("maximum_pointing_duration", iJwstPropInfo.getMaxPointingDur());
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.APPROVED_PURE_PARALLEL_SPECIFICATION;
	}
}
