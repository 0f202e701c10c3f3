/*
 * Records which source catalogs a plan uses, by name only. On import, it resolves those names
 * against the catalogs supplied by the caller. It tracks the main catalog plus optional primary
 * and filler catalogs.
 */
package edu.belsavel.libmpt.io.plan.specification;

import com.fasterxml.jackson.annotation.JsonProperty;

import edu.belsavel.libmpt.catalogs.SourceCatalog;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "catalog")
public class CatalogSpecification {

    @JsonProperty
    @XmlAttribute
    private String name;

    @JsonProperty
    @XmlAttribute
    private String primariesName;

    @JsonProperty
    @XmlAttribute
    private String fillersName;

    @JsonProperty
    @XmlElement(name = "primary")
    private List<SourceSpecification> primaries;

    @JsonProperty
    @XmlElement(name = "filler")
    private List<SourceSpecification> fillers;

    public CatalogSpecification() {
    }

    /**
     * Only the three names are taken from the catalogs. The primaries and fillers lists are left
     * as null here.
     */
    CatalogSpecification(SourceCatalog iCatalog, SourceCatalog iPrimaries, SourceCatalog iFillers) {
        assert iCatalog != null;
        this.name = iCatalog != null ? iCatalog.getName() : null;
        if (iPrimaries != null) {
            primariesName = iPrimaries.getName();
        }
        if (iFillers != null) {
            fillersName = iFillers.getName();
        }
    }

    /**
     * Returns the first catalog whose name equals the stored name, or null if none matches.
     * Duplicate names resolve to whichever comes first in the collection's iteration order.
     */
    SourceCatalog getCatalog(Collection<SourceCatalog> iCatalogs) {
        return iCatalogs.stream()
                .filter(catalog -> catalog.getName().equals(name))
                .findFirst()
                .orElse(null);
    }

    /**
     * Unlike getCatalog, a missing match is returned as an empty Optional, which PlanSpecification
     * turns into null.
     */
    Optional<SourceCatalog> getPrimaryCatalog(Collection<SourceCatalog> iCatalogs) {
        return iCatalogs.stream()
                .filter(catalog -> catalog.getName().equals(primariesName))
                .findFirst();

    }

    Optional<SourceCatalog> getFillerCatalog(Collection<SourceCatalog> iCatalogs) {
        return iCatalogs.stream()
                .filter(catalog -> catalog.getName().equals(fillersName))
                .findFirst();
    }

}
