/*
 * Server-side CORBA skeleton for the ExposureSpec interface: the ORB hands each incoming request
 * to _invoke, which looks the operation name up in a static table and switches on the integer it
 * finds. Each attribute has a read operation at an even index and a write operation at the next
 * odd index, and one two-argument operation, setOptionalParameter, comes last. A read case calls
 * the no-argument method on this object and marshals its result into a fresh reply; a write case
 * unmarshals one argument, passes it to the one-argument overload and returns an empty reply. The
 * attribute methods themselves are supplied by a concrete subclass, since this abstract class only
 * routes calls.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Abstract base that a servant extends: ObjectImpl gives it a CORBA object identity, and
 * InvokeHandler makes the ORB call _invoke for every request. A subclass must implement all the
 * ExposureSpec getters and setters, because each case below calls them on this.
 */
public abstract class _ExposureSpecImplBase extends	org.omg.CORBA.portable.ObjectImpl implements ExposureSpec, org.omg.CORBA.portable.InvokeHandler
{

	/**
	 * Static table from wire operation name to case number, shared by every instance and filled
	 * once below. Lookups are exact String matches, so a name that differs only in case, such as
	 * "_get_pcsmode", is not found.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	/**
	 * Runs once at class initialization, so the table is complete before any instance can receive
	 * a request through _invoke.
	 */
	static
	{
		// IDL attributes travel as operations named with a "_get_" or "_set_" prefix, so the
		// attribute originalExp appears here twice. Read names get even numbers and write names
		// get the next odd number, and the switch in _invoke relies on that pairing.
		_methods.put("_get_originalExp", new java.lang.Integer(0));
		_methods.put("_set_originalExp", new java.lang.Integer(1));
		_methods.put("_get_visitNumber", new java.lang.Integer(2));
		_methods.put("_set_visitNumber", new java.lang.Integer(3));
		_methods.put("_get_timePerExposure", new java.lang.Integer(4));
		_methods.put("_set_timePerExposure", new java.lang.Integer(5));
		_methods.put("_get_config", new java.lang.Integer(6));
		_methods.put("_set_config", new java.lang.Integer(7));
		_methods.put("_get_opmode", new java.lang.Integer(8));
		_methods.put("_set_opmode", new java.lang.Integer(9));
		_methods.put("_get_apertures", new java.lang.Integer(10));
		_methods.put("_set_apertures", new java.lang.Integer(11));
		_methods.put("_get_spectralElements", new java.lang.Integer(12));
		_methods.put("_set_spectralElements", new java.lang.Integer(13));
		_methods.put("_get_minwave", new java.lang.Integer(14));
		_methods.put("_set_minwave", new java.lang.Integer(15));
		_methods.put("_get_numbOfExp", new java.lang.Integer(16));
		_methods.put("_set_numbOfExp", new java.lang.Integer(17));
		_methods.put("_get_cfstatus", new java.lang.Integer(18));
		_methods.put("_set_cfstatus", new java.lang.Integer(19));
		_methods.put("_get_comments", new java.lang.Integer(20));
		_methods.put("_set_comments", new java.lang.Integer(21));
		_methods.put("_get_posTargX", new java.lang.Integer(22));
		_methods.put("_set_posTargX", new java.lang.Integer(23));
		_methods.put("_get_posTargY", new java.lang.Integer(24));
		_methods.put("_set_posTargY", new java.lang.Integer(25));
		_methods.put("_get_PCSMode", new java.lang.Integer(26));
		_methods.put("_set_PCSMode", new java.lang.Integer(27));
		_methods.put("_get_SAAContour", new java.lang.Integer(28));
		_methods.put("_set_SAAContour", new java.lang.Integer(29));
		_methods.put("_get_intAcq", new java.lang.Integer(30));
		_methods.put("_set_intAcq", new java.lang.Integer(31));
		_methods.put("_get_reqUplink", new java.lang.Integer(32));
		_methods.put("_set_reqUplink", new java.lang.Integer(33));
		_methods.put("_get_RTAnalysis", new java.lang.Integer(34));
		_methods.put("_set_RTAnalysis", new java.lang.Integer(35));
		_methods.put("_get_format", new java.lang.Integer(36));
		_methods.put("_set_format", new java.lang.Integer(37));
		_methods.put("_get_GSPair", new java.lang.Integer(38));
		_methods.put("_set_GSPair", new java.lang.Integer(39));
		_methods.put("_get_useOffset", new java.lang.Integer(40));
			_methods.put("_set_useOffset", new java.lang.Integer(41));
		_methods.put("_get_saveOffset", new java.lang.Integer(42));
		_methods.put("_set_saveOffset", new java.lang.Integer(43));
		_methods.put("_get_shadow", new java.lang.Integer(44));
		_methods.put("_set_shadow", new java.lang.Integer(45));
		_methods.put("_get_lowSky", new java.lang.Integer(46));
		_methods.put("_set_lowSky", new java.lang.Integer(47));
		_methods.put("_get_requiresEphemerisCorrection", new java.lang.Integer(48));
		_methods.put("_set_requiresEphemerisCorrection", new java.lang.Integer(49));
		_methods.put("_get_orientNominal", new java.lang.Integer(50));
		_methods.put("_set_orientNominal", new java.lang.Integer(51));
		_methods.put("_get_period", new java.lang.Integer(52));
		_methods.put("_set_period", new java.lang.Integer(53));
		_methods.put("_get_zeroPhase", new java.lang.Integer(54));
		_methods.put("_set_zeroPhase", new java.lang.Integer(55));
		_methods.put("_get_phaseFrom", new java.lang.Integer(56));
		_methods.put("_set_phaseFrom", new java.lang.Integer(57));
		_methods.put("_get_phaseTo", new java.lang.Integer(58));
		_methods.put("_set_phaseTo", new java.lang.Integer(59));
		_methods.put("_get_GSAcqScenario", new java.lang.Integer(60));
		_methods.put("_set_GSAcqScenario", new java.lang.Integer(61));
		_methods.put("_get_newAlignment", new java.lang.Integer(62));
		_methods.put("_set_newAlignment", new java.lang.Integer(63));
		_methods.put("_get_newObset", new java.lang.Integer(64));
		_methods.put("_set_newObset", new java.lang.Integer(65));
		_methods.put("_get_newObsetFullAcq", new java.lang.Integer(66));
		_methods.put("_set_newObsetFullAcq", new java.lang.Integer(67));
		_methods.put("_get_obsetID", new java.lang.Integer(68));
		_methods.put("_set_obsetID", new java.lang.Integer(69));
		_methods.put("_get_endOrbit", new java.lang.Integer(70));
		_methods.put("_set_endOrbit", new java.lang.Integer(71));
		_methods.put("_get_pointingTol", new java.lang.Integer(72));
		_methods.put("_set_pointingTol", new java.lang.Integer(73));
		_methods.put("_get_specComm", new java.lang.Integer(74));
		_methods.put("_set_specComm", new java.lang.Integer(75));
		_methods.put("_get_parallel", new java.lang.Integer(76));
		_methods.put("_set_parallel", new java.lang.Integer(77));
		_methods.put("_get_qelogsheet", new java.lang.Integer(78));
		_methods.put("_set_qelogsheet", new java.lang.Integer(79));
		_methods.put("_get_qesiparm", new java.lang.Integer(80));
		_methods.put("_set_qesiparm", new java.lang.Integer(81));
		_methods.put("_get_qasiStates", new java.lang.Integer(82));
		_methods.put("_set_qasiStates", new java.lang.Integer(83));
		_methods.put("_get_minDuration", new java.lang.Integer(84));
		_methods.put("_set_minDuration", new java.lang.Integer(85));
		_methods.put("_get_maxDuration", new java.lang.Integer(86));
		_methods.put("_set_maxDuration", new java.lang.Integer(87));
		_methods.put("_get_minDurationRatio", new java.lang.Integer(88));
		_methods.put("_set_minDurationRatio", new java.lang.Integer(89));
		_methods.put("_get_maxDurationRatio", new java.lang.Integer(90));
		_methods.put("_set_maxDurationRatio", new java.lang.Integer(91));
		_methods.put("_get_expand", new java.lang.Integer(92));
		_methods.put("_set_expand", new java.lang.Integer(93));
		_methods.put("_get_scanRate", new java.lang.Integer(94));
		_methods.put("_set_scanRate", new java.lang.Integer(95));
		_methods.put("_get_scanOrient", new java.lang.Integer(96));
		_methods.put("_set_scanOrient", new java.lang.Integer(97));
		_methods.put("_get_scanDirection", new java.lang.Integer(98));
		_methods.put("_set_scanDirection", new java.lang.Integer(99));
		_methods.put("_get_scanLengthOffset", new java.lang.Integer(100));
		_methods.put("_set_scanLengthOffset", new java.lang.Integer(101));
		_methods.put("_get_scanWidth", new java.lang.Integer(102));
		_methods.put("_set_scanWidth", new java.lang.Integer(103));
		_methods.put("_get_scanWidthOffset", new java.lang.Integer(104));
		_methods.put("_set_scanWidthOffset", new java.lang.Integer(105));
		_methods.put("_get_scanNumberLines", new java.lang.Integer(106));
		_methods.put("_set_scanNumberLines", new java.lang.Integer(107));
		// A plain two-argument operation, so it has no prefix. A new operation needs both an entry
		// here and a case with the same number in _invoke, or requests for it fall through to
		// BAD_OPERATION.
		_methods.put("setOptionalParameter", new java.lang.Integer(108));
	}

	/**
	 * Repository ID in the form IDL:<scoped name>:<version>. It is what _ids reports for this
	 * servant, so it must match the ID that clients and helpers use for this interface, even
	 * though the Java package path differs from the IDL module name.
	 */
	private static String[] __ids = {"IDL:optransinterface/ExposureSpec:1.0"};

	/**
	 * Dispatches one request. opName picks the case, _is holds the marshalled arguments in the
	 * order the client wrote them, and rh creates the reply stream. It returns that stream so the
	 * ORB can send whatever the case wrote into it.
	 */
	public org.omg.CORBA.portable.OutputStream _invoke(String opName, org.omg.CORBA.portable.InputStream _is, org.omg.CORBA.portable.ResponseHandler rh)
	{
		// Each matched case assigns this through rh.createReply() before breaking, and every other
		// path throws. So the value returned below is never the initial null.
		org.omg.CORBA.portable.OutputStream _out = null;
		// An unknown name gives null here, while a known one gives its case number. For example,
		// "_set_numbOfExp" maps to 17.
		java.lang.Integer __method = (java.lang.Integer)_methods.get(opName);
		// Operation names not in the table are rejected as a system exception with minor code 0.
		// COMPLETED_MAYBE leaves open whether anything ran, although in this branch no servant
		// method has been called yet.
		if(__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		// Case numbers 0 to 108 match the table values one to one, so the default branch is
		// reached only if the two fall out of step.
		switch(__method.intValue())
		{
			// Read pattern: the servant method runs before createReply. If it throws, the
			// exception leaves _invoke before any reply stream exists, and nothing is
			// half-written.
			case 0: // ExposureSpec/originalExp
				{
					String __result = null;
					__result = this.originalExp();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			// Write pattern: the argument is read from _is and passed to the setter. The reply is
			// then created with no body, because an attribute write returns nothing.
			case 1: // ExposureSpec/originalExp
				{
					String _originalExp = _is.read_string();
					this.originalExp(_originalExp);
					_out = rh.createReply();
				}
				break;

			case 2: // ExposureSpec/visitNumber
				{
					String __result = null;
					__result = this.visitNumber();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 3: // ExposureSpec/visitNumber
				{
					String _visitNumber = _is.read_string();
					this.visitNumber(_visitNumber);
					_out = rh.createReply();
				}
				break;

			// This attribute travels as a CORBA Any, which carries its own TypeCode. The value's
			// actual type is decided by the servant and the client, not fixed by this skeleton.
			case 4: // ExposureSpec/timePerExposure
				{
					org.omg.CORBA.Any __result = null;
					__result = this.timePerExposure();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			// read_any consumes the TypeCode and the value together, so the setter receives a
			// self-describing value that it must inspect before extracting.
			case 5: // ExposureSpec/timePerExposure
				{
					org.omg.CORBA.Any _timePerExposure = _is.read_any();
					this.timePerExposure(_timePerExposure);
					_out = rh.createReply();
				}
				break;

			case 6: // ExposureSpec/config
				{
					String __result = null;
					__result = this.config();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 7: // ExposureSpec/config
				{
					String _config = _is.read_string();
					this.config(_config);
					_out = rh.createReply();
				}
				break;

			case 8: // ExposureSpec/opmode
				{
					String __result = null;
					__result = this.opmode();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 9: // ExposureSpec/opmode
				{
					String _opmode = _is.read_string();
					this.opmode(_opmode);
					_out = rh.createReply();
				}
				break;

			// String arrays are marshalled through the generated stringSeqHelper rather than a
			// single stream call. The same helper class reads the array back in the matching write
			// case.
			case 10: // ExposureSpec/apertures
				{
					String __result[] = null;
					__result = this.apertures();
					_out = rh.createReply();
					edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.write(_out, __result);
				}
				break;

			case 11: // ExposureSpec/apertures
				{
					// The helper unmarshals the whole sequence from _is before the setter is
					// called, so the servant receives a complete Java array.
					String _apertures[] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read(_is);
					this.apertures(_apertures);
					_out = rh.createReply();
				}
				break;

			case 12: // ExposureSpec/spectralElements
				{
					String __result[] = null;
					__result = this.spectralElements();
					_out = rh.createReply();
					edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.write(_out, __result);
				}
				break;

			case 13: // ExposureSpec/spectralElements
				{
					String _spectralElements[] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.read(_is);
					this.spectralElements(_spectralElements);
					_out = rh.createReply();
				}
				break;

			case 14: // ExposureSpec/minwave
				{
					org.omg.CORBA.Any __result = null;
					__result = this.minwave();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 15: // ExposureSpec/minwave
				{
					org.omg.CORBA.Any _minwave = _is.read_any();
					this.minwave(_minwave);
					_out = rh.createReply();
				}
				break;

			// IDL long is a 32-bit type, so a Java int goes out through write_long. A servant
			// value of 4 is written as the 32-bit integer 4.
			case 16: // ExposureSpec/numbOfExp
				{
					int __result = 0;
					__result = this.numbOfExp();
					_out = rh.createReply();
					_out.write_long(__result);
				}
				break;

			// Matching read: a client setting the count to 4 sends a 32-bit integer, read_long
			// returns 4, and numbOfExp(4) is called.
			case 17: // ExposureSpec/numbOfExp
				{
					int _numbOfExp = _is.read_long();
					this.numbOfExp(_numbOfExp);
					_out = rh.createReply();
				}
				break;

			case 18: // ExposureSpec/cfstatus
				{
					String __result = null;
					__result = this.cfstatus();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 19: // ExposureSpec/cfstatus
				{
					String _cfstatus = _is.read_string();
					this.cfstatus(_cfstatus);
					_out = rh.createReply();
				}
				break;

			case 20: // ExposureSpec/comments
				{
					String __result = null;
					__result = this.comments();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 21: // ExposureSpec/comments
				{
					String _comments = _is.read_string();
					this.comments(_comments);
					_out = rh.createReply();
				}
				break;

			case 22: // ExposureSpec/posTargX
				{
					org.omg.CORBA.Any __result = null;
					__result = this.posTargX();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 23: // ExposureSpec/posTargX
				{
					org.omg.CORBA.Any _posTargX = _is.read_any();
					this.posTargX(_posTargX);
					_out = rh.createReply();
				}
				break;

			case 24: // ExposureSpec/posTargY
				{
					org.omg.CORBA.Any __result = null;
					__result = this.posTargY();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 25: // ExposureSpec/posTargY
				{
					org.omg.CORBA.Any _posTargY = _is.read_any();
					this.posTargY(_posTargY);
					_out = rh.createReply();
				}
				break;

			case 26: // ExposureSpec/PCSMode
				{
					String __result = null;
					__result = this.PCSMode();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 27: // ExposureSpec/PCSMode
				{
					String _PCSMode = _is.read_string();
					this.PCSMode(_PCSMode);
					_out = rh.createReply();
				}
				break;

			case 28: // ExposureSpec/SAAContour
				{
					String __result = null;
					__result = this.SAAContour();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 29: // ExposureSpec/SAAContour
				{
					String _SAAContour = _is.read_string();
					this.SAAContour(_SAAContour);
					_out = rh.createReply();
				}
				break;

			case 30: // ExposureSpec/intAcq
				{
					String __result = null;
					__result = this.intAcq();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 31: // ExposureSpec/intAcq
				{
					String _intAcq = _is.read_string();
					this.intAcq(_intAcq);
					_out = rh.createReply();
				}
				break;

			// Boolean attributes use write_boolean and read_boolean. Every write case must read
			// exactly the type the client wrote, because a mismatch leaves the input stream
			// misaligned for whatever follows.
			case 32: // ExposureSpec/reqUplink
				{
					boolean __result = false;
					__result = this.reqUplink();
					_out = rh.createReply();
					_out.write_boolean(__result);
				}
				break;

			case 33: // ExposureSpec/reqUplink
				{
					boolean _reqUplink = _is.read_boolean();
					this.reqUplink(_reqUplink);
					_out = rh.createReply();
				}
				break;

			case 34: // ExposureSpec/RTAnalysis
				{
					boolean __result = false;
					__result = this.RTAnalysis();
					_out = rh.createReply();
					_out.write_boolean(__result);
				}
				break;

			case 35: // ExposureSpec/RTAnalysis
				{
					boolean _RTAnalysis = _is.read_boolean();
					this.RTAnalysis(_RTAnalysis);
					_out = rh.createReply();
				}
				break;

			case 36: // ExposureSpec/format
				{
					String __result = null;
					__result = this.format();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 37: // ExposureSpec/format
				{
					String _format = _is.read_string();
					this.format(_format);
					_out = rh.createReply();
				}
				break;

			case 38: // ExposureSpec/GSPair
				{
					String __result = null;
					__result = this.GSPair();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 39: // ExposureSpec/GSPair
				{
					String _GSPair = _is.read_string();
					this.GSPair(_GSPair);
					_out = rh.createReply();
				}
				break;

			case 40: // ExposureSpec/useOffset
				{
					String __result = null;
					__result = this.useOffset();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 41: // ExposureSpec/useOffset
				{
					String _useOffset = _is.read_string();
					this.useOffset(_useOffset);
					_out = rh.createReply();
				}
				break;

			case 42: // ExposureSpec/saveOffset
				{
					String __result = null;
					__result = this.saveOffset();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 43: // ExposureSpec/saveOffset
				{
					String _saveOffset = _is.read_string();
					this.saveOffset(_saveOffset);
					_out = rh.createReply();
				}
				break;

			case 44: // ExposureSpec/shadow
				{
					boolean __result = false;
					__result = this.shadow();
					_out = rh.createReply();
					_out.write_boolean(__result);
				}
				break;

			case 45: // ExposureSpec/shadow
				{
					boolean _shadow = _is.read_boolean();
					this.shadow(_shadow);
					_out = rh.createReply();
				}
				break;

			case 46: // ExposureSpec/lowSky
				{
					boolean __result = false;
					__result = this.lowSky();
					_out = rh.createReply();
					_out.write_boolean(__result);
				}
				break;

			case 47: // ExposureSpec/lowSky
				{
					boolean _lowSky = _is.read_boolean();
					this.lowSky(_lowSky);
					_out = rh.createReply();
				}
				break;

			// Despite the yes/no sense of its name, this attribute is marshalled as a string, so
			// clients must send a string here and not a boolean.
			case 48: // ExposureSpec/requiresEphemerisCorrection
				{
					String __result = null;
					__result = this.requiresEphemerisCorrection();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 49: // ExposureSpec/requiresEphemerisCorrection
				{
					String _requiresEphemerisCorrection = _is.read_string();
					this.requiresEphemerisCorrection(_requiresEphemerisCorrection);
					_out = rh.createReply();
				}
				break;

			case 50: // ExposureSpec/orientNominal
				{
					String __result = null;
					__result = this.orientNominal();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 51: // ExposureSpec/orientNominal
				{
					String _orientNominal = _is.read_string();
					this.orientNominal(_orientNominal);
					_out = rh.createReply();
				}
				break;

			case 52: // ExposureSpec/period
				{
					org.omg.CORBA.Any __result = null;
					__result = this.period();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 53: // ExposureSpec/period
				{
					org.omg.CORBA.Any _period = _is.read_any();
					this.period(_period);
					_out = rh.createReply();
				}
				break;

			case 54: // ExposureSpec/zeroPhase
				{
					org.omg.CORBA.Any __result = null;
					__result = this.zeroPhase();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 55: // ExposureSpec/zeroPhase
				{
					org.omg.CORBA.Any _zeroPhase = _is.read_any();
					this.zeroPhase(_zeroPhase);
					_out = rh.createReply();
				}
				break;

			case 56: // ExposureSpec/phaseFrom
				{
					org.omg.CORBA.Any __result = null;
					__result = this.phaseFrom();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 57: // ExposureSpec/phaseFrom
				{
					org.omg.CORBA.Any _phaseFrom = _is.read_any();
					this.phaseFrom(_phaseFrom);
					_out = rh.createReply();
				}
				break;

			case 58: // ExposureSpec/phaseTo
				{
					org.omg.CORBA.Any __result = null;
					__result = this.phaseTo();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 59: // ExposureSpec/phaseTo
				{
					org.omg.CORBA.Any _phaseTo = _is.read_any();
					this.phaseTo(_phaseTo);
					_out = rh.createReply();
				}
				break;

			case 60: // ExposureSpec/GSAcqScenario
				{
					String __result = null;
					__result = this.GSAcqScenario();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 61: // ExposureSpec/GSAcqScenario
				{
					String _GSAcqScenario = _is.read_string();
					this.GSAcqScenario(_GSAcqScenario);
					_out = rh.createReply();
				}
				break;

			case 62: // ExposureSpec/newAlignment
				{
					boolean __result = false;
					__result = this.newAlignment();
					_out = rh.createReply();
					_out.write_boolean(__result);
				}
				break;

			case 63: // ExposureSpec/newAlignment
				{
					boolean _newAlignment = _is.read_boolean();
					this.newAlignment(_newAlignment);
					_out = rh.createReply();
				}
				break;

			case 64: // ExposureSpec/newObset
				{
					boolean __result = false;
					__result = this.newObset();
					_out = rh.createReply();
					_out.write_boolean(__result);
				}
				break;

			case 65: // ExposureSpec/newObset
				{
					boolean _newObset = _is.read_boolean();
					this.newObset(_newObset);
					_out = rh.createReply();
				}
				break;

			case 66: // ExposureSpec/newObsetFullAcq
				{
					boolean __result = false;
					__result = this.newObsetFullAcq();
					_out = rh.createReply();
					_out.write_boolean(__result);
				}
				break;

			case 67: // ExposureSpec/newObsetFullAcq
				{
					boolean _newObsetFullAcq = _is.read_boolean();
					this.newObsetFullAcq(_newObsetFullAcq);
					_out = rh.createReply();
				}
				break;

			case 68: // ExposureSpec/obsetID
				{
					String __result = null;
					__result = this.obsetID();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 69: // ExposureSpec/obsetID
				{
					String _obsetID = _is.read_string();
					this.obsetID(_obsetID);
					_out = rh.createReply();
				}
				break;

			case 70: // ExposureSpec/endOrbit
				{
					String __result = null;
					__result = this.endOrbit();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 71: // ExposureSpec/endOrbit
				{
					String _endOrbit = _is.read_string();
					this.endOrbit(_endOrbit);
					_out = rh.createReply();
				}
				break;

			case 72: // ExposureSpec/pointingTol
				{
					org.omg.CORBA.Any __result = null;
					__result = this.pointingTol();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 73: // ExposureSpec/pointingTol
				{
					org.omg.CORBA.Any _pointingTol = _is.read_any();
					this.pointingTol(_pointingTol);
					_out = rh.createReply();
				}
				break;

			case 74: // ExposureSpec/specComm
				{
					org.omg.CORBA.Any __result = null;
					__result = this.specComm();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 75: // ExposureSpec/specComm
				{
					org.omg.CORBA.Any _specComm = _is.read_any();
					this.specComm(_specComm);
					_out = rh.createReply();
				}
				break;

			case 76: // ExposureSpec/parallel
				{
					String __result = null;
					__result = this.parallel();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 77: // ExposureSpec/parallel
				{
					String _parallel = _is.read_string();
					this.parallel(_parallel);
					_out = rh.createReply();
				}
				break;

			// Arrays of string arrays use the stringSeqSeqHelper, which marshals a sequence whose
			// elements are themselves string sequences.
			case 78: // ExposureSpec/qelogsheet
				{
					String __result[][] = null;
					__result = this.qelogsheet();
					_out = rh.createReply();
					edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqSeqHelper.write(_out, __result);
				}
				break;

			// The two-level array is fully read by the helper before the servant setter receives
			// it.
			case 79: // ExposureSpec/qelogsheet
				{
					String _qelogsheet[][] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqSeqHelper.read(_is);
					this.qelogsheet(_qelogsheet);
					_out = rh.createReply();
				}
				break;

			case 80: // ExposureSpec/qesiparm
				{
					String __result[][] = null;
					__result = this.qesiparm();
					_out = rh.createReply();
					edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqSeqHelper.write(_out, __result);
				}
				break;

			case 81: // ExposureSpec/qesiparm
				{
					String _qesiparm[][] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqSeqHelper.read(_is);
					this.qesiparm(_qesiparm);
					_out = rh.createReply();
				}
				break;

			case 82: // ExposureSpec/qasiStates
				{
					String __result[][] = null;
					__result = this.qasiStates();
					_out = rh.createReply();
					edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqSeqHelper.write(_out, __result);
				}
				break;

			case 83: // ExposureSpec/qasiStates
				{
					String _qasiStates[][] = edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqSeqHelper.read(_is);
					this.qasiStates(_qasiStates);
					_out = rh.createReply();
				}
				break;

			case 84: // ExposureSpec/minDuration
				{
					org.omg.CORBA.Any __result = null;
					__result = this.minDuration();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 85: // ExposureSpec/minDuration
				{
					org.omg.CORBA.Any _minDuration = _is.read_any();
					this.minDuration(_minDuration);
					_out = rh.createReply();
				}
				break;

			case 86: // ExposureSpec/maxDuration
				{
					org.omg.CORBA.Any __result = null;
					__result = this.maxDuration();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 87: // ExposureSpec/maxDuration
				{
					org.omg.CORBA.Any _maxDuration = _is.read_any();
					this.maxDuration(_maxDuration);
					_out = rh.createReply();
				}
				break;

			case 88: // ExposureSpec/minDurationRatio
				{
					org.omg.CORBA.Any __result = null;
					__result = this.minDurationRatio();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 89: // ExposureSpec/minDurationRatio
				{
					org.omg.CORBA.Any _minDurationRatio = _is.read_any();
					this.minDurationRatio(_minDurationRatio);
					_out = rh.createReply();
				}
				break;

			case 90: // ExposureSpec/maxDurationRatio
				{
					org.omg.CORBA.Any __result = null;
					__result = this.maxDurationRatio();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 91: // ExposureSpec/maxDurationRatio
				{
					org.omg.CORBA.Any _maxDurationRatio = _is.read_any();
					this.maxDurationRatio(_maxDurationRatio);
					_out = rh.createReply();
				}
				break;

			case 92: // ExposureSpec/expand
				{
					boolean __result = false;
					__result = this.expand();
					_out = rh.createReply();
					_out.write_boolean(__result);
				}
				break;

			case 93: // ExposureSpec/expand
				{
					boolean _expand = _is.read_boolean();
					this.expand(_expand);
					_out = rh.createReply();
				}
				break;

			case 94: // ExposureSpec/scanRate
				{
					org.omg.CORBA.Any __result = null;
					__result = this.scanRate();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 95: // ExposureSpec/scanRate
				{
					org.omg.CORBA.Any _scanRate = _is.read_any();
					this.scanRate(_scanRate);
					_out = rh.createReply();
				}
				break;

			case 96: // ExposureSpec/scanOrient
				{
					org.omg.CORBA.Any __result = null;
					__result = this.scanOrient();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 97: // ExposureSpec/scanOrient
				{
					org.omg.CORBA.Any _scanOrient = _is.read_any();
					this.scanOrient(_scanOrient);
					_out = rh.createReply();
				}
				break;

			case 98: // ExposureSpec/scanDirection
				{
					String __result = null;
					__result = this.scanDirection();
					_out = rh.createReply();
					_out.write_string(__result);
				}
				break;

			case 99: // ExposureSpec/scanDirection
				{
					String _scanDirection = _is.read_string();
					this.scanDirection(_scanDirection);
					_out = rh.createReply();
				}
				break;

			case 100: // ExposureSpec/scanLengthOffset
				{
					org.omg.CORBA.Any __result = null;
					__result = this.scanLengthOffset();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 101: // ExposureSpec/scanLengthOffset
				{
					org.omg.CORBA.Any _scanLengthOffset = _is.read_any();
					this.scanLengthOffset(_scanLengthOffset);
					_out = rh.createReply();
				}
				break;

			case 102: // ExposureSpec/scanWidth
				{
					org.omg.CORBA.Any __result = null;
					__result = this.scanWidth();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 103: // ExposureSpec/scanWidth
				{
					org.omg.CORBA.Any _scanWidth = _is.read_any();
					this.scanWidth(_scanWidth);
					_out = rh.createReply();
				}
				break;

			case 104: // ExposureSpec/scanWidthOffset
				{
					org.omg.CORBA.Any __result = null;
					__result = this.scanWidthOffset();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 105: // ExposureSpec/scanWidthOffset
				{
					org.omg.CORBA.Any _scanWidthOffset = _is.read_any();
					this.scanWidthOffset(_scanWidthOffset);
					_out = rh.createReply();
				}
				break;

			case 106: // ExposureSpec/scanNumberLines
				{
					org.omg.CORBA.Any __result = null;
					__result = this.scanNumberLines();
					_out = rh.createReply();
					_out.write_any(__result);
				}
				break;

			case 107: // ExposureSpec/scanNumberLines
				{
					org.omg.CORBA.Any _scanNumberLines = _is.read_any();
					this.scanNumberLines(_scanNumberLines);
					_out = rh.createReply();
				}
				break;

			// The only operation with more than one argument; its reply, like the write cases,
			// carries no body.
			case 108: // ExposureSpec/setOptionalParameter
				{
					// Arguments must be read in the order the client marshalled them, name first
					// and then value. Swapping these two reads would make read_string consume the
					// start of the Any.
					String _name = _is.read_string();
					// The value arrives as an Any, so one operation can carry parameters of any
					// IDL type, named by _name.
					org.omg.CORBA.Any _value = _is.read_any();
					this.setOptionalParameter(_name, _value);
					_out = rh.createReply();
				}
				break;

			// Guards against a table entry whose number has no case, which gives the same
			// exception as an unknown name.
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		// The reply stream holds the marshalled result for read cases, and nothing else for write
		// and setOptionalParameter cases.
		return _out;
	}

	/**
	 * Reports the repository IDs this object supports, which here is the single ExposureSpec ID.
	 */
	public String[] _ids()
	{
		// Returns a copy, so a caller that edits the array cannot change the static ID list that
		// every instance shares.
		return (String[]) __ids.clone();
	}
}
