/*
 * Holds one visit's orbit layout on the orbit planner's side. Plain int and string attributes
 * describe the visit as a whole. The make operations each return a reference to an orbit member or
 * a diagnostic of one kind, which Trans then fills in through that object's own interface.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitPlannerVisit: the orbit layout of one visit, served by the orbit planner. Trans
 * sets the visit's attributes and makes one orbit member for each item it lays into an orbit.
 */
public interface OrbitPlannerVisit extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
    String id();

    void id(String newId);

    String updateId();

    void updateId(String newUpdateId);

    /** Seconds. */
    int orbitDuration();

    void orbitDuration(int newOrbitDuration);

    int numOrbits();

    void numOrbits(int newNumOrbits);

    int numLayers();

    void numLayers(int newNumLayers);

    /** Seconds. */
    int visitTime();

    void visitTime(int vt);

    String ticData();

    void ticData(String data);

    void deleteThis();

    /**
     * Each make call is a separate remote invocation that returns an already typed reference, so
     * the caller needs no narrowing cast.
     */
    OrbitMemberExposure makeOrbitMemberExposure();

    OrbitMemberShadowInterval makeOrbitMemberShadowInterval();

    OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval();

    OrbitMemberOccultation makeOrbitMemberOccultation();

    OrbitMemberUnusedVis makeOrbitMemberUnusedVis();

    OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver();

    OrbitMemberFgsPause makeOrbitMemberFgsPause();

    OrbitMemberFom makeOrbitMemberFom();

    OrbitMemberLimit makeOrbitMemberLimit();

    OrbitMemberRtUplink makeOrbitMemberRtUplink();

    OrbitMemberPcsAcq makeOrbitMemberPcsAcq();

    OrbitMemberPcsReacq makeOrbitMemberPcsReacq();

    OrbitMemberReadout makeOrbitMemberReadout();

    OrbitMemberPrimeReadout makeOrbitMemberPrimeReadout();

    OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver();

    OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking();

    OrbitMemberDump makeOrbitMemberDump();

    OrbitMemberReconfig makeOrbitMemberReconfig();

    OrbitMemberSetup makeOrbitMemberSetup();

    OrbitMemberHome makeOrbitMemberHome();

    OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead();

    /**
     * Diagnostics are made from the visit in the same way as the members. OrbitPlannerDiagnostic
     * does not extend OrbitMember, though, so it has no orbit number, offset or duration.
     */
    OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic();
}
