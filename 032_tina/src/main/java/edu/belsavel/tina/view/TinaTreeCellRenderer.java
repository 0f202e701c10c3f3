package edu.belsavel.tina.view;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws document elements with a severity overlay icon. The lead element gets a border, and the
 * current document is shown in bold.
 */
public class TinaTreeCellRenderer extends DefaultTreeCellRenderer {

    protected Severity fSeverity; // icon rendering for current constraints
    protected TinaController fController;

    public TinaTreeCellRenderer(TinaController iController) {
        super();
        fController = iController;
    }

    /**
     * Overrides the DefaultTreeCellRenderer method. The lead document element
     * is given a border box around it and the current document is shown in
     * bold.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean iHasFocus) {

        // Every branch below reassigns both colours, so these initial values never show.
        Color lBgColor = Color.RED;
        Color lTextColor = Color.YELLOW;
        if (sel && tree.isFocusOwner()) {
            lBgColor = UIManager.getColor("Tree.selectionBorderColor");
            lTextColor = Color.WHITE;
        } else if (sel) {
            lBgColor = TinaConstants.DISABLEDCOLOR;
            lTextColor = Color.BLACK;
        } else {
            lBgColor = UIManager.getColor("Tree.textBackground");
            lTextColor = Color.BLACK;
        }

        // Set the same color for background and border, so it looks like a
        // uniform fat border.
        setBackgroundSelectionColor(lBgColor);
        setBorderSelectionColor(lBgColor);
        // Now do all the default stuff they already made and left for us
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // Fetch the element to which this node should refer.
        DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) value;
        Object lUserObject = lNode.getUserObject();
        // Nodes that do not hold an element are logged and keep only the default label set above.
        if (!(lUserObject instanceof TinaDocumentElement)) {
        	MessageLogger.getInstance().writeWarning(this, "Expected TinaDocumentElement in TreeCellRenderer. Got: " + lUserObject + " (class = " + lUserObject.getClass() + ")");
            return this;
        }
        final int lBorderSz = 3;
        TinaDocumentElement lElement = (TinaDocumentElement) lUserObject;

        // Set up the icon appropriately. Note that if the image for the icon
        // has not been loaded (which happens the first time this class is
        // instantiated and is asked to find an icon), the icon which gets
        // rendered may be a generic placeholder icon.

        Icon lIcon = lElement.getIcon();

        // A null icon keeps whatever icon the superclass call chose.
        if (lIcon != null) {
            setIcon(lIcon);
        }
        // Then set up the text.
        fSeverity = getSeverityToRender(lElement, !expanded);

        // The label order follows a user preference, read on every render.
        boolean lNumberFirst = AbstractTinaController.getTinaPreferences().getNumberFirstLabels();

        if (lNumberFirst)
            setText(lElement.getNumberFirstHierarchialEditorLabel());
        else
            setText(lElement.getHierarchialEditorLabel());

        // Identity comparison: only the exact lead element instance gets the line border. Others
        // get an empty border of the same width so their text doesn't shift.
        if (lElement == fController.getContext().getLeadDocumentElement()) {
            setBorder(new LineBorder(lBgColor, lBorderSz));
        } else {
            setBorder(new EmptyBorder(lBorderSz, lBorderSz, lBorderSz, lBorderSz));
        }

        // Set up the font. It should be gray if we are fixed, or bold if this
        // is the proposal which is currently open in the browser panel.
        setFont(new Font("SansSerif", Font.PLAIN, 12));
        // The "Active"/"Inactive" prefixes appear only in the tooltip, and elements that are not
        // documents get none.
        String prefix = "";
        if (lElement == fController.getContext().getCurrentDocument()) {
            setFont(new Font("SansSerif", Font.BOLD, 12));
            prefix = "Active Document: ";
        } else if (lElement instanceof TinaDocument) {
            prefix = "Inactive Document: ";
        }
        // Set up the tool tip.
        setToolTipText(getToolTipText(expanded, lElement, prefix));
        // Non-editable elements are grey whatever the focus state, which overrides lTextColor.
        if (!lElement.isEditable()) {
            if (sel) {
                this.setForeground(Color.LIGHT_GRAY);
            } else {
                this.setForeground(Color.GRAY);
            }
        } else {
        	setForeground(lTextColor);
        }
        return this;
    }

    /**
     * Collapsed nodes fold in descendants' diagnostics so problems hidden below stay visible.
     * Expanded nodes use only their own diagnostics, since their children render their own icons.
     */
    static Severity getSeverityToRender(TinaDocumentElement iElement, boolean iIncludeAllChildren) {
        Collection<Diagnostic> lDiagsForIconComputation = null;
        if (iIncludeAllChildren)
            lDiagsForIconComputation = iElement.getDiagnosticsIncludingChildren();
        else
            lDiagsForIconComputation = iElement.getDiagnostics();
        return Severities.getMaximumDisplayedSeverity(lDiagsForIconComputation);
    }

    /**
     * Builds an HTML tooltip from the prefix, the element's text and its own diagnostics.
     * Collapsed non-leaf nodes also get a note pointing at descendants' diagnostics.
     */
    public static String getToolTipText(boolean iExpanded, TinaDocumentElement iElement, String prefix) {
        StringBuffer lToolTip = new StringBuffer("<html>" + prefix + iElement.getElementSpecificToolTipText());

        boolean lElementIsLeaf = TinaDocumentTreeNode.getTreeNode(iElement).isLeaf();
        lToolTip.append(convertDiagnosticsToToolTip(iElement.getDiagnostics()));

        if (!lElementIsLeaf && doesVisibleChildHaveDiagnostics(iElement) && !iExpanded)
            lToolTip.append(getTooltipForChildDiags(iElement));
        lToolTip.append("</html>");

        return lToolTip.toString();
    }

    static String convertDiagnosticsToToolTip(Collection<Diagnostic> iDiags) {
        String lAsToolTip = DiagnosticViews.asToolTip(iDiags, false, DiagnosticViews.DiagnosticPrinter.AS_STRING_WITH_SOURCE);
        // A null result means nothing to show. Appending it directly would add the text "null".
        return lAsToolTip == null ? "" : lAsToolTip;
    }

    static String getTooltipForChildDiags(TinaDocumentElement iElement) {
        StringBuilder lToolTip = new StringBuilder();

        lToolTip.append("<ul>");
        lToolTip.append("<li>");
        lToolTip.append(" Form - ");
        lToolTip.append("<FONT color=Red>There are diagnostics at a lower level.");
        lToolTip.append(" Open the ");
        if (iElement instanceof TinaDocument)
            lToolTip.append(" Proposal ");
        else {
            lToolTip.append(iElement.toString());
            lToolTip.append(" container");
        }
        lToolTip.append(" to find the source of the error or warning.");
        lToolTip.append("</FONT>");
        lToolTip.append("<ul>");
        // The fragment is line-wrapped with a width of 100 before being returned.
        return DiagnosticViews.withHtmlLineBreaks(lToolTip.toString(), 100);
    }

    /**
     * Depth-first search that returns on the first hit. Embedded children and their whole subtrees
     * are skipped, and an element with no children gives false.
     */
    public static boolean doesVisibleChildHaveDiagnostics(TinaDocumentElement lDocumentElement) {

        // First look at each of the children of the parent,
        // then look at each of their children, recursively,
        // until a visible descendant with diags is found.
        List<? extends TinaDocumentElement> lChildren = lDocumentElement.getChildren();
        for (TinaDocumentElement lChild : lChildren) {
            if (!lChild.isEmbedded()) {

                if (DiagnosticManager.hasDiagnostics(lChild)) {
                    return true;
                }
                if (doesVisibleChildHaveDiagnostics(lChild))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void paint(Graphics iGraphics) {
        super.paint(iGraphics);
        // Next, draw the diagnostic severity icon. It will be drawn appropriate
        // to the current state of the document element as well as any severity
        // established
        // by child elements

        int lWidth = this.getIcon().getIconWidth() - 10;
        // fSeverity holds the value stored by the latest getTreeCellRendererComponent call, which
        // sets up each cell before it is painted.
        ImageIcon lIcon = TinaConstants.getDiagnosticIcon(fSeverity);

        // draw the diagnostic icon
        if (lIcon != null) {
            iGraphics.drawImage(lIcon.getImage(), lWidth, 0, this);
        }

    }

}
