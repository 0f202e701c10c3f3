package edu.belsavel.fov.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.utilities.propertychange.PropertyChangeSupporter;

import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A node of the FOV tree: a proposal's folder, a group of FOVs or one FOV. Setters fire property
 * changes named after the property.
 */
public interface AllFovMember extends TreeNode, ContextMember, Commitable, PropertyChangeSupporter {

    String getLabel();

    void setLabel(String iLabel);

    /**
     * The label that names the node in Aladin; unique among all the proposals shown.
     */
    String getUniqueLabel();

    void setUniqueLabel(String iUniqueLabel);

    /**
     * Text shown with the node in the FOV views, e.g. a hint; "" for none.
     */
    String getExtraLabelText();

    void setExtraLabelText(String iExtraLabelText);

    String getOrient();

    void setOrient(String iOrient);

    String getProposedOrient();

    void setProposedOrient(String iProposedOrient);

    /**
     * The proposed orient when there is one, else the orient.
     */
    String getCurrentOrient();

    List<OrientRange> getOrientRanges();

    void setOrientRanges(List<OrientRange> iOrientRanges);

    void setSchedulableRanges(List<OrientRange> iOrientRanges);

    boolean getRollable();

    void setRollable(boolean iRollable);

    boolean getMovable();

    void setMovable(boolean iMovable);

    boolean getShow();

    void setShow(boolean iShow);

    Icon getIcon();

    void setIcon(Icon iIcon);

    ApertureMap getApertureMap();

    void setApertureMap(ApertureMap iApertureMap);

    boolean getAllowsManualChildren();

    void setParent(TreeNode iParent);

    /**
     * Whether the node has what it needs to be drawn.
     */
    boolean isValid();

    /**
     * Asks that the node be moved to the top of Aladin's stack.
     */
    void moveToTop();
}
