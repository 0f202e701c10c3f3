/*
 * Demo document element with one instance of each older Tina model field type, plus a few CoSI
 * fields such as date, file and angle. The constructor fills the property list in createProperties
 * and then finishes CoSI setup. A static block registers the generic form builder when the class
 * loads.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.TinaWidgetsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CategorizedSelection;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedIntSelection;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom2.Element;

public class TinaWidgets extends AbstractTinaDocumentElement {

    //--------------------------------------------------------------------------
    // Constructors

    public TinaWidgets() {
        // createProperties is protected, so a subclass override runs here before that subclass's
        // own field initializers.
        createProperties();
        Cosi.completeInitialization(this, TinaWidgets.class);
    }

    protected void createProperties() {

        List<TinaField<?>> properties = new Vector<>();

        // Raw Vector, and the same instance is handed to both the Constrained Selection and the
        // Constrained String field.
        Vector choices = new Vector();
        choices.add("A");
        choices.add("B");
        choices.add("C");

        // The choices fall into two categories, {A} and {B, C}, and the field starts on B from the
        // second one.
        properties.add(new CategorizedSelection(this, "Categorized Selection", "B", new Object[][]{{"A"}, {"B", "C"}}, false));
        // The starting value 10 lies between the 5 and 15 passed after it, and the same numbers
        // are used for the three fields that follow.
        properties.add(new ConstrainedDouble(this, "Constrained Double", new Double(10.), 5., 15.));
        properties.add(new ConstrainedDoubleSelection(this, "Constrained Double Selection", new Double(10.), 5., 15., false));
        properties.add(new ConstrainedInt(this, "Constrained Integer", new Integer(10), 5, 15));
        properties.add(new ConstrainedIntSelection(this, "Constrained Integer Selection", new Integer(10), 5, 15, false));
        properties.add(new ConstrainedSelection(this, "Constrained Selection", "A", choices));
        properties.add(new ConstrainedString(this, "Constrained String", "A", choices));
        // The tree is one root node "A" with no children, matching the initial value.
        properties.add(new ConstrainedTreeSelection(this, "Tree Selection", "A", new DefaultMutableTreeNode("A")));
        properties.add(new DefaultTinaField(this, "Default Tina Field"));
        properties.add(new TinaBooleanField(this, "Tina Boolean Field"));
        properties.add(new TinaColor(this, "Tina Color"));
        properties.add(new TinaXYOffsetField(this, "Tina Coordinates", false));
        // Required, with null for both date bounds as in the Jwst_Widgets date fields.
        properties.add(new TinaCosiDate(this, "Tina Cosi Date", true, null, null));
        properties.add(new TinaLabelField(this, "Tina Label", "FooBar", null));
        properties.add(new CosiFileField(this, "Tina URL", false));
        // Starts at 180 degrees, is also passed 360 degrees, and offers arcminutes, arcseconds and
        // degrees as units.
        properties.add(new CosiAngleField(this, "Cosi AngleField", true, Angle.degrees(180.0), Angle.degrees(360.0), new AngleUnits[]{AngleUnits.ARCMINS, AngleUnits.ARCSECS, AngleUnits.DEGREES}));

        // The array is sized to the list, so toArray fills and returns that same array.
        setProperties((TinaField<?>[]) properties.toArray(new TinaField[properties.size()]));
    }

    //--------------------------------------------------------------------------
    // Generic Display

    @Override
    public String getTypeName() {
        return "Tina Widgets";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return this.getTypeName();
    }

    //--------------------------------------------------------------------------
    // Resources
    static {
        // Registers the form builder once, when the class is loaded.
        FormFactory.registerFormBuilder(TinaWidgets.class, new TinaWidgetsFormBuilder<>());
    }
    //--------------------------------------------------------------------------
}
