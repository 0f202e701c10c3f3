/*
 * Copies the title, abstract, observing description, team expertise, principal investigator and
 * co-investigators of a ProposalInformation into a ConversionInformation record and back.
 * toConversionInfo reads these out of a source. fromConversionInfo writes them into an existing
 * target of the same type. It rebuilds the target's co-investigator list and re-points the PI's
 * admin co-investigator at the matching new copy.
 */
package edu.belsavel.apt.model;

import java.util.List;
import java.util.Optional;

public class ProposalInformationConverter<T extends ProposalInformation> {

    public ConversionInformation toConversionInfo(T iInfo) {
        // The PI is cast to BelsaVelPrincipalInvestigator, so a source whose PI is another kind
        // throws ClassCastException here.
        return new ConversionInformation(
                iInfo.getTitle(),
                (BelsaVelPrincipalInvestigator) iInfo.getPrincipalInvestigator(),
                iInfo.getCoInvestigators(),
                iInfo.getAbstract(),
                iInfo.getProposalDescription().getObservingDescription(),
                iInfo.getTeamExpertiseElement().getTeamExpertise());
    }

    public void fromConversionInfo(ConversionInformation iInfo, T iOutInfo) {
        iOutInfo.setTitle(iInfo.title());
        iOutInfo.setAbstract(iInfo.proposalAbstract());
        iOutInfo.getProposalDescription().setObservingDescription(iInfo.observingDescription());
        iOutInfo.getTeamExpertiseElement().setTeamExpertise(iInfo.teamExpertise());

        // Only the unique ID is copied onto the existing PI. Both the source PI and the output PI
        // must be BelsaVelPrincipalInvestigator, or the casts throw.
        BelsaVelPrincipalInvestigator lPi = (BelsaVelPrincipalInvestigator) iOutInfo.getPrincipalInvestigator();
        lPi.setUniqueID(iInfo.principalInvestigator().getUniqueID());

        // Clearing first leaves the target with one fresh co-investigator per source entry, each
        // given only the ID, contact, CoPI flag and country.
        iOutInfo.clearCoInvestigators();
        iInfo.coInvestigators().forEach(c -> {
            CoInvestigator lCoi = iOutInfo.addNewCoI();
            lCoi.setUniqueID(c.getUniqueID());
            lCoi.setContact(c.getContact());
            lCoi.setCoPI(c.getCoPI());
            lCoi.setCountry(c.getCountry());
        });

        // The admin link is set only after the copies exist, because it must point at a
        // co-investigator owned by the target, found by unique ID.
        CoInvestigator lAdminCoi = iInfo.principalInvestigator.getAdminCoI();

        if (lAdminCoi != null) {
            Optional<CoInvestigator> lConvertedAdminCoi = iOutInfo.getCoInvestigators().stream().filter(c -> c.getUniqueID().equals(lAdminCoi.getUniqueID())).findFirst();
            // get() throws NoSuchElementException unless the source admin co-investigator's ID
            // matches one of the copied co-investigators.
            lPi.setAdminCoI(lConvertedAdminCoi.get());
        }
    }

    public static record ConversionInformation(
            String title,
            BelsaVelPrincipalInvestigator principalInvestigator,
            List<CoInvestigator> coInvestigators,
            String proposalAbstract,
            String observingDescription,
            String teamExpertise) {
    }
}
