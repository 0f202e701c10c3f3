/*
 * Table column that gives each row an icon button opening that row's ETC page. For WFSS sequence
 * and selector rows, the column first resolves the grism or WFSS exposure that carries the ETC id.
 * Every other row is treated directly as an exposure specification.
 */
package edu.belsavel.jwst.apt.view.template.etc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.tina.form.table.ActionColumn;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class EtcActionColumn extends ActionColumn<TinaDocumentElement> {

    public EtcActionColumn() {
        super("ETC");
        // Minimum, maximum and preferred width are all set to 30, which pins the column at that
        // width.
        int lWidth = 30;
        setMinWidth(lWidth);
        setMaxWidth(lWidth);
        setPreferredWidth(lWidth);
    }

    @Override
    protected Action getAction(TinaDocumentElement iElementToGetActionFor) {
        // some instruments assign etc ids to exposure specifications, not exposure sequence collections
        // we want the user to be able to use the instrument actions in the nodes and tables
        // regardless of wfss or imaging mode (if available)
        JwstExposureSpecification lExposureSpec;
        // Each WFSS container is mapped to one exposure: the primary grism exposure for NIRCam,
        // the first grism exposure for NIRISS, and the WFSS exposure for MIRI.
        if (iElementToGetActionFor instanceof NirCamWfssTemplate.NirCamWfssExposureSequence) {
            lExposureSpec = ((NirCamWfssTemplate.NirCamWfssExposureSequence) iElementToGetActionFor).getPrimaryGrismExposure();
        } else if (iElementToGetActionFor instanceof NirissWfssTemplate.NirissWfssExposureSequenceSelector) {
            lExposureSpec = ((NirissWfssTemplate.NirissWfssExposureSequenceSelector) iElementToGetActionFor).getFirstGrismExposure();
        } else if (iElementToGetActionFor instanceof MiriWfssTemplate.MiriWfssExposureSequenceSelector) {
            lExposureSpec = ((MiriWfssTemplate.MiriWfssExposureSequenceSelector) iElementToGetActionFor).getWfssExposure();
        } else {
            // Precondition: any other row element must be a JwstExposureSpecification, or this
            // cast throws ClassCastException.
            lExposureSpec = (JwstExposureSpecification) iElementToGetActionFor;
        }
        // A new action is built on each call and bound to the exposure resolved above.
        return new EtcAction(lExposureSpec);
    }

    private static class EtcAction extends AbstractAction {

        /**
         * One static icon is shared by every EtcAction instance.
         */
        private static final ImageIcon BROWSER_LAUNCHER_ICON = new ImageIcon(EtcAction.class.getResource("/resources/images/BrowserLauncher.png"));
        private final JwstExposureSpecification fExposure;

        private EtcAction(JwstExposureSpecification iElementToGetActionFor) {
            super("", BROWSER_LAUNCHER_ICON);
            fExposure = iElementToGetActionFor;
            putValue(Action.SHORT_DESCRIPTION, "Open ETC in browser window");
            Cosi.completeInitialization(this, EtcAction.class);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // As with the button, the id is read when clicked, not when the action was built.
            EtcInterface.openWorkbookCalculationInEtc(fExposure.getEtcId());
        }
    }
}
