// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: feature flags. Each flag has a default and can be switched with the
// system property "apt.feature.<NAME>" (true or false).
package edu.belsavel.apt.utilities;

public enum Feature {
    HST(true),
    JWST(true),
    ROMAN(true),
    JWSTGS(false),
    MOSS__TIME_OFFSET(false),
    NIRCAM_SUSCEPTIBILITY(false),
    NIRISS_SUSCEPTIBILITY(false),
    ROMAN__TEST__CHANGE_FILENAME(false);

    private final boolean fDefault;

    Feature(boolean iDefault) {
        fDefault = iDefault;
    }

    public boolean isEnabled() {
        final String lSetting = System.getProperty("apt.feature." + name());
        return lSetting == null ? fDefault : Boolean.parseBoolean(lSetting);
    }
}
