/*
 * Builds a fixed, filtered view of another candidate set: the constructor passes each source of
 * that set through all the given filters, which must all accept it. The survivors are kept as a
 * list, a set and an id-keyed map, which back getSources, getCandidates and getSource. The parent
 * may only be null or the filtered set, and the catalog and reference pointing are read through
 * that parent. Only the name is editable. diff compares filters by their descriptions, and
 * getCreator produces a builder aimed at the same parent set with the same name.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.msa.MsaSmartCandidateSetFormBuilder;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.IndirectMake;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * A TinaDocumentElementSet containing filtered list of MsaSources. 
 * <p>
 * Should be contained within, or created from, an MsaCandidateSet. 
 * Maintains the same parent/child relationship with its creator.
 */
public class MsaSmartCandidateSet extends AbstractTinaDocumentElement implements MsaCandidateSet.TinaDocumentElementSet, SourceCatalog, IndirectMake {

    /**
     * Loaded once in the static block; any exception during loading is swallowed, leaving this
     * null and making getIcon return null.
     */
    public static ImageIcon ICON = null;

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "Name", true);

    private final ImmutableList<MsaSourceFilter> fFilters;

    /**
     * The set the sources were drawn from, and the only non-null parent that setParent accepts.
     */
    private final MsaCandidateSet.TinaDocumentElementSet fSetThatIFilter;

    private final ImmutableList<MsaSource> fSources;

    private final ImmutableSet<MsaSource> fSourcesSet;

    private final Map<Integer, MsaSource> fSourcesMap;

    static {
        try {
            ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception anException) {
        }

        // Registers the form builder once, when the class is loaded.
        FormFactory.registerFormBuilder(MsaSmartCandidateSet.class, new MsaSmartCandidateSetFormBuilder());
    }

    public MsaSmartCandidateSet(Iterable<? extends MsaSourceFilter> iFilters, MsaCandidateSet.TinaDocumentElementSet iSetThatIFilter) {
        fSetThatIFilter = iSetThatIFilter;

        // Set up properties
        addProperty(fName);

        // Filter sources
        fFilters = ImmutableList.copyOf(iFilters);
        // The result is a snapshot taken at construction and keeps the parent's order. Later
        // changes to the parent's sources are not reflected. An empty filter list makes
        // Predicates.and accept everything, so every source is kept.
        fSources = ImmutableList.copyOf(Iterables.filter(iSetThatIFilter.getSources(), Predicates.and(fFilters)));

        // Set up sets and maps
        fSourcesSet = ImmutableSet.copyOf(fSources);
        // Without this merge function, toMap would throw IllegalStateException on a repeated id.
        // With it, the first source in list order wins, which is the one getSource returns.
        fSourcesMap = fSources.stream().collect(Collectors.toMap(MsaSource::getId, Function.identity(),
                (s1, s2) -> {
                    // Keep the first source when ids collide
                    return s1;
                }));

        setEmbedded(true);

        Cosi.completeInitialization(this, MsaSmartCandidateSet.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getUid() {
        return calculateCandidateSetUid();
    }

    public Coords getReferencePointing() {
        // With no parent, getCatalog returns null and this call throws NullPointerException.
        return getCatalog().getReferencePointing();
    }

    @Override
    public void setParent(TinaDocumentElement iParent) {
        // Any other parent is rejected with IllegalArgumentException, which keeps the parent tied
        // to the set the sources came from.
        Preconditions.checkArgument(iParent == null || iParent == fSetThatIFilter, "parent must be null or " + fSetThatIFilter + " was: " + iParent);
        super.setParent(iParent);
    }

    @Override
    public MsaCandidateSet.TinaDocumentElementSet getParent() {
        return (MsaCandidateSet.TinaDocumentElementSet) super.getParent();
    }

    /**
     * Get my parent catalog if there is one
     */
    @Override
    public MsaCatalog getCatalog() {
        if (getParent() == null) {
            return null;
        } else {
            return getParent().getCatalog();
        }
    }

    public Element getDomElement() {
        // There is no backing XML source
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public List<MsaSource> getSources() {
        return fSources;
    }

    @Override
    public edu.belsavel.libmpt.catalogs.Source getSource(int ID) {
        // Returns null for an id that did not survive filtering.
        return fSourcesMap.get(ID);
    }

    @Override
    public Iterator<MsaSource> iterator() {
        return getSources().iterator();
    }

    @Override
    public void setName(String iName) {
        fName.set(iName);

    }

    @Override
    public String getName() {
        return fName.get();
    }

    @Override
    public String getTypeName() {
        return "Smart Set";
    }

    public List<MsaSourceFilter> getFilters() {
        return fFilters;
    }

    /*
     * Sub sets. Sets derived from this one
     */
    @Override
    public Iterable<MsaCandidateSet.TinaDocumentElementSet> getSubSets() {
        return MsaCatalog.getSubSets(this);
    }

    public String getDescription() {
        // Builds HTML with one indented paragraph per filter; for 12 sources and two filters, the
        // text reads "Contains 12 sources selected from …" followed by the two filter
        // descriptions.
        String desc = "<html>Contains " + getSources().size() + " sources selected from <font color=blue>" + getParent()
                + "</font> which fit the following criteria: ";
        for (MsaSourceFilter lFilter : fFilters) {
            desc = desc + "<p>&nbsp;&nbsp;&nbsp;&nbsp;<font color=blue>" + lFilter.getDescription() + "</font>";
        }
        desc = desc + "</html>";
        return desc;

    }

    @Override
    public String toString() {
        String prefix;
        if (getName() == null) {
            prefix = "Unnamed Candidate Set";
        } else {
            prefix = getName();
        }

        // With no name and no sources, this gives "Unnamed Candidate Set (0 sources)".
        return prefix + " (" + getSources().size() + " sources)";
    }

    /**
     * Filters are compared pairwise, in order, by description only. Lists of different lengths are
     * different and keep the generic explanation "difference". Otherwise the first mismatch is
     * recorded, e.g. "1 'Size less than 5.0' <> 'Size less than 6.0'". On any difference, this set
     * is reported as added and the other as removed.
     */
    private boolean diffFilters(DifferenceManager manager, MsaSmartCandidateSet iThat) {
        List<MsaSourceFilter> lTheseFilters = getFilters();
        List<MsaSourceFilter> lThoseFilters = iThat.getFilters();
        boolean lDifferent = false;
        String lExplanation = "difference";
        if (lTheseFilters.size() == lThoseFilters.size()) {
            for (int i = 0; i < lTheseFilters.size(); i++) {
                String lThisDesc = lTheseFilters.get(i).getDescription();
                String lThatDesc = lThoseFilters.get(i).getDescription();
                if (!lThisDesc.equals(lThatDesc)) {
                    lDifferent = true;
                    lExplanation = i + " '" + lThisDesc + "' <> '" + lThatDesc + "'";
                    break;
                }
            }
        } else {
            lDifferent = true;
        }
        if (lDifferent) {
            manager.added(this, lExplanation);
            manager.removed(iThat, lExplanation);
        }
        return lDifferent;
    }

    @Override
    public boolean diff(DifferenceManager manager, Diffable lThat) {
        if (lThat instanceof MsaSmartCandidateSet) {
            // super.diff runs first so its differences are always recorded, even when the filters
            // also differ; the two results are then ORed together.
            boolean lDiff = super.diff(manager, lThat);
            return diffFilters(manager, (MsaSmartCandidateSet) lThat) || lDiff;
        } else {
            return super.diff(manager, lThat);
        }
    }

    @Override
    public Set<? extends Source> getCandidates() {
        // Holds the same sources as fSources but as an immutable set, so equal sources appear
        // once.
        return fSourcesSet;
    }

    public TinaDocumentElement getCreator() {
        // The builder receives only the parent set and the name; no filters are passed to it.
        MsaSmartCandidateSetBuilder lBuilder = new MsaSmartCandidateSetBuilder();
        lBuilder.setSourceSetToFilter(this.getParent());
        lBuilder.setName(this.getName());
        return lBuilder;
    }

}
