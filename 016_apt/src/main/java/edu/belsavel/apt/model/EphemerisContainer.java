package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.apt.view.EphemerisContainerFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.moss.MossPosition;

import java.util.Date;
import java.util.List;

/**
 * Abstract document element holding exactly one ephemeris with its step size, start, end and
 * center. Subclasses supply the target, the default center and how the ephemeris is generated.
 */
public abstract class EphemerisContainer extends AbstractTinaDocumentElement implements MossTarget {
	// Field names
	private static final String EPHEMERIS_START = "Start";
	private static final String EPHEMERIS_END = "End";
	private static final String STEP_SIZE = "Step Size";
	private static final String EPHEMERIS_CENTER = "Ephemeris Center";

	public static int computeEphemerisMidpoint(int iSize) {
		// Returns the index of the middle element. For example, 5 gives 2, 4 gives 2 (the later of
		// the two middle entries), and 0 gives 0.
		return (int) Math.floor(iSize / 2.0);
	}

	/**
	 * Intermediary between this EphemerisContainer and the ephemeris retrieval form.
	 */
	protected final EphemerisRetriever fEphemerisRetriever = new EphemerisRetriever(this);

	/**
	 * Target object used for ephemeris retrieval.
	 */
	private Target fEphemerisTarget;
	
	/**
	 * The EphemerisCenter enum provides the values for the Ephemeris Center field. Each subclass of
	 * EphemerisContainer sets the legal values (via setEphemerisCenterLegalValues()) and provides a
	 * default value (via getDefaultEphemerisCenter()).
	 */
	public enum EphemerisCenter {
		HUBBLE(SolarSystemConstants.EARTH_STD_TARGET.HUBBLE.name()),
		EARTH(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name()),
		JWST(SolarSystemConstants.LVL1_STD_TARGET.JWST.name());

		private String fName;

		private EphemerisCenter(String iName) {
			fName = iName;
		}

		//Convert enum back to name for Ephemeris calls
		public String getName() {
			return fName;
		}
	}

	/**
	 * Only callers of getEphemeris() see this list, and they get a copy, so changes to it go
	 * through setEphemeris() or clear().
	 */
	private final CosiList<MossPosition> fEphemeris = CosiList.arrayList();
	private final TinaCosiDuration fEphemerisStepSize = new TinaCosiDuration(this, STEP_SIZE, false, new Duration(1.0, Duration.SECONDS), null);
	private final CosiTinaField<Date> fEphemerisStart = new TinaCosiDate(this, EPHEMERIS_START, false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
	private final CosiTinaField<Date> fEphemerisEnd = new TinaCosiDate(this, EPHEMERIS_END, false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
	/**
	 * Starts with no legal values; setEphemerisCenterLegalValues() must be called before a
	 * selection can be valid.
	 */
	private final CosiConstrainedSelection<EphemerisCenter> fEphemerisCenter = CosiConstrainedSelection.builder(this, EPHEMERIS_CENTER, true).build();

	/*
	 * Date the ephemeris was obtained, kept as a String; it can be set in code via the setDateObtained() method.
	 */
	protected CosiString fDateObtained = new CosiString();

	static {
		// Runs once, when the class is first initialized, so the form builder is in place before
		// any form for an instance is built.
		FormFactory.registerFormBuilder(EphemerisContainer.class, new EphemerisContainerFormBuilder());
	}

	public EphemerisContainer() {
		setEmbedded(true);

		// Kept last so every field, including the retriever created by the field initializers,
		// exists before initialization completes.
		Cosi.completeInitialization(this, EphemerisContainer.class);
	}

	/**
	 * Clients call this to set the legal values for the Ephemeris Center field. Both the fEphemerisCenter field defined above and the ephemeris
	 * retriever in the fEphemerisRetriever field will get the values.
	 */
	public void setEphemerisCenterLegalValues(List<EphemerisCenter> iValues) {
		// Both lists must stay in step. Otherwise the retrieval form could offer a center this
		// container will not accept.
		fEphemerisCenter.setLegalValues(iValues);
		fEphemerisRetriever.setLegalEphemerisCenterInputValues(iValues);
	}

	/**
	 * Subclasses implement this to provide their default Ephemeris Center value.
	 */
	public abstract EphemerisContainer.EphemerisCenter getDefaultEphemerisCenter();
	
	/**
	 * Clients call this to set the default value on this container and on its ephemeris retriever.
	 */
	public void setDefaultEphemerisCenter() {
		// getDefaultEphemerisCenter() is called twice, so subclasses must return the same value on
		// each call.
		fEphemerisCenter.set(getDefaultEphemerisCenter());
		fEphemerisRetriever.setEphemerisCenterInput(getDefaultEphemerisCenter());
	}

	/**
	 * Clients should implement this to provide their own ephemeris generation logic.
	 */
	public abstract void generateEphemeris(EphemerisRetriever iEphemerisRetriever);

	/**
	 * @return the name of the current ephemeris center.
	 */
	public String getEphemCenter() {
		return this.getEphemerisCenter().getName();
	}
	
	/**
	 * Subclasses may override this to supply the title of the ephemeris.
	 * @return null or the title of the ephemeris
	 */
	public String getEphemerisTitle() {
		return null;
	}

	/*
	 * An EphemerisContainer only contains one ephemeris. Clearing it clears that ephemeris and its step size, start and end.
	 */
	public void clear() {
		// The center, date obtained and ephemeris target are left as they are.
		fEphemeris.clear();
		fEphemerisStepSize.setValue(null);
		fEphemerisStart.setValue(null);
		fEphemerisEnd.setValue(null);
	}

	/*
	 * Getters and Setters
	 */
	public String getDateObtained() {
		return fDateObtained.get();
	}

	public void setDateObtained(String iDate) {
		fDateObtained.set(iDate);
	}

	public EphemerisCenter getEphemerisCenter() {
		return fEphemerisCenter.get();
	}
	
	public void setEphemerisCenter(EphemerisCenter iEphemerisCenter) {
		fEphemerisCenter.set(iEphemerisCenter);
	}

	public void setEphemerisCenterFromString(String iEphemerisCenter) {
		fEphemerisCenter.setValueFromString(iEphemerisCenter);
	}
	
	public EphemerisRetriever getEphemerisRetriever() {
		return fEphemerisRetriever;
	}

	/**
	 * @return the Target corresponding to this container.
	 */
	abstract public Target getTarget();

	public List<MossPosition> getEphemeris() {
		// ImmutableList.copyOf rejects null elements, so the ephemeris must never hold a null
		// position.
		return ImmutableList.copyOf(fEphemeris);
	}

	public void setEphemeris(List<MossPosition> iEphemeris) {
		// A null list leaves the current ephemeris unchanged, while an empty list clears it.
		if (iEphemeris != null) {
			fEphemeris.clear();
			fEphemeris.addAll(iEphemeris);
		}
	}

	public String getStepSizeAsString() {
		return fEphemerisStepSize.getValueAsString();
	}

	public Duration getStepSize() {
		return fEphemerisStepSize.getValue();
	}

	public void setStepSizeFromString(String iStep) {
		fEphemerisStepSize.setValueFromString(iStep);
	}

	public void setStepSize(Duration iStep) {
		fEphemerisStepSize.setValue(iStep);
	}

	public Target getEphemerisTarget() {
		return fEphemerisTarget;
	}

	public void setEphemerisTarget(Target iEphemerisTarget) {
		fEphemerisTarget = iEphemerisTarget;
	}

	public Date getEphemerisStart() {
		return fEphemerisStart.getValue();
	}

	public void setEphemerisStart(Date iStart) {
		fEphemerisStart.set(iStart);
	}

	public Date getEphemerisEnd() {
		return fEphemerisEnd.getValue();
	}

	public void setEphemerisEnd(Date iEnd) {
		fEphemerisEnd.set(iEnd);
	}

}
