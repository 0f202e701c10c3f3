package edu.belsavel.aladin.view;

import edu.belsavel.apt.controller.PendingChangeManager;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import gov.nasa.gsfc.sea.science.FocalPlane;

import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * The panel of the Aladin tool: its toolbar and menus of actions, the changes waiting to be
 * committed, and the draft and debug views of the FOV trees. The action and model setters are
 * called before initialize builds the panel.
 */
public interface AladinToolView {

    void initialize(boolean iStandAlone);

    void setToolOptions(AladinToolOptions iToolOptions);

    AladinToolOptions getToolOptions();

    /**
     * The actions of the toolbar and the display menu; null entries separate groups.
     */
    void setManageDisplayActions(Collection<MultiUseAction> iActions);

    /**
     * The actions of the proposal changes menu.
     */
    void setChangeActions(Collection<MultiUseAction> iActions);

    void setSvActions(Collection<MultiUseAction> iActions);

    void setChangeManager(PendingChangeManager iChangeManager);

    /**
     * The tree of the fields in context, in which the changes to commit are checked.
     */
    SubtreeTreeModel getContextTreeModel();

    void setAllFovModel(AllFovModel iAllFovModel);

    AllFovModel getAllFovModel();

    void setSVFovModel(AllFovModel iSVFovModel);

    void setManualFovModel(AllFovModel iManualFovModel);

    void clearAllChecks();

    /**
     * Shows a window in which the apertures of the focal planes to draw are chosen; it fires
     * "AperturesSelected" to the view's listeners.
     */
    void showApertureSelector(FocalPlane[] iFocalPlanes);

    String getAladinCommand();

    void clearOutputArea();

    void appendToOutputArea(String iText);

    void updateTitleLabel(String iTitle);

    void addShortcutToPanel(Action iAction, String iKeyStroke);

    void addDraftAperturesTab();

    void addDebugTab();

    void addPropertyChangeListener(PropertyChangeListener iListener);

    JComponent getJComponent();

    JMenu[] getMenus();
}
