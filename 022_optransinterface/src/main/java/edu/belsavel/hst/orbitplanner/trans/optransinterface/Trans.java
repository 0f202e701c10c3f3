package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface Trans: the orbit-layout program Trans as the orbit planner drives it. The planner
 * names the proposal, makes sure Trans holds a record (a "spec") for each proposal element, sets
 * their attributes, and asks Trans to search or propagate; Trans then lays each visit into orbits
 * through the OrbitPlanner it was given.
 */
public interface Trans extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
    orbtrace_message orbtrace_get();

    void orbtrace_set(orbtrace_message newtrace);

    ExposureSpec[] getExposureSpecs();

    void fullTransSearch() throws interruptException;

    void propagate() throws interruptException;

    String[] autoAdjust(SubexposureIdentifier[] subexposures, fitModeValue mode, int primary, int secondary, int[] tertiary, boolean onlyTrivial) throws interruptException;

    void interruptSearch();

    void setSubexposureProperties(String s_name, int f_day, int l_day, int ser, int subno, double vm, int og_start, String orig_after, String orig_before);

    ExposureSpec ensureExposureSpec(String basic_name, String exposure_group);

    void deleteExposureSpec(String basic_name);

    void relateExposureSpecToTarget(String spec_name, String target_name, String group_name);

    ProposalSpec ensureProposalSpec(String proposal_id);

    TargetSpec ensureTargetSpec(String fixed_target_name);

    TargetFluxSpec ensureTargetFluxSpec(String basic_name, String target_group);

    void deleteTargetFluxSpec(String basic_name);

    VisitSpec ensureVisitSpec(String visit_identifier);

    PatternLayerSpec ensurePatternLayerSpec(String layer_name_basic);

    void setPrimaryPattern(String guide_layer, String pattern_basic);

    void unsetPrimaryPattern(String guide_layer);

    void setSecondaryPattern(String guide_layer, String pattern_basic);

    void unsetSecondaryPattern(String guide_layer);

    PatternSpec ensurePatternSpec(String basic_name);

    ParallelSpec ensureParallelSpec(String parallel_name);

    ExposureGroup ensureExposureGroup(String exposure_group, int group_rank);

    void deleteExposureGroup(String exposure_group);

    void unsetSamePosAs(String basic_name);

    void setSamePosAs(String basic_name, String subject);

    void setAfterBy(String basic_name, org.omg.CORBA.Any subj_after, org.omg.CORBA.Any interval);

    void initializeTrans(String proposal_rootname, String postfix_code);

    void doneWithProposal();

    void doneWithVisit();

    void setOrbitPlannerServer(OrbitPlanner opl_server);

    String getTransVersion();

    void exitImage();

    String testMethod(String some_arg);
}
