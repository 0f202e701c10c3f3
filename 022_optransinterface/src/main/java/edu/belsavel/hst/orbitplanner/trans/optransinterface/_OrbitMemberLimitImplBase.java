/*
 * Server-side skeleton base for OrbitMemberLimit. _invoke looks the incoming operation name up in
 * the static _methods table, reads the arguments in the order the client stub wrote them, calls
 * the abstract operation a concrete servant supplies, and returns the reply stream. The two
 * getters write their int into the reply, and the other operations reply empty. Names missing from
 * the table raise BAD_OPERATION.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class _OrbitMemberLimitImplBase extends org.omg.CORBA.portable.ObjectImpl
    implements OrbitMemberLimit, org.omg.CORBA.portable.InvokeHandler {

    //#----------------------------------------------------------------------
    // Behavior
    //#----------------------------------------------------------------------

    public org.omg.CORBA.portable.OutputStream _invoke(String method, 
						       org.omg.CORBA.portable.InputStream _input, 
						       org.omg.CORBA.portable.ResponseHandler handler) { 
	org.omg.CORBA.portable.OutputStream _output = null;
	int _method_id = 0;
	// The raw Hashtable needs the cast, and an unknown name gives null.
	java.lang.Integer _method_id_Integer = (java.lang.Integer)_methods.get(method);

	// An unknown operation fails with minor code 0 and COMPLETED_MAYBE, before any argument is
	// read.
	if (_method_id_Integer == null)
	throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

	_method_id = _method_id_Integer.intValue();

	//**********************************************************************
	// OrbitMemberLimit pertinent info
	//***********************************************************************/ 
	switch (_method_id) {
	    case 0 : {  // value = setOrbitNumber(int)
		// One 32-bit long is read, as the stub writes for setOrbitNumber.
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
		// The result is written only after createReply returns the reply stream; a start offset of
		// 30 goes back as one long.
		int _result_int = startOffset();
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
		// The duration is returned in the same way as startOffset.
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
		// Reads the notes sequence that the stub wrote with stringSeqHelper.write.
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
		// read_string matches the stub's write_string.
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

	    // Reached only if a table entry's number has no case, so a new operation needs both.
	    default : throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
	};
	return _output;
    }
    
    //**********************************************************************
    // OrbitMemberLimit pertinent info
    //***********************************************************************/ 
    private static java.util.Hashtable _methods = new java.util.Hashtable ();
    static {
        // Maps each operation name, including the _get_ and _set_ attribute names, to its case
        // number; filled once when the class loads and only read afterwards.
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
     * Repository ids this servant reports, most derived first; _ids hands out a clone so the
     * static array stays unchanged.
     */
    private static String[] __ids = { "IDL:optransinterface/OrbitMemberLimit:1.0",
				      "IDL:optransinterface/OrbitMember:1.0" };
    public String[] _ids() { return (String[])__ids.clone(); }
    
} // _OrbitMemberLimitImplBase
