/*
 * Supplies layout specs and a read-only, word-wrapped summary area for solar system target forms
 * built by the TinaFormBuilder passed in; it is not itself a form builder. A Cosi constraint
 * rebuilds the summary from the form model's three level values. Outside batch mode, the same
 * constraint sizes the scroll pane to the height of the wrapped text.
 */
package edu.belsavel.apt.view;

import com.google.common.collect.ImmutableMap;
import com.jgoodies.forms.layout.RowSpec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SolarSystemTargetFormBuilder<T extends SolarSystemTarget> {

    private final TinaFormBuilder<T> fFormBuilder;
    private final JTextArea fLevelInfo = new JTextArea();
    private final JScrollPane fLevelScrollPane = new JScrollPane(fLevelInfo);

    private final String fLabelColumnSpec;

    public SolarSystemTargetFormBuilder(TinaFormBuilder<T> iFormBuilder, String iLabelColumnSpec) {
        fLevelInfo.setLineWrap(true);
        fLevelInfo.setWrapStyleWord(true);
        fLevelInfo.setEditable(false);
        fLevelScrollPane.setBorder(null);
        fFormBuilder = iFormBuilder;
        fLabelColumnSpec = iLabelColumnSpec;
        
        Cosi.completeInitialization(this, SolarSystemTargetFormBuilder.class);
    }

    /**
     * The label column spec given at construction, followed by the columns of the target form.
     */
    public String getColumnSpec() {
        // The label spec is joined with no separator, so it must end with its own comma.
        return fLabelColumnSpec + "fill:max(30dlu;pref), 3dlu, right:max(30dlu;pref), 3dlu, center:max(10dlu;pref), 3dlu,fill:max(30dlu;pref), 3dlu, fill:max(30dlu;pref), fill:max(0dlu;pref):grow, fill:max(0dlu;pref)";
    }
    
    public RowSpec getRowSpec() {
        return RowSpec.decode("pref:grow");
    }
    
    public Component getLevelInformationLabel() {
        return new JLabel("Summary");
    }

    public Component getLevelInformation() {
        return fLevelScrollPane;
    }

    /*
     * Only the level information that has been defined is displayed.
     */
    @CosiConstraint(priority = 40)
    private void updateLevelInfo() {

        StringBuilder lText = new StringBuilder();
        // This is an unchecked cast of the builder's model. A null model leaves the text empty and
        // leads to the default message.
        T lTarget = (T) fFormBuilder.getFormModel();
        if (lTarget != null) {
            // Levels are added in order 1 to 3, each with its label; e.g. with only levels 1 and 3
            // set, the text is "Level 1: a", a newline, then "Level 3: c".
            if (lTarget.getLevel1() != null) {
                lText.append("Level 1: ");
                lText.append(lTarget.getLevel1());
            }
            if (lTarget.getLevel2() != null) {
                lText.append("\n");
                lText.append("Level 2: ");
                lText.append(lTarget.getLevel2());
            }
            if (lTarget.getLevel3() != null) {
                lText.append("\n");
                lText.append("Level 3: ");
                lText.append(lTarget.getLevel3());
            }
        }

        String lInfo = lText.toString();
        // An empty result means there is no model or no level is set.
        if (lInfo.isEmpty()) {
            lInfo = "No level information has been specified.";
        }

        if (!TinaOptionPane.sIsBatch) {
            // Fix the size of the text box; skipped in batch mode.
            int lMinHorizontalSize = 650;
            int lVertSize = 100;

            // Line wrap is on, so setting a width first lets getPreferredSize compute the wrapped
            // height for that width. The 100 height is only a starting size.
            fLevelInfo.setSize(new Dimension(lMinHorizontalSize, lVertSize));
            // Each comma gains a following space before display, which gives word wrap points
            // inside comma-separated values.
            fLevelInfo.setText(StringUtils.replace(ImmutableMap.of(",", ", "), lInfo));
            Dimension lSize = fLevelInfo.getPreferredSize();
            // The scroll pane keeps the fixed 650 width and takes the wrapped text's height.
            fLevelScrollPane.setPreferredSize(new Dimension(lMinHorizontalSize, (int) lSize.getHeight()));
        }
    }
}
