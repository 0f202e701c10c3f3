package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.coords.Coords;

/**
 * Field holding sky coordinates (RA and Dec). The text form is the RA and the Dec separated by
 * spaces, e.g. "12 30 00.000 +45 00 00.00"; text that can't be read becomes a broken link.
 */
public class CosiCoordinatesField extends TinaCosiField<Coords> {

    /**
     * Digits after the seconds of RA and Dec; negative means the format of Coords itself.
     */
    private final int fRaPrecision;
    private final int fDecPrecision;

    public CosiCoordinatesField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        this(iContainer, iName, iIsRequired, -1, -1);
    }

    public CosiCoordinatesField(TinaDocumentElement iContainer, String iName, boolean iIsRequired, int iRaPrecision, int iDecPrecision) {
        super(iContainer, iName, iIsRequired);
        fRaPrecision = iRaPrecision;
        fDecPrecision = iDecPrecision;
        Cosi.completeInitialization(this, CosiCoordinatesField.class);
    }

    @Override
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return true;
    }

    @Override
    protected Coords stringToValue(String iConvertThis) throws BrokenLinkException {
        if (isEmpty(iConvertThis) || iConvertThis.trim().isEmpty()) {
            return null;
        }
        try {
            return Coords.valueOf(iConvertThis.trim());
        } catch (Exception e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_COORDINATES, iConvertThis);
        }
    }

    @Override
    protected String valueToString(Coords iConvertThis) {
        if (iConvertThis == null) {
            return "";
        }
        if (fRaPrecision < 0) {
            return iConvertThis.getCoordinateString();
        }
        return Coords.raToString(Coords.SeparatorStyle.SPACE, iConvertThis.ra(), fRaPrecision) + " "
                + Coords.decToString(Coords.SeparatorStyle.SPACE, iConvertThis.dec(), fDecPrecision);
    }
}
