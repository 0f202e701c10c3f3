/*
 * Lets Trans record, on a remote exposure member of an orbit, the values it computed. Each
 * optional value has its own set and unset operation, so absence is stated by a call rather than
 * by a sentinel value. Of the operations declared here, only alBegin, alEnd and endOverhead can be
 * read back.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberExposure: an exposure laid into an orbit. Trans sets what it computed
 * for the exposure; the spatial-scan values are in arcsec, in the instrument's frame, and give the
 * start (Xi, Yi) and end (Xf, Yf) of the scan, the length of a line and the separation of lines.
 */
public interface OrbitMemberExposure extends OrbitMember
{
    void setExposureKey(String theExposureKey);

    void unsetExposureKey();

    void setExposureNum(int theExposureNum);

    void unsetExposureNum();

    /**
     * The exposure time is a double, whereas OrbitMember's duration is a whole number of seconds
     * in an int.
     */
    void setExposureTime(double theExposureTime);

    void unsetExposureTime();

    void setFeature(String[] theFeature);

    void unsetFeature();

    void setCopyNum(int theCopyNum);

    void unsetCopyNum();

    void setSplitNum(int theSplitNum);

    void unsetSplitNum();

    void setExpand(double theExpand);

    void unsetExpand();

    void setWavelength(double theWavelength);

    void unsetWavelength();

    void setLogsheetId(String theLogsheetId);

    void unsetLogsheetId();

    void setExposureId(String theExposureId);

    void unsetExposureId();

    void setAlignmentId(String theAlignmentId);

    void unsetAlignmentId();

    void setObsetId(String theObsetId);

    void unsetObsetId();

    void setSuId(String theSuId);

    void unsetSuId();

    void setTarget(String theTarget);

    void unsetTarget();

    void setRa(double theRa);

    void unsetRa();

    void setDec(double theDec);

    void unsetDec();

    void setConfig(String theConfig);

    void unsetConfig();

    void setOpmode(String theOpmode);

    void unsetOpmode();

    void setApertures(String[] theApertures);

    void unsetApertures();

    void setSpectralElements(String[] theSpectralElements);

    void unsetSpectralElements();

    void setAlignmentTime(int theAlignmentTime);

    void unsetAlignmentTime();

    void setPrimPatPos(int thePrimPatPos);

    void unsetPrimPatPos();

    void setSecPatPos(int theSecPatPos);

    void unsetSecPatPos();

    void setActualDuration(double theActualDuration);

    void unsetActualDuration();

    /**
     * Each coordinate is set by a separate remote call, so the start and end points are complete
     * only after all four scan setters have run.
     */
    void setScanXi(double theScanXi);

    void unsetScanXi();

    void setScanYi(double theScanYi);

    void unsetScanYi();

    void setScanXf(double theScanXf);

    void unsetScanXf();

    void setScanYf(double theScanYf);

    void unsetScanYf();

    void setScanLength(double theScanLength);

    void unsetScanLength();

    void setScanSeparation(double theScanSeparation);

    void unsetScanSeparation();

    void setScanDirection(String theScanDirection);

    void unsetScanDirection();

    /**
     * alBegin, alEnd and endOverhead are plain int attributes with a getter and a setter but no
     * unset, so each always holds some value.
     */
    int alBegin();

    void alBegin(int theAlBegin);

    int alEnd();

    void alEnd(int theAlEnd);

    int endOverhead();

    void endOverhead(int theEndOverhead);
}
