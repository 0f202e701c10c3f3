package edu.belsavel.apt.view;

import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.coords.CoordinatesOffset;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * One renderer instance is reused for every row, so each call must set the text and icon again
 * rather than rely on the previous row.
 */
public class ChangeTreeCellRenderer extends DefaultTreeCellRenderer {
	protected NumberFormat fFormat = NumberFormat.getNumberInstance();
	
	/**
	 * Offsets print with at most two decimals and no grouping, e.g. 1234.567 becomes "1234.57".
	 */
	public ChangeTreeCellRenderer() {
		this.fFormat.setMaximumFractionDigits(2);
		this.fFormat.setGroupingUsed(false);
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Must run first, because it sets the default text, icon and selection colours that the
		// branches below then override.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Component lCellComponent = this;
		// The first matching type wins; any other value keeps the default rendering.
		if (value instanceof FovGroupModel) {
			lCellComponent = getFovGroupComponent((FovGroupModel)value);
		} else if (value instanceof FovModel) {
			lCellComponent = getFovComponent((FovModel)value);
		} else if (value instanceof AllFovModel) {
			lCellComponent = getAllFovComponent((AllFovModel)value, leaf);
		}
		return lCellComponent;
	}

	protected Component getFovGroupComponent(FovGroupModel iFovGroup) {
		Component lComponent = this;
		Icon lIcon = null;

		lIcon = iFovGroup.getIcon();

		// Handle the icon
		if (lIcon != null) {
			this.setIcon(lIcon);
		}
		return lComponent;
	}

	/**
	 * Displays a pending fov move in the commit panel, showing where the
	 *  fov is moved from and where it is moved to.
	 */
	protected Component getFovComponent(FovModel iFov) {
		Component lComponent = this;
		Icon lIcon = null;

		lIcon = iFov.getIcon();

		// Handle the icon
		if (lIcon != null) {
			this.setIcon(lIcon);
		}

		// getText() here is the text the superclass took from the node. The label is HTML, so
		// angle brackets are written as &lt; and &gt;.
		StringBuffer lText = new StringBuffer(50).append("<html>Move: &nbsp;<b>").append(getText()).append("</b><br>  From: ");

		Point2D.Double lProposedXYOffset = iFov.getProposedXYOffset();
		Point2D.Double lXYOffset = iFov.getXYOffset();

		// A proposed XY offset means a POS TARG move. The current offset is then read without a
		// null check, so it must also be present. Example: From POS TARG (1.5, -0.25) To POS TARG
		// (2, -0.25).
		if (lProposedXYOffset != null) {
			lText.append("POS TARG ("+this.fFormat.format(lXYOffset.getX())+", "+this.fFormat.format(lXYOffset.getY())+")");

			lText.append("<br><font color=\"#FF0000\">  To: &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			lText.append("POS TARG ("+this.fFormat.format(lProposedXYOffset.x)+", "+this.fFormat.format(lProposedXYOffset.y)+")");

			lText.append("</font>");
		} else {
			String lTarget = iFov.getTarget();
			String lProposedTarget = iFov.getProposedTarget();
			String lBaseTargetName = iFov.getBaseTargetName();
			CoordinatesOffset lOffset = iFov.getPositionOffset();
			CoordinatesOffset lProposedOffset = iFov.getProposedPositionOffset();

			/**
			 * display the current target, including original target plus POS TARG,
			 *  if applicable
			 */
			lText.append("&lt;");
			if (lOffset != null) {
				lText.append(lBaseTargetName).append("&gt;");
				lText.append(" + ");
				lText.append(lOffset.getCoordinateString());
			} else {
				lText.append(lTarget).append("&gt;");
			}

			/**
			 * if any changes pending, display those
			 */
			if (!"".equals(lProposedTarget) || lProposedOffset != null) {
				lText.append("<br><font color=\"#FF0000\">  To: &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				if (lProposedOffset == null) {
					// if no target change pending is a new POS target, just display the name,
					//  but if it is a new POS TARG offset, then display the original target
					//  in black and then display the new POS TARG offset format in red
					lText.append("&lt;").append(lProposedTarget).append("&gt;");
				} else {
					// Closes the red font so the base target prints in black, then reopens red for
					// the offset; the closing tag below ends that red span.
					lText.append("</font><font color=\"#000000\">")
					.append("&lt;")
					.append(lBaseTargetName)
					.append("&gt;</font><font color=\"#FF0000\"> + (");

					lText.append(lProposedOffset.getCoordinateString()).append(")");
				}

				lText.append("</font>");
			}
		}

		lText.append("</html>");

		this.setText(lText.toString());
		return lComponent;
	}

	protected Component getAllFovComponent(AllFovModel iAllFov, boolean iIsLeaf) {
		Component lComponent = this;
		Icon lIcon = null;

		lIcon = iAllFov.getIcon();

		// Handle the icon
		if (lIcon != null) {
			this.setIcon(lIcon);
		}
		return lComponent;
	}
}
