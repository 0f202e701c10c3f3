/*
 * Holds a list of filter definitions and a chosen source candidate set, and turns them into an
 * MsaSmartCandidateSet. Definitions are child elements, made by the creation actions listed in the
 * no-argument constructor or copied from existing filters by the other constructor. The source set
 * is picked from options computed from the parent catalog. fCreateSmartSet checks all diagnostics,
 * including the rule that at least one filter must exist, then builds one filter per definition
 * and removes the definitions.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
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
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

import org.jdom2.Element;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MsaSmartCandidateSetBuilder extends AbstractTinaDocumentElement implements ImporterProvider {

    public static final String TO_FILTER = "Set to Filter";
    public static final String NAME = "Name";
    // Set in the static block; it stays null if the image cannot be loaded.
    public static ImageIcon ICON = null;

    // Starts as "New Candidate Set"; fCreateSmartSet copies its value onto the set it creates.
    private final TinaCosiStringField fName = new TinaCosiStringField(this, NAME, "New Candidate Set", true);
    private final AutoConstrainedSelection<MsaCandidateSet.TinaDocumentElementSet> fSourceSetToFilter;

    public final CreationAction<MsaMagnitudeFilterDefinition> fMagnitudeFilter =
            new CreationAction<MsaMagnitudeFilterDefinition>(MsaMagnitudeFilterDefinition.class, this, "New Magnitude Filter", null, "Filter Candidate Set by Magnitude") {
                public MsaMagnitudeFilterDefinition makeInstance() {
                    return new MsaMagnitudeFilterDefinition();
                }
            };

    public final CreationAction<MsaSizeFilterDefinition> fSizeFilter =
            new CreationAction<MsaSizeFilterDefinition>(MsaSizeFilterDefinition.class, this, "New Size Filter", null, "Filter Candidate Set by Size") {
                public MsaSizeFilterDefinition makeInstance() {
                    return new MsaSizeFilterDefinition();
                }
            };

    public final CreationAction<MsaRedshiftFilterDefinition> fRedshiftFilter =
            new CreationAction<MsaRedshiftFilterDefinition>(MsaRedshiftFilterDefinition.class, this, "New Redshift Filter", null, "Filter Candidate Set by Redshift") {
                public MsaRedshiftFilterDefinition makeInstance() {
                    return new MsaRedshiftFilterDefinition();
                }
            };

    public final CreationAction<MsaNumberFilterDefinition> fNumberFilter =
            new CreationAction<MsaNumberFilterDefinition>(MsaNumberFilterDefinition.class, this, "New Number Column Filter", null,
                    "Filter Candidate Set by Number Column") {
                public MsaNumberFilterDefinition makeInstance() {
                    return new MsaNumberFilterDefinition();
                }
            };

    // Makes the same class as fNumberFilter, but passes "Weight" to the constructor, so the two
    // actions differ only in how the definition is built.
    public final CreationAction<MsaNumberFilterDefinition> fWeightFilter =
            new CreationAction<MsaNumberFilterDefinition>(MsaNumberFilterDefinition.class, this, "New Weight Filter", null,
                    "Filter Candidate Set by Weight") {
                public MsaNumberFilterDefinition makeInstance() {
                    return new MsaNumberFilterDefinition("Weight");
                }
            };

    public final CreationAction<MsaScriptedFilterDefinition> fScriptedFilter =
            new CreationAction<MsaScriptedFilterDefinition>(MsaScriptedFilterDefinition.class, this, "New Script Filter", null,
                    "Groovy script to filter sources") {
                public MsaScriptedFilterDefinition makeInstance() {
                    return new MsaScriptedFilterDefinition();
                }
            };

    // The null container is not what places the result: getContainer below returns the selected
    // source set, so the new set goes under the set it filters.
    public final CreationAction<MsaSmartCandidateSet> fCreateSmartSet =
            new CreationAction<MsaSmartCandidateSet>(MsaSmartCandidateSet.class, null, "New Smart Set", null,
                    "Creates a Candidate Set which is contains targets in the parent Candidate " + "Set and match certain criteria.") {

                public MsaSmartCandidateSet makeInstance() {

                    // Children are included, so problems in any filter definition block creation
                    // as well as the builder's own constraint.
                    List diagnostics = MsaSmartCandidateSetBuilder.this.getDiagnosticsIncludingChildren();
                    if (diagnostics.isEmpty()) {
                        List<MsaSourceFilter> filters = Lists.newArrayList();
                        for (MsaSourceFilterDefinition filtDef : getFilterDefinitions()) {
                            filters.add(filtDef.createFilter());
                        }
                        MsaSmartCandidateSet newSet = new MsaSmartCandidateSet(filters, fSourceSetToFilter.get());
                        newSet.setName((String)fName.getValue());
                        // Filters are built before the definitions are removed; afterwards the
                        // builder is empty and the one-filter diagnostic is raised again for the
                        // next set.
                        remove(getFilterDefinitions());
                        return newSet;
                    } else {
                        String errorText = "<html>These problems must be corrected be corrected before a smart set can be created:"
                                + DiagnosticViews.asToolTip(diagnostics, false) + "</html>";
                        MessageLogger.getInstance().writeError(null, errorText,
                                true);
                        // Nothing is created in this branch, and the filter definitions stay in
                        // place so the user can correct them.
                        return null;
                    }
                }

                @Override
                public TinaDocumentElement getContainer() {
                    return fSourceSetToFilter.get();
                }
            };

    static {
        try {
            ICON = new ImageIcon(MsaCatalog.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) {
            // Do nothing
        }
        // Runs once, when the class loads, so every instance shares this form builder.
        FormFactory.registerFormBuilder(MsaSmartCandidateSetBuilder.class, new MsaSmartCandidateSetBuilderFormBuilder());
    }

    // Constructors
    public MsaSmartCandidateSetBuilder(Collection<MsaSourceFilter> filtersToCopy) {
        // this() sets up the actions, fields and constraint first. Each filter is then matched to
        // the first action whose created class is identical to its definition class, and a fresh
        // definition copies that filter's settings.
        this();
        for (MsaSourceFilter filterCopying : filtersToCopy) {
            boolean foundFilter = false;
            for (CreationAction<?> action : fActions) {
                // Matching uses list order, and fWeightFilter comes before fNumberFilter, so a
                // filter whose definition class is MsaNumberFilterDefinition is rebuilt through
                // fWeightFilter's action.
                if (filterCopying.getDefinitionClass() == action.getCreatedClass()) {
                    TinaDocumentElement definition = action.makeInstance();
                    ((MsaSourceFilterDefinition)definition).mimickFiter(filterCopying);
                    add(definition, true);
                    foundFilter = true;
                    break;
                }
            }

            // Filters matched before the unmatched one stay added when this throws.
            if (!foundFilter) {
                throw new UnsupportedOperationException("Could not find action to create filter '" + filterCopying.getDescription() + "'.");
            }
        }
        Cosi.completeInitialization(this, MsaSmartCandidateSetBuilder.class);
    }

    public MsaSmartCandidateSetBuilder() {
        // This order decides which action wins when several actions create the same class during
        // copying.
        fActions = CreationAction.listOf(fMagnitudeFilter, fSizeFilter, fRedshiftFilter, fWeightFilter, fNumberFilter, fScriptedFilter);

        // The selectable sets come from SetsThatCouldBeFilteredCalculator rather than a fixed
        // list.
        fSourceSetToFilter = CosiConstrainedSelection.<MsaCandidateSet.TinaDocumentElementSet>builder(this, TO_FILTER, true).buildAuto(
                new SetsThatCouldBeFilteredCalculator());

        addProperty((TinaField) fName);
        addProperty(fSourceSetToFilter);

        // Holds while the builder has no filter definitions, which makes fCreateSmartSet refuse;
        // the null arguments mean the message needs no values filled in.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_ONE_FILTER, this) {

            @Override
            public boolean isDiagNeeded() {
                return getFilterDefinitions().isEmpty();
            }

            @Override
            public Object[] getDiagStringArgs() {
                return null;
            }

        });

        Cosi.completeInitialization(this, MsaSmartCandidateSetBuilder.class);
    }

    @Override
    public MsaCatalog getParent() {
        // The cast requires the parent to be an MsaCatalog or null.
        return (MsaCatalog)super.getParent();
    }

    @Override
    public Element getDomElement() {
        // Always throws, so this builder cannot be written out as an XML element.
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

    public void setSourceSetToFilter(MsaCandidateSet.TinaDocumentElementSet candidateSet) {
        fSourceSetToFilter.set(candidateSet);
    }

    public MsaCandidateSet getSourceSetToFilter() {
        return fSourceSetToFilter.get();
    }

    public List<MsaSourceFilterDefinition> getFilterDefinitions() {
        return getChildren(MsaSourceFilterDefinition.class);
    }

    // Removes every filter definition child, the same step fCreateSmartSet performs after it
    // creates a set.
    public void clearFilters() {
        remove(getFilterDefinitions());
    }

    public String getName() {
        return fName.getValue();
    }

    public void setName(String name) {
        fName.set(name);
    }

    // Finishing an import runs fCreateSmartSet, so it goes through the same diagnostics check and
    // clears the filters afterward.
    @Override
    public CreationAction<? extends TinaDocumentElement> getActionToFinishImport() {
        return fCreateSmartSet;
    }

    // Offers each candidate-set child of the parent catalog, plus the catalog itself, which is
    // added last.
    private class SetsThatCouldBeFilteredCalculator implements Calculator<Collection<? extends MsaCandidateSet.TinaDocumentElementSet>> {

        @Override
        public Collection<? extends MsaCandidateSet.TinaDocumentElementSet> calculate() {
            // A builder with no parent offers an empty list, so nothing can be selected.
            if (getParent() == null) {
                return Lists.newArrayList();
            }
            List<MsaCandidateSet.TinaDocumentElementSet> sets = getParent().getChildren(MsaCandidateSet.TinaDocumentElementSet.class);
            sets.add(getParent());
            return sets;
        }
    }

}
