/*
 * Each constant keeps a fixed default and a current colour. Enum constants are single instances,
 * so a colour set anywhere is seen by everything that draws with that constant. getRGBString turns
 * the colour into Aladin's text. save stores each current colour under the constant's name;
 * restore reads it back, falling back to the default.
 */
package edu.belsavel.fov.view;

import java.awt.Color;
import java.util.prefs.Preferences;

/**
 * The colours in which the parts of fields of view are drawn in Aladin. The user may change them
 * (FovColorChooser); save and restore keep them in the user's preferences.
 */
public enum FovColors {
    PRIMARY_APERTURE("Primary aperture", new Color(0, 255, 0)),
    FOV_APERTURES("Other apertures of the field of view", new Color(0, 160, 255)),
    PRIMARY_OFFSET_LINES("POS TARG lines and axes", new Color(255, 255, 0)),
    PROPER_MOTION_LINES("Proper motion lines and apertures", new Color(255, 128, 0)),
    PRIMARY_OUTER_CIRCLE("Potential coverage circle", new Color(255, 0, 255)),
    PRIMARY_INNER_CIRCLE("Inner coverage circle", new Color(160, 0, 255)),
    PRIMARY_GUARANTEED_CIRCLE("Guaranteed coverage circle", new Color(0, 255, 255)),
    LABELS("Labels", new Color(255, 255, 255)),
    GUIDE_STARS("Guide stars", new Color(0, 255, 128)),
    BOT_SAFE("Bright objects: safe", new Color(0, 200, 0)),
    BOT_SCIENCE("Bright objects: science concern", new Color(255, 200, 0)),
    BOT_UNKNOWN("Bright objects: unknown", new Color(160, 160, 160)),
    BOT_HEALTH_SAFETY("Bright objects: health and safety", new Color(255, 0, 0)),
    BOT_EXTENTS("Bright object search extents", new Color(255, 100, 100));

    private final String fDescription;
    private final Color fDefault;
    /**
     * Starts as the default; only setColor and restore replace it.
     */
    private Color fColor;

    FovColors(String iDescription, Color iDefault) {
        fDescription = iDescription;
        fDefault = iDefault;
        fColor = iDefault;
    }

    public String getDescription() {
        return fDescription;
    }

    public Color getColor() {
        return fColor;
    }

    public void setColor(Color iColor) {
        fColor = iColor;
    }

    /**
     * The colour as Aladin writes it, e.g. "rgb(255,128,0)".
     */
    public String getRGBString() {
        return getRGBString(fColor);
    }

    public static String getRGBString(Color iColor) {
        // Alpha is dropped; for example orange (255,128,0) gives "rgb(255,128,0)".
        return "rgb(" + iColor.getRed() + "," + iColor.getGreen() + "," + iColor.getBlue() + ")";
    }

    private static Preferences preferences() {
        // A child node named "FovColors" under the node for this package.
        return Preferences.userNodeForPackage(FovColors.class).node("FovColors");
    }

    public static void save() {
        for (FovColors lColor : values()) {
            // getRGB packs alpha with the three channels into one int. The key is the constant's
            // name, so renaming a constant loses its saved colour.
            preferences().putInt(lColor.name(), lColor.fColor.getRGB());
        }
    }

    public static void restore() {
        for (FovColors lColor : values()) {
            // A missing key yields the default's value. new Color(int) ignores the alpha byte, so
            // a restored colour is always opaque.
            lColor.fColor = new Color(preferences().getInt(lColor.name(), lColor.fDefault.getRGB()));
        }
    }
}
