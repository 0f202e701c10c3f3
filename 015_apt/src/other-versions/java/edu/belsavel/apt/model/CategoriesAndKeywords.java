/*
 * Keeps the fixed lists of legal scientific categories and science keywords, and builds form
 * fields from them for a document element. makeScienceCategoryField gives a single selection over
 * the categories. makeKeywordsField gives a multi-selection over the keywords, limited to between
 * MINSCIENCEKEYWORDS and MAXSCIENCEKEYWORDS choices, with a tooltip that explains the limit. Both
 * getters return immutable lists, so the legal values cannot be changed through what they return.
 */
package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public class CategoriesAndKeywords {

	// names for fields for CategoriesAndkeywords
    public static final String SCIENTIFICCATEGORY = "Scientific Category";
    /**
     * These two names label the fields that makeScienceCategoryField and makeKeywordsField create.
     */
    public static final String SCIENCEKEYWORDS = "Science Keywords";

    // list of all legal values for science categories
    private static final List<String> SCIENTIFICCATEGORIES = ImmutableList.<String>builder()
        .add("AGN/QUASARS")
        .add("COOL STARS")
        .add("COSMOLOGY")
        .add("DEBRIS DISKS")
        .add("EXTRA-SOLAR PLANETS")
        .add("HOT STARS")
        .add("ISM AND CIRCUMSTELLAR MATTER")
        .add("ISM IN EXTERNAL GALAXIES")
        .add("QUASAR ABSORPTION LINES AND IGM")
        .add("RESOLVED STAR FORMATION")
        .add("RESOLVED STELLAR POPULATIONS")
        .add("SOLAR SYSTEM")
        .add("UNRESOLVED STAR FORMATION")
        .add("UNRESOLVED STELLAR POPULATIONS AND GALAXY STRUCTURE")
        .build();

    // lower and upper limit for selecting an science keywords
    public static final int MINSCIENCEKEYWORDS = 3;
    /**
     * Both bounds are inclusive limits passed to the keyword field. The tooltip in
     * makeKeywordsField states 3 and 5 as literal text, so it must be updated by hand whenever
     * either constant changes.
     */
    public static final int MAXSCIENCEKEYWORDS = 5;

    // list of all legal values for science keywords
    protected static final String[] SCIENCEKEYWORDARRAY = {
        "Planetary Atmospheres",
        "Astrometry",
        "Chemical Abundances",
        "Dynamics",
        "Dust",
        "Evolution",
        "Radiative Transfer",
        "Survey",
        "Variability",
        "Circumstellar Disks",
        "Asteroids",
        "Comets",
        "Extra-Solar Planets",
        "Herbig-Haro Objects",
        "Giant Planets",
        "Kuiper Belt Objects",
        "Planetary Satellites",
        "Proto-Planetary Disks",
        "Support of NASA Planetary or Exoplanetary Missions",
        "Surfaces of Planets/Moons/Other",
        "Terrestrial Planets",
        "Young Stars and Protostellar Objects",
        "Atmospheres And Chromospheres",
        "Central Stars Of Planetary Nebulae",
        "Cluster Binary Stars And Blue Stragglers",
        "Detached Binaries",
        "Eclipsing Binaries",
        "Eruptive Binary Stars And Cataclysmic Variables",
        "Galactic Bulge",
        "Galactic Center",
        "Galactic Halo",
        "Galactic Structure",
        "Giants And AGB Stars",
        "Low-Mass And Cool Stars",
        "Main Sequence Stars",
        "Massive Stars",
        "Neutron Stars And Pulsars",
        "Novae",
        "Open and Globular Star Clusters",
        "Planetary Nebulae",
        "Proto-Planetary Nebulae",
        "Stellar Activity",
        "Stellar Evolution And Models",
        "Supernova Remnants",
        "T Tauri Stars",
        "UV-Bright Stars",
        "Variable And Pulsating Stars",
        "Very Low Mass Stars And Brown Dwarfs",
        "White Dwarfs",
        "Winds/Outflows/Mass-Loss",
        "Wolf-Rayet Stars",
        "X-Ray Binaries",
        "Accretion Disks",
        "Black Holes",
        "Dark Matter",
        "Globular Clusters",
        "HII Regions",
        "Interstellar And Intergalactic Medium",
        "Jets",
        "Microlensing",
        "Molecular Clouds",
        "Resolved Stellar Populations",
        "Star Formation",
        "AGN Physics",
        "BAL Quasars",
        "Clusters Of Galaxies",
        "Cosmological Parameters And Distance Scale",
        "Damped Lyman-Alpha Absorption Systems",
        "Dwarf Galaxies",
        "Elliptical Galaxies",
        "Galaxy Bulges",
        "Galaxy Centers",
        "Galaxy Disks",
        "Galaxy Formation And Evolution",
        "Galaxy Halos",
        "Galaxy Morphology And Structure",
        "Gamma-Ray Bursts",
        "Globular Cluster Systems",
        "Gravitational Lensing",
        "Groups Of Galaxies",
        "High Redshift Galaxies",
        "Host Galaxies",
        "Hubble Deep Fields",
        "Interacting And Merging Galaxies",
        "Intracluster Medium",
        "IR-Luminous Galaxies",
        "Irregular Galaxies",
        "Large Scale Structure And Peculiar Velocities",
        "Local Group Galaxies",
        "Magellanic Clouds",
        "Low Surface Brightness Galaxies",
        "Lyman-Alpha Forest Clouds",
        "Metal Absorption Systems",
        "Radio Galaxies",
        "Radio-Loud Quasars",
        "Radio-Quiet Quasars",
        "Seyfert Galaxies",
        "Spiral Galaxies",
        "Starburst Galaxies",
        "Stellar Populations In External Galaxies",
        "Supernovae",
        "Young Star Clusters In External Galaxies"
    };

    /**
     * return list of all science categories
     */
    public static List<String> getScienceCategories() {
        // Returns the shared ImmutableList itself; it can be handed out directly because no caller
        // can change it.
        return SCIENTIFICCATEGORIES;
    }


    /**
     * return list of all science keywords
     */
    public static List<String> getScienceKeywords() {
        // The keyword array is mutable and protected, so each call takes an immutable copy of it,
        // keeping the declared order. This means a copy reflects the array as it was at the moment
        // of the call.
        return ImmutableList.copyOf(SCIENCEKEYWORDARRAY);
    }

    /**
     * return form fields for science category selection
     */
    public static CosiConstrainedSelection<String> makeScienceCategoryField(TinaDocumentElement aOwner) {
        // The legal values are the full category list, in the order it was built, so a category
        // that is not in that list cannot be selected.
        return CosiConstrainedSelection.<String>builder(aOwner, SCIENTIFICCATEGORY, true)
            .setLegalValues(getScienceCategories())
            .build();
    }

    /**
     * return form fields for science keyword selection
     */
    public static CosiConstrainedMultiSelection<String> makeKeywordsField(TinaDocumentElement aOwner) {
        // The field takes a fresh keyword copy and requires at least MINSCIENCEKEYWORDS and at
        // most MAXSCIENCEKEYWORDS selections, so two or six keywords fall outside the allowed
        // range.
        CosiConstrainedMultiSelection<String> kws = CosiConstrainedMultiSelection.<String>builder(aOwner, SCIENCEKEYWORDS, true)
            .setLegalValues(getScienceKeywords())
            .setMinSelections(MINSCIENCEKEYWORDS)
            .setMaxSelections(MAXSCIENCEKEYWORDS)
            .build();
        // The text repeats the limits as plain numbers rather than reading MINSCIENCEKEYWORDS and
        // MAXSCIENCEKEYWORDS, so the two can drift apart if only the constants are edited.
        kws.setToolTipText("Must choose from 3 to 5 keywords from the list. This will allow better proposal to reviewer " +
                "matches for referee assignments.");
        // Each call returns a new field tied to the given owner, so every owner gets its own
        // selection state.
        return kws;
    }


}
