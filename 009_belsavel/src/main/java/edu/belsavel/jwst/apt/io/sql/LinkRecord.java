package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.tina.controller.AbstractTinaController;

/**
 * Organized record for the link database table
 */
public abstract class LinkRecord extends JwstAbstractDatabaseRecord {

  /**
   * Link id of this record.
   */
  private final String fLinkId;

  /**
   * The database column size.
   */
  private static final int MAX_LINKID_LEN = 30;

  /**
   * <p>Constructs a link record.</p>
   *
   * @param iProgramID the program id.
   * @param iLink link to encode
   */
  public LinkRecord(int iProgramID, JwstLink iLink) {
    // Builds one link row. observation_link_id is written only when the link has a requirement.
    put("program", iProgramID);
    put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
    // Kept so callers can refer to this row by the same id.
    fLinkId = LinkIdEncoder.getLinkId(iLink);
    put("link_id", assertLinkIdLength(fLinkId));

    iLink.getLinkRequirement().ifPresent(lLinkReq -> {
      // Same encoder as LinkRequirementsRecord, so both tables carry matching observation_link_id
      // values.
      final String lObsLinkId = LinkIdEncoder.getLinkId(lLinkReq);
      put("observation_link_id", assertLinkIdLength(lObsLinkId));
    });

    // Only non-sequence group links without a requirement take the plan-only path.
    if (iLink.getLinkRequirement().isEmpty() && (iLink instanceof GroupOrSeqLink) && !((GroupOrSeqLink) iLink).isSequence()) {
      // "plan-only" handling

      boolean lWritePlanOnly = true;

      // write "plan_only" unless the observation's group-visits-within requirement has been modified.
      assert iLink.getObservations().size() == 1;
      // noneMatch is true on an empty list, so an observation-less link would still be marked
      // plan_only.
      lWritePlanOnly = iLink.getObservations().stream().noneMatch(obs -> obs.getRequirements().getGroupVisitsWithin().isModified());

      if (lWritePlanOnly) {
        put("plan_only", true);
      }

    }

    if ((iLink instanceof AfterLink lAfterLink) &&
        (lAfterLink.getType() == AfterLink.Type.MT_SHADOW))
    {
      put("moving_target_shadow_after", true);
    }

    put("implicit", iLink.isImplicit());
  }


  public String getLinkId() {
    return fLinkId;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.LINK;
  }


  /**
   * Assert and return the specified Link ID is small enough to fit
   * in the corresponding database column.
   *
   * @param iLinkID Link ID to check.
   * @return iLinkId
   */
  public static String assertLinkIdLength(String iLinkID) {
    // Checked only with assertions enabled. Otherwise an overlong id passes through unchanged.
    assert iLinkID.length() <= MAX_LINKID_LEN
        : "Maximum length for link_id in the database is " + MAX_LINKID_LEN + " characters.  " +
        "'" + iLinkID + "' is " + iLinkID.length() + " chars.";
    return iLinkID;
  }

}
