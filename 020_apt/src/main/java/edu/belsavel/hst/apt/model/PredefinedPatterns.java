/*
 * Defines a fixed catalogue of named pointing patterns as anonymous PredefinedPattern subclasses.
 * Each one's instance initializer sets its shape, purpose, point counts, spacings, angles, frame,
 * orient and instrument. A static block runs after every constant and list here is built. It
 * copies the names into three nested name lists (supported; supported plus available; everything)
 * and into a name-to-pattern Hashtable, and it tags the available and restricted groups with their
 * Availability. Callers choose a name list by Availability with getPatternStrings, resolve a name
 * with getPatternForString (which falls back to NONE) and check access with isPatternAllowed.
 * getPatternStringTree groups the names under instrument nodes for a Swing tree, sorted with the
 * generic group first.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.ocm.Availability;
import edu.belsavel.utilities.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

public class PredefinedPatterns
{
	/**
	 * Shared secondary-pattern list for the three ACS-WFC patterns below. It is declared ahead of
	 * them because static fields initialize in text order, and a list placed after its users would
	 * still be null when their initializers read it. Editing it changes what every pattern given
	 * it accepts as a secondary.
	 */
	protected static String[] lACS_WFC_Secondary_Patterns = {"LINE", "BOX", "SPIRAL", "ACS-WFC-DITHER-LINE",
			"ACS-WFC-DITHER-BOX", "ACS-WFC-MOSAIC-LINE"};
	/**
	 * Same role for the four ACS-HRC patterns, all of which sit in the restricted group.
	 */
	protected static String[] lACS_HRC_Secondary_Patterns = {"LINE", "BOX", "SPIRAL", "ACS-HRC-DITHER-LINE",
			"ACS-HRC-DITHER-BOX", "ACS-HRC-MOSAIC-LINE", "ACS-HRC-MOSAIC-BOX"};
	/**
	 * Same role for the four ACS-SBC patterns.
	 */
	protected static String[] lACS_SBC_Secondary_Patterns = {"LINE", "BOX", "SPIRAL", "ACS-SBC-DITHER-BOX",
			"ACS-SBC-DITHER-LINE", "ACS-SBC-MOSAIC-LINE", "ACS-SBC-MOSAIC-BOX"};

	/**
	 * Fallback that getPatternForString returns for any name missing from the map. It sets only a
	 * name and turns every editable flag off. It belongs to none of the three groups, so no name
	 * list offers it and the map has no entry for it.
	 */
	public static final PredefinedPattern NONE = new PredefinedPattern()
	{
		{
			setName("NONE");
			setShapeEditable(new Boolean[]{false});
			setPurposeEditable(new Boolean[]{false});
			setNumberOfPointsEditable(new Boolean[]{false});
			setPointSpacingEditable(new Boolean[]{false});
			setLineSpacingEditable(new Boolean[]{false});
			setCoordinateFrameEditable(new Boolean[]{false});
			setOrientEditable(new Boolean[]{false});
			setSidesAngleEditable(new Boolean[]{false});
		}
	};

	/**
	 * Every constant below is an anonymous subclass whose instance initializer configures it
	 * through setters. The defaults here sit inside the ranges set just before them: 2 points
	 * within 2 to 10, and spacing 0.3535 within 0.01 to 3.0.
	 */
	public static final PredefinedPattern WFPC2_LINE = new PredefinedPattern()
	{
		{
			setName("WFPC2-LINE");
			setAllowedSecondary(new String[]{"LINE", "SPIRAL", "BOX"});
			setPatternType(new String[]{"WFPC2-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPointsRange(new Integer[]{2, 10});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacingRange(new Double[]{0.01, 3.0});
			setPointSpacing(new Double[]{0.3535}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{45.0}, true);
			setInstrument("WFPC2");
		}
	};

	/**
	 * Box patterns fix four points and pass false with point count and spacing, whereas the line
	 * patterns give a range and pass true with their defaults.
	 */
	public static final PredefinedPattern WFPC2_BOX = new PredefinedPattern()
	{
		{
			setName("WFPC2-BOX");
			setAllowedSecondary(new String[]{"LINE", "SPIRAL", "BOX"});
			setPatternType(new String[]{"WFPC2-BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			// 4 POINTS
			// tan(63.43495) * 0.25 = 0.50
			// 63.43495 * 2 = 126.8699
			// need orient = 90 - 63.43495 = 26.56505
			setNumberOfPoints(new Integer[]{4}, false);
			setPointSpacing(new Double[]{0.559017}, false);
			setLineSpacing(new Double[]{0.559017}, false);
			setSidesAngle(new Double[]{143.130102}, false);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{26.56505}, false);
			setInstrument("WFPC2");
		}
	};

	/**
	 * The five NIC dither and map patterns each list the other four plus the three generic shapes
	 * as allowed secondaries, and never list themselves.
	 */
	public static final PredefinedPattern NIC_XSTRIP_DITH = new PredefinedPattern()
	{
		{
			setName("NIC-XSTRIP-DITH");
			setAllowedSecondary(new String[]{"NIC-YSTRIP-DITH", "NIC-SPIRAL-DITH", "NIC-SPIRAL-MAP",
					"NIC-SQUARE-WAVE-DITH", "LINE", "SPIRAL", "BOX"});
			setPatternType(new String[]{"NIC-XSTRIP-DITH"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{0.0}, true);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_YSTRIP_DITH = new PredefinedPattern()
	{
		{
			setName("NIC-YSTRIP-DITH");
			setAllowedSecondary(new String[]{"NIC-XSTRIP-DITH", "NIC-SPIRAL-DITH", "NIC-SPIRAL-MAP",
					"NIC-SQUARE-WAVE-DITH", "LINE", "SPIRAL", "BOX"});
			setPatternType(new String[]{"NIC-YSTRIP-DITH"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{90.0}, true);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_SPIRAL_DITH = new PredefinedPattern()
	{
		{
			setName("NIC-SPIRAL-DITH");
			setAllowedSecondary(new String[]{"NIC-XSTRIP-DITH", "NIC-YSTRIP-DITH", "NIC-SPIRAL-MAP",
					"NIC-SQUARE-WAVE-DITH", "LINE", "SPIRAL", "BOX"});
			setPatternType(new String[]{"NIC-SPIRAL-DITH"});
			setShape(new String[]{"SPIRAL"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{0.0}, true);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_SPIRAL_MAP = new PredefinedPattern()
	{
		{
			setName("NIC-SPIRAL-MAP");
			setAllowedSecondary(new String[]{"NIC-XSTRIP-DITH", "NIC-YSTRIP-DITH", "NIC-SPIRAL-DITH",
					"NIC-SQUARE-WAVE-DITH", "LINE", "SPIRAL", "BOX"});
			setPatternType(new String[]{"NIC-SPIRAL-MAP"});
			setShape(new String[]{"SPIRAL"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setCoordinateFrame(new String[]{"CELESTIAL"}, false);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_SQUARE_WAVE_DITH = new PredefinedPattern()
	{
		{
			setName("NIC-SQUARE-WAVE-DITH");
			setAllowedSecondary(new String[]{"NIC-XSTRIP-DITH", "NIC-YSTRIP-DITH", "NIC-SPIRAL-DITH",
					"NIC-SPIRAL-MAP", "LINE", "SPIRAL", "BOX"});
			setPatternType(new String[]{"NIC-SQUARE-WAVE-DITH"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setLineSpacing(new Double[]{0.0}, false);
			setSidesAngle(new Double[]{270.0}, false);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{90.0}, true);
			setInstrument("NIC");
		}
	};

	/**
	 * Two-slot pattern: entries line up by index across the setters, and a null leaves that slot
	 * unset. Here the point count is given only for the second slot and the spacing only for the
	 * first.
	 */
	public static final PredefinedPattern NIC_ONE_CHOP = new PredefinedPattern()
	{
		{
			setName("NIC-ONE-CHOP");
			setPatternType(new String[]{"NIC-ONE-CHOP"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"BACKGROUND"}, true);
			setNumberOfPoints(new Integer[]{null, 2}, false);
			setPointSpacing(new Double[]{0.0, null}, false);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			// Each of the two setOrient calls fills one slot and leaves the other null, pairing
			// the first slot with false and the second with true.
			setOrient(new Double[]{0.0, null}, false);
			setOrient(new Double[]{null, 0.0}, true);

			setCenterPattern(new Boolean[]{false}, false);
			// The chop and map patterns set secondary-required, and none of them defines an
			// allowed-secondary list.
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * Shape differs per slot: a line in the first and a four-point parallelogram in the second.
	 * Line spacing and sides angle are given only for that second slot.
	 */
	public static final PredefinedPattern NIC_TWO_CHOP = new PredefinedPattern()
	{
		{
			setName("NIC-TWO-CHOP");
			setPatternType(new String[]{"NIC-TWO-CHOP"});
			setShape(new String[]{"LINE", "PARALLELOGRAM"}, false);
			setPurpose(new String[]{"BACKGROUND"}, true);
			setNumberOfPoints(new Integer[]{null, 4}, false);

			setPointSpacing(new Double[]{0.0, null}, false);
			setLineSpacing(new Double[]{null, 0.0}, false);
			setSidesAngle(new Double[]{null, 0.0}, false);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{0.0, null}, false);
			setOrient(new Double[]{null, 0.0}, true);
			setCenterPattern(new Boolean[]{false}, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * Both orient slots are set in one call: 0.0 for the first slot (purpose DITHER) and 90.0 for
	 * the second (BACKGROUND).
	 */
	public static final PredefinedPattern NIC_XSTRIP_DITH_CHOP =  new PredefinedPattern()
	{
		{
			setName("NIC-XSTRIP-DITH-CHOP");
			setPatternType(new String[]{"NIC-XSTRIP-DITH-CHOP"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER", "BACKGROUND"}, true);
			setNumberOfPoints(new Integer[]{null, 2}, false);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{0.0, 90.0}, true);
			setCenterPattern(new Boolean[]{null, false}, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_YSTRIP_DITH_CHOP =  new PredefinedPattern()
	{
		{
			setName("NIC-YSTRIP-DITH-CHOP");
			setPatternType(new String[]{"NIC-YSTRIP-DITH-CHOP"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER", "BACKGROUND"}, true);
			setNumberOfPoints(new Integer[]{null, 2}, false);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			// The X-strip values in swapped order: 90.0 first and 0.0 second.
			setOrient(new Double[]{90.0, 0.0}, true);
			setCenterPattern(new Boolean[]{null, false}, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_SPIRAL_DITH_CHOP =  new PredefinedPattern()
	{
		{
			setName("NIC-SPIRAL-DITH-CHOP");
			setPatternType(new String[]{"NIC-SPIRAL-DITH-CHOP"});
			setShape(new String[]{"SPIRAL", "LINE"}, false);
			setPurpose(new String[]{"DITHER", "BACKGROUND"}, true);
			setNumberOfPoints(new Integer[]{null, 2}, false);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			// Orient is again split over two calls, but the flags are the reverse of the one-chop
			// pattern: the second slot goes with false and the first with true.
			setOrient(new Double[]{null, 0.0}, false);
			setOrient(new Double[]{0.0, null}, true);
			setCenterPattern(new Boolean[]{null, false}, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}

		// Overrides the base hook so that the secondary orient follows the primary: given 30.0 it
		// returns 30.0, and given null it returns null. The unboxing and reboxing leave the value
		// unchanged. No other pattern in this class overrides it.
		@Override
		public Double getSecondaryOrientOverride(Double iPrimaryOrient)
		{
			if (iPrimaryOrient != null)
			{
				final double lPrim = iPrimaryOrient.doubleValue();
				final double lSec = lPrim;
				return Double.valueOf(lSec);
			}
			return null;
		}

	};

	/**
	 * Sets no point count, spacing or orient; only shape, purpose, a celestial frame and the
	 * secondary-required flag.
	 */
	public static final PredefinedPattern NIC_MAP =  new PredefinedPattern()
	{
		{
			setName("NIC-MAP");
			setPatternType(new String[]{"NIC-MAP"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setCoordinateFrame(new String[]{"CELESTIAL"}, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * The SKY variants repeat the chop patterns with a CELESTIAL frame and fill only the first
	 * orient slot.
	 */
	public static final PredefinedPattern NIC_SKY_ONE_CHOP =  new PredefinedPattern()
	{
		{
			setName("NIC-SKY-ONE-CHOP");
			setPatternType(new String[]{"NIC-SKY-ONE-CHOP"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"BACKGROUND"}, true);
			setNumberOfPoints(new Integer[]{null, 2}, false);
			setPointSpacing(new Double[]{0.0, null}, false);
			setCoordinateFrame(new String[]{"CELESTIAL"}, false);
			setOrient(new Double[]{0.0, null}, false);
			setCenterPattern(new Boolean[]{false}, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};
	public static final PredefinedPattern NIC_SKY_TWO_CHOP =  new PredefinedPattern()
	{
		{
			setName("NIC-SKY-TWO-CHOP");
			setPatternType(new String[]{"NIC-SKY-TWO-CHOP"});
			setShape(new String[]{"LINE", "PARALLELOGRAM"}, false);
			setPurpose(new String[]{"BACKGROUND"}, true);
			setNumberOfPoints(new Integer[]{null, 4}, false);
			setLineSpacing(new Double[]{null, 0.0}, false);
			setSidesAngle(new Double[]{null, 0.0}, false);

			setPointSpacing(new Double[]{0.0, null}, false);
			setCoordinateFrame(new String[]{"CELESTIAL"}, false);
			setOrient(new Double[]{0.0, null}, false);
			setCenterPattern(new Boolean[]{false}, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	public static final PredefinedPattern NIC_SKY_XSTRIP_DITH_CHOP =  new PredefinedPattern()
	{
		{
			setName("NIC-SKY-XSTRIP-DITH-CHOP");
			setPatternType(new String[]{"NIC-SKY-XSTRIP-DITH-CHOP"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER", "BACKGROUND"}, true);
			setNumberOfPoints(new Integer[]{null, 2}, false);
			// Frame differs per slot: POS-TARG in the first (DITHER) and CELESTIAL in the second
			// (BACKGROUND).
			setCoordinateFrame(new String[]{"POS-TARG", "CELESTIAL"}, false);
			setOrient(new Double[]{0.0, null}, true);
			setCenterPattern(new Boolean[]{null, false}, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};


	public static final PredefinedPattern NIC_SKY_SPIRAL_DITH_CHOP =  new PredefinedPattern()
	{
		{
			setName("NIC-SKY-SPIRAL-DITH-CHOP");
			setPatternType(new String[]{"NIC-SKY-SPIRAL-DITH-CHOP"});
			setShape(new String[]{"SPIRAL", "LINE"}, false);
			setPurpose(new String[]{"DITHER", "BACKGROUND"}, true);
			setNumberOfPoints(new Integer[]{null, 2}, false);
			setCoordinateFrame(new String[]{"POS-TARG", "CELESTIAL"}, false);
			setOrient(new Double[]{0.0, null}, true);
			setCenterPattern(new Boolean[]{null, false}, false);
			setSecondaryRequired(true);
			setInstrument("NIC");
		}
	};

	/**
	 * The only STIS pattern with an allowed-secondary list. It names STIS-ALONG-SLIT, defined
	 * next, and the generic LINE.
	 */
	public static final PredefinedPattern STIS_PERP_TO_SLIT = new PredefinedPattern()
	{
		{
			setName("STIS-PERP-TO-SLIT");
			setAllowedSecondary(new String[]{"STIS-ALONG-SLIT", "LINE"});
			setPatternType(new String[]{"STIS-PERP-TO-SLIT"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{0.0}, false);
			setInstrument("STIS");
		}
	};

	public static final PredefinedPattern STIS_ALONG_SLIT = new PredefinedPattern()
	{
		{
			setName("STIS-ALONG-SLIT");
			setPatternType(new String[]{"STIS-ALONG-SLIT"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{90.0}, false);
			setInstrument("STIS");
		}
	};

	/**
	 * The default spacing 0.567 is ten times the lower bound and a tenth of the upper bound of its
	 * 0.0567 to 5.67 range. The MAMA box below keeps the same ratio around 0.275.
	 */
	public static final PredefinedPattern STIS_CCD_BOX = new PredefinedPattern()
	{
		{
			setName("STIS-CCD-BOX");
			setPatternType(new String[]{"STIS-CCD-BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPoints(new Integer[]{4}, false);

			setPointSpacingRange(new Double[]{0.0567, 5.67});
			setPointSpacing(new Double[]{0.567}, true);
			setLineSpacing(new Double[]{0.0}, false);
			setSidesAngle(new Double[]{143.130102}, false);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{26.6}, true);
			setInstrument("STIS");
		}
	};

	public static final PredefinedPattern STIS_MAMA_BOX = new PredefinedPattern()
	{
		{
			setName("STIS-MAMA-BOX");
			setPatternType(new String[]{"STIS-CCD-BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPoints(new Integer[]{4}, false);

			setPointSpacingRange(new Double[]{0.0275, 2.75});
			setPointSpacing(new Double[]{0.275}, true);
			setLineSpacing(new Double[]{0.0}, false);
			setSidesAngle(new Double[]{143.130102}, false);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{26.6}, true);
			setInstrument("STIS");
		}
	};

	public static final PredefinedPattern STIS_SPIRAL_DITH = new PredefinedPattern()
	{
		{
			setName("STIS-SPIRAL-DITH");
			setPatternType(new String[]{"STIS-SPIRAL-DITH"});
			setShape(new String[]{"SPIRAL"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{0.0}, true);
			setInstrument("STIS");
		}
	};

	/**
	 * ACS line patterns allow 2 to 9 points with a default of 2. The dither lines take spacing
	 * from 0.01 to 10.0 and the mosaic lines from 10.0 to 130.0, so a dither default such as 3.034
	 * lies outside a mosaic range.
	 */
	public static final PredefinedPattern ACS_WFC_DITHER_LINE = new PredefinedPattern()
	{
		{
			setName("ACS-WFC-DITHER-LINE");
			setAllowedSecondary(PredefinedPatterns.lACS_WFC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-WFC-DITHER-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPointsRange(new Integer[]{2, 9});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacingRange(new Double[]{0.01, 10.0});
			setPointSpacing(new Double[]{3.034}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{85.29}, true);
			setInstrument("ACS_WFC");
		}
	};

	/**
	 * Unlike the ACS line patterns, the box patterns pass true with the coordinate frame and give
	 * a line-spacing range alongside the point-spacing range.
	 */
	public static final PredefinedPattern ACS_WFC_DITHER_BOX = new PredefinedPattern()
	{
		{
			setName("ACS-WFC-DITHER-BOX");
			setAllowedSecondary(PredefinedPatterns.lACS_WFC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-WFC-DITHER-BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPoints(new Integer[]{4}, false);

			setPointSpacing(new Double[]{0.2637}, true);
			setPointSpacingRange(new Double[]{0.01, 10.0});
			setLineSpacing(new Double[]{0.1856}, true);
			setLineSpacingRange(new Double[]{0.01, 10.0});

			setSidesAngle(new Double[]{69.02}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, true);
			setOrient(new Double[]{20.7}, true);
			setInstrument("ACS_WFC");
		}
	};

	/**
	 * ACS mosaic patterns set center-pattern true with an orient of 90.0, while the ACS dither
	 * patterns never call setCenterPattern.
	 */
	public static final PredefinedPattern ACS_WFC_MOSAIC_LINE = new PredefinedPattern()
	{
		{
			setName("ACS-WFC-MOSAIC-LINE");
			setAllowedSecondary(PredefinedPatterns.lACS_WFC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-WFC-MOSAIC-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setNumberOfPointsRange(new Integer[]{2, 9});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacingRange(new Double[]{10.0, 130.0});
			setPointSpacing(new Double[]{96.816}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{90.0}, true);
			setCenterPattern(new Boolean[]{true}, true);
			setInstrument("ACS_WFC");
		}
	};

	/**
	 * The ACS-HRC group is built here but listed only in sRestrictedPatterns. It therefore reaches
	 * the name lists and the map only through the restricted loop of the static block.
	 */
	public static final PredefinedPattern ACS_HRC_DITHER_LINE = new PredefinedPattern()
	{
		{
			setName("ACS-HRC-DITHER-LINE");
			setAllowedSecondary(PredefinedPatterns.lACS_HRC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-HRC-DITHER-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPointsRange(new Integer[]{2, 9});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacingRange(new Double[]{0.01, 10.0});
			setPointSpacing(new Double[]{0.198}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{44.28}, true);
			setInstrument("ACS_HRC");
		}
	};

	public static final PredefinedPattern ACS_HRC_DITHER_BOX = new PredefinedPattern()
	{
		{
			setName("ACS-HRC-DITHER-BOX");
			setAllowedSecondary(PredefinedPatterns.lACS_HRC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-HRC-DITHER-BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPoints(new Integer[]{4}, false);

			setPointSpacingRange(new Double[]{0.01, 10.0});
			setPointSpacing(new Double[]{0.15}, true);
			setLineSpacingRange(new Double[]{0.01, 10.0});
			setLineSpacing(new Double[]{0.098}, true);
			setSidesAngle(new Double[]{63.5}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, true);
			setOrient(new Double[]{19.89}, true);
			setInstrument("ACS_HRC");
		}
	};

	public static final PredefinedPattern ACS_HRC_MOSAIC_LINE = new PredefinedPattern()
	{
		{
			setName("ACS-HRC-MOSAIC-LINE");
			setAllowedSecondary(PredefinedPatterns.lACS_HRC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-HRC-MOSAIC-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setNumberOfPointsRange(new Integer[]{2, 9});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacingRange(new Double[]{10.0, 130.0});
			setPointSpacing(new Double[]{24.13}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{90.0}, true);
			setCenterPattern(new Boolean[]{true}, true);
			setInstrument("ACS_HRC");
		}
	};

	public static final PredefinedPattern ACS_HRC_MOSAIC_BOX = new PredefinedPattern()
	{
		{
			setName("ACS-HRC-MOSAIC-BOX");
			setAllowedSecondary(PredefinedPatterns.lACS_HRC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-HRC-MOSAIC-BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setNumberOfPoints(new Integer[]{4}, false);

			setPointSpacingRange(new Double[]{10.0, 130.0});
			setPointSpacing(new Double[]{24.13}, true);
			setLineSpacingRange(new Double[]{10.0, 130.0});
			setLineSpacing(new Double[]{27.67}, true);
			setSidesAngle(new Double[]{264.15}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, true);
			setOrient(new Double[]{90.0}, true);
			setCenterPattern(new Boolean[]{true}, true);
			setInstrument("ACS_HRC");
		}
	};

	public static final PredefinedPattern ACS_SBC_DITHER_LINE = new PredefinedPattern()
	{
		{
			setName("ACS-SBC-DITHER-LINE");
			setAllowedSecondary(PredefinedPatterns.lACS_SBC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-SBC-DITHER-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPointsRange(new Integer[]{2, 9});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacingRange(new Double[]{0.01, 10.0});
			setPointSpacing(new Double[]{0.472}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{44.4}, true);
			setInstrument("ACS_SBC");
		}
	};

	public static final PredefinedPattern ACS_SBC_DITHER_BOX = new PredefinedPattern()
	{
		{
			setName("ACS-SBC-DITHER-BOX");
			setAllowedSecondary(PredefinedPatterns.lACS_SBC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-SBC-DITHER-BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPoints(new Integer[]{4}, false);

			setPointSpacingRange(new Double[]{0.01, 10.0});
			setPointSpacing(new Double[]{0.179}, true);
			setLineSpacingRange(new Double[]{0.01, 10.0});
			setLineSpacing(new Double[]{0.116}, true);
			setSidesAngle(new Double[]{63.65}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, true);
			setOrient(new Double[]{20.02}, true);
			setInstrument("ACS_SBC");
		}
	};

	public static final PredefinedPattern ACS_SBC_MOSAIC_LINE = new PredefinedPattern()
	{
		{
			setName("ACS-SBC-MOSAIC-LINE");
			setAllowedSecondary(PredefinedPatterns.lACS_SBC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-SBC-MOSAIC-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setNumberOfPointsRange(new Integer[]{2, 9});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacingRange(new Double[]{10.0, 130.0});
			setPointSpacing(new Double[]{28.801}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{90.0}, true);
			setCenterPattern(new Boolean[]{true}, true);
			setInstrument("ACS_SBC");
		}
	};

	public static final PredefinedPattern ACS_SBC_MOSAIC_BOX = new PredefinedPattern()
	{
		{
			setName("ACS-SBC-MOSAIC-BOX");
			setAllowedSecondary(PredefinedPatterns.lACS_SBC_Secondary_Patterns);
			setPatternType(new String[]{"ACS-SBC-MOSAIC-BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setNumberOfPoints(new Integer[]{4}, false);

			setPointSpacingRange(new Double[]{10.0, 130.0});
			setPointSpacing(new Double[]{28.801}, true);
			setLineSpacingRange(new Double[]{10.0, 130.0});
			setLineSpacing(new Double[]{32.957}, true);
			setSidesAngle(new Double[]{264.24}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, true);
			setOrient(new Double[]{90.0}, true);
			setCenterPattern(new Boolean[]{true}, true);
			setInstrument("ACS_SBC");
		}
	};

	/**
	 * No WFC3 pattern sets a spacing range; each gives only a default and passes true with it.
	 */
	public static final PredefinedPattern WFC3_UVIS_DITHER_LINE = new PredefinedPattern()
	{
		{
			setName("WFC3-UVIS-DITHER-LINE");
			setPatternType(new String[]{"WFC3-UVIS-DITHER-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPointsRange(new Integer[]{2, 9});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacing(new Double[]{0.145}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{46.84}, true);
			setCenterPattern(new Boolean[]{false}, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * Held in a constant because it serves as this pattern's name and type and appears in three
	 * allowed-secondary lists below. As a compile-time constant String it is inlined, so it is
	 * ready before any pattern initializer runs.
	 */
	public static final String WFC3_UVIS_DITHER_LINE_3PT_NAME = "WFC3-UVIS-DITHER-LINE-3PT";
	public static final PredefinedPattern WFC3_UVIS_DITHER_LINE_3PT = new PredefinedPattern()
	{
		{
			setName(WFC3_UVIS_DITHER_LINE_3PT_NAME);
			setPatternType(new String[]{WFC3_UVIS_DITHER_LINE_3PT_NAME});
			setShape(new String[]{"LINE"}, false);
			// Points start at 3, the lowest value the 3 to 9 range allows, and purpose takes false
			// where the two-point version takes true.
			setPurpose(new String[]{"DITHER"}, false);
			setNumberOfPointsRange(new Integer[]{3, 9});
			setNumberOfPoints(new Integer[]{3}, true);
			setPointSpacing(new Double[]{0.135}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{46.84}, true);
			setCenterPattern(new Boolean[]{false}, true);
			setInstrument("WFC3");
		}
	};

	public static final PredefinedPattern WFC3_UVIS_DITHER_BOX = new PredefinedPattern()
	{
		{
			setName("WFC3-UVIS-DITHER-BOX");
			setPatternType(new String[]{"WFC3-UVIS-DITHER-BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPoints(new Integer[]{4}, false);

			setPointSpacing(new Double[]{0.173}, true);
			setLineSpacing(new Double[]{0.112}, true);
			setSidesAngle(new Double[]{81.785}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{23.884}, true);
			setCenterPattern(new Boolean[]{false}, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * Both slots are filled: a 3-point mosaic line at spacing 2.4 and orient 85.754, then a
	 * 2-point dither line at 0.119 and 33.606, centered only in the first slot. Its only allowed
	 * secondary is its own name.
	 */
	public static final PredefinedPattern WFC3_UVIS_MOS_DITH_LINE = new PredefinedPattern()
	{
		{
			setName("WFC3-UVIS-MOS-DITH-LINE");
			setPatternType(new String[]{"WFC3-UVIS-MOS-DITH-LINE"});
			setAllowedSecondary(new String[]{"WFC3-UVIS-MOS-DITH-LINE"});
			setShape(new String[]{"LINE", "LINE"}, false);
			setPurpose(new String[]{"MOSAIC", "DITHER"}, true);
			setNumberOfPoints(new Integer[]{3, 2}, true);
			setPointSpacing(new Double[]{2.4, 0.119}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{85.754, 33.606}, true);
			setCenterPattern(new Boolean[]{true, false}, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * The three UVIS mosaic and gap patterns share one secondary set: the UVIS dither box, the
	 * dither line and its 3-point form.
	 */
	public static final PredefinedPattern WFC3_UVIS_MOS_BOX_LRG = new PredefinedPattern()
	{
		{
			setName("WFC3-UVIS-MOS-BOX-LRG");
			setPatternType(new String[]{"WFC3-UVIS-MOS-BOX-LRG"});
			setAllowedSecondary(new String[]{"WFC3-UVIS-DITHER-BOX", "WFC3-UVIS-DITHER-LINE",
					WFC3_UVIS_DITHER_LINE_3PT_NAME});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setNumberOfPoints(new Integer[]{4}, false);
			setPointSpacing(new Double[]{79.4}, true);
			setLineSpacing(new Double[]{77.5}, true);
			setSidesAngle(new Double[]{95.3}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{5.55}, true);
			setCenterPattern(new Boolean[]{true}, true);
			setInstrument("WFC3");
		}
	};

	public static final PredefinedPattern WFC3_UVIS_GAP_LINE = new PredefinedPattern()
	{
		{
			setName("WFC3-UVIS-GAP-LINE");
			setAllowedSecondary(new String[]{"WFC3-UVIS-DITHER-BOX", "WFC3-UVIS-DITHER-LINE",
					WFC3_UVIS_DITHER_LINE_3PT_NAME});
			setPatternType(new String[]{"WFC3-UVIS-GAP-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacing(new Double[]{2.414}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{85.759}, true);
			setCenterPattern(new Boolean[]{true}, true);
			setInstrument("WFC3");
		}
	};

	public static final PredefinedPattern WFC3_UVIS_MOSAIC_LINE = new PredefinedPattern()
	{
		{
			setName("WFC3-UVIS-MOSAIC-LINE");
			setPatternType(new String[]{"WFC3-UVIS-MOSAIC-LINE"});
			setAllowedSecondary(new String[]{"WFC3-UVIS-DITHER-BOX", "WFC3-UVIS-DITHER-LINE",
					WFC3_UVIS_DITHER_LINE_3PT_NAME});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"MOSAIC"}, true);
			setNumberOfPointsRange(new Integer[]{2, 9});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacing(new Double[]{3.264}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{63.697}, true);
			setCenterPattern(new Boolean[]{false}, true);
			setInstrument("WFC3");
		}
	};

	public static final PredefinedPattern WFC3_IR_DITHER_LINE = new PredefinedPattern()
	{
		{
			setName("WFC3-IR-DITHER-LINE");
			setPatternType(new String[]{"WFC3-IR-DITHER-LINE"});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPointsRange(new Integer[]{2, 9});
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacing(new Double[]{0.636}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{41.788}, true);
			setCenterPattern(new Boolean[]{false}, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * Same reason as the UVIS 3-point name: it is reused by the IR blob and IR box-to-UVIS
	 * secondary lists.
	 */
	public static final String WFC3_IR_DITHER_LINE_3PT_NAME = "WFC3-IR-DITHER-LINE-3PT";
	public static final PredefinedPattern WFC3_IR_DITHER_LINE_3PT = new PredefinedPattern()
	{
		{
			setName(WFC3_IR_DITHER_LINE_3PT_NAME);
			setPatternType(new String[]{WFC3_IR_DITHER_LINE_3PT_NAME});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, false);
			setNumberOfPointsRange(new Integer[]{3, 9});
			setNumberOfPoints(new Integer[]{3}, true);
			setPointSpacing(new Double[]{0.605}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{41.788}, true);
			setCenterPattern(new Boolean[]{false}, false);
			setInstrument("WFC3");
		}
	};

	/**
	 * The blob and the box-to-UVIS pattern list the same three IR secondaries, referring to the
	 * box by the literal name that WFC3_IR_DITHER_BOX_MIN sets.
	 */
	public static final PredefinedPattern WFC3_IR_DITHER_BLOB = new PredefinedPattern()
	{
		{
			setName("WFC3-IR-DITHER-BLOB");
			setPatternType(new String[]{"WFC3-IR-DITHER-BLOB"});
			setAllowedSecondary(new String[]{"WFC3-IR-DITHER-BOX-MIN", "WFC3-IR-DITHER-LINE",
					WFC3_IR_DITHER_LINE_3PT_NAME});
			setShape(new String[]{"LINE"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPoints(new Integer[]{2}, true);
			setPointSpacing(new Double[]{5.183}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{41.859}, true);
			setCenterPattern(new Boolean[]{true}, true);
			setInstrument("WFC3");
		}
	};

	// WFC3/IR Dither Box
	public static final PredefinedPattern WFC3_IR_DITHER_BOX_MIN = new PredefinedPattern()
	{
		{
			setName("WFC3-IR-DITHER-BOX-MIN");
			setPatternType(new String[]{"WFC3-IR-DITHER-BOX-MIN"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPoints(new Integer[]{4}, false);
			setPointSpacing(new Double[]{0.572}, true);
			setLineSpacing(new Double[]{0.365}, true);
			setSidesAngle(new Double[]{74.653}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{18.528}, true);
			setCenterPattern(new Boolean[]{false}, true);
			setInstrument("WFC3");
		}
	};

	// WFC3/IR Dither Box To UVIS
	public static final PredefinedPattern WFC3_IR_DITHER_BOX_UVIS = new PredefinedPattern()
	{
		{
			setName("WFC3-IR-DITHER-BOX-UVIS");
			setPatternType(new String[]{"WFC3-IR-DITHER-BOX-UVIS"});
			setAllowedSecondary(new String[]{"WFC3-IR-DITHER-BOX-MIN", "WFC3-IR-DITHER-LINE",
					WFC3_IR_DITHER_LINE_3PT_NAME});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setPurpose(new String[]{"DITHER"}, true);
			setNumberOfPoints(new Integer[]{4}, false);
			setPointSpacing(new Double[]{23.02}, true);
			setLineSpacing(new Double[]{35.212}, true);
			setSidesAngle(new Double[]{89.287}, true);
			setCoordinateFrame(new String[]{"POS-TARG"}, false);
			setOrient(new Double[]{0.713}, true);
			setCenterPattern(new Boolean[]{true}, true);
			setInstrument("WFC3");
		}
	};

	/**
	 * The three generic patterns set no instrument here. getPatternStringTree files any pattern
	 * whose instrument is null under the Generic node. "*any*" is a marker string, not the name of
	 * any pattern in this class.
	 */
	public static final PredefinedPattern LINE = new PredefinedPattern()
	{
		{
			setName("LINE");
			setAllowedSecondary(new String[]{"*any*"});
			setPatternType(new String[]{"LINE"});
			setShape(new String[]{"LINE"}, false);
		}
	};

	public static final PredefinedPattern SPIRAL = new PredefinedPattern()
	{
		{
			setName("SPIRAL");
			setAllowedSecondary(new String[]{"*any*"});
			setPatternType(new String[]{"SPIRAL"});
			setShape(new String[]{"SPIRAL"}, false);
		}
	};

	/**
	 * Besides fixing four points, BOX sets the sides-angle and line-spacing editable flags to true
	 * in two slots. It is the only generic pattern that sets center-pattern.
	 */
	public static final PredefinedPattern BOX = new PredefinedPattern()
	{
		{
			setName("BOX");
			setAllowedSecondary(new String[]{"*any*"});
			setPatternType(new String[]{"BOX"});
			setShape(new String[]{"PARALLELOGRAM"}, false);
			setNumberOfPoints(new Integer[]{4}, false);
			setSidesAngleEditable(new Boolean[]{true, true});
			setLineSpacingEditable(new Boolean[]{true, true});
			setCenterPattern(new Boolean[]{false}, true);
		}
	};

	/**
	 * Name lists filled by the static block: the supported names, those plus the available names,
	 * and every name. They stay null until that block runs.
	 */
	protected static String[] sSupportedPatternStrings = null;
	protected static String[] sAvailablePatternStrings = null;
	protected static String[] sPatternStrings = null;
	/**
	 * Patterns offered at the lowest level. The static block sets no availability on these.
	 */
	protected static PredefinedPattern[] sSupportedPatterns = new PredefinedPattern[]{
		/* GENERICPATTERNS */
		LINE,
		SPIRAL,
		BOX,
		/* ACS */
		ACS_WFC_DITHER_LINE,
		ACS_WFC_DITHER_BOX,
		ACS_WFC_MOSAIC_LINE,
		ACS_SBC_DITHER_LINE,
		ACS_SBC_DITHER_BOX,
		ACS_SBC_MOSAIC_LINE,
		ACS_SBC_MOSAIC_BOX,
		/* STIS */
		STIS_PERP_TO_SLIT,
		STIS_ALONG_SLIT,
		STIS_CCD_BOX,
		STIS_MAMA_BOX,
		STIS_SPIRAL_DITH,
		/* WFC3 */
		WFC3_UVIS_DITHER_LINE,
		WFC3_UVIS_DITHER_LINE_3PT,
		WFC3_UVIS_DITHER_BOX,
		WFC3_UVIS_MOS_DITH_LINE,
		WFC3_UVIS_MOS_BOX_LRG,
		WFC3_UVIS_MOSAIC_LINE,
		WFC3_UVIS_GAP_LINE,
		WFC3_IR_DITHER_LINE,
		WFC3_IR_DITHER_LINE_3PT,
		WFC3_IR_DITHER_BLOB,
		WFC3_IR_DITHER_BOX_MIN,
		WFC3_IR_DITHER_BOX_UVIS,
	};

	/**
	 * Empty, so the available name list has the same length as the supported one and the middle
	 * loop of the static block runs zero times.
	 */
	protected static PredefinedPattern[] sAvailablePatterns = new PredefinedPattern[]{};

	/**
	 * Patterns the static block tags RESTRICTED. Their names appear only in sPatternStrings and
	 * the map.
	 */
	protected static PredefinedPattern[] sRestrictedPatterns = new PredefinedPattern[]{
		PredefinedPatterns.ACS_HRC_DITHER_LINE,
		PredefinedPatterns.ACS_HRC_DITHER_BOX,
		PredefinedPatterns.ACS_HRC_MOSAIC_LINE,
		PredefinedPatterns.ACS_HRC_MOSAIC_BOX,
		PredefinedPatterns.NIC_XSTRIP_DITH,
		PredefinedPatterns.NIC_YSTRIP_DITH,
        PredefinedPatterns.NIC_SPIRAL_DITH,
        PredefinedPatterns.NIC_SPIRAL_MAP,
        PredefinedPatterns.NIC_SQUARE_WAVE_DITH,
        PredefinedPatterns.NIC_ONE_CHOP,
        PredefinedPatterns.NIC_TWO_CHOP,
        PredefinedPatterns.NIC_XSTRIP_DITH_CHOP,
        PredefinedPatterns.NIC_YSTRIP_DITH_CHOP,
        PredefinedPatterns.NIC_SPIRAL_DITH_CHOP,
        PredefinedPatterns.NIC_MAP,
        PredefinedPatterns.NIC_SKY_ONE_CHOP,
        PredefinedPatterns.NIC_SKY_TWO_CHOP,
        PredefinedPatterns.NIC_SKY_XSTRIP_DITH_CHOP,
        PredefinedPatterns.NIC_SKY_SPIRAL_DITH_CHOP,
        PredefinedPatterns.WFPC2_LINE,
        PredefinedPatterns.WFPC2_BOX,};
    /**
     * Concatenation of the three groups. The static block indexes it with the same offsets as the
     * source arrays, so it relies on this holding supported, then available, then restricted
     * patterns, in that order. A pattern placed in two groups would give two entries in
     * sPatternStrings.
     */
    protected static PredefinedPattern[] sPatterns = (PredefinedPattern[]) ArrayUtils.addArrays(sSupportedPatterns, new PredefinedPattern[][]{sAvailablePatterns,
        sRestrictedPatterns});

	/**
	 * Name-to-pattern index. Hashtable rejects null keys, so every listed pattern must have a name
	 * before the static block runs, and a repeated name keeps only the last pattern put.
	 */
	protected static Hashtable<String, PredefinedPattern> sPatternMap = new Hashtable<String, PredefinedPattern>();

    /**
     * Static initializers execute in text order, so this block must stay below every array and the
     * map it reads, or it would find them null.
     */
    static
	{
		// With 27 supported, 0 available and 21 restricted patterns, the counts come to 27, 27 and
		// 48. Each count is an end offset into sPatterns.
		int lNumSupported = sSupportedPatterns.length;
		int lNumAvailable = lNumSupported + sAvailablePatterns.length;
		int lNumAll = lNumAvailable + sRestrictedPatterns.length;

		sSupportedPatternStrings = new String[lNumSupported];
		sAvailablePatternStrings = new String[lNumAvailable];
		sPatternStrings = new String[lNumAll];

		// Supported names go into all three lists at the same index, since each list starts with
		// the supported block.
		for (int i = 0; i < lNumSupported; i++)
		{
			sSupportedPatternStrings[i] = sSupportedPatterns[i].getName();
			sAvailablePatternStrings[i] = sSupportedPatterns[i].getName();
			sPatternStrings[i] = sPatterns[i].getName();
			sPatternMap.put(sPatternStrings[i], sPatterns[i]);
		}

		for (int i = lNumSupported; i < lNumAvailable; i++)
		{
			int j = i - lNumSupported;
			sAvailablePatternStrings[j] = sAvailablePatterns[j].getName();
			sPatternStrings[i] = sPatterns[i].getName();
			sPatternMap.put(sPatternStrings[i], sPatterns[i]);
			sPatterns[i].setAvailability(Availability.AVAILABLE);
		}

        // Restricted patterns fill offsets 27 to 47 of the full list and are tagged RESTRICTED,
        // which isPatternAllowed later compares against.
        for (int i = lNumAvailable; i < lNumAll; i++)
        {
            sPatternStrings[i] = sPatterns[i].getName();
            sPatternMap.put(sPatternStrings[i], sPatterns[i]);
            sPatterns[i].setAvailability(Availability.RESTRICTED);
        }
    }

	/**
	 * Picks the widest list the caller may use. RESTRICTED is tested before AVAILABLE, so a level
	 * allowed both gets the full list. Null, or a level allowed neither, gets the supported list.
	 * The shared array itself is returned, so writing into it changes what later callers see.
	 */
	public static String[] getPatternStrings(Availability iAvail)
	{
		if (iAvail != null)
		{
            if (iAvail.isAllowedToUse(Availability.RESTRICTED)) return sPatternStrings;
            if (iAvail.isAllowedToUse(Availability.AVAILABLE)) return sAvailablePatternStrings;
		}
		return sSupportedPatternStrings;
	}

    /**
     * Never returns null: any name missing from the map, including the text NONE, yields the NONE
     * pattern. Hashtable.get throws NullPointerException for a null name.
     */
    public static PredefinedPattern getPatternForString(String iPatternName)
    {
        PredefinedPattern lPredefinedPattern = sPatternMap.get(iPatternName);
		if (lPredefinedPattern == null) lPredefinedPattern = NONE;
        return lPredefinedPattern;
    }

	/**
	 * Linear scan of the direct children for a node whose string form equals the name (compareTo
	 * returning 0 is the same test as equals). Returns null when nothing matches, which
	 * getPatternStringTree takes as the cue to create the instrument node.
	 */
	protected static DefaultMutableTreeNode findExistingChildByName(DefaultMutableTreeNode iTree, String name)
	{
		if (iTree.children() == null) return null;
		Enumeration e = iTree.children();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode lNode = (DefaultMutableTreeNode)e.nextElement();
			if (lNode.toString().compareTo(name) == 0) return lNode;
		}
		return null;
	}

	/**
	 * Label for the group of patterns with no instrument. nodeComparator keys on it to keep that
	 * group first.
	 */
	private static final String GENERIC_PATTERN = "Generic";

	/**
	 * Orders nodes by their string form, case-sensitively, with any node labelled Generic ahead of
	 * all others and two Generic nodes equal. For example, WFC3, Generic and ACS_SBC come out as
	 * Generic, ACS_SBC, WFC3.
	 */
	private static Comparator nodeComparator =
		new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				if (o1.toString().equals(GENERIC_PATTERN) && o2.toString().equals(GENERIC_PATTERN))
					return 0;
				else if (o1.toString().equals(GENERIC_PATTERN) && ! o2.toString().equals(GENERIC_PATTERN))
					return -1;
				else if (! o1.toString().equals(GENERIC_PATTERN) && o2.toString().equals(GENERIC_PATTERN))
					return 1;
				else
					return o1.toString().compareTo(o2.toString());
			}

			public boolean equals(Object obj)
			{
				return false;
			}
		};

	/**
	 * Sorts the tree in place, depth first. The children are copied into a list before
	 * removeAllChildren because the enumeration reads the live child list that the removal clears.
	 * They are then re-added in sorted order, each child that has children being sorted first.
	 */
	@SuppressWarnings({"unchecked"})
	private static void SortDefaultMutableTree(DefaultMutableTreeNode root)
	{
		ArrayList children = Collections.list(root.children());
		Collections.sort(children, nodeComparator);
		root.removeAllChildren();
		for(Iterator childrenIterator = children.iterator(); childrenIterator.hasNext(); ) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) childrenIterator.next();
			if(child.getChildCount() > 0) {
				SortDefaultMutableTree(child);
			}
			root.add(child);
		}
	}

	/**
	 * Builds a two-level tree: an unlabelled root, one node per instrument and one leaf per name.
	 * Each leaf shows the name of the pattern that getPatternForString resolves, so an unknown
	 * name becomes a NONE leaf, and a name given twice yields two leaves. For example,
	 * WFC3-IR-DITHER-LINE and ACS-SBC-DITHER-BOX give instrument nodes ACS_SBC and WFC3, each
	 * holding one leaf.
	 */
	public static DefaultMutableTreeNode getPatternStringTree(String[] iPatterns)
	{
		DefaultMutableTreeNode lTree = new DefaultMutableTreeNode();
		for (int i = 0; i < iPatterns.length; i++)
		{
			PredefinedPattern lPattern = getPatternForString(iPatterns[i]);
			String lPatternInstrument = lPattern.getInstrument();
			// A null instrument goes under the Generic label, which the later sort moves to the
			// front.
			if (lPatternInstrument == null) lPatternInstrument = GENERIC_PATTERN;
			DefaultMutableTreeNode lExistingChild = findExistingChildByName(lTree, lPatternInstrument);
			if (lExistingChild == null)
			{
				lExistingChild = new DefaultMutableTreeNode(lPatternInstrument);
				lTree.add(lExistingChild);
			}
			lExistingChild.add(new DefaultMutableTreeNode(lPattern.getName()));
		}
		// Sorted once after every leaf is added, so insertion order does not affect the result.
		SortDefaultMutableTree(lTree);
		return lTree;
	}

	/**
	 * The tree of whichever name list getPatternStrings picks for this level.
	 */
	public static DefaultMutableTreeNode getPatternStringTree(Availability iAvail)
	{
		String[] lPatternNames = getPatternStrings(iAvail);
		return getPatternStringTree(lPatternNames);
	}

	/**
	 * Resolves the name first, so an unknown name is judged by NONE's availability rather than
	 * refused outright.
	 */
	public static boolean isPatternAllowed(String iPatternString, Availability iAvail)
	{
		PredefinedPattern lPattern = getPatternForString(iPatternString);
		return isPatternAllowed(lPattern, iAvail);
	}

	/**
	 * Allowed when the pattern's availability compares at or below the caller's level (a result of
	 * zero or less). A null pattern is refused, though the String overload never passes null
	 * because lookup falls back to NONE.
	 */
	public static boolean isPatternAllowed(PredefinedPattern iPattern, Availability iAvail)
	{
		boolean lAllowed = false;
		if (iPattern != null)
		{
			int lComparison = iPattern.getAvailability().compare(iAvail);
			lAllowed = (lComparison <= 0);
		}
		return lAllowed;
	}

	/**
	 * Joins the non-null elements with a space after each, so {0.0, null} gives "0.0 ". A null
	 * array gives null, which the concatenation in main prints as the text null.
	 */
	private static String printObjectArray(Object[] o)
	{
		if (o == null) return null;
		final StringBuffer buffer = new StringBuffer();
		for (Object obj: o) {
			if (obj != null) {
				buffer.append(obj.toString());
				buffer.append(" ");
			}
		}
		return buffer.toString();
	}

	/*
	 * main() prints a CSV view of a subset of the pattern data.
	 */
	public static void main(String[] args)
	{
		// Seven columns: the name followed by the six settings printed per row below.
		System.out.println("Pattern Name,Point Spacing,Line Spacing,Sides Angle,Coord Frame,Orient,Center Pattern");
		// Walks only the supported group, so restricted patterns such as the NIC and ACS-HRC ones
		// are not printed.
		for (PredefinedPattern lPattern : PredefinedPatterns.sSupportedPatterns) {
			final StringBuffer lBuffer = new StringBuffer();
			lBuffer.append(lPattern.getName());
			lBuffer.append(",");
			System.out.println(lPattern.getName() + "," +
					printObjectArray(lPattern.getPointSpacing()) + "," +
					printObjectArray(lPattern.getLineSpacing()) + "," +
					printObjectArray(lPattern.getSidesAngle()) + "," +
					printObjectArray(lPattern.getCoordinateFrame()) + "," +
					printObjectArray(lPattern.getOrient()) + "," +
					printObjectArray(lPattern.getCenterPattern()));
		}
	}
}
