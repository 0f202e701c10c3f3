/*
 * Holds the visits of a proposal and keeps them valid as a group. Visits, pure-parallel
 * observations and quad patterns are its children, and a visit nested one level inside an
 * observation or pattern also counts as a visit. The constructor registers the creation actions, a
 * listener that forwards changes in observation contents, a link manager, a derived list of all
 * visits and three group validaters. It then loads the children from a DOM element if one is given
 * and finishes the Cosi setup. Later calls fetch visit status from the status server, renumber
 * visits that have no number and write the children back to XML.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.Constants;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisits;
import edu.belsavel.hst.apt.model.pattern.HstQuadPattern;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.MultiObjectValidater;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.utilities.primitives.Base36Number;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Encapsulates the visits of a proposal, including those in pure-parallel
 * observations and patterns.
 */
public class Visits extends AbstractTinaDocumentElement implements BotVisits {
	/**
	 * Loaded once per class. Any failure to load the image is ignored, so ICON can stay null and
	 * getIcon then returns null.
	 */
	static protected ImageIcon ICON = null;
    static {
	    try {
    		ICON = new ImageIcon(Visits.class.getResource("/resources/images/VisitFolderIcon.gif"));
	    } catch (Exception ignore) {
    	}
    }
    
    public static final String XMLNAME = "Visits";
    public static final String VISIT_DELETED = "Visit Deleted";
    public static final String NEW_VISIT_ACTION = "New Visit";
	public static final String NEW_MOSAIC_ACTION = "New Mosaic";

	/**
	 * Set in the constructor to one action that creates a pure-parallel observation. Callers get
	 * it from getPureParallelCreationActions.
	 */
	protected List<CreationAction> fParallelActions = null;

	/**
	 * Creates a bare VisitSpecification. updateContext then sets the visit's context and default
	 * schedulability.
	 */
	public CreationAction<VisitSpecification> newVisitAction
			= new CreationAction<VisitSpecification>(
		    VisitSpecification.class, this, NEW_VISIT_ACTION, VisitSpecification.ICON, "Create a new Visit") {
		@Override
		public VisitSpecification makeInstance() {
			VisitSpecification lVisit = new VisitSpecification();
			return lVisit;
		}
		
		@Override
		public void updateContext(VisitSpecification iElement, TinaActionPerformer iPerformer) {
			// The first exposure gets context before the visit does, so the visit is the last
			// context set. This assumes a newly made visit has at least one exposure.
			iPerformer.performAction(new ChangeContextAction(iElement.getExposures().get(0), true));
			iPerformer.performAction(new ChangeContextAction(iElement, true));

			// Schedulability defaults from the proposal size only when the folder is attached to a
			// document. A detached folder leaves it unset.
			if (Visits.this.getTinaDocument() != null) {
				iElement.setSchedulability(Visits.this.getTinaDocument().getProposalInformation().getPhase2Information().getPhase2ProposalSize().getDefaultSchedulability());
			}
		}
	};

	/**
	 * Creates an empty HstQuadPattern with no further context handling.
	 */
	public CreationAction<HstQuadPattern> newMosaicAction
			= new CreationAction<HstQuadPattern>(
			HstQuadPattern.class, this, NEW_MOSAIC_ACTION, HstQuadPattern.ICON, "Create a new Mosaic") {
				@Override
				public HstQuadPattern makeInstance() {
					HstQuadPattern lMosaic = new HstQuadPattern();
					return lMosaic;
				}
			};
		
	// Elements listener forwards PropertyChangeEvents from PureParallelObservations. The fired
	// event has oldValue and newValue of the original event.
	private PropertyChangeListener fElementsListener;

	// Manages Visit Links.
	private LinkManager fLinkManager;

	// Validaters for CORON slew links and orient link circularity.
	private MultiObjectValidater sCoronSlewHandler;
	private MultiObjectValidater sOrientCircularDependencyCheck;

	public Visits() {
		this(null);
	}

	public Visits(Element iElement) {
		// These two are the actions for this folder's own children. Pure-parallel creation is kept
		// apart in fParallelActions.
		fActions = List.of(newVisitAction, newMosaicAction);
		
		fParallelActions = List.of(
				new CreationAction<PureParallelObservation>(
				PureParallelObservation.class, this, "New Observation", PureParallelObservation.ICON,
				"Create a new Pure Parallel Observation") {
					@Override
					public PureParallelObservation makeInstance() {
						PureParallelObservation lObservation = new PureParallelObservation();
						return lObservation;
					}
				});
		
		// Re-fires each "Elements" change from a child observation with this folder as the source,
		// keeping the old and new values. A change inside an observation therefore shows up as an
		// Elements change on this folder.
		fElementsListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				firePropertyChange(
						new PropertyChangeEvent(Visits.this, "Elements", evt.getOldValue(), evt.getNewValue()));
			}
		};

		fLinkManager = new LinkManager(this);

		// Recalculates through the getChildren override below, so the derived list also holds
		// visits nested in observations and patterns.
		fVisitChildren = CosiDerivedProperty.createProperty("All Visits in the Visits Folder", new Vector<VisitSpecification>(),
				new Calculator<List<VisitSpecification>>() {
					public List<VisitSpecification> calculate() {
						return getChildren(VisitSpecification.class);
					}
				});
		
		// Add multiobject validaters.
		sCoronSlewHandler = new MultiObjectValidater(new Object[][] {
		// Validate Coron visits and orient from links
		{ Visits.class, new String[] { "Elements" } },
		{ VisitSpecification.class,
		new String[] { "Coron", "Orient From", "Orient From Min", "Orient From Max", } } }) {

			// Validates the whole folder in one pass, ignoring which object or property changed.
			public void runAllValidation() {
				runValidation(null, null);
			}

			public void runValidation(Object iObject, String iProperty) {
				// Reset our links
				VisitSpecification lVisit = null;
				VisitSpecification lFromVisit = null;
				int lCoronSlewLinkCount = 0;
				// Three iterators over separate lists drive three full passes: clear every visit's
				// links, add links, then set diagnostics. Counting starts only after all links are
				// added, so each visit's final count covers links from every other visit.
				Iterator<VisitSpecification> lIter1 = getChildren(VisitSpecification.class)
						.iterator();
				Iterator<VisitSpecification> lIter2 = getChildren(VisitSpecification.class)
						.iterator();
				Iterator<VisitSpecification> lIter3 = getChildren(VisitSpecification.class)
						.iterator();
				while (lIter1.hasNext()) {
					lVisit = lIter1.next();
					lVisit.clearCoronSlewLinks();
				}
				// Resolve
				while (lIter2.hasNext()) {
					// Example: if A and C both orient from B and all three are CORON visits, B
					// gets two links and A and C get one each. B is then flagged in the third
					// pass.
					lVisit = lIter2.next();
					lFromVisit = lVisit.getOrientFrom();

					// A link is counted only when both ends are CORON visits. An ORIENT FROM to a
					// non-CORON visit adds nothing.
					if ((lFromVisit != null)
							&& (lVisit.getCoron())
							&& (lFromVisit.getCoron())) {
						double lSlewAngle = lVisit.getMaxOrientSlew();
						lVisit.addCoronSlewLink(lSlewAngle);
						lFromVisit.addCoronSlewLink(lSlewAngle);
					}
				}

				// Update diagnostics
				while (lIter3.hasNext()) {
					lVisit = lIter3.next();
					// The count is read before resetCoronSlew runs. The diagnostic is switched on
					// when the count is above one and cleared otherwise.
					lCoronSlewLinkCount = lVisit.getCoronSlewLinkCount();
					lVisit.resetCoronSlew();
					DiagnosticManager.ensureDiagnostic(lVisit, this, this, Severity.ERROR,
							lVisit + " contains multiple CORON ORIENT FROM Links.",
							"A visit containing the Special Requirement VISIBILITY INTERVAL CORON may be linked to at most one other CORON visit using the ORIENT FROM Special Requirement.",
							(lCoronSlewLinkCount > 1));
				}
			}
		};

		sOrientCircularDependencyCheck = new MultiObjectValidater(new Object[][] {
		// Validate orient links for circular dependencies
		{ Visits.class, new String[] { "Elements" } },
		{ VisitSpecification.class,
						new String[] { "Orient From", "Orient From Min", "Orient From Max", "Same Orient As" } } }) {

							public void runAllValidation() {
								runValidation(null, null);
							}

							// Checks each visit alone. orientLinksResolvable fills
							// lDependencyString with the chain of orient references used in the
							// message.
							public void runValidation(Object iObject, String iProperty) {
								// Update diagnostics
								for (VisitSpecification lVisit : getChildren(VisitSpecification.class)) {
									StringBuffer lDependencyString = new StringBuffer();
									String lType = "";
									boolean lLinksResolvable = lVisit.orientLinksResolvable(lDependencyString);
									if (lLinksResolvable == false) {
										// When both kinds are set, "Same Orient as" is named
										// rather than "Orient From". If the links resolve, lType
										// stays empty, and the diagnostic is cleared anyway.
										if (lVisit.getSameOrientAs() != null) {
											lType = "\"Same Orient as\"";
										}
										else if (lVisit.getOrientFrom() != null) {
											lType = "\"Orient From\"";
										}
									}
									// Removes this validater's earlier diagnostic from the visit
									// before ensuring the current one, so a stale message text
									// does not survive.
									lVisit.removeDiagnostic(this);
									DiagnosticManager
									.ensureDiagnostic(
											lVisit,
											this,
											this,
											Severity.ERROR,
											"Unresolvable ORIENT references.",
											lType
											+ " reference is unresolvable due to a circular dependency:\n\nOrient references are:\n"
											+ lDependencyString.toString(), (!lLinksResolvable));
								}
							}
						};

		// Visit number uniqueness check
		addMultiObjectValidater(new MultiObjectValidater(new Object[][] {
				{ Visits.class, new String[] { "Elements" } },
				{ VisitSpecification.class, new String[] { "Number" } } }) {

					public void runAllValidation() {
						runValidation(null, null);
					}

					// Clears the shared sIds map, marks each number as seen once or more, then
					// sets a diagnostic on each visit's number field. The getChildren override
					// makes nested visits count too.
					public void runValidation(Object iObject, String iProperty) {
						sIds.clear();
						Iterator lIter = getChildren(VisitSpecification.class).iterator();
						Iterator lIter1 = getChildren(VisitSpecification.class).iterator();
						VisitSpecification lVisit;

						while (lIter.hasNext()) {
							lVisit = (VisitSpecification) lIter.next();
							if (lVisit != null && lVisit.getNumber() != null) {
								// The value turns true on the second sighting of a number.
								// Example: numbers "01", "02", "01" give {01=true, 02=false}, so
								// both visits numbered "01" get the error and "02" does not.
								// Visits with a null number are skipped.
								if (sIds.containsKey(lVisit.getNumber())) sIds.put(lVisit.getNumber(), true);
								else sIds.put(lVisit.getNumber(), false);
							}
						}
						while (lIter1.hasNext()) {
							lVisit = (VisitSpecification) lIter1.next();
							DiagnosticManager.ensureDiagnostic(lVisit.fNumber, this, this, Severity.ERROR,
									"Visit numbers must be unique. There is another " + lVisit, "Two or more visits have been given the same ID number. Visit numbers"
											+ "must be unique within any single proposal.", ((lVisit.getNumber() != null) && (((Boolean) sIds.get(lVisit.getNumber())).booleanValue() == true)));
						}
					}
		});

		// Add both links to the validater
		addMultiObjectValidater(sCoronSlewHandler);
		// Both validaters were kept in fields and are registered here, after the uniqueness check
		// that is registered inline above.
		addMultiObjectValidater(sOrientCircularDependencyCheck);

		// Loading comes after the validaters and the derived visit list exist, so the children
		// added during loading are covered by them.
		if (iElement != null) initializeFromDom(iElement);
		setLabel("Visits");
		// Runs last, once every field and child is in place.
		Cosi.completeInitialization(this, Visits.class);
	}
	
	/**
	 * Visibility of the visits and pure-parallel observations depends on the
	 * global 'is pure parallel' flag.
	 */
	@CosiConstraint
	private void cosiSetVisitVisible() {
		// Does nothing while the folder has no document.
		if (getTinaDocument() != null) {
			boolean lParallel = ((ProposalSpecification) getTinaDocument()).getProposalInformation().getPureParallelProposal();
			
			// Rather than just change visibility based on boolean flag, this asserts that
			// every Visits item is visible when it should be.
			for (TinaDocumentElement lObject : getChildren(ALL)) {
				// Only visits whose isVisitActive is true have their active flag changed. Other
				// visits keep whatever state they had, whichever way the pure-parallel flag is
				// set.
				if (lObject instanceof VisitSpecification && ((VisitSpecification)lObject).isVisitActive()) {
					// Visits *visible* when not pure parallel.
					lObject.setActive(!lParallel);
				} else if (lObject instanceof PureParallelObservation) {
					// PP Obs visible when pure-parallel.
					lObject.setActive(lParallel);
				}
			}
		}
	}
	
	@Override
	public void add(TinaDocumentElement iChild, boolean iIsActive) {
		// The listener is attached only to pure-parallel observations, so only their "Elements"
		// changes are forwarded to this folder.
		super.add(iChild, iIsActive);

		if (iChild instanceof PureParallelObservation) {
			((PureParallelObservation)iChild).addPropertyChangeListener("Elements", fElementsListener);
		}
	}
	
	@Override
	public void insert(TinaDocumentElement iChild, int iPosition, boolean iIsVisible) {
		super.insert(iChild, iPosition, iIsVisible);

		// Does the same as add, so an observation inserted at a position is also watched.
		if (iChild instanceof PureParallelObservation) {
			((PureParallelObservation)iChild).addPropertyChangeListener("Elements", fElementsListener);
		}
	}

	public Icon getIcon() {
		return ICON;
	}

	@Override
	public void initializeFromDom(Element iElement) {

		super.initializeFromDom(iElement);

		// Each child element counts toward progress whether or not it is loaded. An element with
		// an unknown name, or a visit that was filtered out, still advances the bar.
		List lElements = iElement.getChildren();
		double lTotal = lElements.size();
		double lCounter = 0.;

		String[] lVisits = AbstractTinaController.getVisitsToProcess();


    	Iterator lIter = lElements.iterator();
    	while (lIter.hasNext()) {
    		Element lElement = (Element)lIter.next();
    		// Only Visit elements go through the command-line filter. Observations and patterns
    		// are always loaded.
    		if ("Visit".equals(lElement.getName()) && shouldProcess(lVisits, lElement)) {
    			VisitSpecification lVisit = new VisitSpecification(lElement);
    			add(lVisit, true);
    		} else if ("PureParallelObservation".equals(lElement.getName())) {
    			PureParallelObservation lObs = new PureParallelObservation(lElement);
    			add(lObs, true);
    		} else if (HstQuadPattern.class.getSimpleName().equals(lElement.getName())) {
				HstQuadPattern lPatt = new HstQuadPattern();
				lPatt.initializeFromDom(lElement);
				add(lPatt, true);
			}
    		
    		// Loading fills the range from 50 to 80. Example: with 4 children, the second one sets
    		// 50 + 30 × 2/4 = 65. An element with no children never enters the loop, so it never
    		// divides by zero.
    		ProgressMonitor.setProgress("Loading", 50. + 30. * (++lCounter / lTotal));

    	
    	}
    	
    	// Runs only when visits were requested. By now shouldProcess has blanked every request
    	// that matched.
    	if (lVisits != null) {
    		warnOnUnknownVisits(lVisits);
    	}
    	
	}
	
	/**
	 * This method should determine whether an element matches a visit
	 * string from the command line.
	 * <p>As a side-effect, an element string is invalidated in the
	 * iVisits array when it matches a visit path. This is later
	 * noted to the user as a possible error.
	 *
	 * @param iVisits
	 {@link AbstractTinaController#getVisitsToProcess()}
	 * @param iElement A visit DOM element
	 * @return True if the visit string matches the element
	 */
	protected boolean shouldProcess(String[] iVisits, Element iElement) {
		// If the user does not require certain visits
		// or if there is no name to match
		Attribute lAttribute = iElement.getAttribute("Number");
		// With no request list, or a visit element without a Number attribute, the element is
		// always loaded.
		if (iVisits == null || lAttribute == null || lAttribute.getValue() == null) {
			return true;
		}
		String lNumber = lAttribute.getValue();

		for (int i = 0; i < iVisits.length; i++) {
			if (lNumber.equals(iVisits[i].trim())) {
				// Blanks the match in the caller's own array. This marks the request as found for
				// warnOnUnknownVisits and keeps it from matching a second element. Only the
				// request side is trimmed, so " 05" matches the number "05".
				iVisits[i] = "";
				return true;
			}
		}

		return false;
	}
	
	/**
	 * If the user wants to read only certain visits, then we warn if
	 * any were not found. Any names left in the list will not have been
	 * replaced by an empty string in the shouldProcess method.
	 *
	 * @param iVisits
	 {@link AbstractTinaController#getVisitsToProcess()}, list of visit paths
	 */
	protected void warnOnUnknownVisits(String[] iVisits) {
		StringBuffer lUnknownVisits = new StringBuffer();
		boolean lNeedWarning = false;

		for (int i = 0; i < iVisits.length; i++) {
			// Every entry that shouldProcess did not blank is added, space-separated, to one error
			// message.
			if (iVisits[i] != "") {
				lUnknownVisits.append(" ");
				lUnknownVisits.append(iVisits[i]);
				lNeedWarning = true;
			}
		}
		if (lNeedWarning) {
			lUnknownVisits.insert(0, "The following visits were were requested on the command line (-visits) but were not found:");
			MessageLogger.getInstance().writeError(this, lUnknownVisits.toString());
		}
	}

	protected void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);
		// Each child, active or not, is written back under the given element in child order.
		Iterator<TinaDocumentElement> children = getChildren(ALL).iterator();

		while (children.hasNext()) {
			iElement.addContent(children.next().getDomElement());
		}
	}

	@Override
	public Element getDomElement() {
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	public void runOcm() {
		// Each visit's progress step is 100 divided by the visit count. With three visits, that
		// gives 33.3, 66.7 and 100. With no visits the loop is skipped and no division happens.
		List<VisitSpecification> lVisits = getChildren(VisitSpecification.class, ALL);
		String lTask = "Checking Visits";
		double lTotal = lVisits.size();
		double lCurrent = 0.;
		double lProgress;

		// Reporting 1 first shows the task as started before the first visit check runs.
		ProgressMonitor.setProgress(lTask, 1.);
		for (VisitSpecification lVisit : lVisits) {
			lVisit.runOcm();
			lProgress = (100. * (++lCurrent / lTotal));
			ProgressMonitor.setProgress(lTask, lProgress);
		}
		ProgressMonitor.setProgress(lTask, 100.);
	}

	public List<CreationAction> getPureParallelCreationActions() {
		return fParallelActions;
	}

	public boolean isPureParallel() {
		// Needs an attached document. Unlike cosiSetVisitVisible, it does no null check.
		return getTinaDocument().getProposalInformation().getPureParallelProposal();
	}

	@Override
	public String toString() {
		return getLabel();
	}

	public void resetVisitStatus () {
		// Clears the status that lookupVisitStatus sets: special-calibration flag, status,
		// execution date and execution roll.
		for (VisitSpecification lVisit : getChildren(VisitSpecification.class)) {
			lVisit.setAsSpecialCalibrationVisit(false);
			lVisit.setStatus(null, true);
			lVisit.setExecutionDate(null);
			lVisit.setExecutionRoll(null);
		}
	}
	
	/**
	 * Looks up the status of each visit and applies status, execution roll and
	 * execution date to the visits. Optionally warns about uneditable visits.
	 */
	public void lookupVisitStatus(boolean iShowWarning) {
		Integer lPhase2ID = getTinaDocument().getPhase2ID();

		// Does nothing unless status lookup is enabled and the proposal has a phase 2 ID.
		if (AbstractTinaController.isStatusEnabled() && lPhase2ID != null) {
			List <VisitSpecification> lChildren = getChildren(VisitSpecification.class);
			String [] lVisitIDs = new String [lChildren.size()];
			for (int i = 0; i < lVisitIDs.length; i++){
				lVisitIDs[i] = lChildren.get(i).getNumber();
			}
			// Each row of the result is matched to a visit by its index in lVisitIDs. Column 0 is
			// the status, 1 the execution time in seconds, 2 the roll and an optional column 3 the
			// special-calibration marker. A null row leaves that visit unchanged.
			String [][] lStatus = APTServers.hstStatus(false).lookupMultipleStatus(lPhase2ID.intValue(), lVisitIDs);
			if (lStatus != null){
				StringBuffer lUneditableVisits = new StringBuffer("<html><pre>Proposal "+ lPhase2ID.intValue() +" Visits ");
				boolean lNeedWarning = false;
				// Starting at 2 leaves room for the header on the first line. The first line holds
				// 12 visit numbers, because the twelfth raises the counter to 14 and starts a new
				// line. Each later line holds 14, counting up from 0.
				int lVisitCounter = 2;
				for (int i = 0; i < lStatus.length; i++ ){
					if (lStatus[i] != null){
						VisitSpecification lVisit = lChildren.get(i);
						MessageLogger.getInstance().writeDebug(this, "Got Visit "+ lVisit.getNumber() +" status " +  Arrays.asList(lStatus[i]).toString());
						lVisit.setStatus(lStatus[i][0], false);
						
						// Any non-null value in column 3 marks the visit as special calibration. A
						// row with only three columns leaves the flag as it is.
						String lSpecialCalibration = lStatus[i].length > 3 ? lStatus[i][3] : null;
						if (lSpecialCalibration != null) {
							lVisit.setAsSpecialCalibrationVisit(true);
						}
						
	                    // Set the visit's execution date from the result of
                		//  our status lookup.
	                    String lExecDateString = lStatus[i][1];
	                    // also set the visit's execution roll (also None by default)
                		//  fetched from status server.
	                    String lExecRoll = lStatus[i][2];

	                    // default: no value retrieved from status server
	                    Double lExecRollAdjusted = null; 
	                    // Roll is moved by half a turn and kept within 0 to 360: 200 becomes 20,
	                    // 90 becomes 270, and exactly 180 becomes 360.
	                    if (lExecRoll != null) {
	                    	Double lExecRollValue = Double.valueOf(lExecRoll);
	                        lExecRollAdjusted = 
	                        		// adjust the roll by 180 deg
	                        		lExecRollValue > 180. ?  
	                            		lExecRollValue - 180. :
	                               		lExecRollValue + 180.;
	                    }
	                    lVisit.setExecutionRoll(lExecRollAdjusted);
	                    
	                    // convert execution date
                        Date lExecDate = null;
                        // default: no value retrieved from status server
                        
						// The execution date is in seconds since 1/1/1980.

                        if (lExecDateString != null) {
                            // Seconds are turned into milliseconds and moved to the Java epoch.
                            // Example: "100" gives 100 × 1000 + 315532800000 = 315532900000
                            // milliseconds. Long.valueOf throws on text that is not a number.
                            final Long MILLIS_FROM_1970_TO_1980 =
                            	    315532800000L;
                        	Long lExecSecondsSince1980 = 
                                	Long.valueOf(lExecDateString);
                        	Long lExecMillisSince1970 = 
                                lExecSecondsSince1980 * 1000 
                            	+ MILLIS_FROM_1970_TO_1980;
                        	lExecDate = new Date(lExecMillisSince1970.longValue()); 

                        }
                        lVisit.setExecutionDate(lExecDate);	


						// Only visits with a status that Constants counts as uneditable are listed
						// in the warning. Status, date and roll are set for every visit with a
						// row.
						if (Constants.isUneditableStatus(lStatus[i][0])){
							lNeedWarning = true;
							lUneditableVisits.append(lVisit.getNumber());
							if (++lVisitCounter > 13){
								lUneditableVisits.append("\n");
								lVisitCounter = 0;
							} else {
								lUneditableVisits.append(" ");
							}
						}
					}
				}
				// The dialog appears only when the caller asks for it. The collected list is
				// dropped otherwise.
				if (lNeedWarning == true && iShowWarning == true){
					lUneditableVisits.append("\nare scheduled or have completed or are failed and may\nnot be changed. Therefore the GUI will not allow editing\nof these visits or any targets or patterns used in these\nvisits. (Note that you can see the visit status for each\nvisit in the Form Editor).");
					TinaOptionPane.showMessageDialog(null, new JLabel(lUneditableVisits.toString()));
				}
			} else  {
				// Status server failure?
				MessageLogger.getInstance().writeDebug(this, "Failed Looking Up Visit Status");
				// A null result counts as a failure. A warning diagnostic goes on the document,
				// and each visit treats its status as unknown.
				DiagnosticManager.addDiagnostic((Diagnosable)fDocument.get(), "Status Server Disconnected", this, Diagnostic.WARNING,
						"Could not connect to APT Status Server",
						"When this proposal was loaded, APT could not retrieve all the status information from Northfield Observatory. This could be due to your machine's internet"
								+ " connection (which you should check). But a server or database at Northfield Observatory could be offline. If this situation persists please contact help@northfield-observatory.example for assistance.");
				// Without status, check conservatively that targets/patterns are still editable.
				Iterator<VisitSpecification> lIter=getChildren(VisitSpecification.class).iterator();
				// Each visit passes false to propogateStatus, as the existing comment notes, so
				// editability is judged without status data.
				while(lIter.hasNext()) {
					lIter.next().propogateStatus(false);
				}
			}
			// Now that status data is loaded, enable edit warnings on the visits.
			Iterator<VisitSpecification> lIter = getChildren(VisitSpecification.class).iterator();
			// Edit warnings are enabled whether the lookup worked or not, but only after status
			// has been applied.
			while (lIter.hasNext()) {
				lIter.next().setWarnOnEditEnabled(true);
			}
		}
	}

	@Override
	public int setIndexNumber(int iNumber) {
		// Before setting the index number, give every visit
		// without a visit number a proper visit number.
		renumberVisits();
		// Renumbering must come first, so the visits have numbers before the index number is set.
		return super.setIndexNumber(iNumber);
	}
	
	protected void renumberVisits() {
		int lNextVisitNumber = 0;
		Vector <VisitSpecification> lVisitsToNumber = new Vector<VisitSpecification>();
		
		// Existing visit numbers set our next new visit number.
		for (VisitSpecification lVisit : getChildren(VisitSpecification.class, ALL)) {
			// A parse result of 0 marks a visit as needing a number. Any other result only raises
			// the highest number seen so far.
			int lVisitNumber = Base36Number.parseBase36Number(lVisit.getNumber());
			if (lVisitNumber == 0) {
				lVisitsToNumber.add(lVisit);
			} else {
				lNextVisitNumber = Math.max(lVisitNumber, lNextVisitNumber);
			}
		}
		
		// Now that we know the highest visit number, fill in any missing
		// visit numbers.
		for (VisitSpecification lVisit : lVisitsToNumber) {
			// New numbers continue from the highest existing one. Example: existing "05" and "0A"
			// (base 36, value 10) give the next two unnumbered visits 11 and 12, in list order.
			lNextVisitNumber++;
			lVisit.setNumber(Base36Number.getVisitNumber(lNextVisitNumber));
		}
	}
	
	/**
	 * Returns a list of visits sorted by the visit comparator.
	 */
	public List<VisitSpecification> getSortedVisitList () {
		List<VisitSpecification> lVisitList = getChildren(VisitSpecification.class);
		// getChildren returns a freshly built list for this type, so sorting it does not reorder
		// the folder's children.
		Collections.sort(lVisitList, VisitSpecification.getComparator());
		return lVisitList;
	}
	
	public List<PureParallelObservation> getPureParallelObservations() {
		return getChildren(PureParallelObservation.class);
	}
	
	// Visit numbers seen by the uniqueness check.
	private static Hashtable<String, Boolean> sIds = new Hashtable<String, Boolean>();

	public Collection<VisitLinkSet> getLinkSets() {
		return fLinkManager.getLinkSets();
	}

	
	/**
	 * Returns all of the visits in this document, even those in pure-parallel
	 * observations and patterns.
	 */
	public List<VisitSpecification> getVisits() {
		// Returns the derived property's current value, which the Calculator set in the
		// constructor builds from getChildren.
		return fVisitChildren.get();
	}
	
	/**
	 * Created in the constructor before any children are loaded.
	 */
	private CosiDerivedProperty<List<VisitSpecification>> fVisitChildren;


	// There can be an on-hold visit that isn't included in any link, so simply
	// look for on-hold status in each visit.
	public Collection<VisitSpecification> getOnHoldVisits() {
		Collection<VisitSpecification> lOnHoldVisits = new ArrayList<VisitSpecification>();
		
		Iterator lIter = getChildren(VisitSpecification.class).iterator();
		while (lIter.hasNext()) {
			VisitSpecification lVisit = (VisitSpecification)lIter.next();
			
			// Checks every visit, including nested ones, because an on-hold visit may not be part
			// of any link.
			if (lVisit.getOnHold()) {
				lOnHoldVisits.add(lVisit);
			}
		}
		
		return lOnHoldVisits;
	}

	@Override
	public boolean diff(DifferenceManager manager, Diffable iOther) {
		// Adds no comparison of its own. The result is whatever the superclass reports.
		boolean lDiffs = super.diff(manager, iOther);
		
		return lDiffs;
	}
	
	public List<Diffable> getChildrenForDiff() {
		List<Diffable> lChildren = new Vector<Diffable>();
		// Combines the direct children, every visit including nested ones, and the link sets.
		// Visits sitting directly in the folder come from both getChildren calls.
		lChildren.addAll(getChildren());
		lChildren.addAll(getVisitSpecifications());
		lChildren.addAll(getLinkSets());
		return lChildren;
	}
	
	
	public static void main(String[] args) {
		// Prints the gap in milliseconds between the two epochs, for comparison with the offset
		// constant in lookupVisitStatus. The Calendar keeps the current time of day, and both
		// dates share it.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, 1970);
		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_MONTH, 1);
		Date d1970 = c.getTime();
		
		c.set(Calendar.YEAR, 1980);
		Date d1980 = c.getTime();
		
		System.out.println("1970: "+ d1970 +". 1980: "+ d1980 + ". Difference: "+ (d1980.getTime() - d1970.getTime()));
	}

	public Set<VisitLink> getAllLinks() {
		return fLinkManager.getAllLinks();
	}

	public Set<SequentialLink> getSequentialLinks() {
		return fLinkManager.getSequentialLinks();
	}

	public Set<OrientFromLink> getOrientFromLinks() {
		return fLinkManager.getOrientFromLinks();
	}

	public Set<SameOrientLink> getSameOrientLinks() {
		return fLinkManager.getSameOrientLinks();
	}

	public Set<EphemerisCorrectionLink> getEphemerisCorrectionLinks() {
		return fLinkManager.getEphemerisCorrectionLinks();
	}

	public Set<SaveOffsetLink> getSaveOffSetLinks() {
		return fLinkManager.getSaveOffSetLinks();
	}

	public Set<GroupWithinLink> getGroupWithinLinks() {
		return fLinkManager.getGroupWithinLinks();
	}

	public Set<SequentialWithinLink> getSequentialWithinLinks() {
		return fLinkManager.getSequentialWithinLinks();
	}
	
	/**
	 * Each update asks the link manager to make the change and then fires an event with null old
	 * and new values, so listeners re-read the links.
	 */
	protected void updateEphemerisCorrection(ExposureSpecification iExp, String iRemoveID, String iAddID) {
		fLinkManager.updateEphemerisCorrection(iExp, iRemoveID, iAddID);
		firePropertyChange(new PropertyChangeEvent(this, "SpikeEphemerisCorrectionLinks", null, null));
	}

	protected void updateSaveOffset(ExposureSpecification iExp, String iRemoveID, String iAddID) {
		fLinkManager.updateSaveOffset(iExp, iRemoveID, iAddID);
		firePropertyChange(new PropertyChangeEvent(this, "SpikeSaveOffsetLinks", null, null));
	}

	protected void updateUseOffset(ExposureSpecification iExp, String iRemoveID, String iAddID) {
		fLinkManager.updateUseOffset(iExp, iRemoveID, iAddID);
		// Fires the same SpikeSaveOffsetLinks event as updateSaveOffset, so save-offset listeners
		// also refresh after a use-offset change.
		firePropertyChange(new PropertyChangeEvent(this, "SpikeSaveOffsetLinks", null, null));
	}
	
	public List<Diagnostic> getSevereLinkDiagnostics() {
		return fLinkManager.getSevereLinkDiagnostics();
	}
	

	@Override
	public <T> List<T> getChildren(Class<T> iType) {
		// Every request for VisitSpecification children, including those from the validaters and
		// the derived list above, returns the nested visits as well. Other types fall through to
		// the superclass.
		if (iType == VisitSpecification.class) {
			return (List<T>)getVisitSpecifications();
		}
		
		return super.getChildren(iType);
	}
	
	protected List<VisitSpecification> getVisitSpecifications() {
		// Looks one level down only. A visit is collected only when it is a direct child of this
		// folder or of a pure-parallel observation or pattern. Each call returns a new list.
		List<VisitSpecification> lResult = new Vector<VisitSpecification>();
		
		// For each element get any VisitSpecifications below.
		for (TinaDocumentElement lElement : getChildren()) {
			// Add visits in and below PureParallelObservations and Patterns.
			if (lElement instanceof VisitSpecification) {
				lResult.add((VisitSpecification)lElement);
			} else if (lElement instanceof PureParallelObservation || lElement instanceof AbstractAptPattern) {
				// Children that are not visits, such as further containers, are skipped and not
				// searched.
				for (TinaDocumentElement lChild : lElement.getChildren()) {
					if (lChild instanceof VisitSpecification) {
						lResult.add((VisitSpecification)lChild);
					}
				}
			}
		}
		
		return lResult;
	}
	
	public String getTypeName() {
		return null;
	}
	
	@Override
	public HstProposalSpecification getTinaDocument() {
		// The cast assumes the document is an HstProposalSpecification. A detached folder returns
		// null.
		return (HstProposalSpecification)super.getTinaDocument();
	}
}
