package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The TinaCosiDate class is a CosiField for handling dates in a format that
 * supports both day-first and year-first date formats. A specific format for
 * displaying the date can be specified.
 */

public class TinaCosiDate extends CosiConstrainedComparable<Date> {

    private CosiObject<SimpleDateFormat> fPreferredFormatter = new CosiObject<>(TinaConstants.sDateFormatFull);

    @CosiConstraint
    public void toolTipTextConstraint() {
        if (isSpecified()) {
            setToolTipText(get().toString());
        } else {
            // When unspecified, the tooltip shows the accepted input layouts, the same strings
            // listed in fSupportedFormats.
            setToolTipText("DD-MMM-YYYY:hh:mm:ss or YYYY.DDD:hh:mm:ss"); //$NON-NLS-1$
        }
    }

    public TinaCosiDate(TinaDocumentElement iContainer, String iName, boolean iRequired, 
            Date iMin, Date iMax) { 
        super(new CosiObject<Date>(), new CosiObject<Date>(), iContainer, iName, iRequired, iMin, iMax);

        Cosi.completeInitialization(this, TinaCosiDate.class); 
    }
    
    
    // Formats listed in the unparsable-date diagnostic.
    private static final List<String> fSupportedFormats = new ArrayList<>();
    
    static {
        fSupportedFormats.add("DD-MMM-YYYY:hh:mm:ss");
        fSupportedFormats.add("YYYY.DDD:hh:mm:ss");
    }

    /**
     * TinaCosiDate accepts string values in several date formats. All of these
     * formats use MMM as their month format, but StarView parsing is not case
     * sensitive while SimpleDateFormat.parse is. Since legal formats must be
     * uppercase, the string representation of the date takes in any case
     * string and converts it to uppercase (which will always succeed if the
     * string represents a legal date format in any case)
     */
    @Override
    public void setValueFromString(String iValue) {
        // Null becomes "" so stringToValue sees an empty string. Input is uppercased before
        // parsing, e.g. "01-jan-2020:00:00:00" becomes "01-JAN-2020:00:00:00".
        super.setValueFromString(iValue == null ? "" : iValue.toUpperCase()); //$NON-NLS-1$

    }



    @Override
    protected Date stringToValue(String iConvertThis) throws BrokenLinkException {
        if (isEmpty(iConvertThis)) {
            return null;
        }

        // Try the preferred format first, then the day-first or year-first formats.
        try {
            // A formatter is tried only when its pattern length equals the input length. For
            // example, the pattern "dd-MMM-yyyy" (11 chars) is tried on "01-JAN-2020" (11 chars).
            // A ParseException falls through to the other formats.
            if ( fPreferredFormatter.get().toPattern().length() == iConvertThis.length() ) {
                Date lDate = fPreferredFormatter.get().parse(iConvertThis);
                return lDate;
            }
        }
        catch (ParseException e) {
            // Allow parse to continue attempting to convert with other formats //$JL-EXC$
        }

        // The pattern two digits, hyphen, three letters, hyphen, four digits selects the day-first
        // formats. Anything else is tried against the day-of-year formats.
        if (iConvertThis.matches("^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*")){
            // The first formatter of matching length that parses wins, so the order of
            // sDateFormats matters.
            for (SimpleDateFormat lDateForm: TinaConstants.sDateFormats){
                if ( lDateForm.toPattern().length() == iConvertThis.length() ){
                    try {
                        return lDateForm.parse(iConvertThis);
                    }
                    catch (ParseException e) {
                        // Allow parse to continue attempting to convert with other formats  //$JL-EXC$
                    }
                }
            }
        }
        else if (iConvertThis.matches("^[0-9]{4}.[0-9]{3}.*")){
            for (SimpleDateFormat lDateForm: TinaConstants.sDateDOYFormats){
                if ( lDateForm.toPattern().length() == iConvertThis.length() ){
                    try {
                        return lDateForm.parse(iConvertThis);
                    }
                    catch (ParseException e) {
                        // Allow parse to continue attempting to convert with other formats  //$JL-EXC$
                    }
                }
            }
        }


        // This is reached only when every candidate fails or none has the input's length. The
        // arguments are the raw value and the format list.
        throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_DATE, new Object[]{iConvertThis, fSupportedFormats}); //$NON-NLS-1$
    }


    @Override
    protected String valueToString(Date iConvertThis) {
        // Output is uppercased to match the uppercased input, so a displayed value parses back
        // unchanged.
        return (iConvertThis == null) ? "" //$NON-NLS-1$
                : fPreferredFormatter.get().format(iConvertThis).toUpperCase();
    }

    /**
     * Sets the format used to display the date.
     * 
     * @param iFormatter the formatter, must not be null
     */
    public void setPreferredFormatter(SimpleDateFormat iFormatter) {
        if (iFormatter == null) {
            // Null is rejected here so that stringToValue and valueToString can call the formatter
            // without checking.
            throw new NullPointerException();
        }
        fPreferredFormatter.set(iFormatter);
    }

    public SimpleDateFormat getPreferredFormatter() {
        return (SimpleDateFormat) fPreferredFormatter.get();
    }

    @Override
    protected DiagnosticConstraintTextSource getOutOfRangeTextSource(boolean iRangeSpecified, boolean iMinBad) {
        // With both bounds set, the "between" wording is used. Otherwise the message names only
        // the violated bound.
        if (iRangeSpecified) {
            if (iMinBad)
                return CosiFieldDiagnosticText.DATERANGECHECK_RANGE_MINBAD;
            else
                return CosiFieldDiagnosticText.DATERANGECHECK_RANGE_MAXBAD;
        } else {
            if (iMinBad)
                return CosiFieldDiagnosticText.DATERANGECHECK_NORANGE_MINBAD;
            else
                return CosiFieldDiagnosticText.DATERANGECHECK_NORANGE_MAXBAD;
        }
    }
}
