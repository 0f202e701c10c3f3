/*
 * Builds a vertically stacked panel for one FOV member. setMember writes the member's label into
 * fLabel as an HTML heading and shows the member's optional extra text, with an information icon,
 * inside an etched border. The constructor lays out the panel before calling setMember, and
 * setMember can be called again later to switch the view to another member.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.AllFovMember;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class BasicAllFovMemberView extends JPanel {

    JLabel fLabel = new JLabel();
    JLabel fExtraLabel = new JLabel();
    Border fEtchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
    Border fEmptyBorder = BorderFactory.createEmptyBorder();
    JPanel fExtraLabelContainer = new JPanel();
    
    /**
     * Shared by every instance and loaded lazily for the first member that has extra text; if
     * loading throws, it stays null and a later call tries again.
     */
    static Icon fTipIcon = null;
    
    public BasicAllFovMemberView(AllFovMember iMember) {
        setupPanel();
        setMember(iMember);
    }
    
    void setupPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel lLabelContainer = new JPanel();
        lLabelContainer.add(fLabel);
        fExtraLabelContainer.add(fExtraLabel);
        this.add(fExtraLabelContainer);
    }
    
    public void setMember(AllFovMember iMember) {
        String lLabelText = "<html><h2>" + iMember.getLabel() + "</h2><html>";
        fLabel.setText(lLabelText);
        
        String lExtraText = iMember.getExtraLabelText();
        // A null extra text clears the text, icon and border, so nothing carries over from a
        // member shown earlier.
        if (lExtraText == null) {
            fExtraLabel.setText("");
            fExtraLabel.setIcon(null);
            fExtraLabelContainer.setBorder(fEmptyBorder);
        }
        else {
            fExtraLabel.setText(lExtraText);
            fExtraLabelContainer.setBorder(fEtchedBorder);
            if (fTipIcon == null) {
                try {
                    fTipIcon = new ImageIcon(this.getClass().getResource("/resources/images/Information24.gif"));
                }
                catch(Exception e) {};
            }
            fExtraLabel.setIcon(fTipIcon);
            fExtraLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            fExtraLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        }
        
    }
}
