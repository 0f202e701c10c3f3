/*
 * Builds the form section for a target's flux data: a V-Magnitude row holding its editor, a range
 * hint and an Uncertainty editor, followed by an Other Fluxes row. appendEditors fills the layout
 * defined by the column spec and column group from top to bottom. When the model's proposal phase
 * is PHASE1MODE, it adds one guidance note above the magnitude row and another above the Other
 * Fluxes row.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.base.Joiner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaField;

import java.util.Collections;

import javax.swing.JLabel;

public class HstFluxInformationFormBuilder extends DocumentModelFormBuilder {

    ///// CONSTRUCTORS
    public HstFluxInformationFormBuilder() {
        Cosi.completeInitialization(this, HstFluxInformationFormBuilder.class);
    }

    ///// PROTECTED METHODS
    @Override
    protected String getColumnSpec() {
        // Columns 3 and 9 are the two fill:max(30dlu;pref):grow editor columns, with label and gap
        // columns between them.
        return "right:max(pref;75dlu), 5dlu, fill:max(30dlu;pref):grow, 3dlu, left:max(30dlu;pref), 3dlu, center:max(10dlu;pref), 3dlu,"
                + "fill:max(30dlu;pref):grow, 3dlu, left:max(30dlu;pref)";
    }

    @Override
    protected int[][] getColumnGroups() {
        // Putting columns 3 and 9 in one group ties their sizing together, so the V-Magnitude and
        // Uncertainty editors are sized as a pair.
        return new int[][]{{3, 9}};
    }

    @Override
    protected void appendEditors() {

        HstFluxInformation lFlux = (HstFluxInformation) getFormModel();

        if (lFlux.getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            // The note starts at leading offset 2, and the offset goes back to 0 afterward so the
            // next label starts in the first column again.
            setLeadingColumnOffset(2);
            append(new JLabel("<html>"
                    + "<pre>V Magnitude is required for targets used with all " + "MAMA (STIS and ACS) and\nCOS observations. For a variable " + "target, provide the brightest magnitude\nthat will be observed.</pre>"
                    + "</html>"), -1000);
            nextLine(1);
            setLeadingColumnOffset(0);
        }

        FieldLabel lLabel = createFieldLabel("V-Magnitude");
        append(lLabel);
        appendFieldEditor("V-Magnitude", 3);

        // The "&nbsp;" is a non-breaking space.
        String lSpaces = Joiner.on("").join(Collections.nCopies(5, "&nbsp;"));
        // The range appears only as hint text; nothing here checks the value that is entered.
        append(new JLabel("<html><font color=#404040>(-12.0 to 35.0)</font>" + lSpaces + "+/-"));
        appendFieldEditor("Uncertainty", 3);
        nextLine();

        if (getFormModel() != null) {
            TinaField lMagnitudeField = lFlux.getTinaField("V-Magnitude");
            TinaFormBuilder.registerHelpTopic(lLabel, lMagnitudeField.getHelpInfo());
        }

        if (lFlux.getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            setLeadingColumnOffset(2);
            append(new JLabel("<html>"
                    + "<pre>Other fluxes is free text</pre>"
                    + "</html>"), -1000);
            nextLine(1);
            setLeadingColumnOffset(0);
        }

        appendFieldRow("Other Fluxes", -1000);
    }
}
