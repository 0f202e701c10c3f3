package gov.nasa.gsfc.util.gui;

/**
 * A form whose fields get their tool tips from a ToolTipFileManager: it lists its fields by
 * index, each with a name and the component that shows it.
 */
public interface ToolTipFileClient {

    int getNumberOfFields();

    String getFieldName(int iIndex);

    Object getFieldObject(int iIndex);
}
