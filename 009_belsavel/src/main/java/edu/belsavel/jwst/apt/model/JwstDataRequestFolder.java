package edu.belsavel.jwst.apt.model;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.toolinterfaces.AllVisitsContainer;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Tree node that holds the observation groups. It has no XML form of its own: getTypeName returns
 * null and getDomElement throws.
 */
public class JwstDataRequestFolder extends AbstractTinaDocumentElement implements AllVisitsContainer {

    ////////////////////
    // TinaDocumentElement Requirements
    ////////////////////
    
    public JwstDataRequestFolder() {
        // Field initializers run before this body, so fNewObsGroupAction is already built here.
        // Observation folders are the only thing this node offers to create.
        fActions = List.of(fNewObsGroupAction);
        
        // Must stay last so every field and constraint exists when CoSI finishes setup.
        Cosi.completeInitialization(this, JwstDataRequestFolder.class);
    }
    public static final String NEW_OBSERVATION_FOLDER = "New Observation Folder";
    
    public final CreationAction<JwstObservationGroup> fNewObsGroupAction = new CreationAction<JwstObservationGroup>(JwstObservationGroup.class,
                                                                                                                   this,
                                                                                                                   NEW_OBSERVATION_FOLDER,
                                                                                                                   JwstObservationGroup.ICON,
                                                                                                                   "Create a new Observation Folder") {
        @Override
        public JwstObservationGroup makeInstance() {
            JwstObservationGroup lObservationGroup = new JwstObservationGroup();
            return lObservationGroup;
        }
    };
        
    public static final String TYPE_NAME = "JWST Data Requests";
    /**
     * Stays null if the image cannot be loaded, so getIcon may return null.
     */
    public static ImageIcon ICON = null;
    static { FormFactory.registerFormBuilder(JwstDataRequestFolder.class, new DefaultJwstFormBuilder<>()); }

    static {
        try {
            ICON = new ImageIcon(JwstObservation.class.getResource("/resources/images/JwstObservationFolderIcon.gif"));
        } catch (Exception lEx) {
            // Don't do anything - it's fine imageless
        }
    }
    
    public Icon getIcon() {
        return ICON;
    }
    
    /**
    * This defines the XML tag that will encompass this TinaDocumentElement,
    * generally used for serialization and debugging output.
    * @return This element's type name
    */
    @Override
    public String getTypeName() {
        return null;    // Not in XML
    }
    
    /**
     * Callers must not try to serialize this node directly.
     */
    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    /** 
     * This is used for display in the Tina Document Tree
     * @return What this element should be called in the document tree
     */
    @Override
    public String toString() {
        return "Observations";
    }

    /**
     * Get a list of all of the Observation Groups contained directly in this container.
     */
    public List<JwstObservationGroup> getObservationGroups() {
        return getImmediateChildren(JwstObservationGroup.class);
    }
    
    /**
     * Get a list of all of the Mosaic Observation Groups contained in this container.
     */
    public List<JwstMosaicGroup> getMosaicGroups() {
        return getImmediateChildren(JwstMosaicGroup.class);
    }
    
    /**
     * Get a list of groups of Observations representing science+PSF reference
     * pairs.  The member Science and PSF reference Observations in a group can
     * match themselves with their counterparts based on PsfReferenceTemplate
     * settings.
     */
    public Collection<Collection<JwstObservation>> getPsfReferenceGroups() {
        // Each group is one PSF reference or self-reference survey observation followed by the
        // science observations that list it. For example, if S1 and S2 both list R1, the group is
        // [R1, S1, S2]. A reference that nobody lists yields no group, and a science observation
        // that lists two references appears in both groups.
        Collection<Collection<JwstObservation>> lPsfGroups = new ArrayList<>();
        for (JwstObservation lObs: getObservations()) {
            Collection<JwstObservation> lPsfGroup = new ArrayList<>();
            if ((lObs.getTemplate() instanceof PsfReferenceTemplate) &&
                    (((PsfReferenceTemplate)lObs.getTemplate()).isPsfReference() ||
                    ((PsfReferenceTemplate)lObs.getTemplate()).isSelfReferenceSurvey())) {
                lPsfGroup.add(lObs); // Start with PSF reference observation
                // Add all science observations that reference it
                Collection<JwstObservation> lScienceObservations = getObservations().stream()
                        .filter(o -> o.getTemplate() instanceof PsfReferenceTemplate)
                        .filter(o -> !((PsfReferenceTemplate)o.getTemplate()).isPsfReference())
                        .filter(o -> ((PsfReferenceTemplate)o.getTemplate()).getPsfReferenceObservations().contains(lObs))
                        .collect(Collectors.toList());
                lPsfGroup.addAll(lScienceObservations);
                if (lPsfGroup.size() > 1) {
                    lPsfGroups.add(lPsfGroup); // Only save observation groups with at least one science obs
                }
            }
        }
        return lPsfGroups;
    }
    
    /**
     * Create a new observation group inside this container
     *
     * @return the newly added observation group
     */
    public JwstObservationGroup createObservationGroup() {
        TinaController lController = AbstractTinaController.getController();
        // The cast holds because the action only ever makes JwstObservationGroup instances.
        return (JwstObservationGroup) fNewObsGroupAction.performCreation(lController);
    }
    
    /** 
     * Collects all Observations from the observation groups of this node
     */
    private final Calculator<List<JwstObservation>> fObsCalc = new Calculator<List<JwstObservation>>() {
        @Override
        public List<JwstObservation> calculate() {
            List<JwstObservation> lObservations = Lists.newArrayList();
            for (JwstObservationGroup lGroup : getObservationGroups()) {
                lObservations.addAll(lGroup.getObservations());
            }
            return Collections.unmodifiableList(lObservations);
        }
    };
    /**
     * Starts as an empty list until first calculated.
     */
    private final CosiDerivedProperty<List<JwstObservation>> fObservationsCache = CosiDerivedProperty.createProperty("Observations Cache",
            Collections.emptyList(), fObsCalc, 0);
    /**
     * Returns all JwstObservations in this document, including those nested within Observation Folders
     */
    public List<JwstObservation> getObservations() {
    return fObservationsCache.get();
  }
    
    @CosiConstraint(priority = 20)
    private void ensureUniqueNumberDiagnostic() {
/*-----------------------------------------------------------------------------
   Flag an error on every observation whose number is not unique.
*/
        Hashtable<Integer, Boolean> lObsNumbers = new Hashtable<Integer, Boolean>();
        List<JwstObservation> lObservations = getObservations();
        
        for (JwstObservation lObs: lObservations) {
            if (lObs != null && lObs.getNumber() != null) {
                if (lObsNumbers.containsKey(lObs.getNumber())) {
                    lObsNumbers.put(lObs.getNumber(), true);
                } else {
                    lObsNumbers.put(lObs.getNumber(), false);      
                }
            }
         }
          
         // Now weed out the ones that are unique
          for (JwstObservation lObs : lObservations) {
              // This must stay ahead of the lookup: Hashtable.get(null) throws. With a null number
              // the flag is false, so any earlier error is cleared.
              boolean lObsNumberUsed = lObs != null && lObs.getNumber() != null;
              if (lObs != null) {
                  lObs.ensureDiagOnNumberField(this, this, Severity.ERROR, 
                          "Observation numbers must be unique. There is another " + lObs.getNumber(), 
                          "Two or more observations have been given the same Number. Numbers must be unique within any single proposal.",
                          lObsNumberUsed && lObsNumbers.get(lObs.getNumber()));
                  }
              }
          }

    /**
     * CoSI diagnostic.<br/><br/>
     * 
     * Error when the proposal has a category but contains no observations.
     */   
    @CosiConstraint(priority = 20)
    private void cosiNoObservationDiagnostic() {
        // If there is no parent or no category, the chain is empty and no error is raised. A
        // parent that is not a JwstProposalSpecification throws ClassCastException.
        final Optional<JwstProposalInformation.Category> lCategory = Optional.ofNullable(this.getParent())
                                                                             .map(JwstProposalSpecification.class::cast)
                                                                             .map(JwstProposalSpecification::getProposalInformation)
                                                                             .map(JwstProposalInformation::getCategory);
        
        DiagnosticManager.ensureDiagnostic(this,
                                           JwstDiagnosticText.NO_OBSERVATIONS_FOR_CATEGORY,
                                           this,
                                           Severity.ERROR,
                                           lCategory.isPresent() && getObservations().isEmpty(),
                                           lCategory.orElse(null));
    }

    /**
     * CoSI diagnostic.<br/><br/>
     * 
     * Error when an unapproved pure parallel proposal has NIRISS WFSS observations and none of them
     * contains a parallel direct image.
     */   
    @CosiConstraint(priority = 20)
    private void cosiPureParallelNirissWfssDirectImageDiagnostic() {
        final List<NirissWfssTemplate> lWfssTemplates =
                getObservations().stream()
                                 .map(JwstObservation::getTemplate)
                                 .filter(NirissWfssTemplate.class::isInstance)
                                 .map(NirissWfssTemplate.class::cast)
                                 .collect(Collectors.toList());
        
        // The isEmpty check is required because noneMatch on an empty list is true; without it
        // every pure parallel proposal with no NIRISS WFSS would be flagged.
        final boolean lDiagNeeded = (this.getParent() != null)
                && ((JwstProposalSpecification)this.getParent()).isPureParallel()
                && !((JwstProposalSpecification)this.getParent()).isApproved()
                && !lWfssTemplates.isEmpty()
                && lWfssTemplates.stream().noneMatch(NirissWfssTemplate::hasParallelDirectImage);
        
        DiagnosticManager.ensureDiagnostic(this,
                                           JwstDiagnosticText.NIRISS_WFSS_PURE_PARALLEL_SEQUENCE,
                                           this,
                                           Severity.ERROR,
                                           lDiagNeeded);
    }

    /**
     * CoSI diagnostic.<br/><br/>
     * 
     * Error when an unapproved pure parallel proposal has MIRI WFSS observations and none of them
     * contains a parallel direct image.
     */   
    @CosiConstraint(priority = 20)
    private void cosiPureParallelMiriWfssDirectImageDiagnostic() {
        final List<MiriWfssTemplate> lWfssTemplates =
                getObservations().stream()
                                 .map(JwstObservation::getTemplate)
                                 .filter(MiriWfssTemplate.class::isInstance)
                                 .map(MiriWfssTemplate.class::cast)
                                 .collect(Collectors.toList());
        
        // Same rule as the NIRISS check; the isEmpty guard keeps proposals without MIRI WFSS
        // unflagged.
        final boolean lDiagNeeded = (this.getParent() != null)
                && ((JwstProposalSpecification)this.getParent()).isPureParallel()
                && !((JwstProposalSpecification)this.getParent()).isApproved()
                && !lWfssTemplates.isEmpty()
                && lWfssTemplates.stream().noneMatch(MiriWfssTemplate::hasParallelDirectImage);
        
        DiagnosticManager.ensureDiagnostic(this,
                                           JwstDiagnosticText.MIRI_WFSS_PURE_PARALLEL_SEQUENCE,
                                           this,
                                           Severity.ERROR,
                                           lDiagNeeded);
    }
    
    public List<Diffable> getChildrenForDiff() {
        // Groups come first, then every observation across all groups.
        final List<JwstObservationGroup> lGroups = new ArrayList<>(this.getChildren(JwstObservationGroup.class));
        final List<JwstObservation> lObservations = this.getObservations();
        final List<Diffable> lChildren = new ArrayList<>(lGroups);
        lChildren.addAll(lObservations);
        
        return lChildren;
    }
    
}
