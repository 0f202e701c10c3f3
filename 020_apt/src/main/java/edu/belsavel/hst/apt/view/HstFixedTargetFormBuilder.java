/*
 * Builds the editing form for an HST fixed target, choosing which rows appear from the proposal
 * phase, pure-parallel status, position type and which fields the model has. appendEditors lays
 * the form out by calling helper methods in a fixed order; each helper adds labels and editors to
 * the current row and ends it with nextLine. For offset targets, several rows show read-only
 * JLabels from a static map instead of editors. Two constraint methods refill those labels and the
 * galactic and ecliptic coordinate labels. A nested editors-info class registers custom cell
 * editors and a Position Type hook. That hook erases the fields an offset target inherits, through
 * an undoable edit that saves their earlier values.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.ProperMotion;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiBooleanEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.HstPhase2HelpInfo;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class HstFixedTargetFormBuilder extends HstFormBuilder<HstFixedTarget> {

    /**
     * Shown as explanatory text under the Extended row; the &Prime; entities render because
     * explanatory rows are HTML.
     */
    public static final String EXTENDED_DEFINITION_EXPLANATION = "Extended if FWHM > 0.6&Prime; or R > 0.35&Prime;.  Required only for COS.";

    /**
     * Matches the first two entries of getColumnSpec: the right-aligned label column and its 5dlu
     * gap.
     */
    public static final String sTargetsAndFluxLabelColumnSpec = "right:max(pref;75dlu), 5dlu, ";
    /**
     * Text is filled by cosiUpdateAlternateCoordinates and placed on the row under the ICRS
     * coordinates.
     */
    private final JLabel galacticCoordinates = new JLabel("");
    private final JLabel eclipticCoordinates = new JLabel("");

    /**
     * Only a map key for the "values inherited from" hint label; the label's text comes from
     * updateOffsetInheritedLabels, not from this string.
     */
    private static final String TARGET_HINT = "Target hint 2";
    /**
     * Field names an offset target shows from its From Target rather than editing; also returned
     * by getEmbeddedCellNames for offset targets.
     */
    private static final List<String> sOffsetInheritedFields;

    /**
     * Static, so every builder instance shares the same JLabel objects; text set on one instance's
     * labels shows on all of them.
     */
    private static final Map<String, JLabel> sOffsetInheritJLabels;

    /**
     * Grey italic HTML prefix that formatInheritedFieldLabel puts before each inherited value.
     */
    private static final String sInheritedFieldFormat = "<html><i><font color=#606060>";

    static {

        // Register the editors for the Editors dialog.
        TinaAdapterFactory.registerTinaAdapter(HstFixedTargetEditorsInfo.class,
                HstFixedTargetFormBuilder.class, FormCellEditorProvider.class);

        // Build up the collection of fields that should be inherited from the target specified by the offset.
        sOffsetInheritedFields = ImmutableList.of(
                "RA Uncertainty",
                "RA Uncertainty Units",
                "DEC Uncertainty",
                "DEC Uncertainty Units",
                "Source of Coordinates",
                "RA PM",
                "RA PM units",
                "Dec PM",
                "Dec PM units",
                "Epoch",
                "Annual Parallax");

        ImmutableMap.Builder<String, JLabel> lBuilder = new ImmutableMap.Builder<>();
        lBuilder.put(TARGET_HINT, new JLabel());
        // The check is case-sensitive, so only the two uncertainty "Units" names are skipped; "RA
        // PM units" and "Dec PM units" get labels like the other fields.
        for (final String lField : sOffsetInheritedFields) {
            // Unit fields get no label of their own.
            if (lField.endsWith("Units")) {
                continue;
            }
            lBuilder.put(lField, new JLabel());
        }
        // The map is immutable after this, and get on a name that was never put here returns null.
        sOffsetInheritJLabels = lBuilder.build();
    }

    public HstFixedTargetFormBuilder() {
        Cosi.completeInitialization(this, HstFixedTargetFormBuilder.class);
    }


    @Override
    protected String getColumnSpec() {
        // Eight content columns separated by gap columns; the first is the right-aligned label
        // column, and the columns marked grow take any extra width.
        return "right:max(pref;75dlu), 5dlu, left:max(15dlu;pref), 3dlu, fill:max(50dlu;pref):grow, 3dlu, fill:max(50dlu;pref), 3dlu, left:max(15dlu;pref), 3dlu,fill:max(50dlu;pref):grow, 3dlu, fill:max(50dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected boolean shouldRebuildForm() {
        final Object lFormModel = getFormModel();
        if (lFormModel != null) {
            // Read the values the form layout depends on.
            ((HstFixedTarget) getFormModel()).getPositionType();
            // A target not yet attached to a document has no document to ask for its proposal
            // phase.
            if (((HstFixedTarget) getFormModel()).getTinaDocument() != null) {
                ((HstFixedTarget) getFormModel()).getTinaDocument().getProposalPhase();
            }
        }

        // The rebuild decision itself is left to the superclass; the reads above only touch the
        // model.
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {
        // Add the editors for the target's header fields.
        appendTargetHeaderInfo();

        // The separator appears only in phase 2, the phase in which appendTargetProperties adds
        // the coordinate block.
        if (getFormModel().isPhase(2)) {
            appendSeparatorSameColumnSpec();
        }
        appendTargetProperties();

        // Proper motion, epoch and parallax rows appear only for phase 2 targets that are not pure
        // parallel, the same condition that appendTargetProperties uses.
        if (getFormModel().isPhase(2)&&!getFormModel().isPureParallel()){
            appendProperMotionInfo();
            appendSeparatorSameColumnSpec();
        }
        // Add the editors for the flux information
        appendFluxInfo();

        // Add the editors for velocity and redshift.
        appendDistanceInfo();

        appendFieldRow("Comments", -1000);

    }

    private void appendTargetHeaderInfo(){
        appendFieldRow("Number", -1000);

        appendFieldRow("Name", -1000);

        // Both alternate-name editors share one row, separated by a comma label, and only when the
        // model has the first alternate-name field.
        if (getTinaField("Alternate Name 1") != null) {
            appendFieldLabel("Alternate Names");
            appendFieldEditor("Alternate Name 1", 5);
            append(new JLabel("   ,"));
            appendFieldEditor("Alternate Name 2", -1000);
            nextLine(1);
        }
        appendFieldRow("Category", 5);

        if (getTinaField("Description") != null) {
            appendFieldRow("Description", -1000);
            appendExplanatoryTextRow("Choose 1 to 5 items after selecting a category.");
        }

        // The editor for the Extended field.
        appendFieldRow("Extended", 3);
        // The explanation follows only when the Extended field exists, so no orphan hint appears
        // without its editor.
        if (getTinaField("Extended") != null) {
            appendExplanatoryTextRow(EXTENDED_DEFINITION_EXPLANATION);
        }
    }

    /**
     * Set up  the leading Target columns: position type, coordinates, reference frame,  epoch, uncertainties,   region, and radius fields.
     */
    private void appendTargetProperties() {

        // Outside phase 2, or for pure parallels, the whole block becomes a single Provisional
        // Coordinates row.
        if(getFormModel().isPhase(2)&&!getFormModel().isPureParallel()) {

            appendFieldLabel("Position Type");
            appendFieldEditor("Position Type", 3);

            // For offsets, From Target sits on the same row as Position Type, after it.
            if (((HstFixedTarget) getFormModel()).isOffsetPosition()) {
                appendFieldLabel("From Target");
                appendFieldEditor("From Target", -1000);
            }
            nextLine();

            // Coordinates
            appendFieldRow("ICRS Coordinates", -1000);

            // Shifting by two columns skips the label column and its gap, so the derived
            // coordinate labels line up under the editors; resetting to 0 lets later rows start at
            // the label column again.
            setLeadingColumnOffset(2);
            append(galacticCoordinates, 5);
            append(eclipticCoordinates, 5);
            nextLine();
            setLeadingColumnOffset(0);

            // Epoch: Hide for offset targets.
            if (!((HstFixedTarget) getFormModel()).isOffsetPosition()) {
                // Offset targets get their epoch as inherited text from appendProperMotionInfo
                // instead of an editor.
                appendFieldRow("Epoch", 3);
            }

            // Region targets have a type and a radius.
            if (getTinaField("Region Type") != null) {
                appendFieldRow("Region Type", 3);
                appendFieldRow("Radius", 5);
            }

            appendUncertaintyOrSidesRow();
            appendOffsets();

        // Uncertainty for Offsets
            appendUncertaintyForOffsets();

            // Reference frame, i.e., description of the source of the coordinates.
            appendReferenceFrameRow();

        } else appendFieldRow("Provisional Coordinates", -1000);
    }

    /**
     * Returns "Sides of Rectangle" for a rectangular region, "Uncertainty" for an equatorial
     * position, and null otherwise, such as for a region of another type; callers skip the row on
     * null.
     */
    private String getUncertaintyLabel(HstFixedTarget iTarget) {
        // The cast runs only after isRegionPosition is true, because && stops at the first false
        // operand.
        final boolean lIsRectangularRegion = iTarget.isRegionPosition() && "Rectangular".equals(((RegionPosition) iTarget.getPosition()).getRegionType());
        String lWhichLabel = null;
        if (lIsRectangularRegion || iTarget.isEquatorialPosition()) {
            lWhichLabel = lIsRectangularRegion ? "Sides of Rectangle" : "Uncertainty";
        }
        return lWhichLabel;
    }


    /**
     * Both labels drive the same RA and DEC uncertainty fields; only the caption differs by
     * position kind.
     */
    private void appendUncertaintyOrSidesRow() {
        String lWhichLabel = getUncertaintyLabel((HstFixedTarget) getFormModel());
        if (lWhichLabel != null) {
            appendFieldLabel(lWhichLabel);
            append(new JLabel("RA:"));
            appendFieldEditor("RA Uncertainty", 1);
            appendFieldEditor("RA Uncertainty Units", 1);
            append(new JLabel("Dec:"));
            appendFieldEditor("DEC Uncertainty", 1);
            appendFieldEditor("DEC Uncertainty Units", 1);
            nextLine(1);
        }
    }

    private void appendOffsets(){
        // The offset row appears only for offset targets and follows the uncertainty row.
        if(((HstFixedTarget) getFormModel()).isOffsetPosition()) {
            appendFieldLabel("Offset");
            append(new JLabel("RA:"));
            appendFieldEditor("RA Offset", 1);
            appendFieldEditor("RA Offset Units", 1);
            append(new JLabel("Dec:"));
            appendFieldEditor("Dec Offset", 1);
            appendFieldEditor("Dec Offset Units", 1);
            nextLine(1);
        }
    }

    private void appendUncertaintyForOffsets() {
        if (((HstFixedTarget) getFormModel()).isOffsetPosition()) {

            // The caption follows the From Target's position kind, while the values come from the
            // inherited labels instead of editors.
            HstFixedTarget lOffsetFromTarg = ((HstFixedTarget) getFormModel()).getOffsetFromTarget();

            if(lOffsetFromTarg != null) {
                String lWhichLabel = getUncertaintyLabel(lOffsetFromTarg);

                if (lWhichLabel != null) {
                    FieldLabel lLabel = appendFieldLabel(lWhichLabel);
                    // The help topic matches the caption: the equatorial topic for an equatorial
                    // From Target, otherwise the region topic.
                    String lHelpTag = (lOffsetFromTarg.isEquatorialPosition())
                            ? FixedTarget.FixedTargetHelpTags.EQUAT_TAG.toString()
                            : FixedTarget.FixedTargetHelpTags.REGION_TAG.toString();
                    TinaFormBuilder.registerHelpTopic(lLabel, HstPhase2HelpInfo.valueOf(lHelpTag));
                    append(new JLabel("RA:"));
                    // Text for these labels is set by updateOffsetInheritedLabels; until it runs,
                    // they stay empty.
                    append(sOffsetInheritJLabels.get("RA Uncertainty"), 3);
                    append(new JLabel("Dec:"));
                    append(sOffsetInheritJLabels.get("DEC Uncertainty"), 3);
                    nextLine(1);
                }
            }
        }
    }

    private void appendReferenceFrameRow() {

        // An offset shows its From Target's coordinate source as read-only text; other targets get
        // the ICRS question and an editable source.
        if (((HstFixedTarget) getFormModel()).isOffsetPosition()) {

            FieldLabel lLabel = appendFieldLabel("Source of Coordinates");
            append(sOffsetInheritJLabels.get("Source of Coordinates"),3);
            TinaFormBuilder.registerHelpTopic(lLabel, HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.COORDINATE_SOURCE_TAG.toString()));
            nextLine();
        } else {
            appendFieldRow("Are coordinates ICRS?", 3);
            appendFieldRow("Source of Coordinates", 5);
        }
    }

    private void appendFluxInfo() {
        final HstFluxInformation lFluxInformation = ((HstFixedTarget) getFormModel()).getFluxInformation();
        // The flux subform is appended only when the model has flux information and it is active.
        if (lFluxInformation != null && lFluxInformation.isActive()) {
            appendForm(lFluxInformation, -1000);
        }
    }

    private void appendDistanceInfo() {
        // Without a Radial Velocity field, neither velocity nor redshift is shown.
        if (getTinaField("Radial Velocity") == null ) {
            return;
        }

        // Velocity.
        appendFieldLabel("Radial Velocity");
        appendFieldEditor("Radial Velocity", 3);
        // Twelve &nbsp; entities give a fixed gap before "or", since HTML would collapse ordinary
        // spaces into one.
        final String sp12 = Joiner.on("").join(Collections.nCopies(12, "&nbsp;"));
        append(new JLabel("<html><font color=#404040>km/sec</font>" + sp12 + "or"));
        // Skips two columns so the redshift label and editor land further right on the same row.
        nextColumn(2);

        // Redshift, on the same row as the velocity.
        FieldLabel lFLabel = appendFieldLabel("Redshift (z)", 1);
        lFLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        appendFieldEditor("Redshift (z)", 1);
        nextLine(1);
    }

    /**
     * Offset targets show the inherited epoch here first, because appendTargetProperties left out
     * the Epoch editor for them.
     */
    private void appendProperMotionInfo() {
        if(((HstFixedTarget) getFormModel()).isOffsetPosition()) {
            FieldLabel lLabel = appendFieldLabel("Epoch");
            TinaFormBuilder.registerHelpTopic(lLabel, HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.EPOCH_TAG.toString()));
            append(sOffsetInheritJLabels.get("Epoch"), -1000);
            nextLine();
        }

        appendProperMotionRow();
        appendParallaxRow();
    }

    private void appendProperMotionRow() {
        // Repeats the caller's guard, so the row stays correct if it is called from elsewhere.
        if(getFormModel().isPhase(2)&&!getFormModel().isPureParallel()) {

            FieldLabel lLabel = appendFieldLabel("Proper Motion");
            TinaFormBuilder.registerHelpTopic(lLabel, HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.PROPERMOTION_TAG.toString()));

            if (((HstFixedTarget) getFormModel()).isOffsetPosition()) {
                // For offsets, the RA PM label alone carries both motions, as
                // getInheritedOffsetData returns "RA=..., Dec=..." for it.
                append(sOffsetInheritJLabels.get("RA PM"), -1000);
            } else {
                append(new JLabel("RA:"));
                appendFieldEditor("RA PM", 1);
                appendFieldEditor("RA PM units", 1);
                append(new JLabel("Dec:"));
                appendFieldEditor("Dec PM", 1);
                appendFieldEditor("Dec PM units", 1);
                appendCheckboxWithLabel("Negligible or Not Applicable", 1);
            }

            nextLine();
        }
    }

    private void appendParallaxRow() {
        // This row is gated on the Radial Velocity field, not on Annual Parallax, so it appears
        // and disappears with the distance rows.
        if (getTinaField("Radial Velocity") == null) {
            return;
        }

        // Guards against a leading offset left by an earlier row, so the parallax label lands in
        // the label column.
        setLeadingColumnOffset(0);
        FieldLabel lLabel = appendFieldLabel("Annual Parallax");
        TinaFormBuilder.registerHelpTopic(lLabel, HstPhase2HelpInfo.valueOf(FixedTarget.FixedTargetHelpTags.PARALLAX_TAG.toString()));

        if (((HstFixedTarget) getFormModel()).isOffsetPosition()) {
            append(sOffsetInheritJLabels.get("Annual Parallax"), 3);
        } else {
            appendFieldEditor("Annual Parallax", 3);
            append(new JLabel("<html><font color=#404040>arcsec"), 1);
        }

        // The hint shares the parallax row; its helper calls nextLine in every case, so this row
        // always ends there.
        appendInheritanceHintForOffsets(TARGET_HINT);
    }

    private void appendInheritanceHintForOffsets(String hintJLabel) {
        if(((HstFixedTarget) getFormModel()).isOffsetPosition()) {
            nextColumn(1);
            append(sOffsetInheritJLabels.get(hintJLabel),-1000);
        }
        nextLine();
    }

    /**
     * Fill in the labels for the offset-inherited field editors.
     */
    @CosiConstraint(priority = 40)
    private void updateOffsetInheritedLabels() {
        // Returns early without a model or for non-offset targets, which leaves the shared labels
        // holding whatever text they had before.
        final HstFixedTarget lFormModel = (HstFixedTarget) getFormModel();
        if (lFormModel == null) {
            return;
        }

        if (!lFormModel.isOffsetPosition()) {
            return;
        }

        // Update the info label
        final String lTargStr = (lFormModel.getOffsetFromTarget() == null) ? "&lt;No target&gt;" : lFormModel.getOffsetFromTarget().getName();
        String lStr = "<html><i><font color=#606060>(Values inherited from " + lTargStr + ")";
        sOffsetInheritJLabels.get(TARGET_HINT).setText(lStr);

        // For example, a From Target with parallax text "0.1" gives "0.1 arcsec", shown after the
        // grey italic prefix; names whose value is null get the prefix alone and so show blank.
        for (String lFieldName : sOffsetInheritedFields) {
            if (lFieldName.endsWith("Units")) {
                continue;
            }
            String lText = getInheritedOffsetData(lFieldName);

            final JLabel lJLabel = sOffsetInheritJLabels.get(lFieldName);
            lJLabel.setText(formatInheritedFieldLabel(lText));
        }
    }

    /**
     * Gives display text for one inherited field, or null when the target is not an offset or has
     * no From Target; any name not handled below throws IllegalArgumentException.
     */
    public String getInheritedOffsetData(final String iFieldName) {
        String NONE = "-";

        // Pull the info out from the target pointed to by the offset, if the offset is active && assigned
        if (((HstFixedTarget) getFormModel()).isOffsetPosition() && ((HstFixedTarget) getFormModel()).getOffsetFromTarget() != null) {
            HstFixedTarget lOffsetFromTarg = ((HstFixedTarget) getFormModel()).getOffsetFromTarget();
            if ("RA Uncertainty".equals(iFieldName)) {
                // Casts the From Target's position to EquatorialPosition and shows "-" when its
                // uncertainty string is empty.
                if(!"".equals(((EquatorialPosition) lOffsetFromTarg.getPosition()).getRAUncString())){
                    return lOffsetFromTarg.getRaUncertaintyAsString();
                } else return NONE;

            } else if ("DEC Uncertainty".equals(iFieldName)) {
                if(!"".equals(((EquatorialPosition) lOffsetFromTarg.getPosition()).getDECUncString())){
                    return lOffsetFromTarg.getDecUncertaintyAsString();
                } else return NONE;

            } else if ("Source of Coordinates".equals(iFieldName)) {
                // A null coordinate source is shown as "-".
                return Optional.ofNullable(lOffsetFromTarg.getCoordinateSource()).orElse(NONE);
            } else if ("RA PM".equals(iFieldName)) {
                String lRaPmStr = lOffsetFromTarg.getRAPMStringWithUnits();
                String lDecPmStr = lOffsetFromTarg.getDecPMStringWithUnits();
                // One empty motion is shown as "0" next to the other, so RA text "2" with empty
                // Dec gives "RA=2, Dec=0"; both empty give "-".
                if(lRaPmStr.isEmpty() && lDecPmStr.isEmpty()){
                    return NONE;
                } else {
                    if(lRaPmStr.isEmpty()){
                        lRaPmStr = "0";
                    }
                    if(lDecPmStr.isEmpty()){
                        lDecPmStr = "0";
                    }
                    return "RA=" + lRaPmStr + ", Dec=" + lDecPmStr;
                }
            } else if("Dec PM".equals(iFieldName)){
                // Dec PM is already included in the combined RA PM text, so its own label stays
                // blank.
                return null;
            } else if ("Epoch".equals(iFieldName)) {
                String lEpochStr = lOffsetFromTarg.getEpochAsString();
                if(lEpochStr.isEmpty()){
                    return NONE;
                } else
                    return lEpochStr;
            } else if ("Annual Parallax".equals(iFieldName)) {
                // An empty parallax shows "-"; otherwise " arcsec" is appended, since the offset
                // row has no separate units label.
                String lParallaxStr = lOffsetFromTarg.getParallaxAsString();
                if(lParallaxStr.isEmpty()){
                    return NONE;
                } else
                    return lParallaxStr + " arcsec";
            } else if("RA PM units".equals(iFieldName) || "Dec PM units".equals(iFieldName)){
                return null;
            } else
                throw new IllegalArgumentException("Unknown inherited field: " + iFieldName);
        }
        return null;
    }

    private String formatInheritedFieldLabel(final String iText) {
        // Null becomes the empty string, so the label keeps only the formatting prefix.
        return sInheritedFieldFormat + (iText == null ? "" : iText);
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // Only offset targets report the inherited field names; all other targets get an empty
        // list.
        if(((HstFixedTarget) getFormModel()).isOffsetPosition()){
            return sOffsetInheritedFields;
        }
        return Collections.emptyList();
    }

    @CosiConstraint(priority = 40)
    private void cosiUpdateAlternateCoordinates() {
        if(getFormModel()!=null) {
            // Longitudes are passed through normalizedNonnegative before conversion, latitudes are
            // not; %.5f rounds to five decimals, e.g. 12.3456789 prints as 12.34568, using the
            // default locale's decimal separator.
            String galactic = String.format("Galactic Longitude: %.5f, Latitude: %.5f",
                    ((HstFixedTarget) getFormModel()).getGalacticLongitude().normalizedNonnegative().inDegrees(),
                    ((HstFixedTarget) getFormModel()).getGalacticLatitude().inDegrees());
            galacticCoordinates.setText("<html><small><i>" + galactic);

            String ecliptic = String.format("Ecliptic Longitude: %.5f, Latitude: %.5f",
                    ((HstFixedTarget) getFormModel()).getEclipticLongitude().normalizedNonnegative().inDegrees(),
                    ((HstFixedTarget) getFormModel()).getEclipticLatitude().inDegrees());
            eclipticCoordinates.setText("<html><small><i>" + ecliptic);
        }
    }

    /**
     * Registered with TinaAdapterFactory in this class's static block, which links these editors
     * to this builder.
     */
    public static class HstFixedTargetEditorsInfo extends HstFormCellEditorsInfo<HstFixedTargetFormBuilder> {

        public HstFixedTargetEditorsInfo() {

            setEditorForField(CosiConstrainedMultiSelection.class,
                    "Description",
                    CosiConstrainedMultiSelectionPopupEditor.FACTORY);

            setEditorForField(TinaCosiStringField.class,
                    "Comments",
                    BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

            setEditorForField(CosiBooleanField.class, "Are coordinates ICRS?",
                    field -> new CosiBooleanEditor());

            // The Category hook is Target.TrackDescriptionsHook, the same hook class Target
            // provides for its description choices.
            registerEditorHookForField("Category", new Target.TrackDescriptionsHook());

            // When Position Type changes to an offset, the hook erases the values an offset takes
            // from its From Target.
            registerEditorHookForField("Position Type", new SettingToOffsetTargetHook());

        }

    }

    private static class SettingToOffsetTargetHook extends GuiEditorHook<HstFixedTarget> {
        @Override
        public void afterValueCommitted() {
             // Runs after every committed Position Type value that leaves the target an offset,
             // including a commit that keeps it an offset.
             if (fContainer.isOffsetPosition()) {
                // The constructor must run before redo, because it saves the current values that
                // redo then clears; the edit is applied at once and then registered so undo can
                // bring them back.
                EraseFieldsNotOnOffsetEdit edit = new EraseFieldsNotOnOffsetEdit(fContainer);
                edit.redo();
                TinaUndoManager.getInstance().addEdit(edit);
             }
        }
    }

    // Need an undo/redo record for field erasure due to turning a target into an offset.
    private static class EraseFieldsNotOnOffsetEdit extends AbstractTinaFieldUndoableEdit {
        /**
         * The target the edit changes; the fields below hold its values as they were when the edit
         * was created.
         */
        final HstFixedTarget fTarget;

        final Double fParallax;
        final Double fEpoch;
        final String fRAPMValue;
        final String fRAPMUnits;
        final String fDecPMValue;
        final String fDecPMUnits;
        final Double fRaUncDegrees;
        final Double fDecUncDegrees;

        protected EraseFieldsNotOnOffsetEdit(final HstFixedTarget iContainer) {
            super(iContainer.getTinaDocument());
            fTarget = iContainer;
            fParallax = fTarget.getParallax();
            fEpoch = fTarget.getEpoch();
            // Proper motion is saved as value and unit strings and restored through the string
            // overloads of setRAPM and setDecPM.
            fRAPMValue = fTarget.getRAPMValueAsString();
            fRAPMUnits = fTarget.getRAPMUnitsAsString();
            fDecPMValue = fTarget.getDecPMValueAsString();
            fDecPMUnits = fTarget.getDecPMUnitsAsString();
            fRaUncDegrees = fTarget.getRaUncertaintyDegrees();
            fDecUncDegrees = fTarget.getDecUncertaintyDegrees();
        }

        /**
         * Erase the fields that should be erased.
         */
        @Override
        public void redo() throws CannotUndoException {
            // Casting null picks the typed setter overloads; the cleared set matches the epoch,
            // proper motion, parallax and uncertainties that offsets show from their From Target.
            fTarget.setParallax((Double)null);
            fTarget.setEpoch((Double)null);
            fTarget.setRAPM((Double)null, (ProperMotion.RaUnits)null);
            fTarget.setDecPM((Double)null, (ProperMotion.DecUnits)null);
            fTarget.setRaUncertaintyDegrees((Double)null);
            fTarget.setDecUncertaintyDegrees((Double)null);
        }

        @Override
        public void undo() throws CannotRedoException {
            // Bring the fields back literally from what they were before.
            fTarget.setParallax(fParallax);
            fTarget.setEpoch(fEpoch);
            fTarget.setRAPM(fRAPMValue, fRAPMUnits);
            fTarget.setDecPM(fDecPMValue, fDecPMUnits);
            fTarget.setRaUncertaintyDegrees(fRaUncDegrees);
            fTarget.setDecUncertaintyDegrees(fDecUncDegrees);
        }
    }
}
