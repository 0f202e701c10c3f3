package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.util.Optional;

import org.jdom2.Element;

/**
 * MsaFilterDefinition are embedded-only objects in the data model that allow filters to be changed in GUIs and
 * also to have cosi live on them. They create a MsaSourceFilter.
 */
public abstract class MsaFilterDefinition extends AbstractTinaDocumentElement implements MsaSourceFilterDefinition {

    public MsaFilterDefinition() {
        // Marked embedded before completeInitialization, so Cosi starts with the final setting.
        setEmbedded(true);
        Cosi.completeInitialization(this, MsaFilterDefinition.class);
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Generate a description for a min/max range. This makes sure the format is consistent.
     * @param iName
     * @param iMin Must implement toString. May be null.
     * @param iMax Must implement toString. May be null.
     * @return "name greater than min", or "name less than max", or "name between min and max", or null.
     */
    protected static String getRangeDescription(String iName, Object iMin, Object iMax) {

        // For example, ("Mag", 20.0, null) gives "Mag greater than 20.0", and two nulls give null
        // so callers can supply a fallback.
        if (iMin != null && iMax != null) {
            return iName + " between " + iMin + " and " + iMax;
        } else if (iMin != null) {
            return iName + " greater than " + iMin;
        } else if (iMax != null) {
            return iName + " less than " + iMax;
        } else {
            return null;
        }
    }

    protected static String getDescription(String iName, Double iMin, Double iMax) {
        // When both bounds are null this returns "Undefined <name> filter" instead of null.
        return Optional.ofNullable(getRangeDescription(iName, iMin, iMax)).orElse("Undefined " + iName + " filter");
    }
}
