/*
 * Describes one exposure that Trans holds, as a remote CORBA object. A caller reads or changes
 * each attribute through its paired getter and setter, and every call on a stub is a remote
 * invocation that can throw an unchecked CORBA SystemException. For Any-typed attributes the kind
 * of value travels as the TypeCode inside the Any, so a reader must check that TypeCode before
 * extracting. setOptionalParameter is the one operation that is not an attribute accessor.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface ExposureSpec: Trans's record of one exposure. Each IDL attribute is a getter and a
 * setter of the same name; values that may be an integer, a real or a symbol travel as an Any.
 * The scan attributes describe a spatial scan: rate in arcsec/s, orient in degrees, direction,
 * number of lines, and width (arcsec, from the first line to the last).
 */
public interface ExposureSpec extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
    String originalExp();
    void originalExp(String value);

    String visitNumber();
    void visitNumber(String value);

    /**
     * An Any carries its TypeCode with it, and extracting with the wrong extract_ method throws
     * BAD_OPERATION, so test the kind first.
     */
    org.omg.CORBA.Any timePerExposure();
    void timePerExposure(org.omg.CORBA.Any value);

    String config();
    void config(String value);

    String opmode();
    void opmode(String value);

    /**
     * An IDL sequence of strings maps to this array, so an empty list comes as a zero-length
     * array.
     */
    String[] apertures();
    void apertures(String[] value);

    String[] spectralElements();
    void spectralElements(String[] value);

    org.omg.CORBA.Any minwave();
    void minwave(org.omg.CORBA.Any value);

    int numbOfExp();
    void numbOfExp(int value);

    String cfstatus();
    void cfstatus(String value);

    String comments();
    void comments(String value);

    org.omg.CORBA.Any posTargX();
    void posTargX(org.omg.CORBA.Any value);

    org.omg.CORBA.Any posTargY();
    void posTargY(org.omg.CORBA.Any value);

    String PCSMode();
    void PCSMode(String value);

    String SAAContour();
    void SAAContour(String value);

    String intAcq();
    void intAcq(String value);

    /**
     * A plain boolean: unlike the Any-typed attributes, it carries a bare true or false with no
     * TypeCode to inspect.
     */
    boolean reqUplink();
    void reqUplink(boolean value);

    boolean RTAnalysis();
    void RTAnalysis(boolean value);

    String format();
    void format(String value);

    String GSPair();
    void GSPair(String value);

    String useOffset();
    void useOffset(String value);

    String saveOffset();
    void saveOffset(String value);

    boolean shadow();
    void shadow(boolean value);

    boolean lowSky();
    void lowSky(boolean value);

    String requiresEphemerisCorrection();
    void requiresEphemerisCorrection(String value);

    String orientNominal();
    void orientNominal(String value);

    org.omg.CORBA.Any period();
    void period(org.omg.CORBA.Any value);

    org.omg.CORBA.Any zeroPhase();
    void zeroPhase(org.omg.CORBA.Any value);

    org.omg.CORBA.Any phaseFrom();
    void phaseFrom(org.omg.CORBA.Any value);

    org.omg.CORBA.Any phaseTo();
    void phaseTo(org.omg.CORBA.Any value);

    String GSAcqScenario();
    void GSAcqScenario(String value);

    boolean newAlignment();
    void newAlignment(boolean value);

    boolean newObset();
    void newObset(boolean value);

    boolean newObsetFullAcq();
    void newObsetFullAcq(boolean value);

    String obsetID();
    void obsetID(String value);

    String endOrbit();
    void endOrbit(String value);

    org.omg.CORBA.Any pointingTol();
    void pointingTol(org.omg.CORBA.Any value);

    org.omg.CORBA.Any specComm();
    void specComm(org.omg.CORBA.Any value);

    String parallel();
    void parallel(String value);

    /**
     * A sequence of sequences maps to a jagged array, so each inner row can have its own length.
     * Code reading it should take each row's own length rather than assume the first row's.
     */
    String[][] qelogsheet();
    void qelogsheet(String[][] value);

    String[][] qesiparm();
    void qesiparm(String[][] value);

    String[][] qasiStates();
    void qasiStates(String[][] value);

    /**
     * Duration limits come in two forms, absolute and ratio. Each is an Any whose TypeCode tells
     * which of the integer, real or symbol kinds was stored.
     */
    org.omg.CORBA.Any minDuration();
    void minDuration(org.omg.CORBA.Any value);

    org.omg.CORBA.Any maxDuration();
    void maxDuration(org.omg.CORBA.Any value);

    org.omg.CORBA.Any minDurationRatio();
    void minDurationRatio(org.omg.CORBA.Any value);

    org.omg.CORBA.Any maxDurationRatio();
    void maxDurationRatio(org.omg.CORBA.Any value);

    boolean expand();
    void expand(boolean value);

    org.omg.CORBA.Any scanRate();
    void scanRate(org.omg.CORBA.Any value);

    org.omg.CORBA.Any scanOrient();
    void scanOrient(org.omg.CORBA.Any value);

    String scanDirection();
    void scanDirection(String value);

    org.omg.CORBA.Any scanLengthOffset();
    void scanLengthOffset(org.omg.CORBA.Any value);

    org.omg.CORBA.Any scanWidth();
    void scanWidth(org.omg.CORBA.Any value);

    org.omg.CORBA.Any scanWidthOffset();
    void scanWidthOffset(org.omg.CORBA.Any value);

    org.omg.CORBA.Any scanNumberLines();
    void scanNumberLines(org.omg.CORBA.Any value);

    /**
     * Unlike the typed accessors above, this picks the attribute at run time by a name string, so
     * a misspelt name is not caught by the compiler.
     */
    void setOptionalParameter(String name, org.omg.CORBA.Any value);
}
