/*
 * Builds a fixed catalogue of solar-system standard targets and defines the label strings for
 * solar-system target fields. Each body with companions gets an enum whose constants carry an
 * orbital and a rotational period, and each enum is turned into a string array of target names;
 * bodies without companions get empty arrays. A static block maps each level-1 body name to its
 * companion array. The level-1 names and the companion arrays are then merged into one list, which
 * becomes an immutable collection of StdMossTarget choices. All of this runs at class
 * initialisation in textual order, so later fields rely on earlier ones already being set.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.util.collections.Functions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SolarSystemConstants {

    /**
     * Same text as LVL1_STD_TARGET.JWST.name(), because an enum's name() returns the constant's
     * identifier exactly.
     */
    public static final String JWST_NAME = "JWST";

    /**
     * Top-level standard targets. Their constant names are the keys of sLEVEL_2_3_STD_TARGETS and
     * the start of sALL_STD_TARGETS. SUN and EARTH carry identical period pairs. JWST stores a
     * null rotational period, so any caller of getRotationalPeriod on this enum has to handle
     * null.
     */
    public enum LVL1_STD_TARGET {

        SUN(365.242191, 0.99726968),
        MERCURY(87.96843536D, 58.6462D),
        VENUS(244.6954337D, 243.0187D),
        EARTH(365.242191, 0.99726968),
        MARS(686.929711D, 1.02595675D),
        CERES(1680.5D, 0.3781D),
        JUPITER(4330.595764D, 0.41354D),
        SATURN(10746.94044D, 0.44401D),
        URANUS(30588.74034D, 0.71833D),
        NEPTUNE(59799.90044D, 0.67125D),
        PLUTO(90589.5972D, 6.3872D),
        HAUMEA(103468D, 0.163146D),
        ERIS(203600D, 1.0792D),
        MAKEMAKE(113183D, 0.3238D),
        JWST(365.242191, null);

        /**
         * Boxed Double rather than double, so a period can be absent; JWST uses this for its
         * rotational period.
         */
        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        LVL1_STD_TARGET(Double iOrbitalPeriod, Double iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod;
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    /**
     * Built from values(), which returns constants in declaration order. Reordering the enum
     * constants therefore reorders this array and the front of sALL_STD_TARGETS.
     */
    public static final String[] sLEVEL_1_STD_TARGETS = Functions.enumToStringArray(LVL1_STD_TARGET.values());

    /**
     * Empty companion array. It is still put into sLEVEL_2_3_STD_TARGETS, so a lookup by the SUN
     * name finds an empty array rather than no entry.
     */
    private static final String[] sSUN_STD_TARGETS = {};

    private static final String[] sJWST_STD_TARGETS = {};

    private static final String[] sMERCURY_STD_TARGETS = {};

    private static final String[] sVENUS_STD_TARGETS = {};

    /**
     * Moons and orbiters of Earth. Each rotational period is derived from the orbital period
     * through a SpecialRotationalPeriod constant instead of being given as a number.
     */
    public enum EARTH_STD_TARGET {

        MOON(27.321661D, SpecialRotationalPeriod.SAME),
        HUBBLE(0.06666667D, SpecialRotationalPeriod.NONE);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        EARTH_STD_TARGET(Double iOrbitalPeriod, SpecialRotationalPeriod iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            // The derived value is computed once here, by passing this constant's orbital period
            // to the chosen SpecialRotationalPeriod, and stored. The getter returns the stored
            // value and never recomputes it.
            fRotationalPeriod = iRotationalPeriod.rotationalPeriod(iOrbitalPeriod);
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    /**
     * Names of the Earth companions, in the enum's declaration order; this is the value stored
     * under the EARTH key.
     */
    private static final String[] sEARTH_STD_TARGETS = Functions.enumToStringArray(EARTH_STD_TARGET.values());

    /**
     * Same pattern as the Earth enum: both constants derive their rotational period from their own
     * orbital period.
     */
    public enum MARS_STD_TARGET {

        PHOBOS(0.31891023D, SpecialRotationalPeriod.SAME),
        DEIMOS(1.2624407D, SpecialRotationalPeriod.SAME);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        MARS_STD_TARGET(Double iOrbitalPeriod, SpecialRotationalPeriod iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod.rotationalPeriod(iOrbitalPeriod);
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    /**
     * Value stored under the MARS key and merged into sALL_STD_TARGETS.
     */
    private static final String[] sMARS_STD_TARGETS = Functions.enumToStringArray(MARS_STD_TARGET.values());

    /**
     * Jupiter companions, with three construction forms. A bare orbital period falls back to NONE.
     * A SpecialRotationalPeriod derives the rotational value from the orbit. A second Double is
     * stored as given, as for HIMALIA, SINOPE, LYSITHEA, CARME and ANANKE.
     */
    public enum JUPITER_STD_TARGET {

        IO(1.769137786D, SpecialRotationalPeriod.SAME),
        EUROPA(3.551181041D, SpecialRotationalPeriod.SAME),
        GANYMEDE(7.15455296D, SpecialRotationalPeriod.SAME),
        CALLISTO(16.6890184D, SpecialRotationalPeriod.SAME),
        AMALTHEA(0.49817905D, SpecialRotationalPeriod.SAME),

        HIMALIA(250.1D, 0.4D),
        ELARA(259.1D),
        PASIPHAE(744.2D),
        SINOPE(753.2D, 0.548D),
        LYSITHEA(258.5D, 0.533D),
        CARME(726.3D, 0.433D),
        ANANKE(624.1D, 0.35D),
        LEDA(240.5D),
        THEBE(0.675D, SpecialRotationalPeriod.SAME),
        ADRASTEA(0.298D, SpecialRotationalPeriod.SAME),
        METIS(0.295D, SpecialRotationalPeriod.SAME),
        CALLIRRHOE(736D),
        THEMISTO(130D),
        MEGACLITE(734.1D),
        TAYGETE(650.1D),
        CHALDENE(591.7D),
        HARPALYKE(617.3D),
        KALYKE(767D),
        IOCASTE(606.3D),
        ERINOME(661.1D),
        ISONOE(704.9D),
        PRAXIDIKE(624.6D),
        AUTONOE(778.0D),
        THYONE(610.0D),
        HERMIPPE(624.6D),
        AITNE(679.3D),
        EURYDOME(752.4D),
        EUANTHE(620.9D),
        EUPORIE(555.2D),
        ORTHOSIE(613.6D),
        SPONDE(690.3D),
        KALE(679.4D),
        PASITHEE(744.2D),
        HEGEMONE(715.0D),
        MNEME(599.65D),
        AOEDE(747.0D),
        THELXINOE(635.82D),
        ARCHE(748.7D),
        KALLICHORE(681.9D),
        HELIKE(601.4D),
        CARPO(455.07D),
        EUKELADE(735.27D),
        CYLLENE(737.8D),
        KORE(807.2D),
        /**
         * The orbital period is null and is passed as it is to NONE.rotationalPeriod, so
         * getOrbitalPeriod returns null for this constant.
         */
        HERSE(null, SpecialRotationalPeriod.NONE),
        DIA(274.4D),
        VALETUDO(533.3D),
        PANDIA(252.1D),
        ERSA(252D);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        /**
         * Delegates to the two-argument form with NONE. Every one-argument constant therefore goes
         * through the same derivation path as constants that name NONE explicitly.
         */
        JUPITER_STD_TARGET(Double iOrbitalPeriod) {
            this(iOrbitalPeriod, SpecialRotationalPeriod.NONE);
        }

        JUPITER_STD_TARGET(Double iOrbitalPeriod, SpecialRotationalPeriod iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod.rotationalPeriod(iOrbitalPeriod);
        }

        /**
         * Java picks this overload from the static type of the second argument. A literal such as
         * 0.4D boxes to Double and lands here, while an enum constant selects the derivation
         * constructor above. The value is stored without any check against the orbital period.
         */
        JUPITER_STD_TARGET(Double iOrbitalPeriod, Double iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod;
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    /**
     * Companion names for the JUPITER key, in declaration order, so the first entry is IO.
     */
    private static final String[] sJUPITER_STD_TARGETS = Functions.enumToStringArray(JUPITER_STD_TARGET.values());

    /**
     * Saturn companions, with the same three construction forms as Jupiter. Only PHOEBE supplies
     * an explicit rotational Double.
     */
    public enum SATURN_STD_TARGET {

        MIMAS(0.942421813D, SpecialRotationalPeriod.SAME),
        ENCELADUS(1.370217855D, SpecialRotationalPeriod.SAME),
        TETHYS(1.88780216D, SpecialRotationalPeriod.SAME),
        DIONE(2.736914742D, SpecialRotationalPeriod.SAME),
        RHEA(4.517500436D, SpecialRotationalPeriod.SAME),
        TITAN(15.94542068D, SpecialRotationalPeriod.SAME),
        HYPERION(21.2766088D),
        IAPETUS(79.3301825D, SpecialRotationalPeriod.SAME),
        PHOEBE(548.2D, 0.4D),
        JANUS(0.695D, SpecialRotationalPeriod.SAME),
        EPIMETHEUS(0.694D, SpecialRotationalPeriod.SAME),
        HELENE(2.737D),
        TELESTO(1.888D),
        CALYPSO(1.888D),
        ATLAS(0.602D),
        PROMETHEUS(0.613D, SpecialRotationalPeriod.SAME),
        PANDORA(0.629D, SpecialRotationalPeriod.SAME),
        PAN(0.575D),
        YMIR(1315.4D),
        PAALIAQ(686.9D),
        TARVOS(926.2D),
        IJIRAQ(451.4D),
        SUTTUNGR(1016.51D),
        KIVIUQ(449.2D),
        MUNDILFARI(951.56D),
        ALBIORIX(783.5D),
        SKATHI(728.18D),
        ERRIAPUS(871.16D),
        SIARNAQ(895.6D),
        THRYMR(1094.3D),
        NARVI(1003.9D),
        METHONE(1.01D),
        PALLENE(1.14D),
        POLYDEUCES(2.74D),
        DAPHNIS(0.594D),
        AEGIR(1116.5D),
        BEBHIONN(834.8D),
        BERGELMIR(1005.9D),
        BESTLA(1083.6D),
        FARBAUTI(1086.1D),
        FENRIR(1260.3D),
        FORNJOT(1490.9D),
        HATI(1038.7D),
        HYRROKKIN(931.8D),
        KARI(1233.6D),
        LOGE(1312D),
        SKOLL(878.3D),
        SURTUR(1297.7D),
        ANTHE(1.037D),
        JARNSAXA(964.7D),
        GREIP(921.2D),
        TARQEQ(887.5D),
        AEGAEON(0.80812D),
        GRIDR(990.23D),
        ANGRBODA(1080.4D),
        SKRYMIR(1164.3D),
        GERD(1095D),
        EGGTHER(1033D),
        BELI(1084.1D),
        GUNNLOD(1175.3D),
        THIAZZI(1361.5D),
        ALVALDI(1208.1D),
        GEIRROD(1295.8D);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        /**
         * Single-argument form. It defaults to NONE, which is the case for most of the irregular
         * outer constants listed above.
         */
        SATURN_STD_TARGET(Double iOrbitalPeriod) {
            this(iOrbitalPeriod, SpecialRotationalPeriod.NONE);
        }

        SATURN_STD_TARGET(Double iOrbitalPeriod, SpecialRotationalPeriod iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod.rotationalPeriod(iOrbitalPeriod);
        }

        SATURN_STD_TARGET(Double iOrbitalPeriod, Double iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod;
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    /**
     * No private modifier, so other classes in this package can read this array directly, unlike
     * the private Earth, Mars and Jupiter arrays.
     */
    static final String[] sSATURN_STD_TARGETS = Functions.enumToStringArray(SATURN_STD_TARGET.values());

    /**
     * Uranus companions. This enum has no constructor taking an explicit rotational Double, so
     * every rotational period is derived through SpecialRotationalPeriod, defaulting to NONE.
     */
    public enum URANUS_STD_TARGET {

        ARIEL(2.52037935D, SpecialRotationalPeriod.SAME),
        UMBRIEL(4.1441772D, SpecialRotationalPeriod.SAME),
        TITANIA(8.7058717D, SpecialRotationalPeriod.SAME),
        OBERON(13.4632389D, SpecialRotationalPeriod.SAME),
        MIRANDA(1.41347925D, SpecialRotationalPeriod.SAME),
        CORDELIA(0.335033D),
        OPHELIA(0.376409D),
        BIANCA(0.434577D),
        CRESSIDA(0.4636596D),
        DESDEMONA(0.4736496D),
        JULIET(0.49306549D),
        PORTIA(0.51319592D),
        ROSALIND(0.55845953D),
        BELINDA(0.62352747D),
        PUCK(0.76183287D),
        CALIBAN(579.6D),
        SYCORAX(1289D),
        PROSPERO(1978.29D),
        SETEBOS(2225.21D),
        STEPHANO(677.36D),
        TRINCULO(759.7D),
        FRANCISCO(266.6D),
        MARGARET(1694.8D),
        FERDINAND(2823.4D),
        PERDITA(0.638D),
        MAB(0.924D),
        CUPID(0.614D);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        URANUS_STD_TARGET(Double iOrbitalPeriod) {
            this(iOrbitalPeriod, SpecialRotationalPeriod.NONE);
        }

        URANUS_STD_TARGET(Double iOrbitalPeriod, SpecialRotationalPeriod iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod.rotationalPeriod(iOrbitalPeriod);
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    /**
     * Package-private, like the Saturn and Neptune arrays; stored under the URANUS key.
     */
    static final String[] sURANUS_STD_TARGETS = Functions.enumToStringArray(URANUS_STD_TARGET.values());

    /**
     * Neptune companions. TRITON and PROTEUS use SAME; every other constant takes the one-argument
     * NONE default.
     */
    public enum NEPTUNE_STD_TARGET {

        TRITON(5.8768541D, SpecialRotationalPeriod.SAME),
        NEREID(360.13D),
        NAIAD(0.294396D),
        THALASSA(0.311485D),
        DESPINA(0.334655D),
        GALATEA(0.428745D),
        /**
         * 00.554654D is a decimal floating-point literal. Octal only applies to integer literals,
         * so the leading zeros are ignored and the value is 0.554654.
         */
        LARISSA(00.554654D),
        PROTEUS(1.122315D, SpecialRotationalPeriod.SAME),
        HALIMEDE(1881D),
        PSAMATHE(9115.9D),
        SAO(2914.63D),
        LAOMEDEIA(3166.65D),
        NESO(9737.36D),
        HIPPOCAMP(0.9362D);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        NEPTUNE_STD_TARGET(Double iOrbitalPeriod) {
            this(iOrbitalPeriod, SpecialRotationalPeriod.NONE);
        }

        NEPTUNE_STD_TARGET(Double iOrbitalPeriod, SpecialRotationalPeriod iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod.rotationalPeriod(iOrbitalPeriod);
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    static final String[] sNEPTUNE_STD_TARGETS = Functions.enumToStringArray(NEPTUNE_STD_TARGET.values());

    /**
     * Every constant names its SpecialRotationalPeriod explicitly, because this enum declares only
     * the two-argument constructor. Adding a constant with just an orbital period would not
     * compile.
     */
    public enum PLUTO_STD_TARGET {

        CHARON(6.38723D, SpecialRotationalPeriod.SAME),
        NIX(24.856D, SpecialRotationalPeriod.NONE),
        HYDRA(38.206D, SpecialRotationalPeriod.NONE),
        KERBEROS(32.1D, SpecialRotationalPeriod.NONE),
        STYX(20.2D, SpecialRotationalPeriod.NONE);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        PLUTO_STD_TARGET(Double iOrbitalPeriod, SpecialRotationalPeriod iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod.rotationalPeriod(iOrbitalPeriod);
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    /**
     * Stored under the PLUTO key; CHARON comes first.
     */
    private static final String[] sPLUTO_STD_TARGETS = Functions.enumToStringArray(PLUTO_STD_TARGET.values());

    /**
     * MAKEMAKE and CERES have no companions; both empty arrays are still put in the map and passed
     * to the merged list.
     */
    private static final String[] sMAKEMAKE_STD_TARGETS = {};
    private static final String[] sCERES_STD_TARGETS = {};

    /**
     * Haumea companions, both using NONE for the rotational derivation.
     */
    public enum HAUMEA_STD_TARGET {

        HIIAKA(49.12D, SpecialRotationalPeriod.NONE),
        NAMAKA(18D, SpecialRotationalPeriod.NONE);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        HAUMEA_STD_TARGET(Double iOrbitalPeriod, SpecialRotationalPeriod iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod.rotationalPeriod(iOrbitalPeriod);
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    private static final String[] sHAUMEA_STD_TARGETS = Functions.enumToStringArray(HAUMEA_STD_TARGET.values());

    /**
     * Single companion. Its 15.774 has no D suffix, but a decimal literal with a fraction is
     * already a double and boxes to Double for the constructor.
     */
    public enum ERIS_STD_TARGET {

        DYSNOMIA(15.774, SpecialRotationalPeriod.NONE);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        ERIS_STD_TARGET(Double iOrbitalPeriod, SpecialRotationalPeriod iRotationalPeriod) {
            fOrbitalPeriod = iOrbitalPeriod;
            fRotationalPeriod = iRotationalPeriod.rotationalPeriod(iOrbitalPeriod);
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }

    }

    private static final String[] sERIS_STD_TARGETS = Functions.enumToStringArray(ERIS_STD_TARGET.values());

    /**
     * Maps each level-1 name to its companion array; for example, the key "JUPITER" returns
     * sJUPITER_STD_TARGETS. The 10 is only an initial capacity: the static block puts 15 entries
     * and the map resizes as needed. Iteration follows HashMap order, not enum order.
     */
    public static final Map<String, String[]> sLEVEL_2_3_STD_TARGETS = new HashMap<>(10);

    static {
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.SUN.name(), sSUN_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.MERCURY.name(), sMERCURY_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.VENUS.name(), sVENUS_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.EARTH.name(), sEARTH_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.MARS.name(), sMARS_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.JUPITER.name(), sJUPITER_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.SATURN.name(), sSATURN_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.URANUS.name(), sURANUS_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.NEPTUNE.name(), sNEPTUNE_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.PLUTO.name(), sPLUTO_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.CERES.name(), sCERES_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.HAUMEA.name(), sHAUMEA_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.ERIS.name(), sERIS_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.MAKEMAKE.name(), sMAKEMAKE_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.JWST.name(), sJWST_STD_TARGETS);
    }

    /**
     * Level-1 names come first, then the companion arrays in the order passed. The empty SUN,
     * MERCURY, VENUS and JWST arrays are not passed; CERES and MAKEMAKE are, though they are also
     * empty. This array must be initialised before fCommonStdTargets, which reads it.
     */
    public static final String[] sALL_STD_TARGETS = ArrayUtils.addArrays(sLEVEL_1_STD_TARGETS,
            sEARTH_STD_TARGETS,
            sMARS_STD_TARGETS,
            sJUPITER_STD_TARGETS,
            sSATURN_STD_TARGETS,
            sURANUS_STD_TARGETS,
            sNEPTUNE_STD_TARGETS,
            sPLUTO_STD_TARGETS,
            sCERES_STD_TARGETS,
            sHAUMEA_STD_TARGETS,
            sERIS_STD_TARGETS,
            sMAKEMAKE_STD_TARGETS);

    // Common Type Definitions
    public static final String sSTANDARD_TARGET_L1 = "Standard Target";
    /**
     * Level-1 type label; it is also the first word of the upper-cased keyword in sMOSS_KEYWORDS.
     */
    public static final String sCOMET = "Comet";

    // Comets
    // L3
    public static final String sQ = "Q (Perihelion, AU)";
    /**
     * Like the other orbital-element labels, the text before the parenthesis is the element letter
     * and the parenthesised text gives its meaning and unit.
     */
    public static final String sE = "E (Eccentricity)";
    public static final String sI = "I (Inclination, degrees)";
    public static final String sO = "O (Longitude of Ascending Node, degrees)";
    public static final String sW = "W (ArgPerihelion, degrees)";
    public static final String sT = "T (Time of Perihelion)";
    public static final String T_TIME_SCALE = "T time scale";
    public static final String sSS_EQUINOX = "Equinox";
    /**
     * EPOCH and EPOCH_NO_OSCULATION share the leading word "Epoch" and differ only in the
     * parenthesised suffix.
     */
    public static final String EPOCH = "Epoch (Osculation Time)";
    public static final String EPOCH_NO_OSCULATION = "Epoch";
    public static final String EPOCH_TIME_SCALE = "Epoch time scale";

    // L4 (optional)
    public static final String sA1 = "A1 (Radial Nongravity Acceleration, AU/day^2)";
    public static final String sA2 = "A2 (Velocity Vector Acceleration, AU/day^2)";
    public static final String sA3 = "A3 (Acceleration Perpendicular to A1&A2, AU/day^2)";
    /**
     * Comet form of R0. Its text differs from the asteroid sR0A further down, so the two labels
     * stay distinct even though both begin with "R0 (".
     */
    public static final String sR0C = "R0 (Sublimation Radius as Normalizing Radius, AU)";
    public static final String sALN = "ALN (Normalizing Factor)";
    public static final String sNM = "NM (Primary Radial Scaling Law Exponent)";
    public static final String sNN = "NN (N Distance Exponent)";
    public static final String sNK = "NK (K Distance Exponent)";
    public static final String sDT = "DT (Delay Parameter, days)";
    public static final String sAMRAT = "AMRAT (Solar radiation pressure term, m^2/kg)";

    // Asteroids
    public static final String sASTEROID = "Asteroid";

    // L3
    public static final String sA_AU = "A (SemiMajor Axis, AU)";
    /**
     * Asteroids reuse the comet labels for the other elements; only the semi-major axis in AU and
     * this mean anomaly are added at this level.
     */
    public static final String sM = "M (Mean Anomaly, degrees)";

    // L4 (optional)
    public static final String sR0A = "R0 (Scaling Radius as Normalizing Radius, AU)";

    /**
     * Level-1 type choices, in the order given; the trailing comma in the initialiser is legal
     * Java and adds no element.
     */
    public static final String[] sLEVEL_1_TYPES = {
        sSTANDARD_TARGET_L1,
        sCOMET,
        sASTEROID,};

    /**
     * Same text as sSTANDARD_TARGET_L1, so comparing strings cannot tell a level-1 standard-target
     * choice from a level-2 one.
     */
    public static final String sSTANDARD_TARGET_L2 = "Standard Target";
    public static final String sPLANETOGRAPHIC = "Planetographic";
    public static final String sLONGITUDE = "Longitude (degrees)";
    public static final String sLATITUDE = "Latitude (degrees)";
    public static final String sALTITUDE = "Altitude (km)";
    public static final String sLONGITUDE_RATE_CHANGE = "Longitude Rate Of Change (degrees/day)";
    public static final String sLATITUDE_RATE_CHANGE = "Latitude Rate Of Change (degrees/day)";
    public static final String sALTITUDE_RATE_CHANGE_KM = "Altitude Rate Of Change (km/day)";
    public static final String UTC = "UTC";
    public static final String TDB = "TDB";

    public static final String sPLANETOCENTRIC = "Planetocentric";
    public static final String sRADIUS_KM = "Radius (km)";
    public static final String sRADIUS_RATE_CHANGE_KM = "Radius Rate Of Change (km/day)";

    /**
     * Type label. The field label sPOS_ANGLE differs from it only by the " (degrees)" suffix.
     */
    public static final String sPOS_ANGLE_TYPE = "Position Angle";
    public static final String sRADIUS_ASEC = "Radius (arcsec)";
    public static final String sPOS_ANGLE = "Position Angle (degrees)";

    /**
     * The choices are listed inside the label text itself, as NORTH or SUN.
     */
    public static final String sREF_AXIS_CHOICE = "Reference Axis (NORTH, SUN)";
    public static final String sRADIUS_RATE_CHANGE_ASEC = "Radius Rate Of Change (arcsec/day)";
    public static final String sANGLE_RATE_CHANGE = "Angle Rate Of Change (degrees/day)";

    public static final String sMAGNETO = "Magneto";
    /**
     * Magneto field labels have no modifier, so they are visible only within this package.
     */
    static final String sLONGITUDE_POLE = "Longitude of Pole (degrees)";
    static final String sLATITUDE_POLE = "Latitude of Pole (degrees)";
    static final String sLONGITUDE_ORIGIN = "Longitude of Origin (degrees)";
    static final String sLATITUDE_ORIGIN = "Latitude of Origin (degrees)";
    static final String sRADIUS_ORIGIN = "Radius of Origin (km)";

    public static final String sTORUS = "Torus";

    public static final String sSATELLITE = "Satellite";

    // L3
    public static final String sA_KM = "A (SemiMajor Axis, km)";
    /**
     * Satellite element labels. Unlike the asteroid sA_AU, the semi-major axis here is in km.
     */
    public static final String sN = "N (Mean Motion, degrees/day)";
    public static final String sL = "L (Mean Longitude at EPOCH, degrees)";
    public static final String sW_SAT = "W (Longitude of Periapse, degrees)";
    public static final String sRATE_CHANGE_LONG_ASC_NODE = "Rate of Change of Longitude of Ascending Node (degrees/day)";
    public static final String sRATE_CHANGE_LONG_PERIAPSE = "Rate of Change of Periapse (degrees/day)";

    // L4 (optional)
    public static final String sPOSITION_PARENT = "Position of Parent Body Pole";

    /*
     * A Function Standard Target must be Level 2 else follow Level 1 TYPE
     */
    public static final String[] sLEVEL_2_TYPES = {
        null, // inherit from L1
        sSTANDARD_TARGET_L2,
        sPLANETOGRAPHIC,
        sPLANETOCENTRIC,
        sPOS_ANGLE_TYPE,
        sMAGNETO,
        sTORUS,
        sSATELLITE,};

    /**
     * Same as sLEVEL_2_TYPES without the level-2 standard target, keeping the null inherit entry
     * first so index 0 means inherit in both arrays.
     */
    public static final String[] sLEVEL_2_TYPES_NO_STD = {
        null, // inherit from L1
        sPLANETOGRAPHIC,
        sPLANETOCENTRIC,
        sPOS_ANGLE_TYPE,
        sMAGNETO,
        sTORUS,
        sSATELLITE,};

    /**
     * Holds the same elements in the same order as sLEVEL_2_TYPES_NO_STD, but as a separate array,
     * so editing one leaves the other unchanged.
     */
    public static final String[] sLEVEL_3_TYPES = {null, // inherit from L2
        sPLANETOGRAPHIC,
        sPLANETOCENTRIC,
        sPOS_ANGLE_TYPE,
        sMAGNETO,
        sTORUS,
        sSATELLITE,
    };

    public static final String sTRANSIT = "Transit";

    static final String sTRANSITING_OBJ = "Transiting Object";
    static final String sTRANSITED_OBJ = "Transited Object";
    static final String sOBSERVER = "Observer";

    /**
     * Constraint type names such as this one have no spaces, while the field labels next to them
     * (for example "Transiting Object") contain spaces and units.
     */
    public static final String sSOLAR_PHASE = "SolarPhase";

    static final String sOBJECT = "Object";

    public static final String sRANGE = "Range";

    static final String sOBJECT_1 = "Object 1";
    static final String sOBJECT_2 = "Object 2";
    static final String sOBJECT_2_OP = "Object 2 (optional)";
    static final String sOBSERVER_OP = "Observer (optional)";
    /**
     * sCONDITION offers Min and Max, while sCONDITION_BETWEEN replaces them with Between; the two
     * labels differ only in the last choice.
     */
    static final String sCONDITION = "Condition (>, <, Min, Max)";
    static final String sCONDITION_BETWEEN = "Condition (>, <, Between)";
    static final String sDISTANCE = "Distance (AU)";

    public static final String sRADIAL_VELOCITY = "RadialVelocity";
    static final String sVELOCITY = "Velocity (km/sec)";

    public static final String sORBITAL_LONGITUDE = "OrbitalLongitude";
    static final String sSTART_ANGLE_DEG = "Start Angle (deg)";
    static final String sEND_ANGLE_DEG = "End Angle (deg)";

    public static final String sOCCULTATION = "Occultation";
    /**
     * Each constraint type with a default form pairs a plain name with a "Default"-prefixed name,
     * as here and for eclipse and angular separation.
     */
    public static final String sDEF_OCCULTATION = "DefaultOccultation";

    static final String sOCCULTED_OBJ = "Occulted Object";
    static final String sOCCULTING_OBJ = "Occulting Object";

    public static final String sECLIPSE = "Eclipse";
    public static final String sDEF_ECLIPSE = "DefaultEclipse";

    static final String sTYPE = "Type (Penumbra/Umbra)";
    static final String sCOMPLETENESS = "Completeness";
    static final String sECLIPSED_OBJ = "Eclipsed Object";
    static final String sECLIPSING_OBJ = "Eclipsing Object";

    public static final String UMBRAL = "Umbral";
    public static final String PENUMBRAL = "Penumbral";
    /**
     * Penumbral comes first, matching the "Penumbra/Umbra" order in the sTYPE label.
     */
    static final String[] sECLIPSE_TYPES = {PENUMBRAL, UMBRAL};

    public static final String FULL = "Full";
    public static final String PARTIAL = "Partial";
    /**
     * Full comes first, then Partial.
     */
    static final String[] sECLIPSE_COMPLETENESS = {FULL, PARTIAL};

    public static final String sCENT_MERID_LONG = "CentralMeridianLongitude";

    public static final String sANGULAR_VELOCITY = "AngularVelocity";
    static final String sVELOCITY_ASEC = "Rate (arcsec/sec)";

    public static final String sANGULAR_SEP = "AngularSeparation";
    public static final String sDEF_ANGULAR_SEP = "DefaultAngularSeparation";
    /**
     * The unit list in this label allows degrees, arcminutes or arcseconds, unlike sANGLE_ASEC,
     * which is arcseconds only.
     */
    static final String sANGLE_MULTI = "Angle (deg/arcmin/arcsec)";

    public static final String sANGULAR_DIAMETER = "AngularDiameter";
    static final String sANGLE_ASEC = "Angle (arcsec)";

    public static final String sGALACTIC_LATITUDE = "GalacticLatitude";

    /**
     * MOSS planning labels, kept next to the ephemeris labels below.
     */
    public static final String sMOSS_PLANNING_START = "MOSS Planning Start";
    public static final String sMOSS_PLANNING_END = "MOSS Planning End";
    public static final String sMOSS_SHOW_WINDOWS = "MOSS Show Windows";
    public static final String sPC_USE_ONLY = "Program Coordinator use only.";

    public static final String sEPHEMERIS_START = "Start";
    public static final String sEPHEMERIS_END = "End";
    public static final String sEPHEMERIS_STEP = "Step Size";
    /**
     * The trailing "..." is part of the constant's text, so any comparison has to include it.
     */
    public static final String sGENERATE_EPHEMERIS = "Generate New Ephemeris...";
    public static final String sVIEW_EPHEMERIS = "View Ephemeris Table";
    public static final String sCLEAR_EPHEMERIS = "Clear Ephemeris";
    public static final String sEPHEMERIS_CENTER = "Ephemeris Center";

    /**
     * Built at class load by upper-casing the type labels, so "Comet" becomes "COMET", "Asteroid"
     * becomes "ASTEROID" and "Satellite" becomes "SATELLITE". Changing a label also changes its
     * keyword.
     */
    public static final String[] sMOSS_KEYWORDS = {
        sCOMET.toUpperCase(),
        sASTEROID.toUpperCase(),
        sSATELLITE.toUpperCase()
    };

    /**
     * Must stay below sALL_STD_TARGETS. A method call is not caught by the forward-reference
     * check, so placed earlier, getStdTargets would read a null array and throw
     * NullPointerException during class initialisation. copyOf keeps the Vector's order, so
     * choices follow sALL_STD_TARGETS.
     */
    public static final Collection<SolarSystemTargetsChoice> fCommonStdTargets = ImmutableList.copyOf(getStdTargets());

    /**
     * Wraps each name in sALL_STD_TARGETS, in order, in one StdMossTarget. The Vector is sized to
     * the exact count, and the result is only used as the source for the immutable copy.
     */
    private static Collection<SolarSystemTargetsChoice> getStdTargets() {
        Collection<SolarSystemTargetsChoice> lRet = new Vector<>(sALL_STD_TARGETS.length);
        for (final String lStdTarget : sALL_STD_TARGETS) {
            lRet.add(new StdMossTarget(lStdTarget));
        }

        return lRet;
    }

    /**
     * Minimal choice backed by a single name. The MOSS name, display name, toString and UId all
     * return it, so a name that appeared twice in sALL_STD_TARGETS would yield two choices with
     * the same id. equals is not overridden, so two instances compare by identity.
     */
    protected final static class StdMossTarget implements SolarSystemTargetsChoice {

        private final String fName;

        StdMossTarget(String iName) {
            fName = iName;
        }

        @Override
        public String getMossName() {
            return fName;
        }

        @Override
        public String getName() {
            return fName;
        }

        @Override
        public String toString() {
            return fName;
        }

        @Override
        public String getUId() {
            return fName;
        }
    }
}
