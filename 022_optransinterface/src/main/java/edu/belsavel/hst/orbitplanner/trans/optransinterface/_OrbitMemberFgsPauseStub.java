/*
 * Client-side proxy for a remote OrbitMemberFgsPause object. Each method builds a request named
 * after the wire operation, marshals its arguments, sends the request through the inherited
 * delegate, and reads any result from the reply. Every method releases the reply stream in finally
 * and resends after a RemarshalException. Any application exception is reported as a MARSHAL
 * carrying the repository ID of that exception. Custom readObject and writeObject keep only a
 * stringified reference, so a serialized stub reconnects through a fresh delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _OrbitMemberFgsPauseStub
	extends ObjectImpl
	implements OrbitMemberFgsPause
{
	/**
	 * Same ID list as the matching skeleton, most-derived first.
	 */
	private static String[] __ids =
	{
		"IDL:optransinterface/OrbitMemberFgsPause:1.0",
		"IDL:optransinterface/OrbitMember:1.0"
	};

	public void setOrbitNumber(int value)
	{
		InputStream in = null;
		try
		{
			// The true flag marks the request as expecting a reply.
			OutputStream out = _request("setOrbitNumber", true);
			out.write_long(value);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			// The same value is sent again. Each further RemarshalException adds another nested
			// call.
			setOrbitNumber(value);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	/**
	 * A request with an empty body: the operation name alone identifies it.
	 */
	public void deleteThis()
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("deleteThis", true);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			// The application exception is reported as a MARSHAL whose message is its repository
			// ID.
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			deleteThis();
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public int startOffset()
	{
		int _result = (int)0;
		InputStream in = null;
		try
		{
			OutputStream out = _request("_get_startOffset", true);
			in = _invoke(out);
			// The reply body holds exactly one long, written by the skeleton's case 2.
			_result = in.read_long();
			return _result;
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			// The result of the retried call is returned directly. The outer finally releases a
			// null stream, because _invoke threw before assigning in.
			return startOffset();
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void startOffset(int value)
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("_set_startOffset", true);
			out.write_long(value);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			startOffset(value);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public int duration()
	{
		int _result = (int)0;
		InputStream in = null;
		try
		{
			OutputStream out = _request("_get_duration", true);
			in = _invoke(out);
			// Decodes the 32-bit duration value that the skeleton wrote after its reply header.
			_result = in.read_long();
			return _result;
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			// Retries the read from scratch with a new request.
			return duration();
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void duration(int value)
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("_set_duration", true);
			out.write_long(value);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			duration(value);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void setNotes(String[] notes)
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("setNotes", true);
			// Writes the sequence length first, then each note in order.
			stringSeqHelper.write(out, notes);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			setNotes(notes);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void unsetNotes()
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("unsetNotes", true);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			unsetNotes();
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void setLayer(int layer)
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("setLayer", true);
			// The layer goes out as an IDL long, matching read_long in the skeleton's case 8.
			out.write_long(layer);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			setLayer(layer);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void unsetLayer()
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("unsetLayer", true);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			unsetLayer();
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void setSubtype(String subtype)
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("setSubtype", true);
			// Marshals the subtype as an IDL string.
			out.write_string(subtype);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			setSubtype(subtype);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void unsetSubtype()
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("unsetSubtype", true);
			in = _invoke(out);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			String _id = ex.getId();
			throw new MARSHAL(_id);
		}
		catch (RemarshalException ex)
		{
			unsetSubtype();
		}
		finally
		{
			// Called even when an exception leaves this method, so the reply stream always goes
			// back to the ORB.
			_releaseReply(in);
		}
	}

	public String[] _ids()
	{
		// Returns a copy of the static array.
		return (String[])__ids.clone();
	}

	private void readObject(java.io.ObjectInputStream in)
		throws java.io.IOException
	{
		String str = in.readUTF();
		// A throwaway ORB exists only to parse the stored reference, and finally destroys it.
		ORB orb = ORB.init((String[])null, null);
		try
		{
			org.omg.CORBA.Object obj = orb.string_to_object(str);
			org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl)obj)._get_delegate();
			// The stub keeps only the delegate of the object the ORB parsed and routes later calls
			// through it.
			_set_delegate(delegate);
		}
		finally
		{
			orb.destroy();
		}
	}

	private void writeObject(java.io.ObjectOutputStream out)
		throws java.io.IOException
	{
		// Another throwaway ORB, this one used to stringify this reference for writing.
		ORB orb = ORB.init((String[])null, null);
		try
		{
			String str = orb.object_to_string(this);
			// A single UTF string, the exact form readObject reads back.
			out.writeUTF(str);
		}
		finally
		{
			orb.destroy();
		}
	}
}
