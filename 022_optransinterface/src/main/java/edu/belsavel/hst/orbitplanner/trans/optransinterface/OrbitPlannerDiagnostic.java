package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitPlannerDiagnostic: a diagnostic about a visit that the orbit planner serves
 * for Trans to report on; it has no operations of its own.
 */
public interface OrbitPlannerDiagnostic extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
