package gov.nasa.gsfc.sea.science;

import org.jdom2.Namespace;

/**
 * Names shared by the code that writes VOTables as JDOM elements.
 */
public final class VoTableBinding {

    /**
     * The namespace VOTable elements are written in. Aladin and SAVOT read plain, unqualified
     * VOTable elements, which is also what the parents these elements are put into use.
     */
    public static final Namespace VO_TABLE_NAMESPACE = Namespace.NO_NAMESPACE;

    private VoTableBinding() {
    }
}
