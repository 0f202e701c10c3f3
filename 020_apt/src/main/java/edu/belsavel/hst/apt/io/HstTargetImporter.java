package edu.belsavel.hst.apt.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.io.AbstractColumnDataType;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.apt.model.ProperMotion;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstTargets;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom2.Element;

public class HstTargetImporter extends ColumnatedDataImporter<HstFixedTarget> {

    /**
     * Public so code outside this class can find the uncertainty column by its header, and the
     * same name is used to build V_UNCERTAINTY.
     */
    public static final String MAG_UNCERTAINTY_COLUMN = "Mag Uncertainty";

    static{
        // Runs once, when the class is first initialised, so every importer instance shares the
        // same form builder.
        FormFactory.registerFormBuilder(HstTargetImporter.class, new HstTargetImporterFormBuilder());
    }

    public static final ColumnDataType<Double> V_MAG = new ColumnDataTypes.DoubleColumnDataType("V-Magnitude", false, true, new String[]{"V", "Vmag"});
    public static final ColumnDataType<Double> V_UNCERTAINTY = new ColumnDataTypes.DoubleColumnDataType(MAG_UNCERTAINTY_COLUMN, false, true);
    public static final ColumnDataType<String> FLUXES = new ColumnDataTypes.StringColumnDataType("Other Fluxes", false, true);
    public static final ColumnDataType<String> CATEGORY = new ColumnDataTypes.StringColumnDataType("Category", false, true);
    /**
     * The Description cell becomes a list of upper-cased entries rather than a single string,
     * parsed by getVectorFromString.
     */
    public static final ColumnDataType<List<String>> DESCRIPTION = new AbstractColumnDataType<List<String>>("Description", false, true) {
        @Override
        public List<String> parseProtected(String iToParse) throws IllegalArgumentException {
            return getVectorFromString(iToParse);
        }
    };
    public static final ColumnDataType<String> EXTENDED = new ColumnDataTypes.StringColumnDataType("Extended", false, true);
    public static final ColumnDataType<String> ALTNAME1 = new ColumnDataTypes.StringColumnDataType("Alternate Name 1", false, true);
    public static final ColumnDataType<String> ALTNAME2 = new ColumnDataTypes.StringColumnDataType("Alternate Name 2", false, true);
    public static final ColumnDataType<Double> RADVEL = new ColumnDataTypes.DoubleColumnDataType("Radial Velocity", false, true, new String[]{"Radial Velocity (km/sec) ", "RV"});   // NOTE the trailing space in the first alias
    public static final ColumnDataType<Double> RED_SHIFT = new ColumnDataTypes.DoubleColumnDataType("Redshift (z)", false, true, new String[]{"Redshift", "z"});

    /**
     * Legal columns in Phase I. Here only name, position and flux data are imported, and no target
     * type is chosen.
     */
    static final List<ColumnDataType<?>> PHASE_I_TARGET_COLUMNS = ImmutableList.of(
            ColumnDataTypes.TARGET_NAME,
            ColumnDataTypes.RA_TYPE,
            ColumnDataTypes.DEC_TYPE,
            V_MAG,
            V_UNCERTAINTY,
            FLUXES
    );

    /**
     * The leading columns allowed in a Phase II HST Fixed Targets table.
     * The columns of the chosen target type follow these, and the end columns follow those.
     */
    static final List<ColumnDataType<?>> PHASE_II_FIXED_TARGET_START_COLUMNS = ImmutableList.of(
            ColumnDataTypes.TARGET_NAME,
            ColumnDataTypes.RA_TYPE,
            ColumnDataTypes.DEC_TYPE,
            V_MAG,
            FLUXES,
            ColumnDataTypes.RA_PROPER_MOTION_SCALAR,
            ColumnDataTypes.RA_PROPER_MOTION_UNITS,
            ColumnDataTypes.DEC_PROPER_MOTION_SCALAR,
            ColumnDataTypes.DEC_PROPER_MOTION_UNITS,
            ColumnDataTypes.EPOCH,
            RED_SHIFT,
            RADVEL,
            ColumnDataTypes.PARALLAX,
            ALTNAME1,
            ALTNAME2
    );

    /**
     * Appended after the start columns and the type-specific columns. In both Phase II lists
     * V_UNCERTAINTY is the only column that is not in the start list.
     */
    static final List<ColumnDataType<?>> PHASE_II_FIXED_TARGET_END_COLUMNS = ImmutableList.of(
            V_UNCERTAINTY,
            CATEGORY,
            DESCRIPTION,
            EXTENDED,
            ColumnDataTypes.REF_FRAME,
            ColumnDataTypes.COMMENTS
    );

    /**
     * This is the column name to refer to when looking for the Type of the target column.
     */
    public static final String TARGET_IMPORT_TYPE = "Target Type";

    private final AutoConstrainedSelection<FixedTargetImportAction.TargetType> fImportType = CosiConstrainedSelection.builder(this, TARGET_IMPORT_TYPE, true)
            .setInitialValue(FixedTargetImportAction.TargetType.EQUATORIAL)
            .buildAuto(
                    () -> isPhase1()
                    ? EnumSet.of(FixedTargetImportAction.TargetType.EQUATORIAL)
                    : EnumSet.allOf(FixedTargetImportAction.TargetType.class));

    public void setImportType(FixedTargetImportAction.TargetType iType) {
        fImportType.set(iType);
    }

    public FixedTargetImportAction.TargetType getImportType() {
        return fImportType.get();
    }

    /**
     * Registers the import-type selection as a property, then calls Cosi.completeInitialization
     * for this class.
     */
    public HstTargetImporter() {
        addProperty(fImportType);
        Cosi.completeInitialization(this, HstTargetImporter.class);
    }

    /**
     * With no document attached, the importer behaves as Phase I.
     */
    private boolean isPhase1() {
        if (getTinaDocument() == null) {
            return true;
        }
        return getTinaDocument().isPhaseOne();
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    /**
     * The leading "[" and the trailing "]" are each removed only if present. For example, "  [ngc
     * 1, m 31 ]" is trimmed to "[ngc 1, m 31 ]", the brackets are stripped to give "ngc 1, m 31 ",
     * and the result is ["NGC 1", "M 31"]. An empty cell or "[]" gives an empty list.
     * StringTokenizer skips empty tokens, so "a,,b" gives two entries. The input must not be null,
     * because trim is called on it.
     */
    private static List<String> getVectorFromString(String iString) {
        Vector<String> retVector = new Vector<String>(0);
        String lString = iString.trim(); // get rid of leading and trailing whitespace
        if (lString.startsWith("[")) {
            int endIndex = lString.length();
            // jump ahead of the "[" and go to the end of string
            lString = lString.substring(1, endIndex);
        }
        if (lString.endsWith("]")) {
            int endIndex = lString.length() - 1;
            // end with the character before "]" in this case
            lString = lString.substring(0, endIndex);
        }

        if (!lString.isEmpty()) {
            // parse string with comma delimitter
            StringTokenizer tokenizer = new StringTokenizer(lString, ",");
            while (tokenizer.hasMoreElements()) {
                String sElement = (String) tokenizer.nextElement();
                sElement = sElement.trim(); // get rid of leading and trailing whitespace
                sElement = sElement.toUpperCase();
                retVector.add(sElement);
            }
        }
        return retVector;
    }

    static public class TableToFixedTargetConverter extends TableToElementConverter<HstFixedTarget> {

        TableToFixedTargetConverter(HstTargetImporter iTargetImporter) {
            super(iTargetImporter);
        }

        @Override
        protected HstTargetImporter getImporter() {
            return (HstTargetImporter) super.getImporter();
        }

        /**
         * Builds one target from one row. The importer must have a document here, since its
         * proposal phase is read before any column is. Name, RA and Dec are always read, and the
         * coordinates are built from the RA and Dec values.
         */
        @Override
        public HstFixedTarget makeSource(List<String> iDataRow) throws IllegalArgumentException {
            HstFixedTarget lTarget = new HstFixedTarget();
            lTarget.propagateEditingMode(getImporter().getTinaDocument().getProposalPhase());
            lTarget.setName(readSingularValue(ColumnDataTypes.TARGET_NAME, iDataRow));
            Coords lCoords = new Coords(readSingularValue(ColumnDataTypes.RA_TYPE, iDataRow), readSingularValue(ColumnDataTypes.DEC_TYPE, iDataRow));
            if (getImporter().isPhase1()) {
                // If we are in Phase I, set the provisional coordinates then bail
                lTarget.setProvisionalCoordinates(lCoords);
            } else {
                // Otherwise, determine target-type based fields then finish
                FixedTargetImportAction.TargetType lTargetType = getImporter().fImportType.get();
                // The chosen target type fills in its own type-specific fields from the row before
                // the common coordinates are set.
                lTargetType.assignTypeBasedFields(getImporter(), lTarget, iDataRow);
                lTarget.setCoordinates(lCoords);

             // optional fields, only do little lambda if present
                ifSpecified(ColumnDataTypes.REF_FRAME, iDataRow, lTarget.getPosition()::setReferenceFrame);
                ifSpecified(CATEGORY, iDataRow, lTarget::setCategory);
                ifSpecified(DESCRIPTION, iDataRow, lTarget::setDescription);
                ifSpecified(EXTENDED, iDataRow, lTarget::setExtended);

                // proper motion is set when either its value or its units column is present
                if (columnInitialized(ColumnDataTypes.RA_PROPER_MOTION_SCALAR) || columnInitialized(ColumnDataTypes.RA_PROPER_MOTION_UNITS)) {
                    lTarget.setRAPM(readSingularValue(ColumnDataTypes.RA_PROPER_MOTION_SCALAR, iDataRow), readSingularValue(ColumnDataTypes.RA_PROPER_MOTION_UNITS, iDataRow));
                }
                if (columnInitialized(ColumnDataTypes.DEC_PROPER_MOTION_SCALAR) || columnInitialized(ColumnDataTypes.DEC_PROPER_MOTION_UNITS)) {
                    lTarget.setDecPM(readSingularValue(ColumnDataTypes.DEC_PROPER_MOTION_SCALAR, iDataRow), readSingularValue(ColumnDataTypes.DEC_PROPER_MOTION_UNITS, iDataRow));
                }

                ifSpecified(ColumnDataTypes.EPOCH, iDataRow, lTarget::setEpoch);
                ifSpecified(ALTNAME1, iDataRow, lTarget::setAlternateName1);
                ifSpecified(ALTNAME2, iDataRow, lTarget::setAlternateName2);
                ifSpecified(ColumnDataTypes.PARALLAX, iDataRow, lTarget::setParallax);

                ifSpecified(RADVEL, iDataRow, lTarget::setRadialVelocity);
                ifSpecified(RED_SHIFT, iDataRow, lTarget::setRedshift);
                ifSpecified(ColumnDataTypes.COMMENTS, iDataRow, lTarget::setComment);
            }

            lTarget.getFluxInformation().setMagnitude(readSingularValue(V_MAG, iDataRow));
            lTarget.getFluxInformation().setMagnitudeUncertainty(readSingularValue(V_UNCERTAINTY, iDataRow));
            lTarget.setFluxes(readSingularValue(FLUXES, iDataRow));

            return lTarget;
        }
    }

    /**
     * Created as the importer is built, with this importer passed in, so the action's getTargets
     * and getSourceIterator reach this importer's parent and converter.
     */
    public HstFixedTargetImportAction fPerformImportAction = new HstFixedTargetImportAction(this);

    public ColumnatedDataImportAction<HstFixedTarget> getImportAction() {
        return fPerformImportAction;
    }

    public String getTypeName() {
        return "Fixed Target Importer";
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        return (HstProposalSpecification) super.getTinaDocument();
    }

    // checked cast
    @Override
    public HstTargets getParent() {
        return (HstTargets) super.getParent();
    }

    @CosiConstraint
    private void setColumnTypes() {
        List<ColumnDataType<?>> lLegalTypes;
        if (isPhase1()) {
            lLegalTypes = PHASE_I_TARGET_COLUMNS;
        } else {
            FixedTargetImportAction.TargetType lTargetType = getImportType();
            if (lTargetType == null) {
                lLegalTypes = Collections.emptyList();
            } else {
                lLegalTypes = Lists.newArrayList();
                lLegalTypes.addAll(PHASE_II_FIXED_TARGET_START_COLUMNS);
                lLegalTypes.addAll(lTargetType.getColumnTypes());
                lLegalTypes.addAll(PHASE_II_FIXED_TARGET_END_COLUMNS);
            }
        }
        setLegalColumnTypes(lLegalTypes);
    }

    @Override
    public String toString() {
        return "HST Target Importer";
    }
}
