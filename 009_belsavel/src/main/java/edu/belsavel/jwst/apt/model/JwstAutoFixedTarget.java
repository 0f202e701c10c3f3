/*
 * A fixed target whose number, name, position, epoch, background, motion, parallax and comments
 * are all read-only. It can also carry an MSA catalog target meant to replace it. The static block
 * registers the ordinary fixed-target form builder for this subclass.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.view.JwstFixedTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class JwstAutoFixedTarget extends JwstFixedTarget {

    static {
        FormFactory.registerFormBuilder(JwstAutoFixedTarget.class, new JwstFixedTargetFormBuilder<JwstAutoFixedTarget>());
    }

    // Target that will replace this one.
    private CosiObject<MsaCatalogTarget> fReplacementTarget = new CosiObject<>();

    public JwstAutoFixedTarget() {
        fNumber.setEditable(false);
        fName.setEditable(false);
        fEquatorialPosition.setEditable(false);
        fEpoch.setEditable(false);
        fBackground.setEditable(false);
        fProperMotion.setEditable(false);
        fParallax.setEditable(false);
        fComments.setEditable(false);

        // Initialization is completed only after every editability flag has been set in this
        // constructor.
        Cosi.completeInitialization(this, JwstAutoFixedTarget.class);
    }

    public MsaCatalogTarget getReplacementTarget() {
        return fReplacementTarget.get();
    }

    public void setReplacementTarget(MsaCatalogTarget replacementTarget) {
        fReplacementTarget.set(replacementTarget);
    }
}
