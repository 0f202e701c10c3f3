/*
 * Builds and manages a row of pointings as a group, creating or removing children to match a point
 * count and spacing them along the x axis. Group target, proposed target, observatory, aperture
 * and display options are written into each child as it joins. The target, proposed target and
 * aperture setters also push new values into existing children before firing a property change. A
 * listener on every child feeds target edits back into the group, so changing one child's target
 * spreads to all its siblings.
 */
package edu.belsavel.fov.model;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.apertures.ApertureMap;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

public class MosaicGroup extends DefaultFovGroupModel
{
    public static final String APERTURE = "Aperture";

    public static final String NUM_POINTS = "NumPoints";

    public static final String SPACING = "Spacing";

    public static final String OBSERVATORY = "Observatory";

    // The target at the group level. The children FovModels may have target
    // values set by the group property, or they may have different
    // values set through overrides.
    protected String fTarget = "";

    /**
     * An empty string means no proposed target, and getCurrentTarget then falls back to fTarget.
     */
    protected String fProposedTarget = "";

    /**
     * Copied into children only when they join in initChild; setObservatory does not update
     * children already present.
     */
    private String fObservatory = "";

    private ApertureIF fAperture = null;

    private int fNumPoints = 0;

    private double fSpacing = 100.0;

    private AladinToolOptions fToolOptions = null;

    /**
     * Attached to each child while it belongs to the group and detached when it is removed or
     * replaced.
     */
    FovModelListener fFovListener = new FovModelListener();

    public MosaicGroup(String iLabel, String iUniqueLabel, String iUserLabel, ApertureMap iApertureMap,
                       AladinToolOptions iToolOptions)
    {
        // Passing true, true makes this a same-orient group, so the parent insertAfter copies the
        // group orient, proposed orient and orient ranges into each new child.
        super(iLabel, iUniqueLabel, iUserLabel, true, true);
        fToolOptions = iToolOptions;
        fApertureMap = iApertureMap;
    }

    public void setAperture(ApertureIF iAperture)
    {
        ApertureIF lOld = fAperture;
        fAperture = iAperture;
        updateChildApertures(fAperture);
        firePropertyChange(APERTURE, lOld, fAperture);
    }

    public ApertureIF getAperture()
    {
        return fAperture;
    }

    public void setNumPoints(int iNumPoints)
    {
        // Zero or negative counts are ignored and leave the children untouched.
        if (iNumPoints > 0)
        {
            int lOld = fNumPoints;
            fNumPoints = iNumPoints;
            updateNumberOfChildren(fNumPoints);
            firePropertyChange(NUM_POINTS, lOld, fNumPoints);
        }
    }

    public int getNumPoints()
    {
        return fNumPoints;
    }

    public void setSpacing(double iSpacing)
    {
        // Non-positive spacing is ignored; a valid value lays all children out again from x = 0.
        if (iSpacing > 0.0)
        {
            double lOld = fSpacing;
            fSpacing = iSpacing;
            updateChildSpacing(fSpacing);
            firePropertyChange(SPACING, lOld, fSpacing);
        }
    }

    public double getSpacing()
    {
        return fSpacing;
    }

    public void setObservatory(String iObservatory)
    {
        String lOld = fObservatory;
        fObservatory = iObservatory;
        firePropertyChange(OBSERVATORY, lOld, fObservatory);
    }

    public String getObservatory()
    {
        return fObservatory;
    }

    public String getTarget()
    {
        return fTarget;
    }

    public void setTarget(String iTarget)
    {
        String lOld = fTarget;
        // The value is stored and pushed to children only when isTargetDifferent reports a
        // difference; a child's own target edit also arrives here through the child listener.
        if (DefaultFovModel.isTargetDifferent(lOld, iTarget))
        {
            fTarget = iTarget;
            updateChildTargets(fTarget);
            firePropertyChange("Target", lOld, fTarget);
        }
    }

    public String getProposedTarget()
    {
        return fProposedTarget;
    }

    public void setProposedTarget(String iProposedTarget)
    {
        String lOld = fProposedTarget;
        if (DefaultFovModel.isTargetDifferent(lOld, iProposedTarget))
        {
            fProposedTarget = iProposedTarget;
            updateChildProposedTargets(fProposedTarget);
            firePropertyChange("ProposedTarget", lOld, fProposedTarget);
        }
    }


    public String getCurrentTarget()
    {
        String lCurrentTarget = "";
        if (!"".equals(fProposedTarget))
        {
            lCurrentTarget = fProposedTarget;
        }
        else
        {
            lCurrentTarget = fTarget;
        }
        return lCurrentTarget;
    }

    void updateChildTargets(String iTarget)
    {
        int lChildCount = getChildCount();
        for (int i = 0; i < lChildCount; ++i)
        {
            FovModel lFov = (FovModel) getChildAt(i);
            lFov.setTarget(iTarget);
        }
    }

    void updateChildProposedTargets(String iTarget)
    {
        int lChildCount = getChildCount();
        for (int i = 0; i < lChildCount; ++i)
        {
            FovModel lFov = (FovModel) getChildAt(i);
            lFov.setProposedTarget(iTarget, false, false);
        }
    }

    void updateChildApertures(ApertureIF iAperture)
    {
        int lChildCount = getChildCount();
        for (int i = 0; i < lChildCount; ++i)
        {
            FovModel lFov = (FovModel) getChildAt(i);
            // Each child uses the group aperture as both its primary and its reference aperture.
            lFov.setPrimaryAperture(iAperture);
            lFov.setReferenceAperture(iAperture);
        }
    }

    void updateChildSpacing(double iSpacing)
    {
        int lChildCount = getChildCount();
        // Children are placed in order at x = 0, s, 2s and so on with y = 0, replacing earlier
        // offsets; with spacing 50 and three children they go to (0,0), (50,0) and (100,0).
        double lOffset = 0;
        for (int i = 0; i < lChildCount; ++i)
        {
            FovModel lFov = (FovModel) getChildAt(i);
            lFov.setXYOffset(new Point2D.Double(lOffset, 0));
            lOffset += iSpacing;
        }
    }

    void updateNumberOfChildren(int iNum)
    {
        int lChildCount = getChildCount();
        if (iNum < lChildCount)
        {
            // Removal runs from the last child down to index iNum so the indices still to visit
            // stay valid; remove also detaches the child listener.
            for (int i = lChildCount - 1; i >= iNum; i--)
            {
                FovModel lFov = (FovModel) getChildAt(i);
                remove(lFov);
            }
        }
        else if (iNum > lChildCount)
        {
            // Starting one spacing left of the origin puts the first child of an empty group at x
            // = 0.
            Point2D.Double lBaseOffset = new Point2D.Double(-fSpacing, 0);

            if (lChildCount > 0)
            {
                FovModel lLastChild = (FovModel) getChildAt(lChildCount - 1);
                // New children continue from the last child's current offset; with spacing 100,
                // the last child at (100,0) and growth from 2 to 4, they go to (200,0) and
                // (300,0).
                lBaseOffset = lLastChild.getCurrentXYOffset(true, true);
            }
            for (int i = lChildCount; i < iNum; ++i)
            {
                // Labels count from 1, so the third child of group "M" is "Point 3 (M)".
                String lLabel = "Point " + (i + 1) + " (" + getLabel() + ")";
                FovModel lFov = new DefaultFovModel(lLabel, lLabel, lLabel, fApertureMap);
                lBaseOffset = new Point2D.Double(lBaseOffset.x + fSpacing, lBaseOffset.y);
                lFov.setXYOffset(lBaseOffset);
                insertAfter(lFov, null);
            }
        }
    }

    /**
     * Add a Fov inside the group
     */
    public void insertAfter(FovModel iNewFov, FovModel iInsertionPoint)
    {
        // Group values are set before the parent inserts the child and notifies group listeners,
        // so those listeners see an initialised child.
        initChild(iNewFov);

        super.insertAfter(iNewFov, iInsertionPoint);

        // The listener is attached only after initChild, so the target set there does not loop
        // back into the group.
        iNewFov.addPropertyChangeListener(fFovListener);
    }

    private void initChild(FovModel iNewFov)
    {
        iNewFov.setIcon(new ImageIcon(getClass().getResource("/resources/images/ManualAperture.gif")));
        iNewFov.setTarget(fTarget);
        iNewFov.setProposedTarget(fProposedTarget, false, false);
        iNewFov.setObservatory(fObservatory);
        iNewFov.setPrimaryAperture(fAperture);
        iNewFov.setReferenceAperture(fAperture);
        // Reads the tool options given to the constructor, so they must be set before any child
        // joins.
        iNewFov.setShowWholeFov(fToolOptions.getShowFov());
        iNewFov.setShowOpacity(fToolOptions.getShowOpacity());
        iNewFov.setShowOffsetLine(fToolOptions.getShowOffsetLine());
        iNewFov.setShowOffsetAxes(fToolOptions.getShowOffsetAxes());
        iNewFov.setShowCircles(fToolOptions.getShowCircles());
        iNewFov.setShowExtentVoTables(fToolOptions.getShowExtentVoTables());
        iNewFov.setInContext(true);
    }

    /**
     * Remove a Fov from the group
     */
    public boolean remove(FovModel iFov)
    {
        boolean lRemoved = super.remove(iFov);

        if (lRemoved)
        {
            iFov.removePropertyChangeListener(fFovListener);
        }

        return lRemoved;
    }

    public boolean replace(FovModel iOldFov, FovModel iNewFov)
    {
        boolean lReplaced = super.replace(iOldFov, iNewFov);

        if (lReplaced)
        {
            iOldFov.removePropertyChangeListener(fFovListener);
            // Unlike insertAfter, the group values are applied after the parent has replaced the
            // child and notified group listeners.
            initChild(iNewFov);
            iNewFov.addPropertyChangeListener(fFovListener);
        }

        return lReplaced;
    }

    /**
     * Turns a child's Target or ProposedTarget change into the matching group setter, which then
     * writes the value into every child; other properties are ignored.
     */
    class FovModelListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent iEvent)
        {
            String lPropName = iEvent.getPropertyName();

            if ("Target".equals(lPropName))
            {
                String lNewTarget = (String) iEvent.getNewValue();
                setTarget(lNewTarget);
            }
            else if ("ProposedTarget".equals(lPropName))
            {
                String lNewProposedTarget = (String) iEvent.getNewValue();
                setProposedTarget(lNewProposedTarget);
            }
        }
    }

}
