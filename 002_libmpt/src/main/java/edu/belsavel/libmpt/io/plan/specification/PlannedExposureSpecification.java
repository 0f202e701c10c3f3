/*
 * Converts a planned exposure to and from a flat form that Jackson writes as JSON and JAXB writes
 * as XML. The form holds the exposure name, the grating/filter and slitlet names, the pointing
 * RA/Dec in degrees, and the ids of the targeted sources. The package-private constructor captures
 * these values from a PlannedExposure. toPlannedExposure rebuilds an exposure by resolving the
 * names through an InstrumentModel and deriving its pointing and orientation from the stored
 * RA/Dec and a reference pointing. It then recomputes the target set from the supplied catalogs
 * instead of reading the stored ids.
 */
package edu.belsavel.libmpt.io.plan.specification;

import com.fasterxml.jackson.annotation.JsonProperty;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "exposure")
public class PlannedExposureSpecification {

	@JsonProperty
	@XmlAttribute
	private String name;

	@JsonProperty
	@XmlAttribute
	private String gratingFilter;

	@JsonProperty
	@XmlAttribute
	private String msaSlitlet;

	@JsonProperty
	@XmlAttribute
	private double ra;

	@JsonProperty
	@XmlAttribute
	private double dec;

	@JsonProperty
	@XmlList
	private List<Integer> sourceIds;

	public PlannedExposureSpecification() {}

	/**
	 * A null setup is allowed: both name fields stay null, so the specification carries no
	 * grating/filter or slitlet.
	 */
	PlannedExposureSpecification(PlannedExposure iExposure) {
		assert iExposure != null;

		this.name = iExposure.getName();

		Optional<Setup> setup = Optional.ofNullable(iExposure.getSetup());
		this.gratingFilter = setup.map(Setup::getGratingFilter).map(GratingFilter::name).orElse(null);
		this.msaSlitlet = setup.map(Setup::getMsaSlitlet).map(MsaSlitlet::name).orElse(null);

		Coords coords = iExposure.getPosition().getCoords();
		this.ra = coords.ra().inDegrees();
		this.dec = coords.dec().inDegrees();

		// Ids are sorted ascending so the written list has a fixed order, whatever order the
		// target set iterates in.
		sourceIds = iExposure.getTargetSet().stream().map(Source::getId).sorted().collect(Collectors.toList());
	}

	/**
	 * Candidates are set twice in order. They first include the primary catalog, so the search
	 * engine can choose targets from it. They are then reset to iCatalogs, so the exposure reports
	 * only the catalogs the caller specified. The config must already carry a shutter
	 * configuration, because the target search reads it.
	 */
	PlannedExposure toPlannedExposure(InstrumentModel iModel, PlannedConfiguration iConfig, Coords iRefPointing, Angle iRefV3pa, Angle iTheta, SourceCatalog iCatalog, Set<SourceCatalog> iCatalogs) {
		PlannedExposure plannedExposure = new PlannedExposure();
		plannedExposure.setName(name);
		plannedExposure.setPointingAndOrient(getPointingAndOrient(iModel, iRefPointing, iRefV3pa, iTheta));
		plannedExposure.setConfig(iConfig);
		plannedExposure.setup = new Setup<>(null, iModel.getGratingFilter(this.gratingFilter));
		plannedExposure.setup.setMsaSlitlet(iModel.getMsaSlitlet(msaSlitlet));

		// Include the primary catalog while computing the target set
		HashSet<SourceCatalog> lAllCatalogs = new HashSet<>(iCatalogs);
		// The copy keeps the caller's iCatalogs unchanged when the primary catalog is added.
		lAllCatalogs.add(iCatalog);

		plannedExposure.setCandidates(lAllCatalogs);

		plannedExposure.setTargetSet(MsaSearchEngine.forModel(iModel).calculateTargetSet(plannedExposure.getAllCandidates(),
												 plannedExposure.getPointingAndOrient(),
												 plannedExposure.getConfig().getShutterConfig()));

		// Reset the set of catalogs to what was originally specified
		plannedExposure.setCandidates(iCatalogs);

		return plannedExposure;
	}

	/**
	 * Uses the stored RA/Dec as this pointing. The reference V3 position angle is corrected for
	 * this pointing's offset from the reference pointing, using the model's MSA. The filter comes
	 * from the stored grating/filter name.
	 */
	private PointingAndOrient getPointingAndOrient(InstrumentModel iModel, Coords iRefPointing, Angle iRefV3pa, Angle iTheta) {
		MsaCoords lCoords = MsaCoords.fromCoords(new Coords(Angle.degrees(ra), Angle.degrees(dec)));
		MsaCoords lRefPointing = MsaCoords.fromCoords(iRefPointing);

		// Correct the V3 position angle for the offset of this pointing from the reference pointing.
		Angle lCorrectedV3pa = SkyUtil.correctedV3PositionAngleAtOffsetUsingSequenceRotation(lRefPointing, iRefV3pa, lCoords, iModel.msaModel());
		return new PointingAndOrient(
			iModel.msaModel(),
			lCoords,
			lCorrectedV3pa,
			iTheta,
			iModel.getGratingFilter(gratingFilter).getFilter()
		);
	}

}
