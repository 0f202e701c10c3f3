/*
 * Keeps a Duration, written as a number followed by units, under the range checks of its
 * comparable base. Text is split at its first space into value and units.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.Duration;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class TinaCosiDuration extends CosiConstrainedComparable<Duration> {

    private final DecimalFormat fFormat;
    private final List<Duration.Units> fLegalUnits;


    public TinaCosiDuration(TinaDocumentElement iContainer, String iName, boolean isRequired, Duration iMin, Duration iMax, DecimalFormat iFormat, Duration.Units... iLegalUnits){
        super(new CosiObject<Duration>(), new CosiObject<Duration>(), iContainer, iName, isRequired, iMin, iMax);

        fFormat = iFormat;
        // When no units are given, every Duration.Units constant is legal; the stored list is
        // unmodifiable.
        Duration.Units[] lLegalUnits = iLegalUnits.length == 0 ? Duration.Units.values() : iLegalUnits;
        fLegalUnits = Arrays.stream(lLegalUnits).toList();

        Cosi.completeInitialization(this, TinaCosiDuration.class);
    }

    public TinaCosiDuration(TinaDocumentElement iContainer, String iName, boolean isRequired, Duration iMin, Duration iMax, Duration.Units... iLegalUnits){
        this(iContainer, iName, isRequired, iMin, iMax, null, iLegalUnits);
    }

    public DecimalFormat getFormat() {
        return fFormat;
    }

    public List<Duration.Units> getLegalUnits() {
        return fLegalUnits;
    }

    @Override
    protected Duration stringToValue(String iConvertThis) throws BrokenLinkException {
        // A limit of 2 keeps any further spaces in the units part, so "2 a b" gives "2" and "a b".
        String[] lSplit = iConvertThis.split(" ", 2);

        Duration lDuration = null;
        try{
            // An empty number part, as in " x", yields a null value, not an error.
            Double lDurationValue = ("".equals(lSplit[0])) ? null : Double.valueOf(lSplit[0]);

            String lDurationUnits = lSplit[1].intern();

            lDuration = new Duration(lDurationValue, lDurationUnits);
        }
        catch(Exception ex){
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_DURATION, new Object[]{iConvertThis});
        } 

        return lDuration;
    }

    @Override
    protected String valueToString(Duration iConvertThis) {
        return (iConvertThis == null) ? "" : Double.toString(iConvertThis.getValue()) + " " + iConvertThis.getUnitsString();
    }


}
