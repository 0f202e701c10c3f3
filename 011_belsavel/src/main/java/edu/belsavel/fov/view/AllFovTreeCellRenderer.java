/*
 * Renders tree nodes that are FOV members or FOV models with the icon each object supplies. When
 * that icon is null, the default leaf or folder icon chosen by the base renderer stays in place,
 * and any other node value renders exactly as the base renderer draws it.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Default renderer for FOV model objects.
 *  
 *
 */
public class AllFovTreeCellRenderer extends DefaultTreeCellRenderer {
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // This call must come first because it sets the text, colours and default icon, which the
        // branches below then override.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        
        if (value instanceof AllFovMember) {
            AllFovMember lMember = (AllFovMember) value;
            Icon lIcon = lMember.getIcon();
            if (lIcon != null) setIcon(lIcon);
        }
        else if (value instanceof AllFovModel) {
            AllFovModel lModel= (AllFovModel) value;
            Icon lIcon = lModel.getIcon();
            if (lIcon != null) setIcon(lIcon);            
        }
        return this;
    }

    @Override
    public void paint(Graphics iGraphics) {
        super.paint(iGraphics);
        int lWidth = 0;
        Icon lIcon = getIcon();
        if (lIcon != null) {
            lWidth = lIcon.getIconWidth() - 10;   
        }
      
    }

}
