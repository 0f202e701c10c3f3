package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.msa.MsaSmartCandidateSetBuilderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.ImporterProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * This class handles the creation of Msa Smart Candidate Lists. That can be done through the
 * action fCreateSmartSet.
 *
 * This is more like an instance of a Creator function than a fully defined document element, but
 * given the rest of the infrastructure already in place we chose this implementation.
 */
public class MsaSmartCandidateSetBuilder extends AbstractTinaDocumentElement implements ImporterProvider {
    /**
     * Label of the selection field that holds the set to be filtered. It is passed to the field
     * builder in the constructor.
     */
    public static final String TO_FILTER = "Set to Filter";
    public static final String NAME = "Name";

    public static ImageIcon ICON = null;

    private static final Map<String, Function<MsaSource, Number>> sACCESSOR_MAP;

    /**
     * Instructions are copied here for easy reference:
     * <UL>
     *     <LI>The filters can be deleted if necessary.</LI>
     *     <LI>The source to be filtered can be choose on the top. It could be main CandidateSet or another Smart Set</LI>
     *     <LI>The child, smart candiadate set will be placed in the Candidate section of the archive file tree.</LI>
     *     <LI>The smart candidate set that was created can be further filtered by creating another smart set based on it.</LI>
     * </UL>
     */
    static {
        try {
            // Any failure to load the icon is swallowed, which leaves ICON null.
            ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception lException) {}

        FormFactory.registerFormBuilder(MsaSmartCandidateSetBuilder.class, new MsaSmartCandidateSetBuilderFormBuilder());

        // Map.ofEntries rejects duplicate keys and null values, so each name here must appear
        // once. A name missing from the map makes makeMsaNumericFilter pass a null accessor.
        sACCESSOR_MAP = Map.ofEntries(
                Map.entry("ID", (Function<MsaSource, Number>) MsaSource::getId),
                Map.entry("RA", (Function<MsaSource, Number>) MsaSource::getId),
                Map.entry("Dec", (Function<MsaSource, Number>) MsaSource::getId),
                Map.entry("R50", (Function<MsaSource, Number>) MsaSource::getR50),
                Map.entry("FWHM", (Function<MsaSource, Number>) MsaSource::getFWHM),
                Map.entry("Stellarity", (Function<MsaSource, Number>) MsaSource::getStellarity),
                Map.entry("Area", (Function<MsaSource, Number>) MsaSource::getArea),
                Map.entry("Ellipticity", (Function<MsaSource, Number>) MsaSource::getEllipticity),
                Map.entry("Theta", (Function<MsaSource, Number>) MsaSource::getTheta),
                Map.entry("Size", (Function<MsaSource, Number>) MsaSource::getSize),
                Map.entry("Redshift", (Function<MsaSource, Number>) MsaSource::getRedshift),
                Map.entry("Weight", (Function<MsaSource, Number>) MsaSource::getWeight)
        );
    }

    private final AutoConstrainedSelection<MsaCandidateSet.TinaDocumentElementSet> fSourceSetToFilter;

    //
    // C'tor
    //
    public MsaSmartCandidateSetBuilder() {
        // The actions listed here are already built, because field initializers run before the
        // constructor body even when they are declared below it.
        fActions = List.of(fMagnitudeFilter, fSizeFilter,
                fRedshiftFilter, fWeightFilter, fNumberFilter, fScriptedFilter);

        // The choices are computed by SetsThatCouldBeFilteredCalculator. While the builder has no
        // parent, that list is empty.
        fSourceSetToFilter = CosiConstrainedSelection.<MsaCandidateSet.TinaDocumentElementSet>builder(this, TO_FILTER, true).buildAuto(
                new SetsThatCouldBeFilteredCalculator());

        // fName is already initialized here even though it is declared further down, because field
        // initializers run before this body.
        addProperty((TinaField) fName);
        addProperty(fSourceSetToFilter);

        // The builder reports a diagnostic until it has at least one filter definition. This
        // diagnostic also blocks fCreateSmartSet.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_ONE_FILTER, this) {
            @Override
            public boolean isDiagNeeded() {
                return getFilterDefinitions().isEmpty();
            }

            @Override
            public Object[] getDiagStringArgs() {
                // This message takes no format arguments.
                return null;
            }
        });

        // Make sure to call this method at the end of the constructor
        Cosi.completeInitialization(this, MsaSmartCandidateSetBuilder.class);
    }

    @Override
    public MsaCatalog getParent() {
        return (MsaCatalog) super.getParent();
    }

    // The DOM element will consist of the DOM elements of the available filters. Nothing needed now.
    @Override
    public Element getDomElement() {
        // Calling this always throws, so nothing may rely on serializing the builder.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String getTypeName() {
        return "Candidate Set Builder";
    }

    @Override
    public String toString() {
        return "New Candidate Set";
    }

    /**
     * Calculator to determine what Sets could qualify as being appropriate to filter.
     * If the MSA Smart Set builder is still in initialization, then it's parent will be null, and this calculator should
     * return an empty list.
     */
    private class SetsThatCouldBeFilteredCalculator implements Calculator<Collection<? extends MsaCandidateSet.TinaDocumentElementSet>> {
        @Override
        public Collection<? extends MsaCandidateSet.TinaDocumentElementSet> calculate() {
            // This runs during construction, before the builder is attached to a catalog.
            if (MsaSmartCandidateSetBuilder.this.getParent() == null) {
                return Lists.newArrayList();
            }
            List<MsaCandidateSet.TinaDocumentElementSet> lPossibleSets = MsaSmartCandidateSetBuilder.this.getParent().getChildren(MsaCandidateSet.TinaDocumentElementSet.class);
            // The parent catalog itself is appended so that the main candidate set can be chosen
            // as well as its child sets.
            lPossibleSets.add(MsaSmartCandidateSetBuilder.this.getParent());
            return lPossibleSets;
        }
    }

    //
    // Member Data
    //

    // User defined name for the Smart Set that will be created
    private final TinaCosiStringField fName =
            new TinaCosiStringField(this, NAME, "New Candidate Set", true);

    public void setSourceSetToFilter(MsaCandidateSet.TinaDocumentElementSet iSetToFilter) {
        fSourceSetToFilter.set(iSetToFilter);
    }

    public MsaCandidateSet getSourceSetToFilter() {
        // The cast assumes the selected set is an MsaCandidateSet.
        return (MsaCandidateSet) fSourceSetToFilter.get();
    }

    //
    // Filter Creation Actions
    //

    public final CreationAction<MsaNumericFilterDefinition> fIDFilter = makeMsaNumericFilterCreationAction("ID");

    public final CreationAction<MsaCoordinatesFilterDefinition> fCoordinatesFilter = new CreationAction<>(MsaCoordinatesFilterDefinition.class, this,
            "New Coordinates Filter", null, "Filter Candidate Set by Coordinates") {
        @Override
        public MsaCoordinatesFilterDefinition makeInstance() {
            return new MsaCoordinatesFilterDefinition();
        }
    };

    public final CreationAction<MsaNumericFilterDefinition> fR50Filter = makeMsaNumericFilterCreationAction("R50");
    public final CreationAction<MsaNumericFilterDefinition> fFWHMFilter = makeMsaNumericFilterCreationAction("FWHM");

    public final CreationAction<MsaSizeFilterDefinition> fSizeFilter = new CreationAction<>(MsaSizeFilterDefinition.class, this,
            "New Size Filter", null, "Filter Candidate Set by Size") {
        @Override
        public MsaSizeFilterDefinition makeInstance() {
            return new MsaSizeFilterDefinition();
        }
    };

    public final CreationAction<MsaRedshiftFilterDefinition> fRedshiftFilter = new CreationAction<>(MsaRedshiftFilterDefinition.class, this,
            "New Redshift Filter", null, "Filter Candidate Set by Redshift") {
        @Override
        public MsaRedshiftFilterDefinition makeInstance() {
            return new MsaRedshiftFilterDefinition();
        }
    };

    public final CreationAction<MsaBooleanFilterDefinition> fReferenceStarFilter = new CreationAction<>(MsaBooleanFilterDefinition.class, this,
            "New Reference Star Filter", null, "Filter Candidate Set by Reference Star") {
        @Override
        public MsaBooleanFilterDefinition makeInstance() {
            return new MsaBooleanFilterDefinition(MsaSource::isReferenceStar, "Reference Star");
        }
    };

    /**
     * Stellarity filter.  This is to tag each target as extended or point-like
     */
    public final CreationAction<MsaNumericFilterDefinition> fStellarityFilter = makeMsaNumericFilterCreationAction("Stellarity");

    public final CreationAction<MsaWeightFilterDefinition> fWeightFilter = new CreationAction<>(MsaWeightFilterDefinition.class, this,
            "New Weight Filter", null, "Filter Candidate Set by Weight") {
        @Override
        public MsaWeightFilterDefinition makeInstance() {
            return new MsaWeightFilterDefinition();
        }
    };

    /**
     * Be nice to move these Numeric ones into its own thing that only gets
     * exposed in some modes.
     */
    public final CreationAction<MsaNumericFilterDefinition> fAreaFilter = makeMsaNumericFilterCreationAction("Area");
    public final CreationAction<MsaNumericFilterDefinition> fEllipticityFilter = makeMsaNumericFilterCreationAction("Ellipticity");
    public final CreationAction<MsaNumericFilterDefinition> fThetaFilter = makeMsaNumericFilterCreationAction("Theta");



    public final CreationAction<MsaMagnitudeFilterDefinition> fMagnitudeFilter = new CreationAction<>(MsaMagnitudeFilterDefinition.class, this,
            "New Magnitude Filter", null, "Filter Candidate Set by Magnitude") {
        @Override
        public MsaMagnitudeFilterDefinition makeInstance() {
            return new MsaMagnitudeFilterDefinition();
        }
    };

    public final CreationAction<MsaMagnitudeErrorFilterDefinition> fMagnitudeErrorFilter =
            new CreationAction<>(MsaMagnitudeErrorFilterDefinition.class, this,
                    "New Magnitude Error Filter", null, "Filter Candidate Set by Magnitude Error") {
                @Override
                public MsaMagnitudeErrorFilterDefinition makeInstance() {
                    return new MsaMagnitudeErrorFilterDefinition();
                }
            };


    // There is a rub with these "Number" filters, it's difficult to give meaning to "Number 2 is less than 4000"
    public final CreationAction<MsaNumberFilterDefinition> fNumberFilter =
            new CreationAction<>(MsaNumberFilterDefinition.class, this,
                    "New Number Column Filter", null, "Filter Candidate Set by Number Column") {
                @Override
                public MsaNumberFilterDefinition makeInstance() {
                    return new MsaNumberFilterDefinition();
                }
            };

    public final CreationAction<MsaScriptedFilterDefinition> fScriptedFilter =
            new CreationAction<>(MsaScriptedFilterDefinition.class, this,
                    "New Script Filter", null, "Groovy script to filter sources") {
                @Override
                public MsaScriptedFilterDefinition makeInstance() {
                    return new MsaScriptedFilterDefinition();
                }
            };

    /**
     * Create a new Smart Set with all the filters. Then the filter definitions should be deleted.
     */
    public final CreationAction<MsaSmartCandidateSet> fCreateSmartSet = new CreationAction<>(MsaSmartCandidateSet.class, null,
            "New Smart Set", null, "Creates a Candidate Set which is contains targets in the parent Candidate Set and match certain criteria.") {

        @Override
        public MsaSmartCandidateSet makeInstance() {
            // The diagnostics include those of the child filter definitions, so one invalid filter
            // blocks creation. This check also keeps createFilter from throwing further down.
            List<Diagnostic> lDiagsThatNeedFixin = MsaSmartCandidateSetBuilder.this.getDiagnosticsIncludingChildren();
            if (lDiagsThatNeedFixin.isEmpty()) {
                List<MsaSourceFilter> lFilters = Lists.newArrayList();

                // The filters are built before the definitions are removed. Reversing the order
                // would leave no definitions to build from.
                for (MsaSourceFilterDefinition lDefn : getFilterDefinitions()) {
                    lFilters.add(lDefn.createFilter());
                }

                // The new set keeps the chosen source set, so smart sets can be chained on other
                // smart sets.
                MsaSmartCandidateSet lNewSmartSet = new MsaSmartCandidateSet(lFilters, fSourceSetToFilter.get());
                lNewSmartSet.setName(fName.getValue());

                // Here we take advantage of the fact that the filter definitions are a Tina Set in its own right. So we can
                // let the model handle adding and removing of the filter definitions in a consistent way to the rest of
                // the model (regardless of the whether performed through the GUI or programmatically).
                MsaSmartCandidateSetBuilder.this.remove(getFilterDefinitions());
                return lNewSmartSet;
            } else {
                String lPopupText = "<html>These problems must be corrected be corrected before a smart set can be created:" +
                        DiagnosticViews.asToolTip(lDiagsThatNeedFixin, false) + "</html>";
                MessageLogger.getInstance().writeError(null, lPopupText, true);
                // When there are problems, the user sees a popup error and no set is created.
                return null;
            }
        }

        /**
         * This allows MsaSmartSets to be added to the archive file organized GUI areas
         */
        @Override
        public TinaDocumentElement getContainer() {
            // The new smart set is placed under the set it filters.
            return fSourceSetToFilter.get();
        }
    };

    // Accessor methods for the Source filter definitions. They allow the builder to review what what filters have been created.

    public List<MsaSourceFilterDefinition> getFilterDefinitions() {
        // Only children of type MsaSourceFilterDefinition count as filters.
        return getChildren(MsaSourceFilterDefinition.class);
    }

    public void clearFilters() {
        remove(getFilterDefinitions());
    }

    //
    // Name special methods
    //
    public String getName() {
        return fName.getValue();
    }

    public void setName(String iName) {
        fName.set(iName);
    }

    @Override
    public CreationAction<? extends TinaDocumentElement> getActionToFinishImport() {
        // When an import finishes, fCreateSmartSet runs, so an imported builder turns into a smart
        // set.
        return fCreateSmartSet;
    }

    //
    // Filter Helper Methods
    //
    /**
     * A nicer way of making an MSA numeric filter
     * @param iName - the name of the filter
     */
    public CreationAction<MsaNumericFilterDefinition> makeMsaNumericFilterCreationAction(String iName) {
        // The button label and tooltip are derived from the name. For "Area", the label is "New
        // Area Filter" and the tooltip is "Filter Candidate Set by Area".
        return new CreationAction<>(MsaNumericFilterDefinition.class, this,
                "New " + iName + " Filter", null, "Filter Candidate Set by " + iName) {
            @Override
            public MsaNumericFilterDefinition makeInstance() {
                return makeMsaNumericFilter(iName);
            }
        };
    }

    /**
     * Creates a numeric filter definition using the accessor registered under the given name.
     */
    public final MsaNumericFilterDefinition makeMsaNumericFilter(String iName) {
        // The accessor is looked up by the same name that is used for the label. An unknown name
        // yields a null accessor.
        return new MsaNumericFilterDefinition(sACCESSOR_MAP.get(iName), iName);
    }
}
