package edu.belsavel.util.view.checktree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree cell renderer to show checkboxes on a JTree.
 *  
 */
public class CheckTreeCellRenderer extends JPanel 
                                   implements TreeCellRenderer {

    /**
     * A reflectively discovered method that gets the property
     * for a node.
     */
    Method fPropertyGetter = null;
    
    /**
     * The renderer to delegate to for the label part of each cell.
     */
    TreeCellRenderer fOldRenderer = null;

    /**
     * The panel in which we render.
     */
    JPanel fRenderComponent = new JPanel();
    
    /**
     * The check box in each cell.
     */
    JCheckBox fCheck = new JCheckBox();

    /**
     * The panel in which the tree normally renders.
     */
    JPanel    fOldRenderedPanel = new JPanel();
    
    /**
     * Wraps the tree's previous renderer. Each cell is the checkbox on the WEST side and the
     * delegate's rendering in the CENTER.
     */
    public CheckTreeCellRenderer(TreeCellRenderer iOldRenderer, Method iPropertyGetter) {
        fOldRenderer = iOldRenderer;
        fPropertyGetter = iPropertyGetter;
        setupPanel();
    }
    
    /**
     * These are the bounds from the last layout of fRenderComponent, relative to the cell's top
     * left. They are zero-sized until a cell has been laid out.
     */
    public Rectangle getCheckBounds() {
    	return fCheck.getBounds();
    }
    
    protected void setupPanel() {
        // Non-opaque, so the tree's background and the delegate's selection colours show through.
        fCheck.setOpaque(false);
        fOldRenderedPanel.setOpaque(false);
        fRenderComponent.setOpaque(false);
        
        fRenderComponent.setLayout(new BorderLayout());
        fRenderComponent.add(fCheck, BorderLayout.WEST);        
    }
    
    /**
     * Returns false if the getter throws or cannot be accessed, so a failing node draws unchecked.
     */
    protected boolean shouldBeChecked(Object iNode) {
        boolean lShouldBeChecked = false;
        try {
            Boolean lWrappedAnswer = (Boolean) fPropertyGetter.invoke(iNode, (Object []) null);
            lShouldBeChecked = lWrappedAnswer.booleanValue();
        } catch (InvocationTargetException e) {
            System.err.println("Error getting value for "+iNode+": "+e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            System.err.println("Error getting value for "+iNode+": "+e);
            e.printStackTrace();
        }
        return lShouldBeChecked;
    }

	/**
	 * The same panel is returned for every row. The delegate's component is added under CENTER
	 * again on each call, and BorderLayout lays out only the latest CENTER component.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, 
	                                              boolean selected,
	                                              boolean expanded,
	                                              boolean leaf,
	                                              int row, boolean hasFocus) 
	{
		// The checkbox state is set from the node before delegating, because the single shared
		// checkbox carries the previous row's state.
		boolean lNodeChecked = shouldBeChecked(value);
	    
	    // Set the state of the check box. 
	    fCheck.setSelected(lNodeChecked);
	    
        Component lOldRendering = fOldRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        
	    // Add the rendered value back to our panel
        fRenderComponent.add(lOldRendering, BorderLayout.CENTER);
	    
		return(fRenderComponent);
	}
}
