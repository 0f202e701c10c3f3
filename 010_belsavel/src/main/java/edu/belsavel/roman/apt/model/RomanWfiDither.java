/*
 * Holds a WFI dither setting as an embedded document element made of two required selection
 * fields: a primary dither and a subpixel dither. Each field is limited to the list a
 * WfiDitherProvider offers and starts at NONE. The values can be read and written either as enum
 * constants or as serialization strings. getOffsets combines both choices into one offset list by
 * adding every subpixel offset to every primary offset.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RomanWfiDither extends AbstractTinaDocumentElement implements RomanDitherProvider.RomanDither, RomanTinaDocumentElement {

    /**
     * These strings are the names given to the two selection fields.
     */
    public static final String DITHER = "Dither";
    public static final String SUBPIXEL_DITHER = "Subpixel Dither";

    //======================================================================
    // FIELDS

    protected final AutoConstrainedSelection<WfiDitherProvider.RomanPrimaryDither> fPrimaryDither;
    protected final AutoConstrainedSelection<WfiDitherProvider.RomanSubpixelDither> fSubpixelDither;

    /**
     * The provider's lists are handed to the fields as method references, not copied into fixed
     * lists here.
     */
    public RomanWfiDither(final WfiDitherProvider iDithers) {
        //======================================================================
        // Construct Fields


        fPrimaryDither = CosiConstrainedSelection.builder(this, DITHER, true)
                .setInitialValue(WfiDitherProvider.RomanPrimaryDither.NONE)
                .buildAuto(iDithers::availableDithers);

        fSubpixelDither = CosiConstrainedSelection.builder(this, SUBPIXEL_DITHER, true)
                .setInitialValue(WfiDitherProvider.RomanSubpixelDither.NONE)
                .buildAuto(iDithers::availableSubpixelDithers);

        //======================================================================
        // COSI Initialization
        setEmbedded(true);
        // The element is marked embedded first, and completeInitialization runs last so that both
        // fields already exist.
        Cosi.completeInitialization(this, RomanWfiDither.class);
    }

    public WfiDitherProvider.RomanPrimaryDither getPrimaryDither() {
        return fPrimaryDither.get();
    }

    public void setPrimaryDither(final WfiDitherProvider.RomanPrimaryDither iRomanPrimaryDither) {
        fPrimaryDither.set(iRomanPrimaryDither);
    }

    public WfiDitherProvider.RomanSubpixelDither getSubpixelDither() {
        return fSubpixelDither.get();
    }

    public void setSubpixelDither(final WfiDitherProvider.RomanSubpixelDither iRomanSubpixelDither) {
        fSubpixelDither.set(iRomanSubpixelDither);
    }

    public String getTypeName() {
        return null;
    }

    public String getPrimaryDitherAsString() {
        return fPrimaryDither.getValueAsString();
    }

    /**
     * Sets the value from its serialization string form rather than from an enum constant.
     */
    public void setPrimaryDitherFromString(final String iDither) {
        fPrimaryDither.setValueFromSerializationString(iDither);
    }

    public String getSubpixelDitherAsString() {
        return fSubpixelDither.getValueAsString();
    }

    public void setSubpixelDitherFromString(final String iDither) {
        fSubpixelDither.setValueFromSerializationString(iDither);
    }

    /**
     * Builds a primary-major cross product. For example, primary offsets p1 and p2 with subpixel
     * offsets s1, s2 and s3 give p1+s1, p1+s2, p1+s3, p2+s1, p2+s2 and p2+s3. A null selection is
     * treated as NONE, whose only offset is Offset.ZERO. If either pattern has no offsets, the
     * result is empty.
     */
    @Override public List<Offset> getOffsets() {
        return Optional.ofNullable(this.getPrimaryDither())
                .orElse(WfiDitherProvider.RomanPrimaryDither.NONE).getOffsets().stream()
                .flatMap(prime -> Optional.ofNullable(this.getSubpixelDither())
                        .orElse(WfiDitherProvider.RomanSubpixelDither.NONE)
                        .getOffsets().stream()
                        .map(prime::sum))
                .collect(Collectors.toList());
    }

    /**
     * Both values print by enum name, for example "WFI Dither: LINEGAP2_1/SUB2".
     */
    @Override public String toString() {
        return String.format("WFI Dither: %s/%s", this.getPrimaryDither(), this.getSubpixelDither());
    }

}
