/*
 * Makes each Trans operation a remote request: a method opens a request stream named after the
 * operation, writes its arguments in parameter order, and sends it through the delegate it
 * inherits from ObjectImpl. When a reply carries a result, a type helper reads it. A user
 * exception from the server arrives as ApplicationException; only the interrupt exception declared
 * by fullTransSearch, propagate and autoAdjust is rebuilt, and any other id becomes MARSHAL. A
 * RemarshalException makes the method call itself again with the same arguments, and each reply
 * stream is handed back in finally. Java serialization saves the object reference as a string,
 * using a short-lived ORB.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.io.IOException;

import org.omg.CORBA.portable.RemarshalException;

/** Client stub for the Trans CORBA interface.
********************************************************************/
public class _TransStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans
{
	// Constructor
	public _TransStub ()
	{
		// No delegate is attached here. One must be set through _set_delegate, as readObject does,
		// before any operation runs, because _request and _invoke forward to it and ObjectImpl
		// raises BAD_OPERATION when none is set.
		super();
	}

	/**
	 * The repository id list that _ids reports. Its single entry names this interface at version
	 * 1.0. The array is static and shared by every instance, which is why _ids hands out a copy.
	 */
	private static String[] __ids =
	{
		"IDL:optransinterface/Trans:1.0"
	};

	/** Returns the current trace level for communication between
	      * OrbitPlanner and Trans.
	      */
	@Override
	public orbtrace_message orbtrace_get()
	{
		// Starts as null so that finally can pass it to _releaseReply even when _request or
		// _invoke throws before any reply exists.
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			// true marks a two-way call, so the caller waits in _invoke until the server answers.
			// No arguments follow, so the request carries only the operation name.
			org.omg.CORBA.portable.OutputStream _output = _request("orbtrace_get", true);
			// _invoke sends the request and returns the reply positioned at the result. A server
			// user exception comes back as ApplicationException instead, and a request to resend
			// comes back as RemarshalException.
			_input = this._invoke(_output);
			// The helper decodes an orbtrace_message from the reply, and it must read the same
			// layout the server wrote.
			orbtrace_message _result = orbtrace_messageHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				// Keeping the exception's stream in _input lets finally release that stream as
				// well.
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				// This operation declares no user exceptions, so any id is unexpected. It is
				// reported as a MARSHAL system exception with the repository id as its message.
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			// The ORB asked for the request to be sent again. Recursing builds a completely fresh
			// request, and each nested call's finally releases its own reply.
			return orbtrace_get();
		}

			finally
		{
			// Runs on success and on every failure path, including the case where _input is still
			// null.
			this._releaseReply(_input);
		}
	}

	/** Sets new trace level for communication between OrbitPlanner
	      * and Trans.
	      */
	@Override
	public void orbtrace_set(orbtrace_message newtrace)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("orbtrace_set", true);
			// The argument must be marshalled into the request before _invoke sends it. Anything
			// written afterwards would never reach the server.
			orbtrace_messageHelper.write(_output, newtrace);
			_input = this._invoke(_output);
			// The reply of a void operation has nothing to read, so the method returns as soon as
			// _invoke completes.
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			// After the retried call finishes, control falls out of the catch and the void method
			// ends normally.
			orbtrace_set(newtrace);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Get the exposure specs list from Trans
	      */
	@Override
	public ExposureSpec[] getExposureSpecs()
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("getExposureSpecs", true);
			_input = this._invoke(_output);
			// CORBA sequences travel with a length prefix, so the length of the returned array
			// comes from the reply itself.
			ExposureSpec _result[] = ExposureSpecListHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			// The retry returns whatever the fresh call returns. The list from the failed attempt
			// is never seen.
			return getExposureSpecs();
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** tells Trans to search for the full global solution;
	      * this call is interruptible.
	      */
	@Override
	public void fullTransSearch()
	throws interruptException
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("fullTransSearch", true);
			// The call waits until the server finishes the search or raises the interrupt
			// exception.
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				// The repository id is the only thing that tells which user exception came back.
				// It must match the server's id exactly, including the version suffix.
				if("IDL:optransinterface/interruptException:1.0".equals(_exception_id))
				{
					// The helper rebuilds the declared exception from the rest of the reply, and
					// the caller receives it as a checked exception.
					throw interruptExceptionHelper.read(_input);
				}
				else
				{
					// Any other id has no Java type here to map to, so it surfaces as MARSHAL.
					throw new org.omg.CORBA.MARSHAL(_exception_id);
				}
			}

			catch (RemarshalException _exception)
		{
			// The retry sends the search request anew. An interrupt raised during the retry still
			// leaves this method as interruptException.
			fullTransSearch();
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** tells Trans to propagate; this call is interruptible.
	      */
	@Override
	public void propagate()
	throws interruptException
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			// The same two-way pattern as fullTransSearch. Only the operation name differs, and it
			// must equal the name the server dispatches on.
			org.omg.CORBA.portable.OutputStream _output = _request("propagate", true);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				if("IDL:optransinterface/interruptException:1.0".equals(_exception_id))
				{
					// The same id check as fullTransSearch, so an interrupted propagation reaches
					// the caller as the checked interruptException.
					throw interruptExceptionHelper.read(_input);
				}
				else
				{
					throw new org.omg.CORBA.MARSHAL(_exception_id);
				}
			}

			catch (RemarshalException _exception)
		{
			propagate();
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** tells Trans to adjust the given subexposures using the
	      * given fit mode and measures; this call is interruptible.
	      */
	@Override
	public String[] autoAdjust(SubexposureIdentifier[] subexposures, fitModeValue mode, int primary, int secondary, int[] tertiary, boolean onlyTrivial)
	throws interruptException
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("autoAdjust", true);
			// Arguments go out strictly in parameter order, and the server reads them back in that
			// same order. Swapping two writes would shift every later value.
			subexposureSeqHelper.write(_output, subexposures);
			fitModeValueHelper.write(_output, mode);
			// A Java int maps to the 32-bit CORBA long, so primary and secondary carry the full
			// int range.
			_output.write_long(primary);
			_output.write_long(secondary);
			// tertiary travels as a sequence of longs with its length encoded, so arrays of any
			// size, including empty ones, can be sent.
			longArrayHelper.write(_output, tertiary);
			// The flag is the last argument and is sent as a single boolean.
			_output.write_boolean(onlyTrivial);
			_input = this._invoke(_output);
			// The result is a string sequence, read back in the order the server wrote it.
			String _result[] = stringSeqHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				if("IDL:optransinterface/interruptException:1.0".equals(_exception_id))
				{
					throw interruptExceptionHelper.read(_input);
				}
				else
				{
					throw new org.omg.CORBA.MARSHAL(_exception_id);
				}
			}

			catch (RemarshalException _exception)
		{
			// The retry marshals all six arguments again from the same references.
			return autoAdjust(subexposures, mode, primary, secondary, tertiary, onlyTrivial);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** asks Trans to interrupt a running search.
	      * The request is sent without expecting a response.
	      */
	@Override
	public void interruptSearch()
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			// false makes this a oneway request: no answer is awaited and no result is read.
			org.omg.CORBA.portable.OutputStream _output = _request("interruptSearch", false);
			// Unlike the other operations there is no explicit return here; the method simply ends
			// after the send.
			_input = this._invoke(_output);
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			interruptSearch();
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/**
	 * Sends nine properties for one subexposure in a fixed order: the name, two day values, ser,
	 * subno, vm, og_start and the two orig strings. The server must read them in exactly this
	 * order. Nothing is returned and no user exceptions are declared.
	 */
	@Override
	public void setSubexposureProperties(String s_name, int f_day, int l_day, int ser, int subno, double vm, int og_start, String orig_after, String orig_before)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("setSubexposureProperties", true);
			// CORBA strings have no null value, so each string argument here must be non-null.
			_output.write_string(s_name);
			_output.write_long(f_day);
			_output.write_long(l_day);
			_output.write_long(ser);
			_output.write_long(subno);
			// vm is the only floating-point argument and is sent as an IDL double between the
			// integer fields.
			_output.write_double(vm);
			_output.write_long(og_start);
			_output.write_string(orig_after);
			_output.write_string(orig_before);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			// The retry resends all nine values unchanged.
			setSubexposureProperties(s_name, f_day, l_day, ser, subno, vm, og_start, orig_after, orig_before);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Ensure that a specific basic exposure-name exists in Trans
	      * with a specific exposure-group name.  Return the
	      * specific exposure
	      */
	@Override
	public ExposureSpec ensureExposureSpec(String basic_name, String exposure_group)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("ensureExposureSpec", true);
			// The basic name is written before the group name, and the server relies on that
			// order.
			_output.write_string(basic_name);
			_output.write_string(exposure_group);
			_input = this._invoke(_output);
			// The spec comes back in the same reply, so no second round trip is needed to fetch
			// it.
			ExposureSpec _result = ExposureSpecHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return ensureExposureSpec(basic_name, exposure_group);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Delete the specified exposure spec entry
	      */
	@Override
	public void deleteExposureSpec(String basic_name)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("deleteExposureSpec", true);
			// There is no result, so returning normally means only that the server answered
			// without raising anything.
			_output.write_string(basic_name);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			deleteExposureSpec(basic_name);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Relate a target to the specified exposure spec
	      */
	@Override
	public void relateExposureSpecToTarget(String spec_name, String target_name, String group_name)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("relateExposureSpecToTarget", true);
			// Spec, target and group names are written in that order.
			_output.write_string(spec_name);
			_output.write_string(target_name);
			_output.write_string(group_name);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			relateExposureSpecToTarget(spec_name, target_name, group_name);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Ensure that a specific proposal id exists in Trans.
	      */
	@Override
	public ProposalSpec ensureProposalSpec(String proposal_id)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("ensureProposalSpec", true);
			_output.write_string(proposal_id);
			_input = this._invoke(_output);
			// The proposal spec is decoded straight from the reply to this single request.
			ProposalSpec _result = ProposalSpecHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return ensureProposalSpec(proposal_id);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Ensure that a specific target-name exists in Trans
	      */
	@Override
	public TargetSpec ensureTargetSpec(String fixed_target_name)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("ensureTargetSpec", true);
			// Only the target name is sent; the TargetSpec is read from the reply.
			_output.write_string(fixed_target_name);
			_input = this._invoke(_output);
			TargetSpec _result = TargetSpecHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return ensureTargetSpec(fixed_target_name);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Ensure that a specific basic target-name exists in Trans
	      * with a specific target-group name
	      */
	@Override
	public TargetFluxSpec ensureTargetFluxSpec(String basic_name, String target_group)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("ensureTargetFluxSpec", true);
			// Same two-string layout as ensureExposureSpec. The operation name alone tells the
			// server which kind of spec to ensure.
			_output.write_string(basic_name);
			_output.write_string(target_group);
			_input = this._invoke(_output);
			TargetFluxSpec _result = TargetFluxSpecHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return ensureTargetFluxSpec(basic_name, target_group);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Delete the specified target flux spec entry
	      */
	@Override
	public void deleteTargetFluxSpec(String basic_name)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("deleteTargetFluxSpec", true);
			// A single name identifies the entry to delete, and the reply carries no data.
			_output.write_string(basic_name);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			deleteTargetFluxSpec(basic_name);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Ensure that a specified visit exists in Trans
	      */
	@Override
	public VisitSpec ensureVisitSpec(String visit_identifier)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("ensureVisitSpec", true);
			_output.write_string(visit_identifier);
			_input = this._invoke(_output);
			// The visit identifier is the only argument, and the VisitSpec helper reads the
			// answer.
			VisitSpec _result = VisitSpecHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return ensureVisitSpec(visit_identifier);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** ensure that a specified pattern-layer basic name exists in 
	      * Trans
	      */
	@Override
	public PatternLayerSpec ensurePatternLayerSpec(String layer_name_basic)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("ensurePatternLayerSpec", true);
			// One string in, one PatternLayerSpec out.
			_output.write_string(layer_name_basic);
			_input = this._invoke(_output);
			PatternLayerSpec _result = PatternLayerSpecHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return ensurePatternLayerSpec(layer_name_basic);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** set a pattern name in Trans as the primary pattern
	      * of the given guide layer
	      */
	@Override
	public void setPrimaryPattern(String guide_layer, String pattern_basic)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("setPrimaryPattern", true);
			// The guide layer goes before the pattern name. setSecondaryPattern uses the identical
			// layout, so the operation name is what tells the server which slot to fill.
			_output.write_string(guide_layer);
			_output.write_string(pattern_basic);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			setPrimaryPattern(guide_layer, pattern_basic);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** unset the primary pattern spec name in the guiding layer
	      */
	@Override
	public void unsetPrimaryPattern(String guide_layer)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("unsetPrimaryPattern", true);
			// Only the layer is named when unsetting, because the primary slot is addressed
			// through the layer alone.
			_output.write_string(guide_layer);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			unsetPrimaryPattern(guide_layer);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** set a pattern name in Trans as a secondary pattern
	      * of the given guide layer
	      */
	@Override
	public void setSecondaryPattern(String guide_layer, String pattern_basic)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			// Same argument order as setPrimaryPattern: layer first, then pattern.
			org.omg.CORBA.portable.OutputStream _output = _request("setSecondaryPattern", true);
			_output.write_string(guide_layer);
			_output.write_string(pattern_basic);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			setSecondaryPattern(guide_layer, pattern_basic);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** release a secondary pattern spec name from the guiding layer
	      */
	@Override
	public void unsetSecondaryPattern(String guide_layer)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("unsetSecondaryPattern", true);
			// As with unsetPrimaryPattern, the layer name is the only argument.
			_output.write_string(guide_layer);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			unsetSecondaryPattern(guide_layer);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Ensure that a specified pattern exists in Trans
	      */
	@Override
	public PatternSpec ensurePatternSpec(String basic_name)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("ensurePatternSpec", true);
			// The basic name is the only argument, and the PatternSpec helper decodes the reply.
			_output.write_string(basic_name);
			_input = this._invoke(_output);
			PatternSpec _result = PatternSpecHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return ensurePatternSpec(basic_name);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Ensure that a specified parallel exists in Trans
	      */
	@Override
	public ParallelSpec ensureParallelSpec(String parallel_name)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("ensureParallelSpec", true);
			// One parallel name is sent and a ParallelSpec is read back.
			_output.write_string(parallel_name);
			_input = this._invoke(_output);
			ParallelSpec _result = ParallelSpecHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return ensureParallelSpec(parallel_name);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Ensure that a specific exposure group name exists in Trans
	      * with the rank passed in the parameter list
	      */
	@Override
	public ExposureGroup ensureExposureGroup(String exposure_group, int group_rank)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("ensureExposureGroup", true);
			_output.write_string(exposure_group);
			// The rank follows the group name as a 32-bit CORBA long.
			_output.write_long(group_rank);
			_input = this._invoke(_output);
			ExposureGroup _result = ExposureGroupHelper.read(_input);
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return ensureExposureGroup(exposure_group, group_rank);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Delete the exposure group from Trans
	      */
	@Override
	public void deleteExposureGroup(String exposure_group)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("deleteExposureGroup", true);
			// Deletion sends only the group name and reads nothing back.
			_output.write_string(exposure_group);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			deleteExposureGroup(exposure_group);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Clear the same-position-as relation of the named exposure
	      */
	@Override
	public void unsetSamePosAs(String basic_name)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("unsetSamePosAs", true);
			// One name is sent, and the server clears the relation on its side.
			_output.write_string(basic_name);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			unsetSamePosAs(basic_name);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Set the named exposure to the same position as the subject
	      */
	@Override
	public void setSamePosAs(String basic_name, String subject)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("setSamePosAs", true);
			// The exposure being positioned is written first and its subject second.
			_output.write_string(basic_name);
			_output.write_string(subject);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			setSamePosAs(basic_name, subject);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Set an after-by relation for the named exposure
	      */
	@Override
	public void setAfterBy(String basic_name, org.omg.CORBA.Any subj_after, org.omg.CORBA.Any interval)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("setAfterBy", true);
			_output.write_string(basic_name);
			// write_any sends each value together with its TypeCode. The server has to inspect
			// that TypeCode to decode the subject and the interval, which can be of any IDL type
			// it accepts.
			_output.write_any(subj_after);
			_output.write_any(interval);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			setAfterBy(basic_name, subj_after, interval);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Identifies proposal rootname and postfix code for start of work
	      */
	@Override
	public void initializeTrans(String proposal_rootname, String postfix_code)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("initializeTrans", true);
			// The root name goes before the postfix code.
			_output.write_string(proposal_rootname);
			_output.write_string(postfix_code);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			initializeTrans(proposal_rootname, postfix_code);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Advises Trans that the current proposal is completed.
	      */
	@Override
	public void doneWithProposal()
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			// No arguments and no result; only the operation name is sent.
			org.omg.CORBA.portable.OutputStream _output = _request("doneWithProposal", true);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			doneWithProposal();
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Advises Trans that the current visit is completed.
	      */
	@Override
	public void doneWithVisit()
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			// Like doneWithProposal, this is a bare two-way call that carries only its name.
			org.omg.CORBA.portable.OutputStream _output = _request("doneWithVisit", true);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			doneWithVisit();
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Tells Trans which OrbitPlanner server to use.
	      */
	@Override
	public void setOrbitPlannerServer(OrbitPlanner opl_server)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("setOrbitPlannerServer", true);
			// The helper writes an object reference to the given OrbitPlanner rather than a copy
			// of it, so the server can call back through that reference.
			OrbitPlannerHelper.write(_output, opl_server);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			setOrbitPlannerServer(opl_server);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** Returns the current version of Trans
	      */
	@Override
	public String getTransVersion()
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("getTransVersion", true);
			_input = this._invoke(_output);
			// A string result needs no helper and is read directly from the reply.
			String _result = _input.read_string();
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return getTransVersion();
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** tells Trans to exit its image
	      */
	@Override
	public void exitImage()
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			// This is a two-way call, so it waits until the server replies or the ORB raises a
			// system exception.
			org.omg.CORBA.portable.OutputStream _output = _request("exitImage", true);
			_input = this._invoke(_output);
			return ;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			exitImage();
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/** for testing purposes, Trans responds with a string 
	      * for the argument passed in 
	      */
	@Override
	public String testMethod(String some_arg)
	{
		org.omg.CORBA.portable.InputStream _input = null;
		try {
			org.omg.CORBA.portable.OutputStream _output = _request("testMethod", true);
			// One string goes out and one string is read back, which makes this the simplest round
			// trip for checking the connection.
			_output.write_string(some_arg);
			_input = this._invoke(_output);
			String _result = _input.read_string();
			return _result;
		}

			catch(org.omg.CORBA.portable.ApplicationException _exception)
			{
				_input = _exception.getInputStream();
				String _exception_id = _exception.getId();
				throw new org.omg.CORBA.MARSHAL(_exception_id);
			}

			catch (RemarshalException _exception)
		{
			return testMethod(some_arg);
		}

			finally
		{
			this._releaseReply(_input);
		}
	}

	/**
	 * Returns a copy of the shared static id list, so a caller that changes the returned array
	 * cannot affect what other instances report.
	 */
	@Override
	public String[] _ids()
	{
		return (String[])__ids.clone();
	}

	/**
	 * Restores a deserialized stub by turning the saved string back into an object reference and
	 * adopting that object's delegate. Without this step the stub would have no delegate, and
	 * every operation would fail.
	 */
	private void readObject(java.io.ObjectInputStream s) throws IOException
	{
		// Reads the single UTF string that writeObject stored.
		String str = s.readUTF();
		// A temporary ORB is started with no arguments or properties just to convert the string.
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[])null, (java.util.Properties)null);
		try {
			org.omg.CORBA.Object obj = orb.string_to_object(str);
			// Only the delegate is kept; the temporary object itself is discarded.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			_set_delegate(delegate);
		} finally {
			// Destroyed in finally, so the temporary ORB is torn down even when the string cannot
			// be converted.
			orb.destroy();
		}
	}

	/**
	 * Stores this stub as its stringified object reference, written with a single writeUTF call
	 * that readObject mirrors. writeUTF accepts at most 65535 bytes of modified UTF-8 and throws
	 * UTFDataFormatException for longer strings.
	 */
	private void writeObject(java.io.ObjectOutputStream s) throws IOException
	{
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[])null, (java.util.Properties)null);
		try {
			// object_to_string uses this stub's delegate, so serialization needs a stub that
			// already has one attached.
			String str = orb.object_to_string(this);
			s.writeUTF(str);
		} finally {
			orb.destroy();
		}
	}
}
