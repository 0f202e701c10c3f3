/*
 * Adds a level-summary area to a solar system target form whose model and layout belong to another
 * TinaFormBuilder. The caller takes the column and row specs from here and places the label and
 * the scroll pane returned by the two getters. A Cosi constraint method rebuilds the summary text
 * from the model's three levels. The text area is read-only and wraps at word boundaries.
 */
package edu.belsavel.apt.view;

import com.google.common.collect.ImmutableMap;
import com.jgoodies.forms.layout.RowSpec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Form builder that can be incorporated into target editor tabs for Solar System Targets.
 *
 * @param <T> Specific level of SolarSystemTarget that this builder supports
 */
public class SolarSystemTargetFormBuilder<T extends SolarSystemTarget> {

    private final TinaFormBuilder<T> fFormBuilder;
    /**
     * Kept as a field so updateLevelInfo can rewrite the text shown inside the scroll pane that
     * getLevelInformation hands out.
     */
    private final JTextArea fLevelInfo = new JTextArea();
    private final JScrollPane fLevelScrollPane = new JScrollPane(fLevelInfo);

    // Column spec placed before the level columns
    private final String fLabelColumnSpec;

    public SolarSystemTargetFormBuilder(TinaFormBuilder<T> formBuilder, String labelColumnSpec) {
        fLevelInfo.setLineWrap(true);
        fLevelInfo.setWrapStyleWord(true);
        fLevelInfo.setEditable(false);
        fLevelScrollPane.setBorder(null);

        fFormBuilder = formBuilder;
        fLabelColumnSpec = labelColumnSpec;

        Cosi.completeInitialization(this, SolarSystemTargetFormBuilder.class);
    }

    /**
     * labelColumnSpec is joined directly in front of the rest, so it must be empty or end with a
     * separator such as ", " to keep its last column separate from the first column added here.
     */
    public String getColumnSpec() {
        return
                fLabelColumnSpec +
                "fill:max(30dlu;pref), 3dlu, " +
                "right:max(30dlu;pref), 3dlu, " +
                "center:max(10dlu;pref), 3dlu," +
                "fill:max(30dlu;pref), 3dlu, " +
                "fill:max(30dlu;pref), " +
                "fill:max(0dlu;pref):grow, " +
                "fill:max(0dlu;pref)";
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
    
    @CosiConstraint(priority = 40)
    private void updateLevelInfo() {
        StringBuilder sb = new StringBuilder();
        T target = fFormBuilder.getFormModel();

        if (target != null) {
            // Each level adds text only when set. Levels 2 and 3 start with a newline, so a
            // missing level 1 leaves a leading blank line.
            if (target.getLevel1() != null) {
                sb.append("Level 1: ");
                sb.append(target.getLevel1());
            }
            if (target.getLevel2() != null) {
                sb.append("\n");
                sb.append("Level 2: ");
                sb.append(target.getLevel2());
            }
            if (target.getLevel3() != null) {
                sb.append("\n");
                sb.append("Level 3: ");
                sb.append(target.getLevel3());
            }
        }

        String summary = sb.toString();
        if (summary.isEmpty()) {
            summary = "No level information has been specified.";
        }

        // In batch mode the text area and scroll pane are left untouched.
        if (!TinaOptionPane.sIsBatch) {
            // Fix the width so the preferred height reflects the wrapped text.
            fLevelInfo.setSize(new Dimension(650, 100));
            // A space after each comma gives word wrapping a place to break long comma-separated
            // values.
            summary = StringUtils.replace(ImmutableMap.of(",", ", "), summary);
            fLevelInfo.setText(summary);
            Dimension size = fLevelInfo.getPreferredSize();
            // The scroll pane is sized to show the whole wrapped text at the same 650-pixel width.
            fLevelScrollPane.setPreferredSize(new Dimension(650, size.height));
        }
    }
}
