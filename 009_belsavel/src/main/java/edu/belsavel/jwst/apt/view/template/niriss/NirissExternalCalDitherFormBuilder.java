/*
 * Lays out a NIRISS dither editor whose columns depend on the selected pattern type. A header row
 * of centred labels is added unless the type is NONE. Then comes the "Dither" row with the
 * pattern-type editor and, for any type other than null or NONE, a primary-dither editor and a
 * third editor. The third editor is subpixel positions for AMI or pattern size for WFSS. Header
 * labels and editor names use the same strings, so each header matches the editor below it.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissExternalCalDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class NirissExternalCalDitherFormBuilder extends JwstFormBuilder<NirissExternalCalDither> {
    public NirissExternalCalDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissExternalCalDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column, then three fill columns for pattern type, primary dithers and the AMI or
        // WFSS extra field.
        return "right:max(40dlu;pref),5dlu,fill:pref, 4dlu, fill:pref, 4dlu, fill:pref";
    }

    @Override
    public void appendEditors() {

        // Stays null when the type is null or NONE. In that case it is never used, because the
        // editor row below adds no primary-dither editor.
        String lPrimaryDitherLabel = null;
        NirissDitherSpecification.NirissDitherPatternType lPatternType = getFormModel().getPatternType();
        // A null type passes this check, so it still gets a header row, but one holding only
        // "Pattern Type". Its editor row then shows only the pattern-type editor.
        if (lPatternType != NirissDitherSpecification.NirissDitherPatternType.NONE) {
            setLeadingColumnOffset(2);
            append(new JLabel("Pattern Type", JLabel.CENTER) ,1);
            if (lPatternType != null) {
                // AMI uses "Primary Dithers"; every other type, WFSS included, uses
                // IMAGE_DITHER_POSITIONS.
                if (lPatternType == NirissDitherSpecification.NirissDitherPatternType.AMI) {
                    lPrimaryDitherLabel = "Primary Dithers";
                } else {
                    lPrimaryDitherLabel = NirissDither.IMAGE_DITHER_POSITIONS;
                }
                append(new JLabel(lPrimaryDitherLabel, JLabel.CENTER) ,1);

                if (lPatternType == NirissDitherSpecification.NirissDitherPatternType.AMI) {
                    append(new JLabel(NirissDither.SUBPIXEL_POSITIONS, JLabel.CENTER) ,1);
                } else if (lPatternType == NirissDitherSpecification.NirissDitherPatternType.WFSS) {
                    append(new JLabel("Pattern Size", JLabel.CENTER) ,1);
                }
            }
            nextLine();
        }

        // Resets the offset so the "Dither" label lands in the first column after the header row
        // was shifted by two.
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither");
        appendFieldEditor("Pattern Type", 1);
        // The same null/NONE test as the header, so editors appear only where header labels were
        // added.
        if (lPatternType != null && lPatternType != NirissDitherSpecification.NirissDitherPatternType.NONE) {
            appendFieldEditor(lPrimaryDitherLabel, 1);

            if (lPatternType == NirissDitherSpecification.NirissDitherPatternType.AMI) {
                appendFieldEditor(NirissDither.SUBPIXEL_POSITIONS, 1);
            } else if (lPatternType == NirissDitherSpecification.NirissDitherPatternType.WFSS){
                appendFieldEditor("Pattern Size", 1);
            }
        }
        nextLine();
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null){
            if (getFormModel().getPatternType() != null) {
            }
        }
        return super.shouldRebuildForm();
    }

}
