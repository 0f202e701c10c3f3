/*
 * Marks a type that can supply a Swing component to display itself.
 */
package edu.belsavel.utilities;

import javax.swing.JComponent;

public interface Renderable {

    JComponent getDefaultRendering();

}
