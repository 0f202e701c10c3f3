/*
 * Toolbar-style button with only an icon that opens the ETC web page for one exposure
 * specification through EtcInterface.
 */
package edu.belsavel.jwst.apt.view.template.etc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class EtcActionButton extends JButton {

    public EtcActionButton(final JwstExposureSpecification iExp) {
        super(new AbstractAction("", new ImageIcon(EtcActionButton.class.getResource("/resources/images/BrowserLauncher.png"))) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The ETC id is read at click time, so an id edited after the button was built is
                // still the one used.
                EtcInterface.openWorkbookCalculationInEtc(iExp.getEtcId());
            }

        });
        setToolTipText("Open ETC in browser window");
        // Runs the Cosi initialization step for this instance once the label and tooltip are set.
        Cosi.completeInitialization(this, EtcActionButton.class);
    }

    public static String getEtcActionButtonName() {
        return "ETC";
    }
}
