package edu.belsavel.util.view.checktree;

import java.lang.reflect.Method;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Glue the pieces together to provide a checkable tree.
 * <p>
 * This class binds an instance of a CheckTreeCellRenderer and a
 * CheckTreeNodeListener to a tree.  
 * 
 */
public class CheckTreeAdapter 
{
	/**
	 * The tree we're adapting.
	 */
	JTree fTree = null;

    /**
     * A reflectively discovered method that gets the property
     * for a node.
     */
	Method fPropertyGetter = null;
	
    /**
     * A reflectively discovered method that sets the property for a node.
     */
	Method fPropertySetter = null;
	
	TreeCellRenderer fOriginalRenderer = null;
	CheckTreeCellRenderer fCheckTreeCellRenderer = null;
	CheckTreeNodeListener fCheckTreeNodeListener = null;

    boolean fClicksPropagate = false;
    boolean fClickMustBeInCheckBox = false;
    
	/**
	 * Looks up get<iProperty>() with no parameters and set<iProperty>(boolean) on the node class.
	 * For "Checked", these are getChecked() and setChecked(boolean). If either lookup fails, the
	 * error is printed and initialize() is never reached, so every field stays null.
	 */
	public CheckTreeAdapter(JTree iTree, Class iTreeNodeClass, String iProperty, 
										boolean iClicksPropagate, boolean iClickMustBeInCheckBox) {
        try {
            Method lPropertyGetter = iTreeNodeClass.getMethod("get"+iProperty, (Class []) null);
            // The setter must take a primitive boolean; a setter taking Boolean is not found.
            Method lPropertySetter = iTreeNodeClass.getMethod("set"+iProperty, new Class[] {Boolean.TYPE});
            // Initialize
            initialize(iTree, lPropertyGetter, lPropertySetter, iClicksPropagate, iClickMustBeInCheckBox);
        } catch (SecurityException e) {
            System.err.println("Error getting tree node accessors: "+e);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            System.err.println("Error getting tree node accessors: "+e);
            e.printStackTrace();
        }		
	}

	protected void initialize(JTree iTree, Method iPropertyGetter, Method iPropertySetter,
										boolean iClicksPropagate, boolean iClickMustBeInCheckBox) {
		fTree = iTree;
		fPropertyGetter = iPropertyGetter;
		fPropertySetter = iPropertySetter;
		fClicksPropagate = iClicksPropagate;
		fClickMustBeInCheckBox = iClickMustBeInCheckBox;
	}
	
	/**
	 * The original renderer is saved before it is replaced so that deactivate() can restore it.
	 * The renderer is built before the listener because the listener asks it for the checkbox
	 * bounds.
	 */
	public void activate() {
		// Save off the original renderer
		fOriginalRenderer = fTree.getCellRenderer();
		
		// Cons up the CheckTreeCellRenderer
		fCheckTreeCellRenderer =
			    new CheckTreeCellRenderer(fOriginalRenderer, fPropertyGetter);

		// Set us as the renderer
		fTree.setCellRenderer(fCheckTreeCellRenderer);

		// Cons up an appropriate mouse listener
		fCheckTreeNodeListener = 
			    new CheckTreeNodeListener(fTree, fPropertyGetter, fPropertySetter, 
			    		fCheckTreeCellRenderer,
			    		fClicksPropagate, fClickMustBeInCheckBox);
		fTree.addMouseListener(fCheckTreeNodeListener);
	}
	
	/**
	 * Valid only after activate(), which is the only place the listener is created.
	 */
	public void clearAllChecks() { fCheckTreeNodeListener.clearAll(); }
	
	/**
	 * The listener keeps its own tree reference, so clearAllChecks() still reaches the nodes after
	 * this. This adapter's fTree is null afterwards.
	 */
	public void deactivate() {
		fTree.setCellRenderer(fOriginalRenderer);
		fTree.removeMouseListener(fCheckTreeNodeListener);
		fTree = null;
	}
}
