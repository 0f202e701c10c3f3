/*
 * A selection field that picks a target by name from the proposal's NumberedTarget children.
 * setValue remembers a trimmed name in fSelectionUID for any string except "None Selected".
 * setSelectionFromUID later resolves that name to the matching Target among the legal values.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;
import java.util.Vector;

public class TargetChooser extends ObjectChooser {

    public TargetChooser(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    public TargetChooser(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
    }

    public TargetChooser(TinaDocumentElement iContainer, String iName, Object iDefault, boolean iIsRequired) {
        super(iContainer, iName, iDefault, iIsRequired);
    }

    @Override
    public void setValue(Object iNewValue) {
        // The "None Selected" check compares by reference; strings not excluded are trimmed and
        // kept as the pending name.
        if (iNewValue instanceof String && iNewValue != "None Selected") {
            String lTargetName = (String) iNewValue;
            if (lTargetName != null) {
                lTargetName = lTargetName.trim();
            }
            fSelectionUID = lTargetName;
            super.setValue(iNewValue);
        } else {
            fSelectionUID = null;
            super.setValue(iNewValue);
        }
    }

    public void setSelectionFromUID() {
        Iterator lIter = fLegalValues.iterator();

        // Stops at the first Target whose name equals the pending name; clearing fSelectionUID
        // ends the loop after it is chosen.
        while (fSelectionUID != null && lIter.hasNext()) {

            Object lObject = lIter.next();

            if (lObject instanceof Target) {
                String lName = ((Target) lObject).getName();
                if (lName != null && lName.equals(fSelectionUID)) {
                    fSelectionUID = null;
                    super.setValue(lObject);
                }
            }
        }

    }

    @Override
    public Object getSelectionUID() {
        // A resolved Target reports its name, keeping the selection identified by name.
        if (fValue instanceof Target) return ((Target) fValue).getName();

        return super.getSelectionUID();
    }

    protected String getNameForBrokenLink() {
        return "Target " + getSelectionUID();
    }

    protected TinaDocumentElement getObjectContainer() {
        ProposalSpecification lProposal = (ProposalSpecification) getContainer().getTinaDocument();
        // Gives null when the container is not yet in a proposal document.
        return lProposal == null ? null : lProposal.getTargets();
    }

    @Override
    protected Vector getLegalValuesFromContainer() {
        return new Vector<NumberedTarget>(getObjectContainer().getChildren(NumberedTarget.class));
    }


}
