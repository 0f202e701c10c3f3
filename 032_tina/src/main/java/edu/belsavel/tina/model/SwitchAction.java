/*
 * Base class for Swing actions built from a name, icon and tooltip text; each constructor ends
 * with the Cosi initialization step for this class.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class SwitchAction extends AbstractAction {
	public SwitchAction(String iName, Icon iIcon, String iDescription) {
		super(iName, iIcon);
		putValue(SHORT_DESCRIPTION, iDescription);
		Cosi.completeInitialization(this, SwitchAction.class);
	}
}
