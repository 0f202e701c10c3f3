/*
 * Server-side skeleton base for OrbitMemberFgsPause, whose dispatch works the same way as the
 * other OrbitMember skeletons. _invoke turns the incoming operation name into an index through a
 * static table, reads the arguments from the request stream in declaration order, and calls the
 * abstract operation a subclass supplies. The handler then creates the reply and any return value
 * is written into it. The set of operations is exactly the inherited OrbitMember set, so the table
 * and switch list no operations beyond it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _OrbitMemberFgsPauseImplBase
	extends ObjectImpl
	implements OrbitMemberFgsPause, InvokeHandler
{
	/**
	 * A static table filled once at class load and only read afterwards, so dispatch lookups share
	 * one instance.
	 */
	private static Hashtable _methods = new Hashtable();
	/**
	 * Reported by _ids, this interface's ID comes before its OrbitMember base.
	 */
	private static String[] __ids =
	{
		"IDL:optransinterface/OrbitMemberFgsPause:1.0",
		"IDL:optransinterface/OrbitMember:1.0"
	};

	// Maps each operation name to its dispatch index in _invoke
	static
	{
		_methods.put("setOrbitNumber", new Integer(0));
		_methods.put("deleteThis", new Integer(1));
		_methods.put("_get_startOffset", new Integer(2));
		_methods.put("_set_startOffset", new Integer(3));
		_methods.put("_get_duration", new Integer(4));
		_methods.put("_set_duration", new Integer(5));
		_methods.put("setNotes", new Integer(6));
		_methods.put("unsetNotes", new Integer(7));
		_methods.put("setLayer", new Integer(8));
		_methods.put("unsetLayer", new Integer(9));
		_methods.put("setSubtype", new Integer(10));
		_methods.put("unsetSubtype", new Integer(11));
	}

	public OutputStream _invoke(String method, InputStream in, ResponseHandler rh)
	{
		OutputStream out = null;
    java.lang.Object _cookie = null;
		// Hashtable.get returns null for an unknown name, which the next line rejects with
		// BAD_OPERATION.
		Integer opcode = (Integer) _methods.get(method);
		if (opcode == null) throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		switch (opcode.intValue())
		{
			case 0: // optransinterface/OrbitMember/setOrbitNumber
			{
				int arg0 = in.read_long();
				setOrbitNumber(arg0);
				out = rh.createReply();
				break;
			}

			case 1: // optransinterface/OrbitMember/deleteThis
			{
				deleteThis();
				out = rh.createReply();
				break;
			}

			case 2: // optransinterface/OrbitMember/_get_startOffset
			{
				// The zero is replaced by the operation's return value before anything is written.
				int result = (int)0;
				result = startOffset();
				out = rh.createReply();
				out.write_long(result);
				break;
			}

			case 3: // optransinterface/OrbitMember/_set_startOffset
			{
				// Carries the new attribute value for startOffset. The reply for an attribute
				// write has no body.
				int newStartOffset = in.read_long();
				startOffset(newStartOffset);
				out = rh.createReply();
				break;
			}

			case 4: // optransinterface/OrbitMember/_get_duration
			{
				int result = (int)0;
				result = duration();
				out = rh.createReply();
				out.write_long(result);
				break;
			}

			case 5: // optransinterface/OrbitMember/_set_duration
			{
				// Example: a client calling duration(90) sends "_set_duration" with 90, which
				// arrives here as newDuration and goes to duration(int).
				int newDuration = in.read_long();
				duration(newDuration);
				out = rh.createReply();
				break;
			}

			case 6: // optransinterface/OrbitMember/setNotes
			{
				// The helper reads a length-prefixed sequence of strings into a new array.
				String[] notes = stringSeqHelper.read(in);
				setNotes(notes);
				out = rh.createReply();
				break;
			}

			case 7: // optransinterface/OrbitMember/unsetNotes
			{
				unsetNotes();
				out = rh.createReply();
				break;
			}

			case 8: // optransinterface/OrbitMember/setLayer
			{
				// The layer number is read as a 32-bit int, the same encoding the stub used with
				// write_long.
				int layer = in.read_long();
				setLayer(layer);
				out = rh.createReply();
				break;
			}

			case 9: // optransinterface/OrbitMember/unsetLayer
			{
				unsetLayer();
				out = rh.createReply();
				break;
			}

			case 10: // optransinterface/OrbitMember/setSubtype
			{
				// Reads one IDL string; the reply that follows has no body.
				String subtype = in.read_string();
				setSubtype(subtype);
				out = rh.createReply();
				break;
			}

			case 11: // optransinterface/OrbitMember/unsetSubtype
			{
				// The unset operations take no arguments, so nothing is read from in.
				unsetSubtype();
				out = rh.createReply();
				break;
			}

			// With all indices 0 to 11 covered, this branch can only be reached if the table gains
			// an index the switch lacks.
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		return out;
	}

	public String[] _ids()
	{
		// A copy keeps callers from changing the shared ID array.
		return (String[])__ids.clone();
	}
}
