/*
 * Models a calibration special requirement made of a calibration type selection and a multi-line
 * LED state text. Each text line is parsed into typed results: an exposure number, an optional
 * resultant override, LED levels with optional precharge, and parse failures with their positions
 * in the line. The parsed lines are cached in a derived property, and the diagnostic constraints
 * registered in the constructor read that cache. Constraint methods add, remove, enable and
 * require the LED field depending on whether the type uses lamps, and compare the LED bands used
 * against the observation's optical element. Other accessors expose the parsed text as
 * per-exposure views, for example to pick the lamp with the longest settle time in each exposure.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.utilities.Tuple;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanMultiAccumTable;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanObservation.RomanOpticalElement;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.forms.requirements.RomanCalibrationRequirementFormBuilder;
import edu.belsavel.roman.prd.RomanCalibrationSystemParameters;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jspecify.annotations.NonNull;

import static edu.belsavel.roman.apt.model.RomanDiagnosticText.*;

public class RomanCalibrationRequirement extends AbstractRomanSpecialRequirement {
	/**
	 * Inverts a band-to-elements table into an element-to-bands map, and Sets::union merges
	 * duplicate keys, so F146 ends up mapped to {3, 4, 5, 6}. The -1 entry gives F213 an empty
	 * set, which means the element is known but consistent with no band; elements missing from the
	 * map get null from get, and the band check treats that case differently.
	 */
	public static final Map<RomanOpticalElement, Set<Integer>> BAND_FILTER_CONSISTENCY =
			Map.of(
					1, Set.of(RomanOpticalElement.F062),
					2, Set.of(RomanOpticalElement.F087),
					3, Set.of(RomanOpticalElement.F106, RomanOpticalElement.F146),
					4, Set.of(RomanOpticalElement.F129, RomanOpticalElement.F146),
					5, Set.of(RomanOpticalElement.F158, RomanOpticalElement.F146),
					6, Set.of(RomanOpticalElement.F184, RomanOpticalElement.F146),
					-1, Set.of(RomanOpticalElement.F213))
					.entrySet().stream()
					.flatMap(kv -> kv.getValue().stream().map(v -> Tuple2.of(v, kv.getKey())))
					.collect(Collectors.toMap(
							Tuple2::getFirst,
							t2 -> t2.getSecond() > 0 ? Set.of(t2.getSecond()) : Set.<Integer>of(),
							Sets::union));

	/**
	 * Only these types take an LED state; hasLampState and the field configuration constraints
	 * depend on this set.
	 */
	public static final Set<CalibrationType> CAL_TYPES_WITH_LAMP =
			Set.of(CalibrationType.INTERNAL_FLAT, CalibrationType.CRNL_DIRECT_ILLUM, CalibrationType.CRNL_LOLO);

	public static final String CALIBRATION = "Calibration";

	public static final String CALIBRATION_TYPE = "Calibration Type";

	public static final String LAMP_STATE = "LED State";

	static {
		// Runs once when the class loads, so the form builder is registered before any form for
		// this requirement is built.
		FormFactory.registerFormBuilder(RomanCalibrationRequirement.class, new RomanCalibrationRequirementFormBuilder());
	}

	/**
	 * Bounds shared by the LED level constraint, the precharge flux and duration checks in the
	 * parser, and the precharge diagnostic.
	 */
	private static final double MIN_LAMP_LEVEL = 0.0;
	private static final double MAX_LAMP_LEVEL = 65535;
	private static final int MIN_DURATION = 1;
	private static final int MAX_DURATION = 300;

	/**
	 * Loaded once at class initialisation; getLEDStatesWithSettleTime uses it to look up settle
	 * times by lamp id.
	 */
	private static final RomanCalibrationSystemParameters CALPRD =
			RomanPrdManager.getInstance().getCalibrationSystemParameters();

	public enum CalibrationType {
		DARK_IMAGING("Dark Imaging"),
		DARK_SPECTROSCOPY("Dark Spectroscopy"),
		INTERNAL_FLAT("Internal Flat"),
		CRNL_DIRECT_ILLUM("CRNL Direct Illumination"),
		CRNL_LOLO("CRNL LOLO");

		private final String fName;

		CalibrationType(String iName) {
			fName = iName;
		}

		@Override
		public String toString() {
			return fName;
		}
	}

	/**
	 * Required selection limited to the enum values, so get() yields either null or one of the
	 * five types.
	 */
	private final CosiConstrainedSelection<CalibrationType> fCalibrationType = CosiConstrainedSelection.<CalibrationType>builder(this, CALIBRATION_TYPE, true)
			.setLegalValues(CalibrationType.values())
			.build();
	private final TinaCosiStringField fLampState = new TinaCosiStringField(this, LAMP_STATE, true);

	/**
	 * Recomputed from the raw text; a null text yields an empty list instead of reaching the
	 * parser.
	 */
	private final CosiDerivedProperty<List<ParseLampStateLine>> fParsedLampState =
			CosiDerivedProperty.<List<ParseLampStateLine>>createProperty("Parsed state", List.of(),
					() -> Optional.ofNullable(getRawLampState()).map(this::parseLampState)
							.orElse(List.of()));

	public RomanCalibrationRequirement() {
		fCalibrationType.setHelpInfo(RomanHelpInfo.CR_CAL_TYPE);
		fLampState.setHelpInfo(RomanHelpInfo.CR_LED_STATE);
		// Flags lines with more than two LEDs, or with two LEDs in the same bank; for example,
		// LED11 with LED14 gives one distinct bank for two states, and 1 < 2.
		Propagator.addConstraint(new DiagnosticConstraint(LED_ONLY_TO_LEDS_ON_SEPARATE_BANKS_PER_EXPOSURE, fLampState) {

			@Override
			public Object[] getDiagStringArgs() {
				// The message argument is the comma-joined exposure numbers of the offending
				// lines; lines with no exposure number are dropped by the flatMap.
				return new Object[]{
						exposuresWithToBadConfiguration()
								.map(ParseLampStateLine::exposureNumber)
								.flatMap(Optional::stream)
								.map(Object::toString).collect(Collectors.joining(", "))
				};
			}

			@Override
			public boolean isDiagNeeded() {
				return exposuresWithToBadConfiguration().findAny().isPresent();
			}

			private Stream<ParseLampStateLine> exposuresWithToBadConfiguration() {
				return fParsedLampState.get().stream().filter(line -> {
					List<LEDState> dir = line.getLEDStates();
					return dir.size() > 2 || (dir.stream().map(LEDState::bank).distinct().count() < dir.size());
				});
			}
		});
		// Checks every LED level against 0 to 65535; the message lists the exposure numbers of
		// lines holding any out-of-range level.
		Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_LED_LEVEL_OUT_OF_RANGE, fLampState) {

			@Override
			public Object[] getDiagStringArgs() {
				return new Object[]{
						MIN_LAMP_LEVEL,
						MAX_LAMP_LEVEL,
						fParsedLampState.get().stream()
								.filter(line -> line.getLampLevels().anyMatch(this::levelOutOfRange))
								.map(ParseLampStateLine::exposureNumber)
								.flatMap(Optional::stream)
								.collect(Collectors.toList())
				};
			}

			@Override
			public boolean isDiagNeeded() {
				return fParsedLampState.get().stream().<Double>flatMap(ParseLampStateLine::getLampLevels).anyMatch(this::levelOutOfRange);
			}

			private boolean levelOutOfRange(double num) {
				return num < MIN_LAMP_LEVEL || num > MAX_LAMP_LEVEL;
			}
		});
		// An override below 2, or above the last legal resultant of the observation's MultiAccum
		// table, is illegal; if the table or observation is absent, only the lower bound applies.
		Propagator.addConstraint(new DiagnosticConstraint(LED_ILLEGAL_RESULTANT, fLampState) {
			@Override
			public Object[] getDiagStringArgs() {
				return new Object[]{getMaxLegalResultant()};
			}

			@Override
			public boolean isDiagNeeded() {
				return fParsedLampState.get().stream()
						.map(ParseLampStateLine::resultantOverride)
						.flatMap(Optional::stream)
						.anyMatch(this::resultantOutOfRange);
			}

			private boolean resultantOutOfRange(Integer iResultant) {
				if (iResultant < 2) {
					return true;
				}
				Integer lMaxLegalResultant = getMaxLegalResultant();
				return (lMaxLegalResultant != null) && (iResultant > lMaxLegalResultant);
			}
		});
		// The parser accepts band digits 0 to 6, so a token such as LED10 parses and is caught
		// here because its band is below 1.
		Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_LED_ID_OUT_OF_RANGE, fLampState) {
			@Override
			public Object[] getDiagStringArgs() {
				return new Object[]{
						fParsedLampState.get().stream()
								.filter(line -> line.getLEDStates().stream().anyMatch(this::lampIdOutOfRange))
								.map(ParseLampStateLine::exposureNumber)
								.flatMap(Optional::stream)
								.collect(Collectors.toList())
				};
			}

			@Override
			public boolean isDiagNeeded() {
				return fParsedLampState.get().stream()
						.flatMap(line -> line.getLEDStates().stream())
						.anyMatch(this::lampIdOutOfRange);
			}

			private boolean lampIdOutOfRange(LEDState level) {
				return (level.band() < 1) || (level.band() > 6) || (level.bank() < 1) || (level.bank() > 2);
			}
		});
		// Duplicates are judged by lamp id, so LED12 given twice on one line is flagged even when
		// the two levels differ.
		Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_DUPLICATE_LED_IDS, fLampState) {
			@Override
			public Object[] getDiagStringArgs() {
				return new Object[]{
						fParsedLampState.get().stream().filter(line -> {
									List<Integer> lampNumbers = line.getLampIds();
									return lampNumbers.size() != lampNumbers.stream().distinct().count();
								})
								.map(ParseLampStateLine::exposureNumber)
								.flatMap(Optional::stream)
								.collect(Collectors.toList())
				};
			}

			@Override
			public boolean isDiagNeeded() {
				return fParsedLampState.get().stream().anyMatch(line -> {
					List<Integer> lampNumbers = line.getLampIds();
					return lampNumbers.size() != lampNumbers.stream().distinct().count();
				});
			}
		});
		// Exposure numbers must run 1, 2, …, n in line order; for example, lines numbered 1, 2, 4
		// give [1, 2, 4], which is not [1, 2, 3], so the diagnostic fires.
		Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_EXPOSURE_NUMBERS, fLampState) {
			@Override
			public Object[] getDiagStringArgs() {
				if (fLampState.get() == null) {
					return new Object[0];
				}
				// Parses the raw text directly rather than reading the cached property.
				var parsed = parseLampState(fLampState.get());
				var expNumbers = parsed.stream().map(ParseLampStateLine::exposureNumber)
						.map(Optional::get)
						.collect(Collectors.toList());

				return new Object[]{expNumbers};
			}

			@Override
			public boolean isDiagNeeded() {
				if (fLampState.get() == null) {
					return false;
				}
				var parsed = parseLampState(fLampState.get());
				var expNumbers = parsed.stream().map(ParseLampStateLine::exposureNumber).toList();
				// If any line has no exposure number, then this is the parse failure diagnostic's problem.
				if (expNumbers.stream().anyMatch(Optional::isEmpty)) {
					return false;
				}
				return !(expNumbers.stream().map(Optional::get).toList().equals(
						IntStream.rangeClosed(1, expNumbers.size()).boxed().collect(Collectors.toList())));
			}
		});
		// Reported by one-based line number; a line fails when its start does not match, when its
		// resultant or precharge values are out of range, or when text is left over after the LED
		// tokens.
		Propagator.addConstraint(new DiagnosticConstraint(LED_STATE_PARSE_FAILURE, fLampState) {
			@Override
			public Object[] getDiagStringArgs() {
				return new Object[]{
						fParsedLampState.get().stream()
								.filter(line -> !line.parseFailures().isEmpty())
								.map(ParseLampStateLine::lineNumber)
								.collect(Collectors.toList())
				};
			}

			@Override
			public boolean isDiagNeeded() {
				return fParsedLampState.get().stream()
						.anyMatch(line -> !line.parseFailures().isEmpty());
			}
		});
		// Attached to the requirement itself, not a field; with no document attached, no
		// diagnostic is raised.
		Propagator.addConstraint(new DiagnosticConstraint(PROPOSAL_DOING_CALIBRATION_MUST_ENABLE_FLAG, this) {
			@Override
			public boolean isDiagNeeded() {
				return Optional.ofNullable(getTinaDocument())
						.map(doc -> !doc.isIncludesCalibrations())
						.orElse(false);
			}

			@Override
			public Object[] getDiagStringArgs() {
				return new String[]{"Includes Calibrations"};
			}
		});

		// The two fields are registered before initialization is completed, which is the final
		// step of construction.
		addProperty(fCalibrationType);
		addProperty(fLampState);
		Cosi.completeInitialization(this, RomanCalibrationRequirement.class);
	}

	public String getRawLampState() {
		return fLampState.get();
	}

	/**
	 * Re-parses the raw text on each call; exposureNumber falls back to -1 when a line has none,
	 * and resultantOverride to null when absent.
	 */
	public List<ExposureLEDState> getLampState() {
		return parseLampState(fLampState.get()).stream()
				.<ExposureLEDState>map(lampLine -> new ExposureLEDState() {
					@Override
					public int exposureNumber() {
						return lampLine.exposureNumber().orElse(-1);
					}

					@Override
					public Integer resultantOverride() {
						return lampLine.resultantOverride().orElse(null);
					}

					@Override
					public List<LEDState> states() {
						return lampLine.getLEDStates();
					}
				})
				.collect(Collectors.toList());
	}

	/**
	 * Maps each exposure number to the lamp id, among the LED states new since the previous
	 * exposure, that has the largest settle time; equality of states is record equality of bank,
	 * band, flux and precharge. For example, exposure 1 with LED11=100 and exposure 2 with
	 * LED11=100 and LED21=50 give {1→11, 2→21}. Exposures that introduce no new state get no
	 * entry.
	 */
	public Map<Integer, Integer> getLEDStatesWithSettleTime() {
		Map<Integer, Integer> lStatesWithSettle = new HashMap<>();
		ExposureLEDState lPreviousExpState = null;
		for (ExposureLEDState lExpLEDState : getLampState()) {
			if (lExpLEDState.equals(lPreviousExpState)) {
				lPreviousExpState = lExpLEDState;
				continue;
			}
			Set<LEDState> lChangedStates = new HashSet<>(lExpLEDState.states());
			if (lPreviousExpState != null) {
				lPreviousExpState.states().forEach(lChangedStates::remove);
			}
			// When settle times tie, which state wins depends on the set's iteration order.
			Optional<LEDState> lMaxSettle = lChangedStates.stream()
					.max(Comparator.comparing(s -> CALPRD.getSettleTime(s.lampId())));
			lMaxSettle.ifPresent(els -> lStatesWithSettle.put(lExpLEDState.exposureNumber(), els.lampId()));
			lPreviousExpState = lExpLEDState;
		}
		return lStatesWithSettle;
	}

	public boolean hasLampState() {
		return (fCalibrationType.get() != null) && CAL_TYPES_WITH_LAMP.contains(fCalibrationType.get());
	}

	/**
	 * False whenever the type takes no LED state, even if the text holds overrides.
	 */
	public boolean hasResultantOverrides() {
		return hasLampState() &&
				getLampState().stream()
						.map(ExposureLEDState::resultantOverride)
						.anyMatch(Objects::nonNull);
	}

	/**
	 * Yields one element per parsed line, null for lines without an override, and does not check
	 * hasLampState.
	 */
	public Stream<Integer> getResultantOverrideStream() {
		return getLampState().stream()
				.map(ExposureLEDState::resultantOverride);
	}

	public boolean isLOLO() {
		return (CalibrationType.CRNL_LOLO.equals(fCalibrationType.get()));
	}

	/**
	 * True for every type except CRNL_LOLO; false also when no type is selected.
	 */
	public boolean isDark() {
		return fCalibrationType.get() == CalibrationType.INTERNAL_FLAT
				|| fCalibrationType.get() == CalibrationType.CRNL_DIRECT_ILLUM
				|| fCalibrationType.get() == CalibrationType.DARK_IMAGING
				|| fCalibrationType.get() == CalibrationType.DARK_SPECTROSCOPY;
	}

	public boolean isDarkType() {
		return fCalibrationType.get() == CalibrationType.DARK_IMAGING
				|| fCalibrationType.get() == CalibrationType.DARK_SPECTROSCOPY;
	}

	public boolean isInternalFlat() {
		return fCalibrationType.get() == CalibrationType.INTERNAL_FLAT;
	}

	public boolean isCrnlDirectIllum() {
		return fCalibrationType.get() == CalibrationType.CRNL_DIRECT_ILLUM;
	}

	public boolean isDarkSpectroscopy() {
		return fCalibrationType.get() == CalibrationType.DARK_SPECTROSCOPY;
	}

	public boolean isDarkImaging() {
		return fCalibrationType.get() == CalibrationType.DARK_IMAGING;
	}

	@Override
	public RomanProposalSpecification getTinaDocument() {
		return (RomanProposalSpecification) super.getTinaDocument();
	}

	/**
	 * Appends the number of parsed lines, including lines that failed to parse, only when the type
	 * takes an LED state.
	 */
	public String getFormattedParameters() {
		String lampCountString = hasLampState() ?
				StringUtils.pluralize(",  %d LED exposure%1p", getLampState().size()) :
				"";
		return getStringOrPlaceholder(fCalibrationType) +
				lampCountString;
	}

	@Override
	public List<String> getParametersAsStrings() {
		return List.of(
				fCalibrationType.getValueAsString(),
				fLampState.getValueAsString());
	}

	@Override
	public String getRequirementNameForFormat() {
		return CALIBRATION;
	}

	public String getTypeName() {
		return RomanCalibrationRequirement.class.getSimpleName();
	}

	/**
	 * Matches a line start such as "3, R=5," or "3,"; the trailing comma is required, so a line
	 * holding only "3" fails.
	 */
	public static final Pattern LED_STATE_EXPOSURE_NUMBER_RESULTANT_PATTERN = Pattern
			.compile("^(?<exp>[0-9]+)\\s*(,\\s*R\\s*=\\s*(?<res>[0-9]+)\\s*)?,");

	/**
	 * Matches one LED token at the start of the remaining text, for example " LED14=100 (pre=10,
	 * 2.5),". The led group holds "LED14=100", the precharge group holds the parenthesised part,
	 * and the trailing comma is optional.
	 */
	public static final Pattern LED_STATE_PATTERN = Pattern
			.compile("^\\s*(?<led>LED[12][0-6]\\s*=\\s*-?[0-9]+(\\.[0-9]+)?)(?<precharge>\\s*\\(\\s*pre\\s*=\\s*[0-9]+\\s*,\\s*[0-9]+(\\.[0-9]+)?\\s*\\))?\\s*,?",
					Pattern.CASE_INSENSITIVE);
	/**
	 * Pulls the bank digit and band digit out of an LED token, so LED14 gives bank 1 and band 4.
	 */
	public static final Pattern NUMBER_PATTERN = Pattern.compile("\\s*LED(?<bank>[12])(?<band>[0-6]).*",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Takes the number after the last '=' in the led group, which holds only one '='.
	 */
	public static final Pattern LEVEL_PATTERN = Pattern.compile(".*=\\s*(?<level>-?[0-9]+(\\.[0-9]+)?)$");
	public static final Pattern PRECHARGE_PATTERN =
			Pattern.compile("\\(\\s*pre\\s*=\\s*(?<duration>\\d+)\\s*,\\s*(?<flux>\\d+(\\.\\d+)?\\s*)\\)",
					Pattern.CASE_INSENSITIVE);


	/**
	 * Parsing "3, R=5, LED14=100 (pre=10, 2.5), LED21=0" yields ExposureNumber(3),
	 * ResultantOverride(5), LampLevel(1, 4, 100, PreCharge(10, 2.5)) and LampLevel(2, 1, 0, null).
	 * Every failure records the offending text and its index in the original line.
	 */
	public List<LampStateParseResult> parseLampStateLine(String iLampStateLine) {
		Matcher startMatcher = LED_STATE_EXPOSURE_NUMBER_RESULTANT_PATTERN.matcher(iLampStateLine);
		if (!startMatcher.find()) {
			// Nothing else is parsed for such a line, so the whole line is reported as a failure
			// at position 0.
			return List.of(new LampStateParseFailure(iLampStateLine, 0));
		}
		final ArrayList<LampStateParseResult> lampParseResults = new ArrayList<>();
		final int expNumber = Integer.parseInt(startMatcher.group("exp"));
		lampParseResults.add(new LampStateExposureNumber(expNumber));

		final String lResultantOverrideString = startMatcher.group("res");
		if (lResultantOverrideString != null) {
			lampParseResults.add(new LampStateResultantOverride(Integer.parseInt(lResultantOverrideString)));
			Integer lMaxLegalResultant = getMaxLegalResultant();

			int lResultant = Integer.parseInt(lResultantOverrideString);
			if (lResultant < 2 || (lMaxLegalResultant != null && lResultant > lMaxLegalResultant)) {
				// The override is still recorded, so a value out of range raises both this parse
				// failure and the illegal resultant diagnostic.
				lampParseResults.add(new LampStateParseFailure(lResultantOverrideString, startMatcher.start("res")));
			}
		}

		String lDirectives = iLampStateLine.substring(startMatcher.end());
		Matcher lStateMatcher = LED_STATE_PATTERN.matcher(lDirectives);
		// Counts the characters of the directive text already consumed, so that offsets inside the
		// shrinking remainder can be mapped back to positions in the full line.
		int end = 0;
		while (lStateMatcher.find()) {
			Map<String, Integer> lGroupIndexes = lStateMatcher.namedGroups();

			Matcher lBankBandMatcher = NUMBER_PATTERN.matcher(lStateMatcher.group(lGroupIndexes.get("led")));
			// The led group already has the form LED, a bank digit and a band digit, so this match
			// is relied on without checking its result.
			lBankBandMatcher.matches();

			final int bank = Integer.parseInt(lBankBandMatcher.group("bank"));
			final int band = Integer.parseInt(lBankBandMatcher.group("band"));

			final Matcher lLevelMatcher = LEVEL_PATTERN.matcher(lStateMatcher.group(lGroupIndexes.get("led")));
			lLevelMatcher.matches();
			final double level = Double.parseDouble(lLevelMatcher.group("level"));

			String lPrechargeGroup = lStateMatcher.group("precharge");

			if (lPrechargeGroup != null) {
				Matcher lPrechargeMatcher = PRECHARGE_PATTERN.matcher(lPrechargeGroup);
				boolean matches = lPrechargeMatcher.find();
				assert matches;
				String lDurationString = lPrechargeMatcher.group("duration");
				int lDuration = Integer.parseInt(lDurationString);
				String lFluxString = lPrechargeMatcher.group("flux");
				double lFlux = Double.parseDouble(lFluxString);
				lampParseResults.add(new LampLevel(bank, band, level,
						new PreCharge(lDuration, lFlux)));
				// Position of the precharge group in the full line: the prefix length, plus the
				// consumed characters, plus the group's offset in the remainder. For example, with
				// a prefix of 7, nothing consumed and the group at 10, this gives 17.
				final int lPreStart = startMatcher.end() + end + lStateMatcher.start("precharge");
				if (lDuration < MIN_DURATION || lDuration > MAX_DURATION) {
					lampParseResults.add(new LampStateParseFailure(lDurationString,
							lPreStart + lPrechargeMatcher.start("duration")));
				}
				if (lFlux < MIN_LAMP_LEVEL || lFlux > MAX_LAMP_LEVEL) {
					lampParseResults.add(new LampStateParseFailure(lFluxString, lPreStart + lPrechargeMatcher.start("flux")));
				}

			} else {
				lampParseResults.add(LampLevel.noPreCharge(bank, band, level));
			}

			// LED_STATE_PATTERN is anchored with ^, so a fresh matcher on the remainder is needed
			// for each following token to match at its start.
			lDirectives = lDirectives.substring(lStateMatcher.end());
			end += lStateMatcher.end();
			lStateMatcher = LED_STATE_PATTERN.matcher(lDirectives);
		}
		// Any non-blank text the token pattern could not consume becomes a failure positioned at
		// its first character.
		if (!lDirectives.isBlank()) {
			lampParseResults.add(new LampStateParseFailure(lDirectives, startMatcher.end() + end));
		}

		return lampParseResults;
	}


	/**
	 * Splits on newlines and numbers the lines from 1, recording each line's length; a null or
	 * empty text gives an empty list.
	 */
	public List<ParseLampStateLine> parseLampState(String iLampState) {
		if (Strings.isNullOrEmpty(iLampState)) {
			return List.of();
		}
		return Tuple.zipWithIndices(1, Arrays.stream(iLampState.split("\n")))
				.map(tup -> new ParseLampStateLine(tup.index(), tup.value().length(), parseLampStateLine(tup.value())))
				.collect(Collectors.toList());
	}

	/**
	 * Returns null when there is no observation or no MultiAccum table, and callers then skip the
	 * upper bound check.
	 */
	private Integer getMaxLegalResultant() {
		Optional<RomanObservation> lOpObservation = getObservation();
		if (lOpObservation.isEmpty()) {
			return null;
		}
		RomanObservation lObservation = lOpObservation.get();
		RomanMultiAccumTable lMaTable = lObservation.getMultiAccumTable();
		if (lMaTable == null) {
			return null;
		}
		return lMaTable.getLegalResultants().getLast().resultantNumber();
	}

	public interface LEDState {
		int bank();

		int band();

		int lampId();

		double flux();

		PreCharge preCharge();
	}

	/**
	 * One parsed line of LED state; the accessors pick results out of the parse list by their
	 * record type.
	 */
	public static class ParseLampStateLine {
		private final int lineNumber;
		private final List<LampStateParseResult> parse;
		private final int length;

		public ParseLampStateLine(int lineNumber, int length, List<LampStateParseResult> parse) {
			// Holds for output of parseLampStateLine, which returns either a single failure or a
			// list that begins with an exposure number.
			this.length = length;
			// whether a line is parseable is determined by whether it finds a number at the beginning, or at the first error.
			assert parse.isEmpty()
					|| (parse.get(0) instanceof LampStateParseFailure)
					|| parse.stream().anyMatch(LampStateExposureNumber.class::isInstance);

			this.lineNumber = lineNumber;
			this.parse = parse;
		}

		public List<LampStateParseResult> parse() {
			return this.parse;
		}

		/**
		 * Empty when the line start failed to match; the constraints use this to drop such lines
		 * from their message lists.
		 */
		public Optional<Integer> exposureNumber() {
			return this.parse.stream()
					.filter(LampStateExposureNumber.class::isInstance)
					.map(LampStateExposureNumber.class::cast)
					.findFirst()
					.map(LampStateExposureNumber::exposureNumber);
		}

		public Optional<Integer> resultantOverride() {
			return this.parse.stream()
					.filter(LampStateResultantOverride.class::isInstance)
					.map(LampStateResultantOverride.class::cast)
					.findFirst()
					.map(LampStateResultantOverride::resultantOverride);
		}

		public List<LampStateParseFailure> parseFailures() {
			return this.parse.stream()
					.filter(LampStateParseFailure.class::isInstance)
					.map(LampStateParseFailure.class::cast)
					.toList();
		}

		/**
		 * Only LampLevel entries, in the order the tokens appeared on the line.
		 */
		public List<LEDState> getLEDStates() {
			return this.parse.stream()
					.filter(LampLevel.class::isInstance)
					.map(LampLevel.class::cast)
					.<LEDState>map(x -> x)
					.collect(Collectors.toList());
		}

		public List<Integer> getLampIds() {
			return this.parse.stream()
					.filter(LampLevel.class::isInstance)
					.map(LampLevel.class::cast)
					.map(LampLevel::lampId)
					.collect(Collectors.toList());
		}

		public int length() {
			return this.length;
		}

		public int lineNumber() {
			return this.lineNumber;
		}

		public Stream<Double> getLampLevels() {
			return this.getLEDStates().stream().map(LEDState::flux);
		}

		@Override
		public String toString() {
			return String.format("%s [%s]", ParseLampStateLine.class.getSimpleName(), this.parse);
		}
	}

	/**
	 * Sealed, so the four records listed are the only results a line parse can produce.
	 */
	public sealed interface LampStateParseResult permits LampStateExposureNumber, LampStateResultantOverride,
			LampStateParseFailure, LampLevel {}

	public record LampStateExposureNumber(int exposureNumber) implements LampStateParseResult {
		public LampStateExposureNumber(String exposureNumber) {
			this(Integer.parseInt(exposureNumber));
		}
	}

	public record LampStateResultantOverride(int resultantOverride) implements LampStateParseResult {}

	public record PreCharge(int prechargeDuration, double prechargeFlux) {
	}

	public record LampLevel(int bank, int band, double flux, PreCharge preCharge) implements LampStateParseResult,
			LEDState {
		@Override
		public int lampId() {
			// Bank in the tens digit and band in the units digit, so bank 2 and band 3 give 23.
			return bank * 10 + band;
		}

		/**
		 * A null preCharge marks a token with no precharge clause; isPreChargeOutOfRange filters
		 * such entries out.
		 */
		public static LampLevel noPreCharge(int bank, int band, double flux) {
			return new LampLevel(bank, band, flux, null);
		}
	}

	/**
	 * start is a character index into the original line, not into the remaining text.
	 */
	public record LampStateParseFailure(String remainingInput, int start) implements LampStateParseResult {}

	public interface ExposureLEDState {
		int exposureNumber();

		Integer resultantOverride();

		List<LEDState> states();
	}

	/**
	 * Makes the LED field editable and required only for types that take an LED state.
	 */
	@CosiConstraint
	private void cosiConfigureLampState() {
		boolean hasLamp = hasLampState();
		fLampState.setEditable(hasLamp);
		fLampState.setRequired(hasLamp);
	}

	/**
	 * Does nothing without an observation. When the optical element is null or missing from the
	 * map, the diagnostic is an error and is raised only for CRNL_LOLO. Otherwise it is a warning
	 * raised when a used band lies outside the element's set; for example, F087 allows {2}, so
	 * bands {2, 5} leave {5} unmatched.
	 */
	@CosiConstraint
	private void ensureOpticalElementsMatchLEDs() {
		Optional<RomanObservation> lOpObservation = getObservation();
		if (lOpObservation.isPresent()) {
			RomanObservation lObservation = lOpObservation.get();
			RomanOpticalElement lOpticalElement = lObservation.getOpticalElement();
			Set<Integer> lConsistentBands = lOpticalElement == null ? null : BAND_FILTER_CONSISTENCY.get(lOpticalElement);
			Set<Integer> lUsedBands = getLampState().stream()
					.flatMap(ex -> ex.states().stream())
					.map(LEDState::band)
					.collect(Collectors.toSet());
			// Sets.difference gives a view of the used bands not in the consistent set; for F213
			// the consistent set is empty, so every used band is unmatched.
			Set<Integer> lUnmatchedBands = lConsistentBands != null ? Sets.difference(lUsedBands, lConsistentBands) : Set.of();
			DiagnosticManager.ensureDiagnostic(fLampState, LED_BANDS_SHOULD_MATCH_OPTICAL_ELEMENTS,
					"LED Bands must match",
					lConsistentBands == null ? Severity.ERROR : Severity.WARNING,
					(isLOLO() && lConsistentBands == null) || !lUnmatchedBands.isEmpty(),
					lConsistentBands == null ?
							String.format("%s may not be used with calibration LEDs", lOpticalElement) :
							String.format("%s %s",
									lOpticalElement,
									lConsistentBands.isEmpty() ? "is not consistent with any LED bands, but is still allowed." :
											String.format("is only consistent with LED band%s %s, but this requirement uses " +
															"band%s: %s",
													lConsistentBands.size() > 1 ? "s" : "",
													lConsistentBands.stream().sorted().map(Objects::toString)
															.collect(Collectors.joining(", ")),
													lUnmatchedBands.size() > 1 ? "s" : "",
													lUnmatchedBands.stream().sorted().map(Objects::toString)
															.collect(Collectors.joining(", ")))));
		}
	}

	/**
	 * Adds or removes the LED field as the type changes; checking getTinaField first avoids adding
	 * it twice or removing it when it is absent.
	 */
	@CosiConstraint
	private void configureLampState() {
		if (hasLampState() && getTinaField(LAMP_STATE) == null) {
			this.addProperty(this.fLampState);
		} else if (!hasLampState() && getTinaField(LAMP_STATE) != null) {
			this.removeProperties(this.fLampState);
		}
	}

	public String getCalibrationTypeAsSerializationString() { return fCalibrationType.getValueAsSerializationString(); }

	public Optional<CalibrationType> getCalibrationType() { return Optional.ofNullable(fCalibrationType.get()); }

	public void setLampState(String lampState) { fLampState.set(lampState); }

	public void setTypeFromSerializationString(String type) { fCalibrationType.setValueFromSerializationString(type); }

	/**
	 * Counts parsed lines from the cached property, including lines that failed to parse.
	 */
	public int getNumLampStateExposures() {
		List<ParseLampStateLine> parsed = fParsedLampState.get();
		if (parsed == null) {
			return 0;
		}
		return parsed.size();
	}

	/**
	 * The restricted-access diagnostic is needed only when the proposal neither includes
	 * calibrations nor allows restricted programs; a missing document counts as not including
	 * calibrations.
	 */
	@Override
	public boolean needsAllowRestrictedDiagnostic() {
		boolean lIsAllowRestricted = super.isAllowRestrictedProgram();
		boolean lIsIncludesCalibrations = Optional.ofNullable(getTinaDocument())
				.map(RomanProposalSpecification::isIncludesCalibrations)
				.orElse(false);
		return !(lIsIncludesCalibrations || lIsAllowRestricted);
	}

	@Override
	protected RomanDiagnosticText getRestrictedAccessDiagnostic() {
		return REQUIRES_ALLOW_RESTRICTED_OR_INCLUDES_CALIBRATION;
	}

	/**
	 * Raises an error on the type field when a lamp-using type appears in a GI category proposal;
	 * a missing document or category never matches GI.
	 */
	@CosiConstraint(priority = 20)
	private void cosiCalibrationLampRestrictions() {
		boolean lIsNeeded = hasLampState() && RomanProposalInformation.Category.GI == Optional.ofNullable(getTinaDocument())
				.map(RomanProposalSpecification::getProposalInformation)
				.map(RomanProposalInformation::getCategory)
				.orElse(null);
		DiagnosticManager.ensureDiagnostic(fCalibrationType, NO_GI_RCS_CALIBRATION,
				this, Severity.ERROR, lIsNeeded);
	}

	/**
	 * Lists, comma-joined, the line numbers whose precharge duration falls outside 1 to 300 or
	 * whose flux falls outside 0 to 65535, for example "2,5". The same values also produce parse
	 * failures in parseLampStateLine.
	 */
	@CosiConstraint(priority = 20)
	private void cosiPreChargeDiagnostics() {
		String lOutOfRangeLines = fParsedLampState.get().stream().filter(this::isPreChargeOutOfRange)
				.map(ParseLampStateLine::lineNumber)
				.map(Object::toString)
				.collect(Collectors.joining(","));
		DiagnosticManager.ensureDiagnostic(fLampState, LED_STATE_PRECHARGE_OUT_OF_RANGE,
				this,
				Severity.ERROR,
				!lOutOfRangeLines.isEmpty(),
				MIN_DURATION, MAX_DURATION, MIN_LAMP_LEVEL, MAX_LAMP_LEVEL, lOutOfRangeLines);
	}

	/**
	 * True when any LED on the line carries a precharge outside the allowed ranges; LEDs without a
	 * precharge are skipped.
	 */
	private boolean isPreChargeOutOfRange(ParseLampStateLine iLine) {
		return iLine.getLEDStates().stream()
				.map(LEDState::preCharge)
				.filter(Objects::nonNull)
				.anyMatch(this::isOutOfRange);
	}

	private boolean isOutOfRange(@NonNull PreCharge iPreCharge) {
		int lDuration = iPreCharge.prechargeDuration();
		double lFlux = iPreCharge.prechargeFlux();
		return lDuration < MIN_DURATION || lDuration > MAX_DURATION
				|| lFlux < MIN_LAMP_LEVEL || lFlux > MAX_LAMP_LEVEL;
	}
}
