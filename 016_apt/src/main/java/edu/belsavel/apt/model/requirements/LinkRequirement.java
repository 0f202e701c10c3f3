package edu.belsavel.apt.model.requirements;

/**
 * A special requirement that links elements of type T (observations, survey steps) of a proposal.
 */
public interface LinkRequirement<T> {

    /**
     * The kinds of link requirement a mission offers.
     */
    interface LinkRequirementTypeEnum {
    }

    LinkRequirementTypeEnum getLinkType();

    /**
     * True when the element is one of those this requirement links.
     */
    boolean includes(T iElement);

    /**
     * Makes the element the one this requirement belongs to.
     */
    void populatePrimaryElement(T iElement);

    /**
     * True when the linked elements keep fixed roles (as the first and the second of an after link).
     */
    boolean hasFixedElementRoles();
}
