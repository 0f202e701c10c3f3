/*
 * Server-side skeleton for OrbitMemberExposure objects. The ORB calls _invoke with an operation
 * name, the argument stream and a reply handler. The code maps the name to a number through the
 * static _methods table, decodes the arguments for that case, calls the abstract operation a
 * subclass implements, and creates the reply. Most operations come in set/unset pairs that take
 * one value or none, and alBegin, alEnd and endOverhead have _get_ and _set_ forms. Numbers 68 to
 * 79 dispatch the OrbitMember operations, and _ids lists that interface too. Only attribute reads
 * write a value into the reply; every other reply is empty.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Generated from IDL interface "OrbitMemberExposure".
 *
**/

public abstract class _OrbitMemberExposureImplBase extends org.omg.CORBA.portable.ObjectImpl
    implements OrbitMemberExposure, org.omg.CORBA.portable.InvokeHandler
{
    // Constructors

    // 0 args ctor
    public _OrbitMemberExposureImplBase() {}

    // Dictionary with operation names as keys and java.lang.Integer
    // objects wrapping the respective switch values as values.
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        // Each key is an exact operation name as received, and its Integer value is the case label
        // below that handles it. Adding an operation means adding both a key and a matching case
        // under an unused number.
        _methods.put("setExposureKey", new java.lang.Integer(0));
        // Each set name is followed by its unset name. Across 0 to 61 this gives even numbers to
        // set and odd numbers to unset, e.g. setRa 28 and unsetRa 29.
        _methods.put("unsetExposureKey", new java.lang.Integer(1));
        _methods.put("setExposureNum", new java.lang.Integer(2));
        _methods.put("unsetExposureNum", new java.lang.Integer(3));
        _methods.put("setExposureTime", new java.lang.Integer(4));
        _methods.put("unsetExposureTime", new java.lang.Integer(5));
        _methods.put("setFeature", new java.lang.Integer(6));
        _methods.put("unsetFeature", new java.lang.Integer(7));
        _methods.put("setCopyNum", new java.lang.Integer(8));
        _methods.put("unsetCopyNum", new java.lang.Integer(9));
        _methods.put("setSplitNum", new java.lang.Integer(10));
        _methods.put("unsetSplitNum", new java.lang.Integer(11));
        _methods.put("setExpand", new java.lang.Integer(12));
        _methods.put("unsetExpand", new java.lang.Integer(13));
        _methods.put("setWavelength", new java.lang.Integer(14));
        _methods.put("unsetWavelength", new java.lang.Integer(15));
        _methods.put("setLogsheetId", new java.lang.Integer(16));
        _methods.put("unsetLogsheetId", new java.lang.Integer(17));
        _methods.put("setExposureId", new java.lang.Integer(18));
        _methods.put("unsetExposureId", new java.lang.Integer(19));
        _methods.put("setAlignmentId", new java.lang.Integer(20));
        _methods.put("unsetAlignmentId", new java.lang.Integer(21));
        _methods.put("setObsetId", new java.lang.Integer(22));
        _methods.put("unsetObsetId", new java.lang.Integer(23));
        _methods.put("setSuId", new java.lang.Integer(24));
        _methods.put("unsetSuId", new java.lang.Integer(25));
        _methods.put("setTarget", new java.lang.Integer(26));
        _methods.put("unsetTarget", new java.lang.Integer(27));
        _methods.put("setRa", new java.lang.Integer(28));
        _methods.put("unsetRa", new java.lang.Integer(29));
        _methods.put("setDec", new java.lang.Integer(30));
        _methods.put("unsetDec", new java.lang.Integer(31));
        _methods.put("setConfig", new java.lang.Integer(32));
        _methods.put("unsetConfig", new java.lang.Integer(33));
        _methods.put("setOpmode", new java.lang.Integer(34));
        _methods.put("unsetOpmode", new java.lang.Integer(35));
        _methods.put("setApertures", new java.lang.Integer(36));
        _methods.put("unsetApertures", new java.lang.Integer(37));
        _methods.put("setSpectralElements", new java.lang.Integer(38));
        _methods.put("unsetSpectralElements", new java.lang.Integer(39));
        _methods.put("setAlignmentTime", new java.lang.Integer(40));
        _methods.put("unsetAlignmentTime", new java.lang.Integer(41));
        _methods.put("setPrimPatPos", new java.lang.Integer(42));
        _methods.put("unsetPrimPatPos", new java.lang.Integer(43));
        _methods.put("setSecPatPos", new java.lang.Integer(44));
        _methods.put("unsetSecPatPos", new java.lang.Integer(45));
        _methods.put("setActualDuration", new java.lang.Integer(46));
        _methods.put("unsetActualDuration", new java.lang.Integer(47));
        _methods.put("setScanXi", new java.lang.Integer(48));
        _methods.put("unsetScanXi", new java.lang.Integer(49));
        _methods.put("setScanYi", new java.lang.Integer(50));
        _methods.put("unsetScanYi", new java.lang.Integer(51));
        _methods.put("setScanXf", new java.lang.Integer(52));
        _methods.put("unsetScanXf", new java.lang.Integer(53));
        _methods.put("setScanYf", new java.lang.Integer(54));
        _methods.put("unsetScanYf", new java.lang.Integer(55));
        _methods.put("setScanLength", new java.lang.Integer(56));
        _methods.put("unsetScanLength", new java.lang.Integer(57));
        _methods.put("setScanSeparation", new java.lang.Integer(58));
        _methods.put("unsetScanSeparation", new java.lang.Integer(59));
        _methods.put("setScanDirection", new java.lang.Integer(60));
        _methods.put("unsetScanDirection", new java.lang.Integer(61));
        // From 62 on, the names follow the attribute mapping: _get_ reads and _set_ writes
        // alBegin, alEnd and endOverhead.
        _methods.put("_get_alBegin", new java.lang.Integer(62));
        _methods.put("_set_alBegin", new java.lang.Integer(63));
        _methods.put("_get_alEnd", new java.lang.Integer(64));
        _methods.put("_set_alEnd", new java.lang.Integer(65));
        _methods.put("_get_endOverhead", new java.lang.Integer(66));
        _methods.put("_set_endOverhead", new java.lang.Integer(67));
        // Numbers 68 to 79 carry the same names the OrbitMemberDump skeleton maps to 0 to 11. The
        // numbers are local to each table, so only the names have to agree across classes.
        _methods.put("setOrbitNumber", new java.lang.Integer(68));
        _methods.put("deleteThis", new java.lang.Integer(69));
        _methods.put("_get_startOffset", new java.lang.Integer(70));
        _methods.put("_set_startOffset", new java.lang.Integer(71));
        _methods.put("_get_duration", new java.lang.Integer(72));
        _methods.put("_set_duration", new java.lang.Integer(73));
        _methods.put("setNotes", new java.lang.Integer(74));
        _methods.put("unsetNotes", new java.lang.Integer(75));
        _methods.put("setLayer", new java.lang.Integer(76));
        _methods.put("unsetLayer", new java.lang.Integer(77));
        _methods.put("setSubtype", new java.lang.Integer(78));
        _methods.put("unsetSubtype", new java.lang.Integer(79));
    }

    // Dispatch call to correct method

    // org.omg.CORBA.portable.InvokeHandler
    public org.omg.CORBA.portable.OutputStream _invoke(final java.lang.String $method, final  org.omg.CORBA.portable.InputStream in, final org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        // A missing name returns null, and BAD_OPERATION with minor code 0 is thrown before the
        // stream is touched; a request named getExposureKey, for example, finds no key here.
        final java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        // Each case reads exactly the arguments its operation declares. Reading more or fewer
        // would misalign the stream for that request.
        switch (__method.intValue ())
        {
            // any setExposureKey()
            case 0:
            {
            // The string argument is decoded and passed to the servant as received.
            final java.lang.String theExposureKey = in.read_string();

                // The reply is created only after the servant call returns, so an exception from
                // setExposureKey reaches the ORB in place of an empty reply.
                setExposureKey(theExposureKey);
                out = $rh.createReply();
                break;
            }
            // any unsetExposureKey()
            case 1:
            {

                // An unset operation reads nothing, since its request body carries no arguments.
                unsetExposureKey();
                out = $rh.createReply();
                break;
            }
            // any setExposureNum()
            case 2:
            {
            // An IDL long decodes as a 32-bit Java int.
            final int theExposureNum = in.read_long();

                setExposureNum(theExposureNum);
                out = $rh.createReply();
                break;
            }
            // any unsetExposureNum()
            case 3:
            {

                unsetExposureNum();
                out = $rh.createReply();
                break;
            }
            // any setExposureTime()
            case 4:
            {
            // The exposure time arrives as an IDL double, 8 bytes on the wire.
            final double theExposureTime = in.read_double();

                setExposureTime(theExposureTime);
                out = $rh.createReply();
                break;
            }
            // any unsetExposureTime()
            case 5:
            {

                unsetExposureTime();
                out = $rh.createReply();
                break;
            }
            // any setFeature()
            case 6:
            {
            // stringSeqHelper decodes an IDL string sequence into a String[]. The same decoding
            // serves apertures, spectral elements and notes.
            final java.lang.String[] theFeature = stringSeqHelper.read (in);

                setFeature(theFeature);
                out = $rh.createReply();
                break;
            }
            // any unsetFeature()
            case 7:
            {

                unsetFeature();
                out = $rh.createReply();
                break;
            }
            // any setCopyNum()
            case 8:
            {
            final int theCopyNum = in.read_long();

                // Copy number and split number are both plain ints read the same way as the
                // exposure number.
                setCopyNum(theCopyNum);
                out = $rh.createReply();
                break;
            }
            // any unsetCopyNum()
            case 9:
            {

                unsetCopyNum();
                out = $rh.createReply();
                break;
            }
            // any setSplitNum()
            case 10:
            {
            final int theSplitNum = in.read_long();

                setSplitNum(theSplitNum);
                out = $rh.createReply();
                break;
            }
            // any unsetSplitNum()
            case 11:
            {

                unsetSplitNum();
                out = $rh.createReply();
                break;
            }
            // any setExpand()
            case 12:
            {
            // Expand is a double, like wavelength, RA, Dec and the scan values.
            final double theExpand = in.read_double();

                setExpand(theExpand);
                out = $rh.createReply();
                break;
            }
            // any unsetExpand()
            case 13:
            {

                unsetExpand();
                out = $rh.createReply();
                break;
            }
            // any setWavelength()
            case 14:
            {
            final double theWavelength = in.read_double();

                setWavelength(theWavelength);
                out = $rh.createReply();
                break;
            }
            // any unsetWavelength()
            case 15:
            {

                unsetWavelength();
                out = $rh.createReply();
                break;
            }
            // any setLogsheetId()
            case 16:
            {
            // The logsheet, exposure, alignment, obset and SuId identifiers each travel as a
            // single string.
            final java.lang.String theLogsheetId = in.read_string();

                setLogsheetId(theLogsheetId);
                out = $rh.createReply();
                break;
            }
            // any unsetLogsheetId()
            case 17:
            {

                unsetLogsheetId();
                out = $rh.createReply();
                break;
            }
            // any setExposureId()
            case 18:
            {
            final java.lang.String theExposureId = in.read_string();

                setExposureId(theExposureId);
                out = $rh.createReply();
                break;
            }
            // any unsetExposureId()
            case 19:
            {

                unsetExposureId();
                out = $rh.createReply();
                break;
            }
            // any setAlignmentId()
            case 20:
            {
            final java.lang.String theAlignmentId = in.read_string();

                setAlignmentId(theAlignmentId);
                out = $rh.createReply();
                break;
            }
            // any unsetAlignmentId()
            case 21:
            {

                unsetAlignmentId();
                out = $rh.createReply();
                break;
            }
            // any setObsetId()
            case 22:
            {
            final java.lang.String theObsetId = in.read_string();

                setObsetId(theObsetId);
                out = $rh.createReply();
                break;
            }
            // any unsetObsetId()
            case 23:
            {

                unsetObsetId();
                out = $rh.createReply();
                break;
            }
            // any setSuId()
            case 24:
            {
            final java.lang.String theSuId = in.read_string();

                setSuId(theSuId);
                out = $rh.createReply();
                break;
            }
            // any unsetSuId()
            case 25:
            {

                unsetSuId();
                out = $rh.createReply();
                break;
            }
            // any setTarget()
            case 26:
            {
            final java.lang.String theTarget = in.read_string();

                setTarget(theTarget);
                out = $rh.createReply();
                break;
            }
            // any unsetTarget()
            case 27:
            {

                unsetTarget();
                out = $rh.createReply();
                break;
            }
            // any setRa()
            case 28:
            {
            // RA and Dec are read as doubles and passed on unchanged; this layer applies no range
            // check.
            final double theRa = in.read_double();

                setRa(theRa);
                out = $rh.createReply();
                break;
            }
            // any unsetRa()
            case 29:
            {

                unsetRa();
                out = $rh.createReply();
                break;
            }
            // any setDec()
            case 30:
            {
            final double theDec = in.read_double();

                setDec(theDec);
                out = $rh.createReply();
                break;
            }
            // any unsetDec()
            case 31:
            {

                unsetDec();
                out = $rh.createReply();
                break;
            }
            // any setConfig()
            case 32:
            {
            final java.lang.String theConfig = in.read_string();

                setConfig(theConfig);
                out = $rh.createReply();
                break;
            }
            // any unsetConfig()
            case 33:
            {

                unsetConfig();
                out = $rh.createReply();
                break;
            }
            // any setOpmode()
            case 34:
            {
            final java.lang.String theOpmode = in.read_string();

                setOpmode(theOpmode);
                out = $rh.createReply();
                break;
            }
            // any unsetOpmode()
            case 35:
            {

                unsetOpmode();
                out = $rh.createReply();
                break;
            }
            // any setApertures()
            case 36:
            {
            // Apertures arrive as a sequence, so one request can carry several strings or none.
            final java.lang.String[] theApertures = stringSeqHelper.read (in);

                setApertures(theApertures);
                out = $rh.createReply();
                break;
            }
            // any unsetApertures()
            case 37:
            {

                unsetApertures();
                out = $rh.createReply();
                break;
            }
            // any setSpectralElements()
            case 38:
            {
            final java.lang.String[] theSpectralElements = stringSeqHelper.read (in);

                setSpectralElements(theSpectralElements);
                out = $rh.createReply();
                break;
            }
            // any unsetSpectralElements()
            case 39:
            {

                unsetSpectralElements();
                out = $rh.createReply();
                break;
            }
            // any setAlignmentTime()
            case 40:
            {
            // Alignment time, like the pattern positions, is an int rather than a double.
            final int theAlignmentTime = in.read_long();

                setAlignmentTime(theAlignmentTime);
                out = $rh.createReply();
                break;
            }
            // any unsetAlignmentTime()
            case 41:
            {

                unsetAlignmentTime();
                out = $rh.createReply();
                break;
            }
            // any setPrimPatPos()
            case 42:
            {
            final int thePrimPatPos = in.read_long();

                setPrimPatPos(thePrimPatPos);
                out = $rh.createReply();
                break;
            }
            // any unsetPrimPatPos()
            case 43:
            {

                unsetPrimPatPos();
                out = $rh.createReply();
                break;
            }
            // any setSecPatPos()
            case 44:
            {
            final int theSecPatPos = in.read_long();

                setSecPatPos(theSecPatPos);
                out = $rh.createReply();
                break;
            }
            // any unsetSecPatPos()
            case 45:
            {

                unsetSecPatPos();
                out = $rh.createReply();
                break;
            }
            // any setActualDuration()
            case 46:
            {
            final double theActualDuration = in.read_double();

                setActualDuration(theActualDuration);
                out = $rh.createReply();
                break;
            }
            // any unsetActualDuration()
            case 47:
            {

                unsetActualDuration();
                out = $rh.createReply();
                break;
            }
            // any setScanXi()
            case 48:
            {
            // Each scan value has its own operation. Setting Xi, Yi, Xf, Yf, length and separation
            // takes six double requests, and direction is a seventh.
            final double theScanXi = in.read_double();

                setScanXi(theScanXi);
                out = $rh.createReply();
                break;
            }
            // any unsetScanXi()
            case 49:
            {

                unsetScanXi();
                out = $rh.createReply();
                break;
            }
            // any setScanYi()
            case 50:
            {
            final double theScanYi = in.read_double();

                setScanYi(theScanYi);
                out = $rh.createReply();
                break;
            }
            // any unsetScanYi()
            case 51:
            {

                unsetScanYi();
                out = $rh.createReply();
                break;
            }
            // any setScanXf()
            case 52:
            {
            final double theScanXf = in.read_double();

                setScanXf(theScanXf);
                out = $rh.createReply();
                break;
            }
            // any unsetScanXf()
            case 53:
            {

                unsetScanXf();
                out = $rh.createReply();
                break;
            }
            // any setScanYf()
            case 54:
            {
            final double theScanYf = in.read_double();

                setScanYf(theScanYf);
                out = $rh.createReply();
                break;
            }
            // any unsetScanYf()
            case 55:
            {

                unsetScanYf();
                out = $rh.createReply();
                break;
            }
            // any setScanLength()
            case 56:
            {
            // Scan length is decoded as a double.
            final double theScanLength = in.read_double();

                setScanLength(theScanLength);
                out = $rh.createReply();
                break;
            }
            // any unsetScanLength()
            case 57:
            {

                unsetScanLength();
                out = $rh.createReply();
                break;
            }
            // any setScanSeparation()
            case 58:
            {
            final double theScanSeparation = in.read_double();

                setScanSeparation(theScanSeparation);
                out = $rh.createReply();
                break;
            }
            // any unsetScanSeparation()
            case 59:
            {

                unsetScanSeparation();
                out = $rh.createReply();
                break;
            }
            // any setScanDirection()
            case 60:
            {
            // Scan direction is the only scan value sent as a string.
            final java.lang.String theScanDirection = in.read_string();

                setScanDirection(theScanDirection);
                out = $rh.createReply();
                break;
            }
            // any unsetScanDirection()
            case 61:
            {

                unsetScanDirection();
                out = $rh.createReply();
                break;
            }
            // any_get alBegin()
            case 62:
            {
            // Attribute read: alBegin() runs first, then the reply is created and the int written.
            // A value of 15 becomes the four-byte long 15 in the reply body.
            final int theAny1 = alBegin();

                out = $rh.createReply();
                out.write_long (theAny1);
                break;
            }
            // any_set alBegin()
            case 63:
            {
            final int theAlBegin = in.read_long();

                // The write form is the Java overload alBegin(int) of the read alBegin().
                alBegin(theAlBegin);
                out = $rh.createReply();
                break;
            }
            // any_get alEnd()
            case 64:
            {
            // alEnd follows the same read-then-write order as alBegin.
            final int theAny1 = alEnd();

                out = $rh.createReply();
                out.write_long (theAny1);
                break;
            }
            // any_set alEnd()
            case 65:
            {
            final int theAlEnd = in.read_long();

                alEnd(theAlEnd);
                out = $rh.createReply();
                break;
            }
            // any_get endOverhead()
            case 66:
            {
            // endOverhead follows the same order: fetch the value, create the reply, write the
            // int.
            final int theAny1 = endOverhead();

                out = $rh.createReply();
                out.write_long (theAny1);
                break;
            }
            // any_set endOverhead()
            case 67:
            {
            final int theEndOverhead = in.read_long();

                endOverhead(theEndOverhead);
                out = $rh.createReply();
                break;
            }
            // any setOrbitNumber()
            case 68:
            {
            // From here the cases handle OrbitMember operations. Their decoding matches the
            // OrbitMemberDump skeleton case for case.
            final int theOrbitNumber = in.read_long();

                setOrbitNumber(theOrbitNumber);
                out = $rh.createReply();
                break;
            }
            // any deleteThis()
            case 69:
            {

                // deleteThis takes no argument and gets an empty reply once the servant's
                // deleteThis returns.
                deleteThis();
                out = $rh.createReply();
                break;
            }
            // any_get startOffset()
            case 70:
            {
            // startOffset and duration are attribute reads whose int value goes into the reply.
            final int theAny1 = startOffset();

                out = $rh.createReply();
                out.write_long (theAny1);
                break;
            }
            // any_set startOffset()
            case 71:
            {
            final int theStartOffset = in.read_long();

                startOffset(theStartOffset);
                out = $rh.createReply();
                break;
            }
            // any_get duration()
            case 72:
            {
            final int theAny1 = duration();

                out = $rh.createReply();
                out.write_long (theAny1);
                break;
            }
            // any_set duration()
            case 73:
            {
            final int theDuration = in.read_long();

                duration(theDuration);
                out = $rh.createReply();
                break;
            }
            // any setNotes()
            case 74:
            {
            // Notes arrive as a string sequence decoded into a String[].
            final java.lang.String[] theNotes = stringSeqHelper.read (in);

                setNotes(theNotes);
                out = $rh.createReply();
                break;
            }
            // any unsetNotes()
            case 75:
            {

                unsetNotes();
                out = $rh.createReply();
                break;
            }
            // any setLayer()
            case 76:
            {
            // Layer is a 32-bit int, read before the servant call.
            final int theLayer = in.read_long();

                setLayer(theLayer);
                out = $rh.createReply();
                break;
            }
            // any unsetLayer()
            case 77:
            {

                unsetLayer();
                out = $rh.createReply();
                break;
            }
            // any setSubtype()
            case 78:
            {
            // Subtype is a single string, unlike notes.
            final java.lang.String theSubtype = in.read_string();

                setSubtype(theSubtype);
                out = $rh.createReply();
                break;
            }
            // any unsetSubtype()
            case 79:
            {

                unsetSubtype();
                out = $rh.createReply();
                break;
            }
            // Covers any number in the table that lacks a case, reporting it as BAD_OPERATION just
            // like an unknown name.
            default:
                throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        // For every handled case, out holds the reply created above, and it goes back to the ORB
        // to be sent.
        return out;
    }

    // ids

    private static java.lang.String[] __ids = {
        "IDL:optransinterface/OrbitMemberExposure:1.0",
        "IDL:optransinterface/OrbitMember:1.0"};

    public java.lang.String[] _ids ()
    {
        // A copy is returned so callers cannot alter the shared static array. The ids say the
        // object is both an OrbitMemberExposure and an OrbitMember, which the ORB uses when
        // checking the type.
        return (java.lang.String[])__ids.clone ();
    }


}
