/*
 * Writes an SQL script that loads the approved tables for one program. A comment header comes
 * first, then inserts for limited resources, spectral elements, fixed, solar system, generic and
 * MSA catalog targets, and templates, in that order. Each section derives its rows from the
 * program's observations or target lists and wraps each row in a record whose
 * createInsertSqlStatement gives the text, followed by a go line. The set and map helpers collapse
 * repeats into one row each, in first-seen order.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ApprovedSqlExporter {

	/**
	 * Stored as the comment column of every row this exporter writes.
	 */
	public static final String POPULATED_DURING_PROGRAM_CREATION = "populated during program creation";

	/**
	 * Writes the whole script without flushing or closing the writer; the call order here fixes
	 * the order of statements in the output.
	 */
	public void exportToWriter(PrintWriter iWriter, JwstProposalSpecification iProgram, TinaExportActionImproved.HeaderProvider iProvider) {
		writeHeader(iWriter, iProvider);
		writeLimitedResources(iWriter, iProgram);
		writeSpectralElements(iWriter, iProgram);
		writeFixedTargets(iWriter, iProgram);
		writeSolarSystemTargets(iWriter, iProgram);
		writeGenericTargets(iWriter, iProgram);
		writeMsaCatalogTargets(iWriter, iProgram);
		writeTemplates(iWriter, iProgram);
	}
	private void writeHeader(PrintWriter iWriter, TinaExportActionImproved.HeaderProvider iProvider) {
		// The first line is an Emacs mode line; the provider is given ** as its prefix to match
		// the other lines of the block comment.
		iWriter.write("-- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-\n--\n/*\n" +
				"** SQL to load approved_* tables into PPSDB.\n" +
				"** Compatible with PPSDB Version " + JwstSqlExporter.getPmdbVersion() + "\n" +
				iProvider.getHeader("**") +
				"** USAGE: isql -D [database] -S [server] -i [filename]\n" +
				"*/\n\n");
	}

	private void writeLimitedResources(PrintWriter iWriter, JwstProposalSpecification iProgram) {
		// Each distinct resource's enum constant name is stored as the resource value, so renaming
		// a constant changes the stored text.
		for (LIMITED_RESOURCE lLimitedResource : getLimitedResources(iProgram)) {
			ApprovedLimitedResourceRecord lApprovedLimitedResourceRecord = new ApprovedLimitedResourceRecord(iProgram.getProposalIDAsInteger(), lLimitedResource.name(), POPULATED_DURING_PROGRAM_CREATION);
			iWriter.println(lApprovedLimitedResourceRecord.createInsertSqlStatement());
			// The go line ends each statement as its own batch for the isql usage shown in the
			// header.
			iWriter.println("go");
		}
	}

	/**
	 * Scans every observation for the limited resources it uses; the LinkedHashSet drops repeats,
	 * so ten observations with pure parallels yield one PURE_PARALLEL entry.
	 */
	private Set<LIMITED_RESOURCE> getLimitedResources(JwstProposalSpecification iProgram) {
		Set<LIMITED_RESOURCE> lLimitedResources = new LinkedHashSet<>();

		for (JwstObservation lObs : iProgram.getObservations()) {
			JwstSpecialRequirements lSRs = lObs.getRequirements();
			TargetOfOpportunityRequirement lTOO = lSRs.getTargetOfOpportunity();
			if (lTOO != null) {
				// One observation adds either the disruptive or the non-disruptive entry;
				// carry-over is added alongside it, not in place of it.
				lLimitedResources.add(lTOO.isAnyDisruptive() ? LIMITED_RESOURCE.TARGET_OF_OPPORTUNITY_DISRUPTIVE : LIMITED_RESOURCE.TARGET_OF_OPPORTUNITY_NON_DISRUPTIVE);
				if (lTOO.isCarryOverToo()) {
					lLimitedResources.add(LIMITED_RESOURCE.TARGET_OF_OPPORTUNITY_CARRY_OVER);
				}
			}

			ParallelRequirement lPar = lSRs.getParallel();
			if (lPar != null) {
				lLimitedResources.add(LIMITED_RESOURCE.PURE_PARALLEL);
			}

			if (lObs.isCoordinatedParallel()) {
				lLimitedResources.add(LIMITED_RESOURCE.COORDINATED_PARALLEL);
			}
		}

		return lLimitedResources;
	}

	private void writeSpectralElements(PrintWriter iWriter, JwstProposalSpecification iProgram) {
		for (String lSpecElem : getSpectralElements(iProgram)) {
			// Each + becomes _, so A+B is stored as A_B; this happens after the set has removed
			// duplicates.
			ApprovedSpectralElementRecord lApprovedSpectralElementRecord = new ApprovedSpectralElementRecord(iProgram.getProposalIDAsInteger(), lSpecElem.replace("+","_"), POPULATED_DURING_PROGRAM_CREATION);
			iWriter.println(lApprovedSpectralElementRecord.createInsertSqlStatement());
			iWriter.println("go");
		}
	}

	private Set<String> getSpectralElements(JwstProposalSpecification iProgram) {
		Set<String> lSpecElems = new LinkedHashSet<>();

		for (JwstObservation lObs : iProgram.getObservations()) {
			List<JwstTemplate<? extends JwstInstrument>> lObsTemplates = new ArrayList<>();
			// A coordinated parallel observation takes its templates from the parallel template
			// set with null slots filtered out; otherwise only its single template is used, if
			// set.
			if (lObs.isCoordinatedParallel()) {
				lObsTemplates.addAll(lObs.getParallelTemplateSet().stream().filter(x -> x != null).collect(Collectors.toList()));
			} else if (lObs.getTemplate() != null) {
				lObsTemplates.add(lObs.getTemplate());
			}

			for (JwstTemplate<? extends JwstInstrument> lTemp : lObsTemplates) {
				List<JwstExposureSpecification> lExps = lTemp.getScienceExposures();
				for (JwstExposureSpecification lExp : lExps) {
					lSpecElems.addAll(lExp.getOpticalElementsAsStrings());
				}
			}
		}

		// Null and empty strings are dropped after collection so no row is written for them.
		lSpecElems.remove(null);
		lSpecElems.remove("");

		return lSpecElems;
	}

	private void writeFixedTargets(PrintWriter iWriter, JwstProposalSpecification iProgram) {
		for (FixedTarget lTarget : iProgram.getTargets().getFixedTargets()) {
			ApprovedTargetRecord lApprovedTargetRecord = new ApprovedTargetRecord(iProgram.getProposalIDAsInteger().intValue(), lTarget, POPULATED_DURING_PROGRAM_CREATION);
			iWriter.println(lApprovedTargetRecord.createInsertSqlStatement());
			iWriter.println("go");
		}
	}

	private void writeSolarSystemTargets(PrintWriter iWriter, JwstProposalSpecification iProgram) {
		for (SolarSystemTarget lTarget : iProgram.getTargets().getSolarSystemTargets()) {
			ApprovedTargetRecord lApprovedTargetRecord = new ApprovedTargetRecord(iProgram.getProposalIDAsInteger().intValue(), lTarget, POPULATED_DURING_PROGRAM_CREATION);
			iWriter.println(lApprovedTargetRecord.createInsertSqlStatement());
			iWriter.println("go");
		}
	}

	private void writeGenericTargets(PrintWriter iWriter, JwstProposalSpecification iProgram) {
		for (GenericTarget lTarget : iProgram.getTargets().getGenericTargets()) {
			ApprovedTargetRecord lApprovedTargetRecord = new ApprovedTargetRecord(iProgram.getProposalIDAsInteger().intValue(), lTarget, POPULATED_DURING_PROGRAM_CREATION);
			iWriter.println(lApprovedTargetRecord.createInsertSqlStatement());
			iWriter.println("go");
		}
	}

	/**
	 * MSA catalog targets are FixedTarget instances, so they take the fixed constructor and are
	 * stored with type FIXED.
	 */
	private void writeMsaCatalogTargets(PrintWriter iWriter, JwstProposalSpecification iProgram) {
		for (FixedTarget lTarget : iProgram.getTargets().getMsaCatalogTargets()) {
			ApprovedTargetRecord lApprovedTargetRecord = new ApprovedTargetRecord(iProgram.getProposalIDAsInteger().intValue(), lTarget, POPULATED_DURING_PROGRAM_CREATION);
			iWriter.println(lApprovedTargetRecord.createInsertSqlStatement());
			iWriter.println("go");
		}
	}

	private void writeTemplates(PrintWriter iWriter, JwstProposalSpecification iProgram) {
		// A summed count of 0 reaches the record, which then leaves number_of_targets out.
		getTemplates(iProgram).forEach((K, V) -> {
			ApprovedTemplateRecord lApprovedTemplateRecord = new ApprovedTemplateRecord(iProgram.getProposalIDAsInteger(), K, V, POPULATED_DURING_PROGRAM_CREATION);
			iWriter.println(lApprovedTemplateRecord.createInsertSqlStatement());
			iWriter.println("go");		
		});
	}

	/**
	 * Maps each template name to the summed survey targets requested by the observations using it,
	 * a null request counting as 0; requests of 3 and 5 with one template give 8.
	 */
	private Map<String, Integer> getTemplates(JwstProposalSpecification iProgram) {
		Map<String, Integer> lTemplates = new LinkedHashMap<>();

		for (JwstObservation lObs : iProgram.getObservations()) {
			Integer lNumTargets = Optional.ofNullable(lObs.getSurveyTargetsRequested()).orElse(0);
			for (JwstTemplate<?> lTemplate : lObs.getAllTemplates()) {
				// A name listed twice in one observation's templates adds that observation's count
				// twice.
				lTemplates.merge(lTemplate.getName(), lNumTargets, Integer::sum);
			}
		}

		return lTemplates;
	}

	enum LIMITED_RESOURCE {
		COORDINATED_PARALLEL,
		PURE_PARALLEL,
		TARGET_OF_OPPORTUNITY_DISRUPTIVE,
		TARGET_OF_OPPORTUNITY_NON_DISRUPTIVE,
		TARGET_OF_OPPORTUNITY_CARRY_OVER
	}

}
