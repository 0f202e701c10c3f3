package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Server-side skeleton for OrbitPlanner. A subclass supplies makeOrbitPlannerVisit; _invoke reads
 * the request, calls it and writes the visit reference into the reply.
 */
public abstract class _OrbitPlannerImplBase extends org.omg.CORBA.portable.ObjectImpl
    implements OrbitPlanner, org.omg.CORBA.portable.InvokeHandler
{
    private static String[] __ids = { "IDL:optransinterface/OrbitPlanner:1.0" };

    public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh)
    {
        // The interface has one operation; any other name is rejected before anything runs.
        if (!"makeOrbitPlannerVisit".equals($method))
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        OrbitPlannerVisit $result = makeOrbitPlannerVisit();
        org.omg.CORBA.portable.OutputStream out = $rh.createReply();
        OrbitPlannerVisitHelper.write(out, $result);
        return out;
    }

    public String[] _ids()
    {
        return (String[]) __ids.clone();
    }
}
