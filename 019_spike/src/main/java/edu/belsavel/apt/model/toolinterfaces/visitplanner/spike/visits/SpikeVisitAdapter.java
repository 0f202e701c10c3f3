/*
 * Keeps a visit's attributes in the key-value property store inherited from DefaultVpVisit, with
 * each key supplied by the caller. The constructor stores the keys first and then calls the
 * setters. Each setter checks its value with a static check method, then stores it with
 * setProperty. Each getter reads the value back with getProperty and casts it to its type. The
 * number of prime orbits and the gyro mode are kept outside the store, in a field and a static
 * default.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.DefaultVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;

/**
 * Concrete subclasses choose the property keys and the visit class. This class supplies storage
 * and validation only.
 */
public abstract class SpikeVisitAdapter extends DefaultVpVisit implements SpikeVisit
{

  // The constructor handles all the property name initializations.
  private String fAbsoluteOrientsPropertyName = null;

  private String fCvzPropertyName = null;

  private String fDarkPropertyName = null;

  private String fIdPropertyName = null;

  private String fLowSkyPropertyName = null;

  private String fOrientFromNominalPropertyName = null;

  private String fParallelPropertyName = null;

  private String fPhasePropertyName = null;

  private String fPcsModePropertyName = null;

  private String fProposalPropertyName = null;

  private String fProposerWindowsPropertyName = null;

  private String fStatusPropertyName = null;

  private String fTargetsPropertyName = null;

  private String fTicDataPropertyName = null;

  private String fTransEfficiencyLevelPropertyName = null;

  /**
   * Kept in a plain field rather than the property store, so setSpikeNumPrimeOrbits never goes
   * through setProperty. Every visit starts at 1 orbit.
   */
  private int fPrimeNumOrbits = 1;

  /**
   * This field is static and not final, so assigning it changes the value that getSpikeGyroMode
   * returns for every instance at once.
   */
  public static String DEFAULT_GYRO_MODE = "2G";

  /**
   * Rejects bad input through the setters. An empty id, an empty target array, or a level outside
   * 0..100 throws IllegalArgumentException. A null id, proposal, status, PCS mode, target array or
   * orient array throws NullPointerException, as does a null element in an array.
   */
  public SpikeVisitAdapter(
          String id,
          String description,
          SpikeProposal proposal,
          SpikeRollRange[] absoluteOrients,
          boolean cvz,
          boolean dark,
          boolean lowSky,
          SpikeRollRange orientFromNominal,
          boolean parallel,
          SpikePcsModeValue pcsMode,
          SpikePhase phase,
          SpikeProposerWindow[] proposerWindows,
          SpikeVisitStatus status,
          SpikeTarget[] targets,
          SpikeTicData ticData,
          int transEfficiencyLevel,
          Class visitClass,
          String pIdPropertyName,
          String category,
          String pProposalPropertyName,
          String pAbsoluteOrientsPropertyName,
          String pCvzPropertyName,
          String pDarkPropertyName,
          String pLowSkyPropertyName,
          String pOrientFromNominalPropertyName,
          String pParallelPropertyName,
          String pPcsModePropertyName,
          String pPhasePropertyName,
          String pProposerWindowsPropertyName,
          String pStatusPropertyName,
          String pTargetsPropertyName,
          String pTicDataPropertyName,
          String pTransEfficiencyLevelPropertyName,
          String pUserComment
          ) throws IllegalArgumentException
  {
    // The id is not passed to the superclass. It is stored below as a property under its own key.
    super(description, visitClass, category, pUserComment);
    // The key fields must be assigned before any setter runs, because each setter reads its field
    // to choose where to store the value.
    fIdPropertyName = pIdPropertyName;
    fAbsoluteOrientsPropertyName = pAbsoluteOrientsPropertyName;
    fCvzPropertyName = pCvzPropertyName;
    fDarkPropertyName = pDarkPropertyName;
    fLowSkyPropertyName = pLowSkyPropertyName;
    fOrientFromNominalPropertyName = pOrientFromNominalPropertyName;
    fParallelPropertyName = pParallelPropertyName;
    fPcsModePropertyName = pPcsModePropertyName;
    fPhasePropertyName = pPhasePropertyName;
    fProposalPropertyName = pProposalPropertyName;
    fProposerWindowsPropertyName = pProposerWindowsPropertyName;
    fStatusPropertyName = pStatusPropertyName;
    fTargetsPropertyName = pTargetsPropertyName;
    fTicDataPropertyName = pTicDataPropertyName;
    fTransEfficiencyLevelPropertyName = pTransEfficiencyLevelPropertyName;

    // The setters run one at a time, so a failure stops construction at that value. For example,
    // an empty id throws before any of the later values are stored. The orient-from-nominal, phase
    // and TIC data setters have no check, so null is accepted for those values.
    setSpikeId(id);
    setSpikeAbsoluteOrients(absoluteOrients);
    setSpikeCvz(cvz);
    setSpikeDark(dark);
    setSpikeOrientFromNominal(orientFromNominal);
    setSpikeParallel(parallel);
    setSpikePcsMode(pcsMode);
    setSpikePhase(phase);
    setSpikeProposal(proposal);
    setSpikeProposerWindows(proposerWindows);
    setSpikeStatus(status);
    setSpikeTargets(targets);
    setSpikeLowSky(lowSky);
    setSpikeTicData(ticData);
    setSpikeTransEfficiencyLevel(transEfficiencyLevel);
  }

  // Check methods
  private static final void checkAbsoluteOrients(SpikeRollRange[] pAbsoluteOrients)
  {
    // An empty array passes this check. Only a null array or a null entry is rejected.
    if (pAbsoluteOrients == null) {
      throw new NullPointerException();
    }

    for (int indx = 0; indx < pAbsoluteOrients.length; indx++) {
      if (pAbsoluteOrients[indx] == null) {
        throw new NullPointerException();
      }
    }
  }

  /**
   * A null id fails here with NullPointerException from the length call. An empty string fails
   * with IllegalArgumentException.
   */
  private static final void checkId(String pId) throws IllegalArgumentException
  {
    if (pId.length() == 0) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * The method declares IllegalArgumentException, but a null mode actually throws
   * NullPointerException.
   */
  private static final void checkPcsMode(SpikePcsModeValue pModeValue) throws IllegalArgumentException
  {
    if (pModeValue == null) {
      throw new NullPointerException();
    }
  }

  private static final void checkProposal(SpikeProposal pProposal)
  {
    if (pProposal == null) {
      throw new NullPointerException();
    }
  }

  private static final void checkProposerWindows(SpikeProposerWindow[] pProposerWindows)
  {
    // As with absolute orients, an empty window array is allowed and a null array or entry is not.
    if (pProposerWindows == null) {
      throw new NullPointerException();
    }

    for (int indx = 0; indx < pProposerWindows.length; indx++) {
      if (pProposerWindows[indx] == null) {
        throw new NullPointerException();
      }
    }
  }

  private static final void checkStatus(SpikeVisitStatus pStatus)
  {
    if (pStatus == null) {
      throw new NullPointerException();
    }
  }

  private static final void checkTargets(SpikeTarget[] pTargets) throws IllegalArgumentException
  {
    // At least one target is required. A null array throws NullPointerException when length is
    // read. For example, {t1, null} passes the length test and then throws at index 1.
    if (pTargets.length < 1) {
      throw new IllegalArgumentException();
    }
    for (int indx = 0; indx < pTargets.length; indx++) {
      if (pTargets[indx] == null) {
        throw new NullPointerException();
      }
    }
  }

  private static final void checkTransEfficiencyLevel(int pLevel) throws IllegalArgumentException
  {
    // Both bounds are inclusive: 0 and 100 pass, while -1 and 101 throw.
    if ((pLevel < 0) || (pLevel > 100)) {
      throw new IllegalArgumentException();
    }
  }

  // Getter Methods
  @Override
  public final SpikeRollRange[] getSpikeAbsoluteOrients()
  {
    // Returns whatever object the setter stored under this key.
    return (SpikeRollRange[]) getProperty(getSpikeAbsoluteOrientsPropertyName());
  }

  @Override
  public final String getSpikeAbsoluteOrientsPropertyName()
  {
    return fAbsoluteOrientsPropertyName;
  }

  @Override
  public final boolean getSpikeCvz()
  {
    // The cast unboxes the stored Boolean. A missing value would throw NullPointerException, but
    // the constructor always stores one.
    return (Boolean) getProperty(getSpikeCvzPropertyName());
  }

  @Override
  public final String getSpikeCvzPropertyName()
  {
    return fCvzPropertyName;
  }

  @Override
  public final boolean getSpikeDark()
  {
    return (Boolean) getProperty(getSpikeDarkPropertyName());
  }

  @Override
  public final String getSpikeDarkPropertyName()
  {
    return fDarkPropertyName;
  }

  @Override
  public final String getSpikeId()
  {
    return (String) getProperty(getSpikeIdPropertyName());
  }

  @Override
  public final String getSpikeIdPropertyName()
  {
    return fIdPropertyName;
  }

  @Override
  public final boolean getSpikeLowSky()
  {
    return (Boolean) getProperty(getSpikeLowSkyPropertyName());
  }

  @Override
  public final String getSpikeLowSkyPropertyName()
  {
    return fLowSkyPropertyName;
  }

  @Override
  public final SpikeRollRange getSpikeOrientFromNominal()
  {
    return (SpikeRollRange) getProperty(getSpikeOrientFromNominalPropertyName());
  }

  @Override
  public final String getSpikeOrientFromNominalPropertyName()
  {
    return fOrientFromNominalPropertyName;
  }

  @Override
  public final boolean getSpikeParallel()
  {
    return (Boolean) getProperty(getSpikeParallelPropertyName());
  }

  @Override
  public final String getSpikeParallelPropertyName()
  {
    return fParallelPropertyName;
  }

  @Override
  public final SpikePcsModeValue getSpikePcsMode()
  {
    return (SpikePcsModeValue) getProperty(getSpikePcsModePropertyName());
  }

  @Override
  public final String getSpikePcsModePropertyName()
  {
    return fPcsModePropertyName;
  }

  @Override
  public final SpikePhase getSpikePhase()
  {
    return (SpikePhase) getProperty(getSpikePhasePropertyName());
  }

  @Override
  public final String getSpikePhasePropertyName()
  {
    return fPhasePropertyName;
  }

  @Override
  public final SpikeProposerWindow[] getSpikeProposerWindows()
  {
    return (SpikeProposerWindow[]) getProperty(getSpikeProposerWindowsPropertyName());
  }

  @Override
  public final String getSpikeProposerWindowsPropertyName()
  {
    return fProposerWindowsPropertyName;
  }

  @Override
  public final SpikeProposal getSpikeProposal()
  {
    return (SpikeProposal) getProperty(getSpikeProposalPropertyName());
  }

  @Override
  public final String getSpikeProposalPropertyName()
  {
    return fProposalPropertyName;
  }

  @Override
  public final SpikeVisitStatus getSpikeStatus()
  {
    return (SpikeVisitStatus) getProperty(getSpikeStatusPropertyName());
  }

  @Override
  public final String getSpikeStatusPropertyName()
  {
    return fStatusPropertyName;
  }

  @Override
  public final SpikeTarget[] getSpikeTargets()
  {
    return (SpikeTarget[]) getProperty(getSpikeTargetsPropertyName());
  }

  @Override
  public final String getSpikeTargetsPropertyName()
  {
    return fTargetsPropertyName;
  }

  @Override
  public final SpikeTicData getSpikeTicData()
  {
    return (SpikeTicData) getProperty(getSpikeTicDataPropertyName());
  }

  @Override
  public final String getSpikeTicDataPropertyName()
  {
    return fTicDataPropertyName;
  }

  /**
   * Not final, unlike the getters around it, so subclasses can override it. The default accepts
   * any TIC data, including null.
   */
  @Override
  public boolean isSpikeTicDataAcceptable()
  {
    return true;
  }

  @Override
  public final int getSpikeTransEfficiencyLevel()
  {
    // Unboxes the Integer stored by setSpikeTransEfficiencyLevel. Its value is always in 0..100
    // because the setter checks the range before storing.
    return (Integer) getProperty(getSpikeTransEfficiencyLevelPropertyName());
  }

  @Override
  public final String getSpikeTransEfficiencyLevelPropertyName()
  {
    return fTransEfficiencyLevelPropertyName;
  }

  // Setter methods
  public final void setSpikeAbsoluteOrients(SpikeRollRange[] pAbsoluteOrients)
  {
    checkAbsoluteOrients(pAbsoluteOrients);
    setProperty(getSpikeAbsoluteOrientsPropertyName(), pAbsoluteOrients);
  }

  public final void setSpikeCvz(boolean pCvz)
  {
    // The boolean is boxed so the getter's Boolean cast matches what is stored.
    setProperty(getSpikeCvzPropertyName(), new Boolean(pCvz));
  }

  public final void setSpikeDark(boolean pDark)
  {
    setProperty(getSpikeDarkPropertyName(), new Boolean(pDark));
  }

  public final void setSpikeId(String pId) throws IllegalArgumentException
  {
    checkId(pId);
    setProperty(getSpikeIdPropertyName(), pId);
  }

  public final void setSpikeLowSky(boolean pLowSky)
  {
    setProperty(getSpikeLowSkyPropertyName(), new Boolean(pLowSky));
  }

  public final void setSpikeOrientFromNominal(SpikeRollRange pOrientFromNominal)
  {
    // There is no check here, so a null roll range is stored as is.
    setProperty(getSpikeOrientFromNominalPropertyName(), pOrientFromNominal);
  }

  public final void setSpikeParallel(boolean pParallel)
  {
    setProperty(getSpikeParallelPropertyName(), new Boolean(pParallel));
  }

  public final void setSpikePcsMode(SpikePcsModeValue pModeValue)
  {
    checkPcsMode(pModeValue);
    setProperty(getSpikePcsModePropertyName(), pModeValue);
  }

  public final void setSpikePhase(SpikePhase pPhaseValue)
  {
    // There is no check here either, so a null phase is stored.
    setProperty(getSpikePhasePropertyName(), pPhaseValue);
  }

  public final void setSpikeProposal(SpikeProposal pProposal)
  {
    checkProposal(pProposal);
    // The check runs before setProperty, so a null proposal is never stored and the previous value
    // stays.
    setProperty(getSpikeProposalPropertyName(), pProposal);
  }

  public final void setSpikeProposerWindows(SpikeProposerWindow[] pProposerWindows)
  {
    checkProposerWindows(pProposerWindows);
    setProperty(getSpikeProposerWindowsPropertyName(), pProposerWindows);
  }

  public final void setSpikeStatus(SpikeVisitStatus pStatus)
  {
    checkStatus(pStatus);
    setProperty(getSpikeStatusPropertyName(), pStatus);
  }

  public final void setSpikeTargets(SpikeTarget[] pTargets) throws IllegalArgumentException
  {
    checkTargets(pTargets);
    // An invalid target array throws before storing, so the previously stored targets remain.
    setProperty(getSpikeTargetsPropertyName(), pTargets);
  }

  public final void setSpikeTicData(SpikeTicData pTicData)
  {
    // There is no check here, so null TIC data is stored as is.
    setProperty(getSpikeTicDataPropertyName(), pTicData);
  }

  public final void setSpikeTransEfficiencyLevel(int pTransEfficiencyLevel) throws IllegalArgumentException
  {
    checkTransEfficiencyLevel(pTransEfficiencyLevel);
    // The range check comes first, so an out-of-range level never reaches the store.
    setProperty(getSpikeTransEfficiencyLevelPropertyName(), new Integer(pTransEfficiencyLevel));
  }

  @Override
  public int getSpikeNumPrimeOrbits()
  {
    return fPrimeNumOrbits;
  }

  public void setSpikeNumPrimeOrbits(int pPrimeNumOrbits)
  {
    // No validation: zero or negative counts are kept as given.
    fPrimeNumOrbits = pPrimeNumOrbits;
  }

  @Override
  public String getSpikeGyroMode()
  {
    // Returns the shared static default for every visit. It does not read the proposal's gyro mode
    // default or the property store.
    return DEFAULT_GYRO_MODE;
  }

  @Override
  public String getSpikeGyroModePropertyName()
  {
    // Unlike the other property names, this key is a constant from SpikeVisit rather than a value
    // passed to the constructor.
    return SpikeVisit.SPIKE_GYRO_MODE_PROPERTY_NAME;
  }

}
