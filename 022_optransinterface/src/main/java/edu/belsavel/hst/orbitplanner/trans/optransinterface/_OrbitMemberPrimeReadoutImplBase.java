/*
 * Server-side dispatcher for the prime-readout orbit member. The ORB passes each incoming request
 * to _invoke with its operation name, and a static table turns that name into a case number. The
 * case reads the arguments from the request, calls the matching operation that a subclass must
 * supply, and builds the reply stream. This class only decodes and encodes; the operations
 * themselves live in subclasses.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class _OrbitMemberPrimeReadoutImplBase extends org.omg.CORBA.portable.ObjectImpl
        implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadout, org.omg.CORBA.portable.InvokeHandler
{
    /**
     * Maps wire operation names to switch case numbers. It is filled once in the static block and
     * only read after that. The indices must match the case labels in _invoke.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static
    {
        _methods.put("setOrbitNumber", new java.lang.Integer(0));
        _methods.put("deleteThis", new java.lang.Integer(1));
        _methods.put("_get_startOffset", new java.lang.Integer(2));
        _methods.put("_set_startOffset", new java.lang.Integer(3));
        _methods.put("_get_duration", new java.lang.Integer(4));
        _methods.put("_set_duration", new java.lang.Integer(5));
        _methods.put("setNotes", new java.lang.Integer(6));
        _methods.put("unsetNotes", new java.lang.Integer(7));
        _methods.put("setLayer", new java.lang.Integer(8));
        _methods.put("unsetLayer", new java.lang.Integer(9));
        _methods.put("setSubtype", new java.lang.Integer(10));
        _methods.put("unsetSubtype", new java.lang.Integer(11));
    }
    /**
     * For example, a request named "_set_duration" looks up 5, reads one long from _input, calls
     * duration with it, and returns an empty reply. Arguments are always read before the subclass
     * call, and results are written only after createReply.
     */
    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler ResponseHandler)
    {
        org.omg.CORBA.portable.OutputStream _output = null;
        // Look up the operation index by its name
        java.lang.Integer __method = (java.lang.Integer)_methods.get (method);
        // An unknown name throws BAD_OPERATION with COMPLETED_MAYBE before any argument is read.
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        switch (__method.intValue())
        {
            case 0:
            {
                int Number = _input.read_long();
                setOrbitNumber(Number);
                _output = ResponseHandler.createReply();
                break;
            }
            case 1:
            {
                deleteThis();
                _output = ResponseHandler.createReply();
                break;
            }
            case 2:
            {
                // Getter cases read nothing from the request. The value is written after
                // createReply because the reply stream exists only once it is created.
                int startOffset = (int)0;
                startOffset = startOffset();
                _output = ResponseHandler.createReply();
                _output.write_long(startOffset);
                break;
            }
            case 3:
            {
                int newStartOffset = _input.read_long();
                startOffset(newStartOffset);
                _output = ResponseHandler.createReply();
                break;
            }
            case 4:
            {
                int duration = (int)0;
                duration = duration();
                _output = ResponseHandler.createReply();
                _output.write_long(duration);
                break;
            }
            case 5:
            {
                int newDuration = _input.read_long();
                duration(newDuration);
                _output = ResponseHandler.createReply();
                break;
            }
            case 6:
            {
                // The sequence is read by stringSeqHelper, matching the stub's write of the same
                // type.
                String newNotes[] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read(_input);
                setNotes(newNotes);
                _output = ResponseHandler.createReply();
                break;
            }
            case 7:
            {
                unsetNotes();
                _output = ResponseHandler.createReply();
                break;
            }
            case 8:
            {
                int newLayer = _input.read_long();
                setLayer(newLayer);
                _output = ResponseHandler.createReply();
                break;
            }
            case 9:
            {
                unsetLayer();
                _output = ResponseHandler.createReply();
                break;
            }
            case 10:
            {
                // read_string reads the subtype as a CORBA string, matching the stub's
                // write_string.
                String newSubtype = _input.read_string();
                setSubtype(newSubtype);
                _output = ResponseHandler.createReply();
                break;
            }
            case 11:
            {
                unsetSubtype();
                _output = ResponseHandler.createReply();
                break;
            }
            default:
                // Reached only if the table holds an index with no matching case.
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return _output;
    }
    // Type-specific CORBA::Object operations
    private static String[] __ids = {"IDL:optransinterface/OrbitMemberPrimeReadout:1.0", "IDL:optransinterface/OrbitMember:1.0"};
    /**
     * Returns a copy so that callers cannot change the static id array shared by all servants.
     */
    public String[] _ids()
    {
        return (String[])__ids.clone();
    }

}
