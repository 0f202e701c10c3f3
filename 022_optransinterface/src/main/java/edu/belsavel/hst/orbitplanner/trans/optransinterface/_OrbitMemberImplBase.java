/*
 * Server-side skeleton base for OrbitMember. The ORB calls _invoke with an operation name, which
 * the static _methods table turns into a case number. Each case reads the arguments in stub order,
 * calls the abstract operation a concrete servant implements, and builds the reply, writing an int
 * for the two getters. Unknown names end in BAD_OPERATION.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class _OrbitMemberImplBase extends org.omg.CORBA.portable.ObjectImpl
    implements OrbitMember, org.omg.CORBA.portable.InvokeHandler {

    //#----------------------------------------------------------------------
    // Behavior
    //#----------------------------------------------------------------------

    public org.omg.CORBA.portable.OutputStream _invoke(String method, 
						       org.omg.CORBA.portable.InputStream _input, 
						       org.omg.CORBA.portable.ResponseHandler handler) { 
	org.omg.CORBA.portable.OutputStream _output = null;
	int _method_id = 0;
	// A name with no entry in the raw Hashtable gives null, so the cast is done before the check.
	java.lang.Integer _method_id_Integer = (java.lang.Integer)_methods.get(method);

	if (_method_id_Integer == null)
	throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

	_method_id = _method_id_Integer.intValue();

	//**********************************************************************
	// OrbitMember pertinent info
	//***********************************************************************/ 
	switch (_method_id) {
	    case 0 : {  // value = setOrbitNumber(int)
		// One 32-bit long, matching the stub's single write_long.
		int _arg_0_int = _input.read_long();   
		setOrbitNumber(_arg_0_int);
		_output = handler.createReply();
		break;
	    }
	    
	    case 1 : {  // value = deleteThis()
		deleteThis();
		_output = handler.createReply();
		break;
	    }
	    
	    case 2 : {  // int _get_startOffset()
		int __var = 0;
		int _result_int = startOffset();
		// The getter runs first and its value goes into the reply after createReply; a value of 15
		// is sent back as one long.
		_output = handler.createReply();
		_output.write_long(_result_int);
		break;
	    }
	    
	    case 3 : {  // void _set_startOffset(int)
		int _arg_0_int = _input.read_long();
		startOffset(_arg_0_int);
		_output = handler.createReply();
		break;
	    }
	    
	    case 4 : {  // int _get_duration()
		int __var = 0;
		int _result_int = duration();
		_output = handler.createReply();
		_output.write_long(_result_int);
		break;
	    }
	    
	    case 5 : {  // void _set_duration(int)
		int _arg_0_int = _input.read_long();
		duration(_arg_0_int);
		_output = handler.createReply();
		break;
	    }
	    
	    case 6 : { // value = setNotes(string[])
		// The notes sequence is read as the stub wrote it with stringSeqHelper.write.
		String[] notes = stringSeqHelper.read(_input);
		setNotes(notes);
		_output = handler.createReply();
		break;
	    }
	    
	    case 7 : { // value = unsetNotes()
		unsetNotes();
		_output = handler.createReply();
		break;
	    }
	    //***********************************************************************
	    // Layer and subtype setters and unsetters
	    //***********************************************************************	      
	    
	    case 8 : { // value = setLayer(int)
		int layer = _input.read_long();
		setLayer(layer);
		_output = handler.createReply();
		break;
	    }
	    
	    case 9 : { // value = unsetLayer()
		unsetLayer();
		_output = handler.createReply();
		break;
	    }
	    
	    case 10 : { // value = setSubtype(String)
		// read_string matches the stub's write_string for the subtype.
		String subtype = _input.read_string();
		setSubtype(subtype);
		_output = handler.createReply();
		break;
	    }

	    case 11 : { // value = unsetSubtype()
		unsetSubtype();
		_output = handler.createReply();
		break;
	    }

	    // Only reached if a table entry has no matching case, so the table and the switch must be
	    // changed together.
	    default : throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
	};
	return _output;
    }
    
    //**********************************************************************
    // OrbitMember pertinent info
    //***********************************************************************/ 
    private static java.util.Hashtable _methods = new java.util.Hashtable ();
    static {
        // Operation names, including the _get_ and _set_ attribute names, mapped to case numbers;
        // filled once at class load and only read afterwards.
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
     * This servant reports a single repository id, and _ids returns a copy.
     */
    private static String[] __ids = { "IDL:optransinterface/OrbitMember:1.0" };
    public String[] _ids() { return (String[])__ids.clone(); }
    
} // _OrbitMemberImplBase
