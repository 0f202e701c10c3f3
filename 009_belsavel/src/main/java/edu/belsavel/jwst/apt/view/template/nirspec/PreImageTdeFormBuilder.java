package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.view.TinaOptionPane;

import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;

public class PreImageTdeFormBuilder extends JwstFormBuilder<PreImageTde> {

    @Override
    protected boolean shouldRebuildForm() {
        // Without a form model nothing is read, so only the superclass decides.
        if (getFormModel() == null) return super.shouldRebuildForm();
        /*
         * Response to changes in this field requires add or remove field from the form .
         */
        getFormModel().getPreImageType();
        /*
         * Also rebuild when the approval state of the document changes.
         */
        if (getFormModel().getTinaDocument() != null) {
            getFormModel().getTinaDocument().isApproved();
        }
        /*
         * For all other cases trust the TinaFormBuilder to correctly deduce when a rebuild is needed.
         */
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {
        PreImageTde lFormModel = getFormModel();
        appendFieldRow("Pre-Image Availability", -1000);
        // The observation row appears only when the pre-image comes from the same program.
        if (lFormModel.isSameProgram()) {
            appendFieldRow("NIRCam Pre-Image Observation", -1000);
        }
    }

    public static final class PreImageEditorValidator extends GuiEditorHook<PreImageTde> {

        /*
         * Returns whether the file can be read as FITS; otherwise a warning is shown.
         */
        private boolean validate(String iNewFits) {
            try {
                Fits lFits = new Fits(iNewFits);
                // A file counts as valid only if reading it gives a non-null result. A
                // FitsException shows a warning with no parent window and returns false.
                return (lFits.read() != null);
            } catch (FitsException ex) {
                TinaOptionPane.showMessageDialog(null, iNewFits + " does not appear to be a valid FITS file.");
                return false;
            }
        }

        /*
         * True for a non-empty value that is none of the fixed pre-image choices, i.e. a file name.
         */
        public boolean isFileEntry(String iNewValue) {
            // These are prefix matches, so any value beginning with one of the fixed choice texts
            // is not treated as a file. Null and empty values are not files either.
            return iNewValue != null && !iNewValue.isEmpty() && !iNewValue.startsWith("Will be obtained external to this program") && !iNewValue.startsWith("Will be done in this program")
                    && !iNewValue.startsWith("Not required");
        }

        @Override
        public void createThroughStringUndo(TinaField iField, String iOldValue, String iNewValue, String iToolName) {
            /*
            * If this was a string entry, and the FITS file didn't validate, don't let the entry persist.
            */
            if (isFileEntry(iNewValue) && !validate(iNewValue)) {
                fContainer.setPreImage(iOldValue);
            } else {
                super.createThroughStringUndo(iField, iOldValue, iNewValue, iToolName);
            }
        }
    }

}
