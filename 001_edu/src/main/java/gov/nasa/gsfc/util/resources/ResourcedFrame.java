package gov.nasa.gsfc.util.resources;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/**
 * A frame that keeps its position, its size and any other values its subclass stores in a
 * frame resource. The frame resources of all frames are held by name for the session, so a frame
 * opened again under the same name comes back where it was left.
 */
public class ResourcedFrame extends JFrame {

    private static final String X = "X";
    private static final String Y = "Y";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";

    /** Every frame's resource, by frame resource name. */
    private static final Resources FRAME_RESOURCES = new Resources();

    private String fResourceName;

    public ResourcedFrame() {
        this("");
    }

    public ResourcedFrame(String iTitle) {
        super(iTitle);
        fResourceName = getClass().getName();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent iEvent) {
                storeBounds();
            }

            @Override
            public void componentResized(ComponentEvent iEvent) {
                storeBounds();
            }
        });
    }

    /** Files this frame's resource under another name, keeping its values. */
    public void renameFrameResource(String iName) {
        DataContainer lResource = getFrameResource();
        fResourceName = iName;
        FRAME_RESOURCES.setDataValue(fResourceName, lResource);
    }

    /** The values stored for this frame, made empty on first use. */
    public DataContainer getFrameResource() {
        synchronized (FRAME_RESOURCES) {
            if (!FRAME_RESOURCES.containsDataKey(fResourceName)) {
                FRAME_RESOURCES.setDataValue(fResourceName, new Resources());
            }
            return (DataContainer) FRAME_RESOURCES.getDataValue(fResourceName);
        }
    }

    /** Places the frame where its resource says, or at the given defaults when it says nothing. */
    public void initFrameWithResource(int iDefaultX, int iDefaultY, int iDefaultWidth, int iDefaultHeight) {
        DataContainer lResource = getFrameResource();
        setBounds(readInt(lResource, X, iDefaultX), readInt(lResource, Y, iDefaultY),
                readInt(lResource, WIDTH, iDefaultWidth), readInt(lResource, HEIGHT, iDefaultHeight));
    }

    private static int readInt(DataContainer iResource, String iKey, int iDefault) {
        if (!iResource.containsDataKey(iKey)) {
            return iDefault;
        }
        try {
            return Integer.parseInt(iResource.getDataValueAsString(iKey).trim());
        } catch (InvalidTypeConversionException | RuntimeException e) {
            return iDefault;
        }
    }

    private void storeBounds() {
        DataContainer lResource = getFrameResource();
        lResource.setDataValue(X, getX());
        lResource.setDataValue(Y, getY());
        lResource.setDataValue(WIDTH, getWidth());
        lResource.setDataValue(HEIGHT, getHeight());
    }
}
