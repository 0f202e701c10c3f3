/*
 * A deprecated text field with a maximum-lines setting that starts at 0 and is changed through
 * setMaxLines. The shorter constructors chain to the four-argument one, supplying empty initial
 * text and, where omitted, a not-required flag.
 */
package edu.belsavel.tina.model;

/**
 * Class BigString Similar to SmallString, but this one is unbounded.
 * 
 */
@Deprecated
public class BigString extends DefaultTinaField {

    protected int fMaxLines = 0;

    public BigString(TinaDocumentElement iContainer, String iName) {
        this(iContainer, iName, "", false);
    }

    public BigString(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        this(iContainer, iName, "", iIsRequired);
    }

    public BigString(TinaDocumentElement iContainer, String iName, String iString, boolean iIsRequired) {
        super(iContainer, iName, iString, iIsRequired);
    }

    public int getMaxLines() {
        return fMaxLines;
    }

    public void setMaxLines(int iMaxLines) {
        fMaxLines = iMaxLines;
    }
}
