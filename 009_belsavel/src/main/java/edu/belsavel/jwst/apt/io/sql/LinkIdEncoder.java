package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Encodes downstream and observation link ids.</p>
 *
 * <p>Downstream link ids are a token identifying the link type plus a hash
 * of the linked visits.</p>
 *
 * <p>Observation link ids are a combination of a token identifying the link
 * requirement type and a hash of the observations.  The observations are
 * sorted by number unless the link requirement has fixed element roles.</p>
 *
 */
public class LinkIdEncoder {

  /**
   * Requested hash length. With the colon, a 20-character hash leaves 9 characters for the type
   * token within LinkRecord's 30-character link_id limit.
   */
  private static final int MD5_ENCODING_LENGTH = 20;

  /**
   * Exactly one of these two is non-null, set by the constructor used. getLinkId dispatches on
   * fLink.
   */
  private final JwstLink fLink;
  private final JwstLinkRequirement fLinkReq;

  public static String getLinkId(JwstLink iLink) {
    return new LinkIdEncoder(iLink).getLinkId();
  }

  public static String getLinkId(JwstLinkRequirement iLinkReq) {
    return new LinkIdEncoder(iLinkReq).getLinkId();
  }

  private LinkIdEncoder(JwstLinkRequirement iLinkReq) {
    fLinkReq = iLinkReq;
    fLink = null;
  }

  private LinkIdEncoder(JwstLink iLink) {
    fLink = iLink;
    fLinkReq = null;
  }

  protected String getLinkId() {
    if (fLink != null) {
      return getDownstreamLinkId();
    }
    return getObservationLinkId();
  }

  protected String getDownstreamLinkId() {
    assert fLink != null;
    // The type token is the short name here, but the enum constant name for observation link ids.
    return "%s:%s".formatted(
        fLink.getLinkType().getShortName(),
        md5EncodeVisits());
  }

  protected String getObservationLinkId() {
    assert fLinkReq != null;
    return "%s:%s".formatted(
        fLinkReq.getLinkType().name(),
        md5EncodeObservations());
  }

  private String md5EncodeVisits() {
    assert fLink != null;
    final JwstMd5Builder b = new JwstMd5Builder();
    // Visits are hashed in the order getLinkedVisits returns, so that order is part of the id.
    for (final JwstVisit lVisit : fLink.getLinkedVisits()) {
      b.add(lVisit);
    }
    return b.get(MD5_ENCODING_LENGTH);
  }

  private String md5EncodeObservations() {
    assert fLinkReq != null;
    final JwstMd5Builder b = new JwstMd5Builder();
    // Sorts a copy so the requirement's own list is left unchanged.
    final List<JwstObservation> lObservations = new ArrayList<>(fLinkReq.getObservations());
    // sort if order is unimportant
    if (!fLinkReq.hasFixedElementRoles()) {
      // With fixed roles, order carries meaning, so the same observations in another order give a
      // different id.
      lObservations.sort(JwstObservation.COMPARE_BY_NUMBER);
    }
    lObservations.forEach(b::add);
    return b.get(MD5_ENCODING_LENGTH);
  }

}
