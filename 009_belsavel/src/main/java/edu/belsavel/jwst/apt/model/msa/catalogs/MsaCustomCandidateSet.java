/*
 * Holds a fixed, user-named set of MSA sources as a document element. The constructor copies the
 * given sources into an immutable list, an immutable set and a map keyed by id, and the lookup
 * methods answer from those copies. Catalog and reference-pointing queries go up through the
 * parent element, so they need the set to be attached to a parent first.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet.TinaDocumentElementSet;
import edu.belsavel.jwst.apt.view.msa.MsaCandidateSetFormBuilder;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.coords.Coords;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaCustomCandidateSet extends AbstractTinaDocumentElement implements TinaDocumentElementSet, SourceCatalog {
    /**
     * Stays null if the image cannot be loaded, because the static block swallows the failure.
     */
    public static ImageIcon ICON = null;

    private final List<MsaSource> fSources;
    private final Set<MsaSource> fSourcesSet;
    private final Map<Integer, MsaSource> fSourcesMap;

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "Name", false);

    static {
        try {
            ICON = new ImageIcon(MsaCustomCandidateSet.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) {}

        FormFactory.registerFormBuilder(MsaCustomCandidateSet.class, new MsaCandidateSetFormBuilder());
    }

    public MsaCustomCandidateSet(List<MsaSource> iSources) {
        // Guava copies reject null elements, so a list containing null fails here; the set keeps
        // one entry per equal source.
        fSources = ImmutableList.copyOf(iSources);
        fSourcesSet = ImmutableSet.copyOf(fSources);
        // Collectors.toMap throws IllegalStateException when two sources share an id, so ids must
        // be unique.
        fSourcesMap = iSources.stream().collect(Collectors.toMap(MsaSource::getId, Function.identity()));

        addProperty(fName);
    }

    @Override
    public List<MsaSource> getSources() {
        return fSources;
    }

    @Override
    public Source getSource(int ID) {
        // Returns null for an id that is not in the set.
        return fSourcesMap.get((Integer) ID);
    }

    @Override
    public Iterator<MsaSource> iterator() {
        return getSources().iterator();
    }

    @Override
    public TinaDocumentElementSet getParent() {
        // The cast expects the parent to be a candidate-set node; getCatalog and
        // getReferencePointing call through it and fail when no parent is attached.
        return (TinaDocumentElementSet)super.getParent();
    }

    @Override
    public MsaCatalog getCatalog() {
        return getParent().getCatalog();
    }

    @Override
    public String getName() {
        return fName.get();
    }

    @Override
    public Set<? extends Source> getCandidates() {
        return fSourcesSet;
    }

    @Override
    public Coords getReferencePointing() {
        return getCatalog().getReferencePointing();
    }

    @Override
    public String getUid() {
        // Recomputed on every call rather than stored.
        return calculateCandidateSetUid();
    }

    @Override
    public void setName(String iName) {
        fName.set(iName);
    }

    @Override
    public String getTypeName() {
        return "Candidate Set " + getName();
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("Jwst doesn't use this method.");
    }

    @Override
    public String toString() {
        // Shares the type-name text, so the set shows as "Candidate Set" followed by its name.
        return getTypeName();
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public Iterable<TinaDocumentElementSet> getSubSets() {
        return MsaCatalog.getSubSets(this);
    }


}
