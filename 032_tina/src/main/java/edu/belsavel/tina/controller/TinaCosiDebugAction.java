package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.util.TinaMenuItem;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A debugging menu item: it writes the lead element's fields, with their values and
 * diagnostics, to the message log, so the results of the constraints can be inspected.
 */
public class TinaCosiDebugAction extends TinaMenuItem {

    public TinaCosiDebugAction() {
        super(new AbstractAction("Log Lead Element's Fields") {
            @Override
            public void actionPerformed(ActionEvent iEvent) {
                TinaController lController = AbstractTinaController.getController();
                TinaDocumentElement lElement = lController == null ? null : lController.getContext().getLeadDocumentElement();
                if (lElement != null) {
                    MessageLogger.getInstance().writeInfo(TinaCosiDebugAction.class, describe(lElement));
                }
            }
        });
    }

    /**
     * @return one line for the element and one for each of its fields
     */
    static String describe(TinaDocumentElement iElement) {
        StringBuilder lText = new StringBuilder(iElement.getClass().getSimpleName() + " " + iElement + " (id " + iElement.getObjectId() + ")");
        for (TinaField<?> lField : iElement.getProperties()) {
            lText.append("\n  ").append(lField.getName()).append(" = ").append(lField.getValueAsString());
            if (!lField.getDiagnostics().isEmpty()) {
                lText.append("  ").append(lField.getDiagnostics());
            }
        }
        return lText.toString();
    }
}
