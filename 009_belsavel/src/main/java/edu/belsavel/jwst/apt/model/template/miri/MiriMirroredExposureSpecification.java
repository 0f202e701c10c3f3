/*
 * Presents a second MIRI exposure specification that mirrors an existing one. Almost every getter
 * and setter is passed to a wrapped delegate. The mirror therefore reports the delegate's filter,
 * counts, dithers, timing, visits, apertures and DOM element, and any write made through the
 * mirror changes the delegate. Before it finishes Cosi initialization, the constructor hands this
 * object the delegate's property set, so both objects are driven by the delegate's state. Only
 * getNumberOfGroups departs from plain forwarding: it reads the delegate's numberOfGroupsField
 * directly instead of calling its getter.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;

import org.jdom2.Element;

/**
 * The type parameter T matches the delegate's template type, so getTemplate can return the
 * delegate's template without a cast.
 */
public class MiriMirroredExposureSpecification <T extends MiriTemplate> extends MiriExposureSpecification<T> {

	/**
	 * Every overridden member forwards to this exposure specification. It is final and set once in
	 * the constructor, so a mirror stays tied to one delegate for its whole life.
	 */
	private final MiriExposureSpecification<T> fDelegate;

	/**
	 * The constructor is package-private, so mirrors are created only from within this package.
	 * The template argument goes to the superclass constructor, but getTemplate answers with the
	 * delegate's template, not with this argument.
	 */
	MiriMirroredExposureSpecification(MiriExposureSpecification<T> delegate, T template) {
		super(template);
		fDelegate = delegate;

		// Share the delegate's properties.
		setProperties(delegate.getProperties());

		// This call is the last step, after fDelegate is assigned and the properties are shared,
		// so any overridden method reached from it already has a delegate to forward to.
		Cosi.completeInitialization(this, MiriMirroredExposureSpecification.class);
	}

	@Override
	public T getTemplate() {
		return fDelegate.getTemplate();
	}

	@Override
	public MiriInstrument.MiriFilter getPrimaryFilter() {
		return fDelegate.getPrimaryFilter();
	}

	@Override
	public String getPrimaryFilterAsString() {
		return fDelegate.getPrimaryFilterAsString();
	}

	@Override
	public Integer getDataVolumeNumberOfGroups() {
		return fDelegate.getDataVolumeNumberOfGroups();
	}

	@Override
	public void setPrimaryFilter(MiriInstrument.MiriFilter primaryFilter) {
		// Setters write to the delegate. A filter, count or ETC id set through the mirror is then
		// what the delegate, and any other mirror of it, reports.
		fDelegate.setPrimaryFilter(primaryFilter);
	}

	@Override
	public void setFilterFromString(String filter) {
		fDelegate.setFilterFromString(filter);
	}

	@Override
	public int getInitialMechMoveTime() {
		return fDelegate.getInitialMechMoveTime();
	}

	@Override
	public int getMechMoveTime(JwstExposureSpecification lastExpSpec) {
		return fDelegate.getMechMoveTime(lastExpSpec);
	}

	@Override
	public double getResetsTime() {
		return fDelegate.getResetsTime();
	}

	@Override
	public void addNGroupsConstraints() {
		fDelegate.addNGroupsConstraints();
	}

	@Override
	public JwstProposalSpecification getTinaDocument() {
		return fDelegate.getTinaDocument();
	}

	@Override
	public JwstObservation getObservation() {
		return fDelegate.getObservation();
	}

	@Override
	public Integer getNumber() {
		return fDelegate.getNumber();
	}

	@Override
	public List<Optional<JwstExposureSpecification>> getParallelExposures() {
		return fDelegate.getParallelExposures();
	}

	@Override
	public Optional<JwstExposureSpecification> getPrimeExposure() {
		return fDelegate.getPrimeExposure();
	}

	@Override
	public boolean isPureParallelExposure() {
		return fDelegate.isPureParallelExposure();
	}

	@Override
	public boolean isParallelExposure() {
		return fDelegate.isParallelExposure();
	}

	@Override
	public boolean isInParallelSet() {
		return fDelegate.isInParallelSet();
	}

	@Override
	public boolean allowsParallels() {
		return fDelegate.allowsParallels();
	}

	@Override
	public List<JwstFilter> getFilters() {
		return fDelegate.getFilters();
	}

	@Override
	public List<String> getOpticalElementsAsStrings() {
		return fDelegate.getOpticalElementsAsStrings();
	}

	@Override
	public void setNumberOfExposures(Integer numberOfExposures) {
		fDelegate.setNumberOfExposures(numberOfExposures);
	}

	@Override
	public void setNumberOfExposuresFromString(String numberOfExposures) {
		fDelegate.setNumberOfExposuresFromString(numberOfExposures);
	}

	@Override
	public Integer getNumberOfExposures() {
		return fDelegate.getNumberOfExposures();
	}

	@Override
	public String getNumberOfExposuresAsString() {
		return fDelegate.getNumberOfExposuresAsString();
	}

	@Override
	public Integer getNumberOfGroups() {
		// This reads the delegate's numberOfGroupsField directly instead of calling
		// fDelegate.getNumberOfGroups(). Any override of that getter in the delegate's class is
		// bypassed, and the field's stored value is returned.
		return fDelegate.numberOfGroupsField.get();
	}

	@Override
	public Integer getNumberOfScas() {
		return fDelegate.getNumberOfScas();
	}

	@Override
	public Integer getNumberOfIntegrations() {
		return fDelegate.getNumberOfIntegrations();
	}

	@Override
	public String getNumberOfIntegrationsAsString() {
		return fDelegate.getNumberOfIntegrationsAsString();
	}

	@Override
	public Integer getTotalDithers() {
		return fDelegate.getTotalDithers();
	}

	@Override
	public String getTotalDithersAsString() {
		return fDelegate.getTotalDithersAsString();
	}

	@Override
	public Integer getTotalIntegrations() {
		return fDelegate.getTotalIntegrations();
	}

	@Override
	public String getTotalIntegrationsAsString() {
		return fDelegate.getTotalIntegrationsAsString();
	}

	@Override
	public String getEtcId() {
		return fDelegate.getEtcId();
	}

	@Override
	public void setNumberOfGroups(Integer numberOfGroups) {
		fDelegate.setNumberOfGroups(numberOfGroups);
	}

	@Override
	public void setNumberOfGroupsFromString(String numberOfGroups) {
		fDelegate.setNumberOfGroupsFromString(numberOfGroups);
	}

	@Override
	public void setNumberOfIntegrations(Integer numberOfIntegrations) {
		fDelegate.setNumberOfIntegrations(numberOfIntegrations);
	}

	@Override
	public void setNumberOfIntegrationsFromString(String integrations) {
		fDelegate.setNumberOfIntegrationsFromString(integrations);
	}

	@Override
	public void setTotalDithers(Integer totalDithers) {
		fDelegate.setTotalDithers(totalDithers);
	}

	@Override
	public void setTotalDithersFromString(String totalDithers) {
		fDelegate.setTotalDithersFromString(totalDithers);
	}

	@Override
	public void setTotalIntegrations(Integer totalIntegrations) {
		fDelegate.setTotalIntegrations(totalIntegrations);
	}

	@Override
	public void setTotalIntegrationsFromString(String totIntegrations) {
		fDelegate.setTotalIntegrationsFromString(totIntegrations);
	}

	@Override
	public void setEtcId(String id) {
		fDelegate.setEtcId(id);
	}

	@Override
	public Double getExpSpecSpecificIntsFactor() {
		return fDelegate.getExpSpecSpecificIntsFactor();
	}

	@Override
	public DitherSpecification getDither() {
		return fDelegate.getDither();
	}

	@Override
	public boolean hasDithering() {
		return fDelegate.hasDithering();
	}

	@Override
	public boolean hasInternalDithering() {
		return fDelegate.hasInternalDithering();
	}

	@Override
	public List<Point2D.Double> getDitherOffsets() {
		return fDelegate.getDitherOffsets();
	}

	@Override
	public int getNumberOfPointings() {
		return fDelegate.getNumberOfPointings();
	}

	@Override
	public long getDataVolume(JwstVisit visit) {
		// The data volume for a visit is computed entirely by the delegate, so the mirror reports
		// the delegate's value for the same visit.
		return fDelegate.getDataVolume(visit);
	}

	@Override
	public List<JwstVisit> getVisits() {
		return fDelegate.getVisits();
	}

	@Override
	public String getTypeName() {
		return fDelegate.getTypeName();
	}

	@Override
	public JwstExposureSpecification.ExposureType getExposureType() {
		return fDelegate.getExposureType();
	}

	@Override
	public JwstExposureSpecification.DmsNote getDmsNote() {
		return fDelegate.getDmsNote();
	}

	@Override
	public List<SiafEntry> getAperturesToDraw() {
		return fDelegate.getAperturesToDraw();
	}

	@Override
	public SiafEntry getOssAperture() {
		return fDelegate.getOssAperture();
	}

	@Override
	public int getOssCompilationTime() {
		return fDelegate.getOssCompilationTime();
	}

	@Override
	public Element getDomElement() {
		// The mirror returns the delegate's DOM element rather than one of its own, so both
		// objects map to the same XML element.
		return fDelegate.getDomElement();
	}

	@Override
	public JwstSubarray getSubarray() {
		return fDelegate.getSubarray();
	}

	@Override
	public int getTotalNumDithers() {
		return fDelegate.getTotalNumDithers();
	}

	@Override
	public int getNumberOfBackgroundRowResets() {
		return fDelegate.getNumberOfBackgroundRowResets();
	}

	@Override
	public int getCalibrationOverheads() {
		return fDelegate.getCalibrationOverheads();
	}

	@Override
	public boolean isImplicit() {
		return fDelegate.isImplicit();
	}

	@Override
	public boolean isForceBreakingExposure() {
		return fDelegate.isForceBreakingExposure();
	}

	@Override
	public boolean isSimilarForBackground(JwstExposureSpecification exposureSpec) {
		return fDelegate.isSimilarForBackground(exposureSpec);
	}

	@Override
	public boolean mustMergeWith(JwstExposureSpecification exposureSpec) {
		// Merge and background-similarity questions are answered by the delegate, which compares
		// the argument against itself rather than against the mirror.
		return fDelegate.mustMergeWith(exposureSpec);
	}

	@Override
	public String toString() {
		// Delegating toString makes the mirror print exactly as its delegate does, so this string
		// cannot tell the two apart.
		return fDelegate.toString();
	}

}
