package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

/**
 * A TinaField for displaying RA values.
 *
 */
public class TinaRaField extends TinaCosiField<Angle> {

    private final int fPrecision;

    /**
     * A TinaField for displaying and editing RA values.
     *
     */
    public TinaRaField(final TinaDocumentElement iContainer,
                       final String iName,
                       final boolean iIsRequired) {

        // Default precision is 4, passed to Coords.raToString when the value is formatted.
        this(iContainer, iName, 4, iIsRequired);

        Cosi.completeInitialization(this, TinaRaField.class);
    }

    /**
     * A TinaField for displaying and editing RA values.  Allows a custom
     * precision argument used when formatting the value.
     *
     */
    public TinaRaField(final TinaDocumentElement iContainer,
                       final String iName,
                       final int iPrecision,
                       final boolean iIsRequired) {

        super(iContainer, iName, iIsRequired);
        this.fPrecision = iPrecision;

        Cosi.completeInitialization(this, TinaRaField.class);
    }

    @Override
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        // Returning true makes the displayed string recompute once a broken link is resolved.
        return true;
    }

    @Override
    protected Angle stringToValue(final String iConvertThis)
            throws BrokenLinkException {
        // Parses with space separators, the same style valueToString writes, so the displayed text
        // parses back.
        return Coords.raFromString(Coords.SeparatorStyle.SPACE, iConvertThis);
    }

    @Override
    protected String valueToString(final Angle iConvertThis) {
        // A null angle is shown as an empty string.
        return iConvertThis == null ? ""
                : Coords.raToString(Coords.SeparatorStyle.SPACE, iConvertThis, this.fPrecision);
    }

}
