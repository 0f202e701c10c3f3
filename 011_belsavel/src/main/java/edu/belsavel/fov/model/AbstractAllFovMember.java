/*
 * Holds the state every node in the FOV tree shares: labels, a committed and a proposed
 * orientation, orient range lists, display and commit flags, an icon and an aperture map. Most
 * setters compare the old and new value and fire a property change named after the property only
 * when they differ, so listeners can react by name, for example to "Label" or "Show". Orientation
 * is kept as strings. setProposedOrient drops a proposal that matches the committed orient within
 * 0.05, and getCurrentOrient returns the proposal when there is one and otherwise the committed
 * orient.
 */
package edu.belsavel.fov.model;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.utilities.propertychange.DefaultPropertyChangeSupporter;

import java.util.List;
import java.util.ListIterator;

import javax.swing.Icon;

public abstract class AbstractAllFovMember extends DefaultPropertyChangeSupporter implements AllFovMember {

    protected String fLabel = "";
    protected String fUserLabel = "";
    protected String fUniqueLabel = "";
    protected String fOrient = "0";
    protected String fProposedOrient = "";
    protected List<OrientRange> fOrientRanges = null;
    protected List<OrientRange> fSchedulableRanges = null;
    protected boolean fRollable = true;
    protected boolean fMovable = true;
    protected boolean fAllowsManualChildren = false;
    protected boolean fShow = true;
    protected boolean fInContext = false;
    protected Icon fIcon = null;
    protected boolean fCommit = false;
    protected boolean fCommitAvailable = false;
    protected ApertureMap fApertureMap = null;
    private String fExtraLabelText = "";


    public AbstractAllFovMember(String iLabel, String iUniqueLabel, String iUserLabel, boolean iAllowsManualChildren) {
        fLabel = iLabel;
        fUniqueLabel = iUniqueLabel;
        fUserLabel = iUserLabel;
        fAllowsManualChildren = iAllowsManualChildren;
    }


    /**
     * Compares two range lists element by element using valueEquals rather than identity. A null
     * element matches only a null element. The same list object, or two nulls, are equal, but one
     * null list is not equal to any list.
     */
    protected static boolean orientRangeListEquals(List<OrientRange> l1, List<OrientRange> l2) {
        if (l2 == l1) {
            return true;
        }
        if ((l1 == null) || (l2 == null)) {
            return false;
        }
        // The lists are equal only if all elements match and both
        // iterators reach their end together.
        ListIterator<OrientRange> e1 = l1.listIterator();
        ListIterator<OrientRange> e2 = l2.listIterator();
        while (e1.hasNext() && e2.hasNext()) {
            OrientRange o1 = e1.next();
            OrientRange o2 = e2.next();

            // Note: Need to compare VALUES not pointers here.
            if ((o1 == null) ? (o2 != null) : (!o1.valueEquals(o2))) {
                return false;
            }
        }
        // Both iterators must be used up together. For example, [a, b] against [a] leaves e1 with
        // an element after the loop, so the lists are unequal.
        return !(e1.hasNext() || e2.hasNext());
    }


    /**
     * Null-safe string equality: two nulls are equal through the == test, and a null s1 against a
     * non-null s2 falls through to false.
     */
    private boolean areStringsEqual(String s1, String s2) {
        if (s1 == s2) {
            return true;
        }
        if (s1 != null) {
            return s1.equals(s2);
        }
        return false;
    }


    public String getLabel() {
        return fLabel;
    }


    public void setLabel(String iLabel) {
        if (!areStringsEqual(iLabel, fLabel)) {
            String lOld = fLabel;
            fLabel = iLabel;
            firePropertyChange("Label", lOld, fLabel);
        }
    }


    public void setUserLabel(String iLabel) {
        if (!areStringsEqual(iLabel, fUserLabel)) {
            String lOld = fUserLabel;
            fUserLabel = iLabel;
            firePropertyChange("UserLabel", lOld, fUserLabel);
        }
    }


    public String getUserLabel() {
        return fUserLabel;
    }


    public String getUniqueLabel() {
        return fUniqueLabel;
    }


    public void setUniqueLabel(String iUniqueLabel) {
        // The argument order is reversed from the other setters, but the equality test is
        // symmetric, so the result is the same.
        if (!areStringsEqual(fUniqueLabel, iUniqueLabel)) {
            String lOld = fUniqueLabel;
            fUniqueLabel = iUniqueLabel;
            firePropertyChange("UniqueLabel", lOld, fUniqueLabel);
        }
    }


    @Override
    public void setExtraLabelText(String iExtraLabelText) {
        fExtraLabelText = iExtraLabelText;
    }


    @Override
    public String getExtraLabelText() {
        return fExtraLabelText;
    }


    public String getOrient() {
        return fOrient;
    }


    public void setOrient(String iOrient) {
        if (!areStringsEqual(fOrient, iOrient)) {
            String lOld = fOrient;
            fOrient = iOrient;
            firePropertyChange("Orient", lOld, fOrient);
        }
    }


    public List<OrientRange> getOrientRanges() {
        return fOrientRanges;
    }


    /**
     * Fires on every call, with no equality check, so setting an equal list still notifies
     * listeners. The stored list is whatever OrientRangeImpl.copyRangeList returns for the
     * argument.
     */
    public void setOrientRanges(List<OrientRange> iOrientRanges) {
        List lOld = fOrientRanges;
        fOrientRanges = OrientRangeImpl.copyRangeList(iOrientRanges);
        firePropertyChange("OrientRanges", lOld, fOrientRanges);
    }


    public void setSchedulableRanges(List<OrientRange> iOrientRanges) {
        List lOld = fSchedulableRanges;
        fSchedulableRanges = OrientRangeImpl.copyRangeList(iOrientRanges);
        firePropertyChange("SchedulableRanges", lOld, fSchedulableRanges);
    }


    public String getProposedOrient() {
        return fProposedOrient;
    }


    /**
     * A proposal that is numerically within 0.05 of the committed orient is stored as "", meaning
     * no proposal. For example, with fOrient "10.0" and no proposal, passing "10.02" passes the
     * first test, because "" does not parse and so counts as different. The second test then
     * clears the value to "", which equals the old "", so nothing changes and no event fires. A
     * null argument throws in isOrientDifferent.
     */
    public void setProposedOrient(String iProposedOrient) {
        String lOld = fProposedOrient;
        if (isOrientDifferent(lOld, iProposedOrient)) {
            if (!isOrientDifferent(fOrient, iProposedOrient)) {
                iProposedOrient = "";
            }
            // Checked again because clearing the proposal can make the new value equal the old
            // one.
            if (!lOld.equals(iProposedOrient)) {
                fProposedOrient = iProposedOrient;
                firePropertyChange("ProposedOrient", lOld, fProposedOrient);
            }
        }
    }


    /**
     * Treats two orient strings as the same when they are equal text, or when both parse as
     * doubles strictly less than 0.05 apart. For example, "45" and "45.04" are the same, while
     * "45" and "45.05" differ because the bounds are strict. Text that does not parse and is not
     * identical, such as "" against "45", counts as different. A null argument throws
     * NullPointerException from checkNotNull.
     */
    public static boolean isOrientDifferent(String o1, String o2) {
        Preconditions.checkNotNull(o1);
        Preconditions.checkNotNull(o2);

        if (o1.equals(o2)) return false;

        boolean lIsDifferent = true;
        try {
            double d1 = Double.parseDouble(o1);
            double d2 = Double.parseDouble(o2);
            if ((d1 - 0.05 < d2) && (d2 < d1 + 0.05)) {
                lIsDifferent = false;
            }
        } catch (NumberFormatException e) {
            // Unequal orients that are not both numeric count as different
        }
        return lIsDifferent;
    }


    /**
     * The proposed orient wins over the committed orient unless it is null or empty.
     */
    public String getCurrentOrient() {
        String lOrient = fProposedOrient;
        if ((lOrient == null) || "".equals(lOrient)) {
            lOrient = fOrient;
        }
        return lOrient;
    }


    public boolean getRollable() {
        return fRollable;
    }


    public void setRollable(boolean iRollable) {
        if (fRollable != iRollable) {
            boolean lOld = fRollable;
            fRollable = iRollable;
            firePropertyChange("Rollable", lOld, fRollable);
        }
    }


    public boolean getMovable() {
        return fMovable;
    }


    public void setMovable(boolean iMovable) {
        if (iMovable != fMovable) {
            boolean lOld = fMovable;
            fMovable = iMovable;
            firePropertyChange("Movable", lOld, fMovable);
        }
    }


    public boolean getShow() {
        return fShow;
    }


    public void setShow(boolean iShow) {
        if (fShow != iShow) {
            boolean lOld = fShow;
            fShow = iShow;
            firePropertyChange("Show", lOld, fShow);
        }
    }


    public boolean getInContext() {
        return fInContext;
    }


    public void setInContext(boolean iInContext) {
        if (fInContext != iInContext) {
            boolean lOld = fInContext;
            fInContext = iInContext;
            firePropertyChange("InContext", lOld, fInContext);
        }
    }


    public Icon getIcon() {
        return fIcon;
    }


    /**
     * Unlike the boolean setters, this fires without first comparing old and new.
     */
    public void setIcon(Icon iIcon) {
        Icon lOldValue = fIcon;
        fIcon = iIcon;
        firePropertyChange("Icon", lOldValue, fIcon);
    }


    public boolean getCommit() {
        return fCommit;
    }


    public void setCommit(boolean iCommit) {
        if (fCommit != iCommit) {
            boolean lOldValue = fCommit;
            fCommit = iCommit;
            firePropertyChange("Commit", lOldValue, fCommit);
        }
    }


    public boolean getCommitAvailable() {
        return fCommitAvailable;
    }


    public void setCommitAvailable(boolean iCommitAvailable) {
        if (fCommitAvailable != iCommitAvailable) {
            boolean lOldValue = fCommitAvailable;
            fCommitAvailable = iCommitAvailable;
            firePropertyChange("CommitAvailable", lOldValue, fCommitAvailable);
        }
    }


    /**
     * Returns only the label, which may be null.
     */
    public String toString() {
        return fLabel;
    }


    /**
     * Lists only the labels, the committed orient and four flags. The proposed orient, the ranges,
     * the commit state and the icon are left out.
     */
    public String toVerboseString() {
        String lRet = "";
        lRet += "   Label = " + fLabel;
        lRet += "\n   Unique Label = " + fUniqueLabel;
        lRet += "\n   User Label = " + fUserLabel;
        lRet += "\n   Orient = " + fOrient;
        lRet += "\n   Rollable = " + fRollable;
        lRet += "\n   Movable = " + fMovable;
        lRet += "\n   Show = " + fShow;
        lRet += "\n   In context = " + fInContext;
        return lRet;
    }


    public boolean getAllowsManualChildren() {
        return fAllowsManualChildren;
    }


    /**
     * Changes the flag silently, with no property change, unlike most setters here.
     */
    public void setAllowsManualChildren(boolean iAllowsManualChildren) {
        fAllowsManualChildren = iAllowsManualChildren;
    }


    /**
     * A special request that the FOV moves itself to the top of the tree.
     */
    public void moveToTop() {
        // No state is stored. The distinct values 0 and 1 make this a pure signal that listeners
        // pick up by the "MoveToTop" name.
        firePropertyChange("MoveToTop", 0, 1);
    }


    /**
     * The old value is reported as null rather than the previous map.
     */
    public void setApertureMap(ApertureMap iFovApertures) {
        fApertureMap = iFovApertures;
        firePropertyChange("ApertureMap", null, fApertureMap);
    }


    public ApertureMap getApertureMap() {
        return fApertureMap;
    }


}
