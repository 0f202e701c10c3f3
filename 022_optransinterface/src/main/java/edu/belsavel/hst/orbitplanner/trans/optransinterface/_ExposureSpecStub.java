/*
 * Client-side CORBA proxy for a remote ExposureSpec object. Each interface attribute is a
 * getter/setter pair, and each call becomes one synchronous remote request named "_get_<attr>" or
 * "_set_<attr>"; setOptionalParameter is a plain operation. Every method follows the same path:
 * _request opens an outgoing stream, arguments are marshalled into it, _invoke sends it and
 * returns the reply stream, results are unmarshalled, and the reply is released in finally. User
 * exceptions in a reply become MARSHAL system exceptions, and remarshal signals repeat the call by
 * recursion. The only state is the ORB delegate inherited from ObjectImpl, which Java
 * serialization rebuilds from a stringified object reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Extends ObjectImpl so that _request, _invoke and _releaseReply go through the delegate held by
 * the base class. The ORB sets that delegate when it builds a stub for a reference, and readObject
 * sets it after deserialization. Until a delegate is set, any call that needs the base class's
 * remote machinery fails.
 */
public class _ExposureSpecStub extends ObjectImpl implements ExposureSpec
{
    /**
     * Repository id of the IDL interface this stub implements, returned through _ids. The array is
     * static and shared by every instance, which is why _ids hands out a copy rather than the
     * array itself.
     */
    private static String[] __ids = { "IDL:optransinterface/ExposureSpec:1.0" };

    /**
     * Reads the remote attribute originalExp, whose reply body is one CORBA string. The steps in
     * this method are the template that every other accessor here repeats, with only the operation
     * name and the value type changed.
     */
    public String originalExp()
    {
        // Declared outside the try block so that finally can release whichever reply stream ends
        // up here: the normal reply, or the one carried by an ApplicationException.
        InputStream $in = null;
        try
        {
            // The second argument, true, asks for a two-way request, so _invoke blocks until the
            // server answers. "_get_originalExp" is the wire name the IDL-to-Java mapping gives to
            // an attribute getter.
            OutputStream $out = _request("_get_originalExp", true);
            // Sends the request and waits for the reply. A normal reply returns a stream
            // positioned at the result. User exceptions arrive as ApplicationException and retry
            // signals as RemarshalException, and both are caught below.
            $in = _invoke($out);
            // The string is fully unmarshalled before finally releases the stream, so the returned
            // value does not depend on the reply buffer staying open.
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            // Reassigned so that the finally block releases this exception's reply stream as well.
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            // The exception body is never read; only its repository id survives, as the message of
            // an unchecked MARSHAL. The method signature declares no checked exceptions, so
            // callers see every server-side user exception as this one system exception type.
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            // The ORB asks for the request to be sent again. The retry is a plain recursive call
            // that rebuilds the whole request, so each repeat adds a stack frame for as long as
            // the ORB keeps signalling.
            return originalExp();
        }
        finally
        {
            // Runs on every exit path, including after a recursive retry has returned, and frees
            // only the reply stream of this attempt.
            _releaseReply($in);
        }
    }

    /**
     * Sets originalExp remotely. The string is the single argument of "_set_originalExp", and the
     * empty reply only confirms that the server finished before this method returns.
     */
    public void originalExp(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_originalExp", true);
            // Arguments must be written between _request and _invoke; _invoke sends exactly what
            // the stream holds at that moment.
            $out.write_string(s);
            $in = _invoke($out);
            // Nothing is read from the reply because a setter's reply has no body. The stream is
            // still kept in $in so that finally can release it.
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            // The retry reuses the same argument value and a fresh request. Control then leaves
            // the catch block and the method returns normally after finally.
            originalExp(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches visitNumber. On the wire it is an IDL string, not a number, so any parsing is left
     * to the caller.
     */
    public String visitNumber()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_visitNumber", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            // Retry by recursion, as in originalExp; the value returned comes from the last,
            // successful attempt.
            return visitNumber();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new visitNumber string as the only argument of "_set_visitNumber"; the call returns
     * once the server's empty reply arrives.
     */
    public void visitNumber(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_visitNumber", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            visitNumber(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches timePerExposure as a CORBA Any. The reply carries a TypeCode followed by the value,
     * so callers must check the Any's type before extracting a concrete value.
     */
    public Any timePerExposure()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_timePerExposure", true);
            $in = _invoke($out);
            // read_any decodes both the TypeCode and the value, so no helper class is needed here,
            // unlike the sequence attributes.
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return timePerExposure();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends timePerExposure as an Any. write_any marshals the Any's TypeCode with its value, so
     * the Any passed in must already hold a value of the type the server expects.
     */
    public void timePerExposure(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_timePerExposure", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            timePerExposure(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the config attribute as a single string through "_get_config".
     */
    public String config()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_config", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return config();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Replaces the remote config string. Like every setter here, it returns void and reports only
     * transport or user-exception failures, the latter as MARSHAL.
     */
    public void config(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_config", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            config(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches opmode as a string; the request and reply handling is identical to originalExp.
     */
    public String opmode()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_opmode", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return opmode();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new opmode string; on a remarshal signal the whole request is rebuilt and sent again
     * with the same argument.
     */
    public void opmode(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_opmode", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            opmode(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches apertures as an array of strings. The reply body is an IDL sequence of string,
     * decoded by stringSeqHelper into a Java String[].
     */
    public String[] apertures()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_apertures", true);
            $in = _invoke($out);
            // stringSeqHelper.read consumes the sequence from the reply stream; its element count
            // comes from the stream, not from any local value.
            String $result[] = stringSeqHelper.read($in);
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return apertures();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends apertures as an IDL string sequence. stringSeqHelper.write marshals the whole array
     * into the request before _invoke.
     */
    public void apertures(String as[])
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_apertures", true);
            // The array is marshalled at this point, so changes a caller makes to it after this
            // call returns are not seen by the server.
            stringSeqHelper.write($out, as);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            apertures(as);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches spectralElements as a string array decoded by stringSeqHelper, in the same way as
     * apertures.
     */
    public String[] spectralElements()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_spectralElements", true);
            $in = _invoke($out);
            String $result[] = stringSeqHelper.read($in);
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return spectralElements();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends spectralElements as a string sequence through stringSeqHelper.write.
     */
    public void spectralElements(String as[])
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_spectralElements", true);
            stringSeqHelper.write($out, as);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            spectralElements(as);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches minwave as an Any; the type of the contained value is whatever the server put into
     * the reply.
     */
    public Any minwave()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_minwave", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return minwave();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends minwave as an Any, with its TypeCode marshalled along with the value.
     */
    public void minwave(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_minwave", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            minwave(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches numbOfExp. The reply body is an IDL long, a 32-bit signed value that maps to Java
     * int.
     */
    public int numbOfExp()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_numbOfExp", true);
            $in = _invoke($out);
            // read_long returns the 32-bit value directly; the IDL long type and Java int cover
            // the same range, so no conversion or overflow check is involved.
            return $in.read_long();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return numbOfExp();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends numbOfExp as a 32-bit IDL long. Any Java int, including negative values and zero, is
     * written as is.
     */
    public void numbOfExp(int i)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_numbOfExp", true);
            // write_long takes the int unchanged; the server receives exactly the same 32 bits.
            $out.write_long(i);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            numbOfExp(i);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches cfstatus as a string through "_get_cfstatus".
     */
    public String cfstatus()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_cfstatus", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return cfstatus();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new cfstatus string as the single argument of "_set_cfstatus".
     */
    public void cfstatus(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_cfstatus", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            cfstatus(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the remote comments attribute as a single string.
     */
    public String comments()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_comments", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return comments();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Replaces the remote comments string; the empty reply is released in finally without being
     * read.
     */
    public void comments(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_comments", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            comments(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches posTargX as an Any; callers have to inspect its TypeCode to learn how the value is
     * encoded.
     */
    public Any posTargX()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_posTargX", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return posTargX();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends posTargX as an Any. It is marshalled the same way as posTargY, but the two are
     * separate remote attributes set by separate requests.
     */
    public void posTargX(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_posTargX", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            posTargX(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches posTargY as an Any through "_get_posTargY".
     */
    public Any posTargY()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_posTargY", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return posTargY();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends posTargY as an Any. Setting both offsets takes two independent round trips, and no
     * atomicity between them is provided here.
     */
    public void posTargY(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_posTargY", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            posTargY(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches PCSMode as a string. The wire name keeps the attribute's capitalisation,
     * "_get_PCSMode", which must match the server's name exactly.
     */
    public String PCSMode()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_PCSMode", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return PCSMode();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new PCSMode string through "_set_PCSMode".
     */
    public void PCSMode(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_PCSMode", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            PCSMode(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches SAAContour as a string; the operation name is case-sensitive, as with every name
     * passed to _request.
     */
    public String SAAContour()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_SAAContour", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return SAAContour();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new SAAContour string as the only argument of the request.
     */
    public void SAAContour(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_SAAContour", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            SAAContour(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches intAcq. It travels as an IDL string, so any fixed set of allowed values is not
     * enforced by this stub.
     */
    public String intAcq()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_intAcq", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return intAcq();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new intAcq string; any value is accepted here and validation, if any, happens
     * remotely.
     */
    public void intAcq(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_intAcq", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            intAcq(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the reqUplink flag. The reply body is a single IDL boolean decoded into a Java
     * boolean.
     */
    public boolean reqUplink()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_reqUplink", true);
            $in = _invoke($out);
            // Read into a local before returning; the value is complete before finally releases
            // the stream.
            boolean $result = $in.read_boolean();
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return reqUplink();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends the reqUplink flag as one IDL boolean.
     */
    public void reqUplink(boolean flag)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_reqUplink", true);
            // write_boolean marshals true or false; there is no third state, so a boolean
            // attribute cannot express "unset".
            $out.write_boolean(flag);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            reqUplink(flag);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the RTAnalysis flag as an IDL boolean through "_get_RTAnalysis".
     */
    public boolean RTAnalysis()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_RTAnalysis", true);
            $in = _invoke($out);
            boolean $result = $in.read_boolean();
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return RTAnalysis();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends the RTAnalysis flag; the call blocks until the server acknowledges it.
     */
    public void RTAnalysis(boolean flag)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_RTAnalysis", true);
            $out.write_boolean(flag);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            RTAnalysis(flag);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the format attribute as a string.
     */
    public String format()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_format", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return format();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new format string through "_set_format".
     */
    public void format(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_format", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            format(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches GSPair as a string; capitalisation in "_get_GSPair" follows the attribute name.
     */
    public String GSPair()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_GSPair", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return GSPair();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new GSPair string as the single request argument.
     */
    public void GSPair(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_GSPair", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            GSPair(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches useOffset. It is an IDL string rather than a boolean, so the caller interprets its
     * contents.
     */
    public String useOffset()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_useOffset", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return useOffset();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new useOffset string; the stub does no checking of the value.
     */
    public void useOffset(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_useOffset", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            useOffset(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches saveOffset as a string, in the same way as useOffset.
     */
    public String saveOffset()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_saveOffset", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return saveOffset();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new saveOffset string through "_set_saveOffset".
     */
    public void saveOffset(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_saveOffset", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            saveOffset(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the shadow flag as an IDL boolean.
     */
    public boolean shadow()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_shadow", true);
            $in = _invoke($out);
            boolean $result = $in.read_boolean();
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return shadow();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends the shadow flag as one IDL boolean.
     */
    public void shadow(boolean flag)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_shadow", true);
            $out.write_boolean(flag);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            shadow(flag);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the lowSky flag as an IDL boolean through "_get_lowSky".
     */
    public boolean lowSky()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_lowSky", true);
            $in = _invoke($out);
            boolean $result = $in.read_boolean();
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return lowSky();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends the lowSky flag; a remarshal signal makes the method call itself again with the same
     * flag.
     */
    public void lowSky(boolean flag)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_lowSky", true);
            $out.write_boolean(flag);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            lowSky(flag);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches requiresEphemerisCorrection. Although the name reads like a yes/no question, the
     * wire type is string, so the server's text comes back unchanged.
     */
    public String requiresEphemerisCorrection()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_requiresEphemerisCorrection", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return requiresEphemerisCorrection();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends requiresEphemerisCorrection as a string, not a boolean; the caller decides the textual
     * values.
     */
    public void requiresEphemerisCorrection(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_requiresEphemerisCorrection", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            requiresEphemerisCorrection(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches orientNominal as a string.
     */
    public String orientNominal()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_orientNominal", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return orientNominal();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new orientNominal string through "_set_orientNominal".
     */
    public void orientNominal(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_orientNominal", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            orientNominal(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches period as an Any; the reply's TypeCode decides what Java type can be extracted.
     */
    public Any period()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_period", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return period();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends period as an Any, marshalled with its TypeCode.
     */
    public void period(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_period", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            period(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches zeroPhase as an Any through "_get_zeroPhase".
     */
    public Any zeroPhase()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_zeroPhase", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return zeroPhase();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends zeroPhase as an Any; the Any must hold a value when passed in, because write_any
     * marshals whatever it contains.
     */
    public void zeroPhase(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_zeroPhase", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            zeroPhase(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches phaseFrom as an Any. It is read separately from phaseTo, so a pair of values needs
     * two round trips.
     */
    public Any phaseFrom()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_phaseFrom", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return phaseFrom();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends phaseFrom as an Any. Setting a range means calling this and phaseTo one after the
     * other, as two separate remote calls.
     */
    public void phaseFrom(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_phaseFrom", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            phaseFrom(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches phaseTo as an Any through "_get_phaseTo".
     */
    public Any phaseTo()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_phaseTo", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return phaseTo();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends phaseTo as an Any; no ordering with phaseFrom is checked on this side.
     */
    public void phaseTo(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_phaseTo", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            phaseTo(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches GSAcqScenario as a string.
     */
    public String GSAcqScenario()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_GSAcqScenario", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return GSAcqScenario();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new GSAcqScenario string as the single argument.
     */
    public void GSAcqScenario(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_GSAcqScenario", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            GSAcqScenario(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the newAlignment flag as an IDL boolean.
     */
    public boolean newAlignment()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_newAlignment", true);
            $in = _invoke($out);
            boolean $result = $in.read_boolean();
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return newAlignment();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends the newAlignment flag as one IDL boolean.
     */
    public void newAlignment(boolean flag)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_newAlignment", true);
            $out.write_boolean(flag);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            newAlignment(flag);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the newObset flag as an IDL boolean through "_get_newObset".
     */
    public boolean newObset()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_newObset", true);
            $in = _invoke($out);
            boolean $result = $in.read_boolean();
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return newObset();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends the newObset flag. It is independent of newObsetFullAcq; each has its own remote
     * attribute and request.
     */
    public void newObset(boolean flag)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_newObset", true);
            $out.write_boolean(flag);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            newObset(flag);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the newObsetFullAcq flag as an IDL boolean.
     */
    public boolean newObsetFullAcq()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_newObsetFullAcq", true);
            $in = _invoke($out);
            boolean $result = $in.read_boolean();
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return newObsetFullAcq();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends the newObsetFullAcq flag through "_set_newObsetFullAcq".
     */
    public void newObsetFullAcq(boolean flag)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_newObsetFullAcq", true);
            $out.write_boolean(flag);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            newObsetFullAcq(flag);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches obsetID as a string.
     */
    public String obsetID()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_obsetID", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return obsetID();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new obsetID string as the single request argument.
     */
    public void obsetID(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_obsetID", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            obsetID(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches endOrbit. It is carried as a string, so any numeric meaning is for the caller to
     * parse.
     */
    public String endOrbit()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_endOrbit", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return endOrbit();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new endOrbit string through "_set_endOrbit".
     */
    public void endOrbit(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_endOrbit", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            endOrbit(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches pointingTol as an Any.
     */
    public Any pointingTol()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_pointingTol", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return pointingTol();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends pointingTol as an Any together with its TypeCode.
     */
    public void pointingTol(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_pointingTol", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            pointingTol(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches specComm as an Any through "_get_specComm".
     */
    public Any specComm()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_specComm", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return specComm();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends specComm as an Any; its contents are opaque to this stub.
     */
    public void specComm(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_specComm", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            specComm(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the parallel attribute as a string.
     */
    public String parallel()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_parallel", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return parallel();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new parallel string through "_set_parallel".
     */
    public void parallel(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_parallel", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            parallel(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches qelogsheet as a two-level string array. The reply body is an IDL sequence of string
     * sequences, decoded by stringSeqSeqHelper into String[][].
     */
    public String[][] qelogsheet()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_qelogsheet", true);
            $in = _invoke($out);
            // Each inner sequence carries its own length, so the rows of the returned array may
            // have different lengths.
            String $result[][] = stringSeqSeqHelper.read($in);
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return qelogsheet();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends qelogsheet as a sequence of string sequences; stringSeqSeqHelper.write walks both
     * levels of the array into the request.
     */
    public void qelogsheet(String as[][])
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_qelogsheet", true);
            // Marshalled here, before _invoke; on a remarshal retry the same array is marshalled
            // again from its current contents.
            stringSeqSeqHelper.write($out, as);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            qelogsheet(as);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches qesiparm as a String[][] through stringSeqSeqHelper, shaped like qelogsheet.
     */
    public String[][] qesiparm()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_qesiparm", true);
            $in = _invoke($out);
            String $result[][] = stringSeqSeqHelper.read($in);
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return qesiparm();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends qesiparm as a nested string sequence.
     */
    public void qesiparm(String as[][])
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_qesiparm", true);
            stringSeqSeqHelper.write($out, as);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            qesiparm(as);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches qasiStates as a String[][] decoded by stringSeqSeqHelper.
     */
    public String[][] qasiStates()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_qasiStates", true);
            $in = _invoke($out);
            String $result[][] = stringSeqSeqHelper.read($in);
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return qasiStates();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends qasiStates as a nested string sequence through "_set_qasiStates".
     */
    public void qasiStates(String as[][])
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_qasiStates", true);
            stringSeqSeqHelper.write($out, as);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            qasiStates(as);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches minDuration as an Any.
     */
    public Any minDuration()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_minDuration", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return minDuration();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends minDuration as an Any. Its relation to maxDuration is not checked here, because each
     * is set by its own request.
     */
    public void minDuration(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_minDuration", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            minDuration(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches maxDuration as an Any through "_get_maxDuration".
     */
    public Any maxDuration()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_maxDuration", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return maxDuration();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends maxDuration as an Any.
     */
    public void maxDuration(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_maxDuration", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            maxDuration(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches minDurationRatio as an Any.
     */
    public Any minDurationRatio()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_minDurationRatio", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return minDurationRatio();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends minDurationRatio as an Any through "_set_minDurationRatio".
     */
    public void minDurationRatio(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_minDurationRatio", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            minDurationRatio(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches maxDurationRatio as an Any.
     */
    public Any maxDurationRatio()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_maxDurationRatio", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return maxDurationRatio();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends maxDurationRatio as an Any; like all setters, it blocks until the server's reply
     * arrives.
     */
    public void maxDurationRatio(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_maxDurationRatio", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            maxDurationRatio(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches the expand flag as an IDL boolean.
     */
    public boolean expand()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_expand", true);
            $in = _invoke($out);
            boolean $result = $in.read_boolean();
            return $result;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return expand();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends the expand flag as one IDL boolean.
     */
    public void expand(boolean flag)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_expand", true);
            $out.write_boolean(flag);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            expand(flag);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches scanRate as an Any, the first of the scan attributes, each of which is read by its
     * own request.
     */
    public Any scanRate()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_scanRate", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return scanRate();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends scanRate as an Any through "_set_scanRate".
     */
    public void scanRate(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_scanRate", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            scanRate(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches scanOrient as an Any.
     */
    public Any scanOrient()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_scanOrient", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return scanOrient();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends scanOrient as an Any.
     */
    public void scanOrient(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_scanOrient", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            scanOrient(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches scanDirection. Unlike the neighbouring scan attributes it is a plain string, not an
     * Any.
     */
    public String scanDirection()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_scanDirection", true);
            $in = _invoke($out);
            return $in.read_string();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return scanDirection();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends a new scanDirection string through "_set_scanDirection".
     */
    public void scanDirection(String s)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_scanDirection", true);
            $out.write_string(s);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            scanDirection(s);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches scanLengthOffset as an Any.
     */
    public Any scanLengthOffset()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_scanLengthOffset", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return scanLengthOffset();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends scanLengthOffset as an Any.
     */
    public void scanLengthOffset(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_scanLengthOffset", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            scanLengthOffset(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches scanWidth as an Any through "_get_scanWidth".
     */
    public Any scanWidth()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_scanWidth", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return scanWidth();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends scanWidth as an Any.
     */
    public void scanWidth(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_scanWidth", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            scanWidth(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches scanWidthOffset as an Any.
     */
    public Any scanWidthOffset()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_scanWidthOffset", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return scanWidthOffset();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends scanWidthOffset as an Any through "_set_scanWidthOffset".
     */
    public void scanWidthOffset(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_scanWidthOffset", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            scanWidthOffset(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Fetches scanNumberLines. It is an Any rather than an IDL long, so the count's numeric type
     * is whatever the server or caller put into it.
     */
    public Any scanNumberLines()
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_get_scanNumberLines", true);
            $in = _invoke($out);
            return $in.read_any();
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            return scanNumberLines();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Sends scanNumberLines as an Any; the caller chooses the numeric type stored inside.
     */
    public void scanNumberLines(Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("_set_scanNumberLines", true);
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            scanNumberLines(any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Invokes the remote operation setOptionalParameter, passing a name string and an Any value.
     * Unlike the attribute setters, its wire name has no "_set_" prefix, because it is an ordinary
     * IDL operation.
     */
    public void setOptionalParameter(String s, Any any)
    {
        InputStream $in = null;
        try
        {
            OutputStream $out = _request("setOptionalParameter", true);
            // Argument order is part of the wire contract: the server unmarshals the string first,
            // then the Any, so these two writes must not be swapped.
            $out.write_string(s);
            // The Any goes out with its TypeCode, so one operation can carry values of any IDL
            // type under any parameter name.
            $out.write_any(any);
            $in = _invoke($out);
            return;
        }
        catch (ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String $id = $ex.getId();
            throw new MARSHAL($id);
        }
        catch (RemarshalException $rm)
        {
            // The retry passes both original arguments back into a fresh request, in the same
            // order.
            setOptionalParameter(s, any);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    /**
     * Returns the repository ids of this stub's interface, which the base class relies on for type
     * checks such as narrowing.
     */
    public String[] _ids()
    {
        // Cloned so that a caller modifying the returned array cannot change the static __ids
        // shared by all stubs.
        return (String[])__ids.clone();
    }

    /**
     * Java deserialization hook. It rebuilds the remote reference from the stringified object
     * reference that writeObject stored, then adopts that reference's delegate, so the
     * deserialized stub can make remote calls again.
     */
    private void readObject(ObjectInputStream s)
        throws IOException
    {
        // Must read exactly what writeObject wrote: a single UTF string holding the stringified
        // reference.
        String str = s.readUTF();
        String[] args = null;
        Properties props = null;
        // Null arguments and properties make ORB.init create a new ORB with default settings, used
        // only for this conversion.
        ORB orb = ORB.init(args, props);
        try {
            // string_to_object parses the stringified reference into a generic CORBA object; the
            // cast below relies on the ORB returning an ObjectImpl subclass.
            org.omg.CORBA.Object obj = orb.string_to_object(str);
            org.omg.CORBA.portable.Delegate del = ((ObjectImpl)obj)._get_delegate();
            // After this, every _request and _invoke on this stub goes through the adopted
            // delegate.
            _set_delegate(del);
        } finally {
            // The temporary ORB is destroyed on every path, including when parsing the string
            // fails.
            orb.destroy() ;
        }
    }

    /**
     * Java serialization hook. Instead of serializing the delegate, it writes the reference as one
     * UTF string made by object_to_string; readObject reverses this.
     */
    private void writeObject(ObjectOutputStream s)
        throws IOException
    {
        String[] args = null;
        Properties props = null;
        // A separate default ORB is created just to stringify this stub and is destroyed right
        // afterwards.
        ORB orb = ORB.init(args, props);
        try {
            // object_to_string produces the stringified reference for this stub; only that text is
            // written to the stream, and no attribute values are included.
            String str = orb.object_to_string(this);
            s.writeUTF(str);
        } finally {
            // Destroyed in finally, so a failed writeUTF does not leave the temporary ORB running.
            orb.destroy() ;
        }
    }
}
