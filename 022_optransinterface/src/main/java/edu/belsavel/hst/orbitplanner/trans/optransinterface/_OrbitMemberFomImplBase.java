/*
 * Server-side skeleton base for OrbitMemberFom. It maps each incoming operation name through a
 * static table to a case in _invoke, which unmarshals the arguments, calls the abstract operation
 * implemented by a subclass, and builds the reply. Getters write their int result into the reply
 * after it is created; setters and unset operations return an empty reply. Unknown names raise
 * BAD_OPERATION before anything is read.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Hashtable;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _OrbitMemberFomImplBase
	extends ObjectImpl
	implements OrbitMemberFom, InvokeHandler
{
	/**
	 * Filled only by the static block and shared by every instance; lookups during dispatch just
	 * read it.
	 */
	private static Hashtable _methods = new Hashtable();
	/**
	 * IDs returned by _ids, listing OrbitMemberFom before its OrbitMember base.
	 */
	private static String[] __ids =
	{
		"IDL:optransinterface/OrbitMemberFom:1.0",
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
		// Example: "unsetLayer" yields 9, so case 9 calls unsetLayer() without reading any
		// argument.
		Integer opcode = (Integer) _methods.get(method);
		if (opcode == null) throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		switch (opcode.intValue())
		{
			case 0: // optransinterface/OrbitMember/setOrbitNumber
			{
				// The single argument is read as a 32-bit int before the operation is called.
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
				int result = (int)0;
				result = startOffset();
				out = rh.createReply();
				// The getter's int follows the reply header, where the stub's read_long expects
				// it.
				out.write_long(result);
				break;
			}

			case 3: // optransinterface/OrbitMember/_set_startOffset
			{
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
				int newDuration = in.read_long();
				duration(newDuration);
				out = rh.createReply();
				break;
			}

			case 6: // optransinterface/OrbitMember/setNotes
			{
				// Reads a length-prefixed string sequence into a new array.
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
				// Reads one IDL string argument.
				String subtype = in.read_string();
				setSubtype(subtype);
				out = rh.createReply();
				break;
			}

			case 11: // optransinterface/OrbitMember/unsetSubtype
			{
				unsetSubtype();
				out = rh.createReply();
				break;
			}

			default:
				// With the current table this branch cannot be reached, since every index from 0
				// to 11 has a case.
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		return out;
	}

	public String[] _ids()
	{
		// A copy keeps the shared array unchanged whatever the caller does with the result.
		return (String[])__ids.clone();
	}
}
