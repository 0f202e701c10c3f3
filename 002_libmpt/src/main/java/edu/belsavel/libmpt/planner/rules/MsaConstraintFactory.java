/*
 * Builds pointing-separation constraints and tests a proposed pointing against earlier ones. Each
 * MsaConstraint pairs a ConstraintTypes value with an OperatorTypes value. The ConstraintTypes
 * value picks which earlier pointings to check. The OperatorTypes value compares the offset
 * difference of two pointings against an x (dispersion) bound and a y (spatial) bound.
 * MsaConstraint.isSatisfied hands its operator and bounds to the constraint type, which calls the
 * operator's lambda once for each chosen pointing. Outside code gets instances only from
 * makeConstraint, because the constructor is private.
 */
package edu.belsavel.libmpt.planner.rules;

import com.google.common.base.Objects;

import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.NamedMsaObject;

import java.util.List;

public class MsaConstraintFactory extends NamedMsaObject
{

    /**
     * Chooses which earlier pointings a constraint checks. The list passed in holds the prior
     * pointings, and its last element is treated as the latest one.
     */
    public enum ConstraintTypes
    {
        /**
         * Passes only if every earlier pointing passes the operator. An empty list passes, because
         * Stream.allMatch returns true when there are no elements.
         */
        ALL("All", (iOperator, iProposedPointing, iPointings, iXDistance, iYDistance) -> iPointings.stream().allMatch(
            p -> iOperator.isSatisfied(iProposedPointing, p, iXDistance, iYDistance))),
        /**
         * Checks only the final list element, so the operator runs at most once. An empty list
         * passes outright.
         */
        LAST("Last", (iOperator, iProposedPointing, iPointings, iXDistance, iYDistance) ->
        {
            return iPointings.isEmpty() ||
                iOperator.isSatisfied(iProposedPointing, iPointings.get(iPointings.size() - 1), iXDistance, iYDistance);
        });

        private final String fName;
        private final Type fConstraintType;

        ConstraintTypes(String iName, Type iConstraintType)
        {
            fName = iName;
            fConstraintType = iConstraintType;
        }

        public boolean isSatisfied(OperatorTypes iOperator, PointingAndOrient iProposedPointing, List<PointingAndOrient> iPointings,
            double iXDistance, double iYDistance)
        {
            return fConstraintType.isSatisfied(iOperator.getOperator(), iProposedPointing, iPointings, iXDistance, iYDistance);
        }

    }

    /**
     * Each operator subtracts the earlier pointing's offset from the proposed one with minus. It
     * then tests the dispersion against the x bound and the spatial part against the y bound, and
     * both tests must hold. For example, if the difference is (2, -3) with bounds (1, 1),
     * MoreOrEqual fails on -3, but DifMoreOrEqual passes because the Dif variants compare absolute
     * values.
     */
    public enum OperatorTypes
    {
        MoreOrEqual("(x, y) >=", (iProposedPointing, iPointing, iXDistance, iYDistance) ->
        {
            MsaPoint msaOffset = iProposedPointing.getOffset().minus(iPointing.getOffset());
            return msaOffset.getDispersion() >= iXDistance && msaOffset.getSpatial() >= iYDistance;
        }),
        /**
         * The upper-bound operators (LessOrEqual, Less and DifLessOrEqual) first reject a proposed
         * pointing whose offset equals the earlier one. So a repeat of the same offset never
         * passes, even though a zero difference lies within the bounds.
         */
        LessOrEqual("(x, y) <=", (iProposedPointing, iPointing, iXDistance, iYDistance) ->
        {
            MsaPoint msaOffset = iProposedPointing.getOffset().minus(iPointing.getOffset());
            return !iProposedPointing.getOffset().equals(iPointing.getOffset()) && msaOffset.getDispersion() <= iXDistance && msaOffset
                .getSpatial() <= iYDistance;
        }),
        /**
         * This is a signed, strict test: a difference with a negative component fails for any
         * non-negative bound.
         */
        More("(x, y) >", (iProposedPointing, iPointing, iXDistance, iYDistance) ->
        {
            MsaPoint msaOffset = iProposedPointing.getOffset().minus(iPointing.getOffset());
            return msaOffset.getDispersion() > iXDistance && msaOffset.getSpatial() > iYDistance;
        }),
        Less("(x, y) <", (iProposedPointing, iPointing, iXDistance, iYDistance) ->
        {
            MsaPoint msaOffset = iProposedPointing.getOffset().minus(iPointing.getOffset());
            return !iProposedPointing.getOffset().equals(iPointing.getOffset()) && msaOffset.getDispersion() < iXDistance && msaOffset
                .getSpatial() < iYDistance;
        }),
        DifMoreOrEqual("Separation (x, y) >=", (iProposedPointing, iPointing, iXDistance, iYDistance) ->
        {
            MsaPoint msaOffset = iProposedPointing.getOffset().minus(iPointing.getOffset());
            return Math.abs(msaOffset.getDispersion()) >= iXDistance && Math.abs(msaOffset.getSpatial()) >= iYDistance;
        }),
        DifLessOrEqual("Separation (x, y) <=", (iProposedPointing, iPointing, iXDistance, iYDistance) ->
        {
            MsaPoint msaOffset = iProposedPointing.getOffset().minus(iPointing.getOffset());
            return !iProposedPointing.getOffset().equals(iPointing.getOffset()) && Math.abs(msaOffset.getDispersion()) <= iXDistance && Math
                .abs(msaOffset.getSpatial()) <= iYDistance;
        });

        private final String fType;
        private final Operator fOperator;

        OperatorTypes(String iType, Operator iOperator)
        {
            fType = iType;
            fOperator = iOperator;
        }

        /**
         * Returns the display label, which toString puts before the distances.
         */
        public String geType()
        {
            return fType;
        }

        public Operator getOperator()
        {
            return fOperator;
        }
    }

    /**
     * Strategy behind ConstraintTypes: it applies an Operator across a list of earlier pointings.
     */
    private interface Type
    {
        boolean isSatisfied(Operator iOperator, PointingAndOrient iProposedPointing, List<PointingAndOrient> iPointings, double iXDistance,
            double iYDistance);
    }

    /**
     * Strategy behind OperatorTypes: it compares one proposed pointing with one earlier pointing.
     */
    private interface Operator
    {
        boolean isSatisfied(PointingAndOrient iProposedPointing, PointingAndOrient iPointing, double iXDistance, double iYDistance);
    }

    /**
     * A constraint compared by value; all four fields are public and final.
     */
    public static class MsaConstraint
    {
        public final ConstraintTypes type;
        public final OperatorTypes operator;

        public final double distanceX;
        public final double distanceY;

        private MsaConstraint(ConstraintTypes iType, OperatorTypes iOperator, double iXDistance, double iYDistance)
        {
            this.type = iType;
            this.operator = iOperator;

            distanceX = iXDistance;
            distanceY = iYDistance;
        }

        public boolean isSatisfied(PointingAndOrient iProposedPointing, List<PointingAndOrient> iPointings)
        {
            return type.isSatisfied(operator, iProposedPointing, iPointings, distanceX, distanceY);
        }

        /**
         * Two constraints are equal when the exact class, both enum constants and both distances
         * match. Distances are compared with ==, so they must be exactly equal.
         */
        @Override
        public boolean equals(Object obj)
        {
            return obj != null && obj.getClass() == this.getClass() && ((MsaConstraint)obj).type == this.type && ((MsaConstraint)obj).operator ==
                operator && ((MsaConstraint)obj).distanceX == distanceX && ((MsaConstraint)obj).distanceY == distanceY;
        }

        @Override
        public int hashCode()
        {
            // Hashes the same four fields that equals compares.
            return Objects.hashCode(type, operator, distanceX, distanceY);
        }

        @Override
        public String toString()
        {
            // For example, DifMoreOrEqual with (1.5, 2.0) and ALL reads "Separation (x, y) >=
            // (1.5, 2.0) arcseconds from all previous pointings.". Any type other than ALL ends
            // with "the last pointing.".
            return operator.geType() + " (" + distanceX + ", " + distanceY + ") arcseconds from " + (ConstraintTypes.ALL ==
                type ? "all previous pointings." : "the last pointing.");
        }
    }

    public static MsaConstraint makeConstraint(ConstraintTypes iType, OperatorTypes iOperator, double iXDistance, double iYDistance)
    {
        return new MsaConstraint(iType, iOperator, iXDistance, iYDistance);
    }
}
