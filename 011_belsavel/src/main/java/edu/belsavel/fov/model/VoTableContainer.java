/*
 * Holds a named VOTable string together with its display color and shape, all fixed at
 * construction, and compares containers field by field.
 */
package edu.belsavel.fov.model;

public class VoTableContainer
{

    private final String fName;
    private final String fVoTable;
    private final String fColor;
    private final String fShape;

    public VoTableContainer(String iName, String iVoTable, String iColor, String iShape)
    {
        super();
        fName = iName;
        fVoTable = iVoTable;
        fColor = iColor;
        fShape = iShape;
    }

    public String getName()
    {
        return fName;
    }

    public String getVoTable()
    {
        return fVoTable;
    }

    public String getColor()
    {
        return fColor;
    }

    public String getShape()
    {
        return fShape;
    }

    @Override
    public boolean equals(Object o) {

        boolean lEquals = false;

        // Equal if same content.
        if (o instanceof VoTableContainer) {

            // Subclasses of VoTableContainer also pass the instanceof test above.
            VoTableContainer that = (VoTableContainer) o;

            // Compare all fields.

            boolean lTableEquals = this.fVoTable == that.fVoTable;

            // Name, color and shape are compared by content, with null equal only to null.
            boolean lNameEquals = this.getName() == null ? that.getName()
                    == null : this.getName().equals(that.getName());

            boolean lColorEquals = getColor() == null ? that.getColor() == null
                    : getColor().equals(that.getColor());

            boolean lShapeEquals = getShape() == null ? that.getShape() == null
                    : getShape().equals(that.getShape());

            // Equal only when the table, name, color and shape checks all pass; an object of any
            // other type is never equal.
            lEquals = lTableEquals && lNameEquals && lColorEquals && lShapeEquals;
        }

        return lEquals;
    }

}
