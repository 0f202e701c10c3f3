/*
 * Holds solar system targets: its creation action makes each new target through the subclass's
 * createNewTarget and gives it the folder's current editing phase. Setting a phase records it,
 * pushes it down to every child, then announces it with an "Editing Phase" property change.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;

public abstract class SolarSystemTargetFolder extends AutoInvisibleTargetFolder {

  public CreationAction<SolarSystemTarget> fNewSolarSystemTargetAction = new CreationAction<SolarSystemTarget>(SolarSystemTarget.class, this, "New Solar System Target", SolarSystemTarget.ICON, "Create a new Solar System Target") {
    @Override
    public SolarSystemTarget makeInstance() {
      final SolarSystemTarget lTarget = createNewTarget();
      // fPhase is read when the target is made, so it carries the phase last set on the folder.
      lTarget.propagateEditingMode(fPhase);
      return lTarget;
    }
  };

  public abstract SolarSystemTarget createNewTarget();

  public SolarSystemTargetFolder() {
    super();

    // Complete initialization of this instance.
    Cosi.completeInitialization(this, SolarSystemTargetFolder.class);
  }

  @Override
  protected boolean activeForParallelProp() {
    return false;
  }

  @Override
  public void elementInsertedIntoHierarchy() {
    super.elementInsertedIntoHierarchy();
  }

  @Override
  public void propagateEditingMode(ProposalPhase iPhase) {
    fPhase = iPhase;
    Iterator<TinaDocumentElement> children = getChildren(ALL).iterator();
    while (children.hasNext()) {
      // Each child is cast, so a child that is not a SolarSystemTarget raises ClassCastException.
      SolarSystemTarget lTarget = (SolarSystemTarget) children.next();
      lTarget.propagateEditingMode(iPhase);
    }
    // Fired only after every child has the new phase, with null as the old value.
    firePropertyChange(new PropertyChangeEvent(this, "Editing Phase", null, fPhase), false);
  }

  @Override
  public String toString() {
    return "Solar System Targets";
  }
}
