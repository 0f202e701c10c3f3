/*
 * Binds an Exposure bean to CoSI-managed document fields: setup, pointing RA and Dec in
 * arcseconds, orient and theta in degrees, name, metadata, catalog, candidate sets and target
 * indices. setBean fills the fields from a bean, and each @CosiConstraint method rebuilds one part
 * of the current bean from the fields once its inputs are specified. Targets and metadata are
 * stored as strings tied to the source list of the selected catalog, using the two static index
 * converters. Nested calculators supply the exposures of an element's parent and the catalogs
 * under its observation folder.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.view.msa.ExposureTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

public class ExposureTde extends BeanTde<Exposure>
{
    private Exposure fBean = new Exposure();

    // Properties
    private final AutoConstrainedSelection<Setup> fSetup                         = CosiConstrainedSelection.<Setup>builder(this, "setup", false).buildAuto(new SetupTde.SetupCalculator(this));
    private final CosiAngleField              fPointingRa   = new CosiAngleField(this, "pointingRa", false, null, null, new AngleUnits[] {AngleUnits.ARCSECS});
    private final CosiAngleField              fPointingDec                       = new CosiAngleField(this, "pointingDec", false, null, null, new AngleUnits[] {AngleUnits.ARCSECS});
    private final CosiAngleField              fOrient                            = new CosiAngleField(this, "orient", false, null, null, new AngleUnits[] {AngleUnits.DEGREES});
    private final CosiAngleField              fTheta                             = new CosiAngleField(this, "theta", false, null, null, new AngleUnits[] {AngleUnits.DEGREES});
    private final TinaCosiStringField         fMetaData                          = new TinaCosiStringField(this, "metaData", false);
    private final TinaCosiStringField         fName                              = new TinaCosiStringField(this, "name", false);
    /**
     * Targets and metadata indices are resolved against this catalog field, and its choices come
     * from MsaCatalogCalculator.
     */
    private final AutoConstrainedSelection<MsaCatalog> fCatalog                           = CosiConstrainedSelection.<MsaCatalog>builder(this, "catalog", false).buildAuto(new MsaCatalogCalculator(this));
    private final AutoConstrainedMultiSelection<PlannerCandidateSet> fCandidateSets        = CosiConstrainedMultiSelection.<PlannerCandidateSet>builder(this, "candidates", false).buildAuto(new MsaObservationFolder.PlannerCandidateSetCalculator(this));
    private final TinaCosiStringField         fTargets                           = new TinaCosiStringField(this, "targets", false);
    
    static {
        FormFactory.registerFormBuilder(ExposureTde.class, new ExposureTdeFormBuilder());
    }

    public ExposureTde()
    {
        addProperty(fSetup);
        addProperty(fPointingRa);
        addProperty(fPointingDec);
        addProperty(fOrient);
        addProperty(fTheta);
        addProperty(fMetaData);
        addProperty(fName);
        addProperty(fCatalog);
        addProperty(fCandidateSets);
        addProperty(fTargets);

        Cosi.completeInitialization(this, ExposureTde.class);
    }

    @Override
    public MsaBeanPrototype getParent()
    {
        return (MsaBeanPrototype) super.getParent();
    }

    @Override
    public Element getDomElement()
    {
        return null;
    }

    @Override
    public String getTypeName()
    {
        return "ExposureTde";
    }

    @Override
    public Exposure getBean()
    {
        return fBean;
    }

    @Override
    public void setBean(Exposure item)
    {
        // Nulling the bean keeps the sync constraints, which all test fBean for null, from copying
        // fields back while they are being overwritten; the bean is restored at the end.
        fBean = null;

        fSetup.setValue(item.setup);
        fPointingRa.setValue(Angle.arcsecs(item.pointing.pointing.ra()));
        fPointingDec.setValue(Angle.arcsecs(item.pointing.pointing.dec()));
        fOrient.setValue(item.pointing.orient);
        fTheta.setValue(item.pointing.theta);
        // The catalog comes from the first candidate set, so item.candidates must hold at least
        // one set and item.pointing must be non-null; otherwise these lines throw.
        MsaCatalog catalog = item.candidates.iterator().next().getCatalog();
        fCatalog.setValue(catalog);
        // Metadata is written against the catalog's source list, which is the same list that
        // constraintSynchMetaData later parses it with.
        fMetaData.setValue(MsaShuttersMetaDataField.saveToString(item.metaData, catalog.getSources()));
        fName.setValue(item.name);
        fCandidateSets.setValue(item.candidates);
        // Targets that are missing from the catalog are left out of the index string.
        fTargets.setValue(sourcesToIndecies(item.getTargetSet(), catalog.getSources()));

        fBean = item;
    }

    @Override
    public String toString()
    {
        return fBean == null ? super.toString() : fBean.toString();
    }

    public static class ExposureCalculator implements Calculator<Collection<? extends Exposure>> {

        private final TinaDocumentElement fSibling;



        public ExposureCalculator(TinaDocumentElement sibling)
        {
            fSibling = Preconditions.checkNotNull(sibling);
        }



        @Override
        public Collection<? extends Exposure> calculate()
        {
            // An element with no parent yields an empty list instead of reaching the cast.
            if (fSibling == null || fSibling.getParent() == null) return ImmutableList.of();

            MsaBeanPrototype siblingParent = (MsaBeanPrototype) fSibling.getParent();
            return siblingParent.getExposures();
        }
    }

    public static class MsaCatalogCalculator implements Calculator<Collection<? extends MsaCatalog>> {

        private final TinaDocumentElement fSibling;



        public MsaCatalogCalculator(TinaDocumentElement sibling)
        {
            fSibling = Preconditions.checkNotNull(sibling);
        }



        @Override
        public Collection<? extends MsaCatalog> calculate()
        {
            // Catalogs are looked up under the first MsaObservationFolder ancestor; without one,
            // the selection has no choices.
            MsaObservationFolder msaObservationFolder = (MsaObservationFolder) fSibling.getFirstAncestor(MsaObservationFolder.class);
            if (msaObservationFolder == null) return ImmutableList.of();

            return msaObservationFolder.getChildren(MsaCatalog.class);
        }
    }

    @CosiConstraint
    private void constraintSynchSetup()
    {
        if (fSetup.isSpecified() && fBean != null)
        {
            fBean.setup = fSetup.get();
        }
    }

    @CosiConstraint
    private void constraintSynchPointing()
    {
        // The pointing is rebuilt only once all four angle fields are specified, so a partly
        // entered pointing leaves the old one in place; RA and Dec are converted back to
        // arcseconds for MsaCoords.
        if (fPointingRa.isSpecified() && fPointingDec.isSpecified() && fOrient.isSpecified() && fTheta.isSpecified() && fBean != null)
        {
            fBean.pointing = new PointingAndOrient(MsaCoords.arcsecs(fPointingRa.get().inArcsecs(), fPointingDec.get().inArcsecs()), fOrient.get(), fTheta.get());
        }
    }



    @CosiConstraint
    private void constraintSynchMetaData()
    {
        // Metadata also needs the catalog, since its string only makes sense relative to that
        // catalog's sources.
        if (fMetaData.isSpecified() && fCatalog.isSpecified() && fBean != null)
        {
            fBean.metaData = MsaShuttersMetaDataField.loadFromString(fMetaData.get(), fCatalog.get().getSources());
        }
    }

    @CosiConstraint
    private void constraintSynchTargets()
    {
        if (fTargets.isSpecified() && fCatalog.isSpecified() && fBean != null)
        {
            // Uses setTargetSet rather than a direct field write, so the target weight is
            // recomputed.
            fBean.setTargetSet(indeciesToSources(fTargets.get(), fCatalog.get().getSources()));
        }
    }
    
    /**
     * Transforms indecies from a comma separated sources to a corresponding list of sources.
     * 
     * 
     * @param indecies
     *            a comma separated list of indecies to the sources
     * @return the corresponding set of sources
     * 
     */
    public static Set<? extends PlannerSource> indeciesToSources(String indecies, final List<? extends PlannerSource> iCatalog){
        // Each token is parsed with Integer.valueOf and used as a list position. A non-numeric
        // token or one with spaces throws NumberFormatException, and an out-of-range index throws
        // IndexOutOfBoundsException.
        Function<String, PlannerSource> toSource = new Function<String,PlannerSource>(){

            @Override
            public PlannerSource apply(String input){
                int index = Integer.valueOf(input);   
                return iCatalog.get(index);
            }            
        };
        // Empty tokens are skipped and ImmutableSet keeps the first occurrence of each source:
        // with catalog [a, b, c], "2,,0,2" gives {c, a}, and an empty string gives an empty set.
        return ImmutableSet.copyOf(Iterables.transform(Splitter.on(",").omitEmptyStrings().split(indecies), toSource));
    }

    /**
     * Transforms a set of sources to a comma separated indecies.
     * 
     * 
     * @param sources
     *            the set of planner sources
     * @return a comma separated list of indecies to those sources
     * 
     */
    public static String sourcesToIndecies(Collection<? extends PlannerSource> sources, final List<? extends PlannerSource> iCatalog){
        Function<PlannerSource, String> toIndex = new Function<PlannerSource, String>(){

            @Override
            public String apply(PlannerSource input){
                // The position is found with indexOf, so matching uses equals, and a source that
                // appears twice in the catalog maps to its first position.
                int index = iCatalog.indexOf(input);
                return index < 0 ? null : (index + "");
            }
            
        };
        // Sources not in the catalog map to null and are dropped by skipNulls: with catalog [a, b,
        // c], sources {c, x, a} give "2,0", and an empty collection gives an empty string.
        return Joiner.on(",").skipNulls().join(Iterables.transform(sources, toIndex));
    }

    @CosiConstraint
    private void constraintSynchName()
    {
        // An unspecified name field leaves the bean's current name unchanged.
        if (fName.isSpecified() && fBean != null)
        {
            fBean.name = fName.get();
        }
    }

    @CosiConstraint
    private void constraintSynchCandidates()
    {
        if (fCandidateSets.isSpecified() && fBean != null)
        {
            // The bean's candidate sets are replaced only when the field is specified; setBean
            // later depends on this set being non-empty.
            fBean.candidates = fCandidateSets.get();
        }
    }



    

}
