package edu.belsavel.jwst.apt.io.sql;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class JwstSqlExporter {

  private final List<DatabaseRecord> fInsertRecords = new ArrayList<>();

  /**
   * Adds one template record per call, then the records that belong to the template's type.
   * Exactly one branch of the instanceof chain runs. The target-acquisition check at the end runs
   * separately, so a template may get records from both.
   */
  private void processNirSpecTemplates(JwstVisit visit, NirSpecTemplate template) {
    NirspecTemplatesRecord tempRec = new NirspecTemplatesRecord(visit, getProgramID());
    // The record is queued before any of its fields are set. Later put calls act on the same
    // instance the list holds.
    fInsertRecords.add(tempRec);

    if (template instanceof NirSpecFixedSlitTemplate) {
      NirSpecFixedSlitTemplate t = (NirSpecFixedSlitTemplate) template;
      tempRec.put("target_acq_method", t.getTaMethod());
      if (t.hasDithering()) {
        fInsertRecords.add(new NirSpecFSSDitherRecord(visit, t.getDither(), getProgramID()));
      }
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecIfuTemplate) {
      NirSpecIfuTemplate t = (NirSpecIfuTemplate) template;
      tempRec.put("target_acq_method", t.getTaMethod());
      if (t.hasDithering()) {
        fInsertRecords.add(new NirSpecIFUDitherRecord(visit, t.getDither(), getProgramID()));
      }
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecMosTemplate) {
      // Dither records are drawn from every exposure of the visit, not from the template's own
      // list. Nulls are dropped, and distinct() turns a dither shared by several exposures into
      // one record. Each dither must be a NirSpecMosDither or the cast throws.
      NirSpecMosTemplate t = (NirSpecMosTemplate) template;
      tempRec.put("target_acq_method", t.getTaMethod());
      // Add msa dithers
      visit.getExposures()
              .stream()
              .filter(JwstExposureSpecification::hasDithering)
              .map(JwstExposureSpecification::getDither)
              .filter(Objects::nonNull)
              .distinct()
              .forEach(msaDither ->
                      fInsertRecords.add(new NirSpecMsaDitherRecord(getProgramID(),
                              (NirSpecMosDither) msaDither, visit)));
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecDarkTemplate) {
      NirSpecDarkTemplate t = (NirSpecDarkTemplate) template;
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecFocusTemplate) {
      NirSpecFocusTemplate t = (NirSpecFocusTemplate) template;
      // The single exposure is wrapped in a list so the shared exposure helper can take it. Focus
      // delta records follow the exposure records.
      List<NirSpecExposureSpecification> allExps = new ArrayList<>();
      allExps.add(t.getExposure());
      addNirspecExposures(allExps, visit);
      for (NirSpecFocusDelta relPos : t.getRelativePositions()) {
        DatabaseRecord deltaRec = new NirspecFocusDeltasRecord(
                visit, relPos, getProgramID());
        fInsertRecords.add(deltaRec);
      }
    } else if (template instanceof NirSpecImagingTemplate) {
      NirSpecImagingTemplate t = (NirSpecImagingTemplate) template;
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecBrightObjectTimeSeriesTemplate) {
      NirSpecBrightObjectTimeSeriesTemplate t =
              (NirSpecBrightObjectTimeSeriesTemplate) template;
      tempRec.put("target_acq_method", t.getTaMethod());
      List<NirSpecExposureSpecification> allExps = new ArrayList<>();
      allExps.add(t.getExposure());
      addNirspecExposures(allExps, visit);
    } else if (template instanceof NirSpecFocusReferenceTemplate) {
      // This type writes only template fields and adds no exposure records.
      NirSpecFocusReferenceTemplate t = (NirSpecFocusReferenceTemplate) template;
      tempRec.put("focus_reference_direction", t.getDirection());
      tempRec.put("focus_reference_position", t.getPosition());
    } else if (template instanceof NirSpecInternalLampTemplate) {
      NirSpecInternalLampTemplate t = (NirSpecInternalLampTemplate) template;
      addNirspecExposures(t.getExposures(), visit);
    } else if (template instanceof NirSpecMimfTemplate) {
      NirSpecMimfTemplate t = (NirSpecMimfTemplate) template;
      tempRec.put("mimf_search", t.getMimfSearch());
      List<NirSpecExposureSpecification> allExps = new ArrayList<>();
      allExps.add(t.getExposure());
      addNirspecExposures(allExps, visit);
    } else if (template instanceof NirSpecMsaAnnealTemplate) {
      // Each science exposure is cast to NirSpecExposureSpecification, and any other type throws
      // ClassCastException.
      NirSpecMsaAnnealTemplate t = (NirSpecMsaAnnealTemplate) template;

      // Visit 1 holds the heating phase and visit 2 the cooling phase. Any other visit number sets
      // no phase fields but still exports its exposures.
      if (visit.getNumber().intValue() == 1) {
        tempRec.put("msa_anneal_phase", "HEAT");

        // Put the temps and durations into the new template record
        tempRec.put("quadrant1_temperature_setpoint", t.getQ1TempSetpoint());
        tempRec.put("quadrant2_temperature_setpoint", t.getQ2TempSetpoint());
        tempRec.put("quadrant3_temperature_setpoint", t.getQ3TempSetpoint());
        tempRec.put("quadrant4_temperature_setpoint", t.getQ4TempSetpoint());
        tempRec.put("heating_duration", t.getHeatingDuration());
        tempRec.put("hold_duration", t.getHoldDuration());

      } else if (visit.getNumber().intValue() == 2) {
        tempRec.put("msa_anneal_phase", "COOL");

        // Put the temps and frequencies into the new template record
        tempRec.put("verification_temperature", t.getVerificationTemp());
        // An absent exposure frequency is stored as null.
        tempRec.put("exposure_frequency", t.getExposureFreq().orElse(null));
        tempRec.put("nominal_temperature", t.getNominalTemp());
      }

      // Add NIRSpec exposures
      addNirspecExposures(t.getScienceExposures()
              .stream()
              .map(exp -> (NirSpecExposureSpecification) exp)
              .collect(Collectors.toList()), visit);
    } else if (template instanceof NirSpecMsaShortDetectTemplate) {
      NirSpecMsaShortDetectTemplate t = (NirSpecMsaShortDetectTemplate) template;
      tempRec.put("msa_error_response", t.getErrorResponseAsString());

      // Add quadElements
      int index = 1;
      // Quadrant records are numbered from 1 in list order. For example, three quadrants get 1, 2
      // and 3.
      for (NirSpecQuadrant quad : t.getQuadrantElements()) {
        fInsertRecords.add(new NirspecQuadRecord(
                visit, quad.getQuadrant(), quad.getThreshold171(),
                quad.getThreshold365(), getProgramID(), index++));

      }
    } else if (template instanceof NirSpecMsaMaskingTemplate) {
      NirSpecMsaMaskingTemplate t = (NirSpecMsaMaskingTemplate) template;
      tempRec.put("msa_mask_type", t.getMaskTypeAsString());

      // Add quadElements
      int index = 1;
      // Numbered from 1 in list order, as in the short-detect branch.
      for (NirSpecQuadrant quad : t.getQuadrantElements()) {
        fInsertRecords.add(new NirspecQuadRecord(
                visit, quad.getQuadrant(), quad.getThreshold171(),
                quad.getThreshold365(), getProgramID(), index++));

      }
    } else if (template instanceof NirSpecFilterGratingWheelTestTemplate) {
      NirSpecFilterGratingWheelTestTemplate t =
              (NirSpecFilterGratingWheelTestTemplate) template;
      tempRec.put("wheel_test", t.getTestType());
      tempRec.put("wheel_direction", t.getDirection());
      tempRec.put("mechanism", t.getMechanism());
      tempRec.put("rotations", t.getNumberOfRotations());
    }

    if (template instanceof NirSpecTargetAcqTemplate) {
      NirSpecTargetAcqTemplate t = (NirSpecTargetAcqTemplate) template;
      // A template with no acquisition method adds no acquisition record.
      if (t.getTaMethod() != null) {
        switch (t.getTaMethod()) {
          case WATA:
            fInsertRecords.add(new NirspecTargetAcqRecord(visit, t, getProgramID()));
            break;
          case MSATA:
            // MSATA on a visit that is not a NirSpecMsaVisit adds no acquisition record.
            if (visit instanceof NirSpecMsaVisit) {
              NirSpecMsaVisit msaVisit = (NirSpecMsaVisit) visit;
              MsaConfigurationProvider msa = msaVisit.getAcqExposure().getMsaConfigurationIncludingAuto();
              Integer msaConfigRef = null;
              DatabaseRecord rec;

              // Add the MSA records of the acq exposure
              if ((msa != null) && (msaVisit.getAcqExposure().shouldExportMsaRecords())) {
                // The acquisition MSA is stored under exposure number 0. The unique-id lookup
                // below must use the same 0 so the acquisition record points at these rows.
                addMsaRecords(msa, visit, null, 0, 1);
                msaConfigRef = getMsaConfigUniqueId(visit, msa, 0);
                rec = new NirspecTargetAcqRecord(visit, t, getProgramID(), msaConfigRef,
                        msa.getShutterConfig().getInitialShutterState());
              } else {
                // Used when there is no MSA or its records are not exported; the acquisition
                // record then carries no configuration reference.
                rec = new NirspecTargetAcqRecord(visit, t, getProgramID());
              }
              fInsertRecords.add(rec);

            }
            break;
          case VERIFY_ONLY:
            NirSpecPointingVerificationExpSpec exp = t.getPointingVerificationExposure();

            // The last science pointing holds the verification exposure; record its exposure number
            List<JwstPointing> pointings = visit.getSciencePointingsWithoutParallels();
            // An empty pointing list makes this throw IndexOutOfBoundsException.
            JwstPointing targPointing = pointings.get(pointings.size() - 1);
            // Checked only when assertions are enabled; otherwise a mismatch passes silently.
            assert (targPointing.getExposure() == exp);
            int verifyOnlyExpNumber = targPointing.getExposureOrderNumber();

            // Add the POV exposure record
            DatabaseRecord expRec = new NirSpecExposureSpecificationRecord(
                    visit, exp, getProgramID(), verifyOnlyExpNumber, true);
            fInsertRecords.add(expRec);

            // Add the MSA configuration if applicable
            MsaConfigurationProvider povMsa = t.getPointingVerificationMsaConfiguration();
            // Reference comparison with the predefined all-open configuration: that one writes no
            // MSA records. A null configuration passes this check.
            if (povMsa != PredefinedConfiguration.ALLOPEN) {
              addMsaRecords(povMsa, visit, null, verifyOnlyExpNumber, 1);
            }
            break;
          default:
            break;
        }
      }
    }
  }

}
