/*
 * Supplies the coronagraph flat-field dither. Its offsets come from a dither table read from the
 * MIRI coronagraph flat file and are looked up by the constant name of the selected type. The type
 * selection reuses the external flat dither's enum and field label. The constructor turns off the
 * optimization and direction fields. The number of primary dithers is the length of the offset
 * list, and the secondary count is fixed at 1.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

public class MiriExternalFlatCoronDither extends MiriAbstractDither {

    /**
     * Static, so the table is loaded once when the class initializes and every instance shares it.
     */
    protected static final Map<String, List<Point2D.Double>> DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_CORON_FLAT);

    /**
     * The legal values include every constant of the external flat enum, not only the coronagraph
     * ones.
     */
    public final CosiConstrainedSelection<MiriExternalFlatDither.MiriExternalFlatDitherType> ditherType =
            CosiConstrainedSelection.builder(this, MiriExternalFlatDither.DITHER_TYPE, false)
                    .setLegalValues(MiriExternalFlatDither.MiriExternalFlatDitherType.values())
                    .build();

    public MiriExternalFlatCoronDither() {
        fDirection.setRequired(false);
        fDirection.setEditable(false);
        fOptimizedFor.setRequired(false);
        fOptimizedFor.setEditable(false);

        ditherType.setLegalValues(List.of(MiriExternalFlatDither.MiriExternalFlatDitherType.values()));
        Cosi.completeInitialization(this, MiriExternalFlatCoronDither.class);
    }

    @Override
    public Integer getNumber() {
        return 1;
    }

    @Override
    public void setDitherTypeFromString(String iDitherType) {
        ditherType.setValueFromString(iDitherType);
    }

    @Override
    public String getDitherTypeAsString() {
        return ditherType.getValueAsString();
    }

    private MiriExternalFlatDither.MiriExternalFlatDitherType getDitherType() {
        return ditherType.get();
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
        // Returns a single zero offset when no type is chosen or the table has no entry for the
        // type. The primary count is therefore never below 1.
        if (getDitherType() == null) {
            return List.of(new Point2D.Double(0.,0.));
        } else {
            return DITHER_OFFSETS.getOrDefault(getDitherType().toKeyString(), List.of(new Point2D.Double(0.,0.)));
        }
    }

    @Override
    public int getNumPrimaryDithers() {
        // Passes null for the exposure because getOffsets here never reads it.
        return getOffsets(null).size();
    }

    @Override
    public int getNumSecondaryDithers() {
        return 1;
    }

    @Override
    public String getTypeName() {
        return "MIRI External Flat Coron Dither";
    }
}
