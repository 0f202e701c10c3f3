/*
 * Wraps an EphemerisRetriever model in a fixed-size, non-resizable dialog whose form comes from
 * FormFactory. The dialog is centered on its parent when it is built. The model's fields are reset
 * each time the dialog is made visible, so input from an earlier use is cleared.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

public class EphemerisRetrieverWindow extends TinaDialog {

    private final int WINDOW_WIDTH = 450;
    private final int WINDOW_HEIGHT = 200;

    private final EphemerisRetriever fModel;

    public EphemerisRetrieverWindow(EphemerisRetriever iEphemRetrieval) {
        super("Ephemeris Retrieval");

        fModel = iEphemRetrieval;
        initComponents(iEphemRetrieval);
    }

    private void initComponents(EphemerisRetriever iEphemRetrieval) {
        Component lForm = FormFactory.getFormBuilder(iEphemRetrieval, true).getForm(iEphemRetrieval, null);

        lForm.setPreferredSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
        Rectangle lParentBounds = getParent().getBounds();
        // Centers the dialog on the parent's bounds as they are at construction; e.g. a parent
        // centered at (800, 500) gives a top-left corner of (575, 400).
        setLocation((int) lParentBounds.getCenterX() - WINDOW_WIDTH / 2, (int) lParentBounds.getCenterY() - WINDOW_HEIGHT / 2);

        add(lForm);
        pack();
        setResizable(false);
    }

    @Override
    public void setVisible(boolean iVisible) {
        if (iVisible) {
            fModel.resetFields();
        }
        super.setVisible(iVisible);
    }
}
