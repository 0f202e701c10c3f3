/*
 * Defines the FGS internal flat dither, whose primary and subpixel counts are chosen from ONE/TWO
 * drop-down selections. A CoSI constraint copies each selection into the integer fields that
 * FgsDither uses to slice the offsets. The offset tables are loaded from the PRD dither files
 * once, when the class loads, and all instances share them. A diagnostic is raised when the
 * subpixel count is not one of the legal values, which currently means only 1.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.fgs.FgsDiagnosticText;
import edu.belsavel.jwst.apt.view.template.fgs.FgsInternalFlatDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jdom2.Element;

public class FgsInternalFlatDither extends FgsDither {

    static {
        // The form builder is registered when the class loads, before any instance is shown in the
        // UI.
        FormFactory.registerFormBuilder(FgsInternalFlatDither.class, new FgsInternalFlatDitherFormBuilder());
    }

    /**
     * The subpixel diagnostic checks against this list, and its message shows it. A count of 2
     * passes the integer field's bounds but still raises the diagnostic.
     */
    private static final List<Integer> LEGAL_SUBPIXELS = Collections.unmodifiableList(Arrays.asList(1));

    private static final List<Point2D.Double> fPrimaryOffsets = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.FGS_INTFLAT_PRIMARY).get("INTFLAT-PRIMARY");
    private static final List<Point2D.Double> fSubpixelOffsets = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.FGS_INTFLAT_SUBPIXEL).get("INTFLAT-SUBPIX");

    /**
     * A CoSI-managed drop down field to select the number of primary dithers.
     */
    private final CosiConstrainedSelection<NumberOfPoints> fPrimary = CosiConstrainedSelection.builder(this, PRIMARY_DITHERS, true)
                                                                      .setLegalValues(NumberOfPoints.values()).build();

    /**
     * A CoSI-managed drop down field to select the number of subpixel positions.
     */
    private final CosiConstrainedSelection<NumberOfPoints> fSubpixel = CosiConstrainedSelection.builder(this, SUBPIXEL_POSITIONS, true)
                                                                       .setLegalValues(NumberOfPoints.values()).build();

    public FgsInternalFlatDither() {
        // The integer fields are created with the bounds arguments 1 and 2, matching the ONE and
        // TWO selection values. They must exist before addDiagnosticConstraints, because the
        // constraint refers to subpixelPositions.
        primaryDithers = new CosiConstrainedInt(this, PRIMARY_DITHERS, true, 1, 2);
        subpixelPositions = new CosiConstrainedInt(this, SUBPIXEL_POSITIONS, true, 1, 2);
        addProperty(fPrimary);
        addProperty(fSubpixel);
        addDiagnosticConstraints();
        // Runs after all fields and constraints are registered, so CoSI can pick up this class's
        // own @CosiConstraint methods as well.
        Cosi.completeInitialization(this, FgsInternalFlatDither.class);
    }

    /**
     * The string accessors in this class go through the selections rather than the integer fields,
     * so text input reaches the integer fields only through syncSelectionToInts.
     */
    public String getPrimaryDithersAsString() {
        return fPrimary.getValueAsString();
    }

    public String getSubpixelPositionsAsString() {
        return fSubpixel.getValueAsString();
    }

    public void setPrimaryDithersFromString(String iDithers)
    {
        fPrimary.setValueFromString(iDithers);
    }

    public void setSubpixelPositionsFromString(String iSubpixel)
    {
        fSubpixel.setValueFromString(iSubpixel);
    }

    @Override
    public List<Point2D.Double> getPrimaryOffsets() {
        return fPrimaryOffsets;
    }

    @Override
    public List<Point2D.Double> getSubpixelOffsets() {
        return fSubpixelOffsets;
    }

    @Override
    public String getTypeName() {
        return "FGS Internal Flat Dither";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return getTypeName();
    }


    protected void addDiagnosticConstraints()
    {
        // isDiagNeeded is true for any subpixel count outside LEGAL_SUBPIXELS, including a null
        // count, because the list does not contain null.
        Propagator.addConstraint(new DiagnosticConstraint(FgsDiagnosticText.SUBPIXELSCHECK, subpixelPositions) {

            public Object[] getDiagStringArgs() {
                return new Object[]{LEGAL_SUBPIXELS};
            }

            @Override
            public boolean isDiagNeeded() {
                return !LEGAL_SUBPIXELS.contains(getSubpixelPositions());
            }

        });
    }

    /**
     * Sync between the CoSI selections and class integers
     */
    @CosiConstraint
    @SuppressWarnings("unused")
    private void syncSelectionToInts() {
        // A null selection leaves its integer field unchanged, so clearing a drop-down does not
        // reset the count.
        Optional.ofNullable(fPrimary.get()).map(NumberOfPoints::getNumPoints).ifPresent(primaryDithers::set);
        Optional.ofNullable(fSubpixel.get()).map(NumberOfPoints::getNumPoints).ifPresent(subpixelPositions::set);
    }

    private enum NumberOfPoints {
        ONE(1),
        TWO(2);

        private final int fNumPoints;

        NumberOfPoints(int iNumPoints) {
            fNumPoints = iNumPoints;
        }

        int getNumPoints() {
            return fNumPoints;
        }

        @Override
        public String toString() {
            // Shows each choice as its digit, for example TWO as "2".
            return Integer.toString(fNumPoints);
        }

    }

}
