/*
 * Turns Roman survey steps, passes, targets and link requirements into tagged values for the
 * inherited Md5Builder. Each value gets a marker byte and then its number or string. Each add
 * method loops over its varargs and returns the builder, so calls can be chained, and the
 * overrides narrow the return type to keep chains on this class. Null inputs map to -1 rather than
 * failing.
 */
package edu.belsavel.apt.roman.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.io.sql.Md5Builder;
import edu.belsavel.roman.apt.io.sql.RomanLinkIdEncoder;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;

public class RomanMd5Builder extends Md5Builder {

   // Marker bytes written ahead of each kind of value
   private static final byte SURVEY_STEP_KEY = -2;
   private static final byte PASS_KEY = -3;
   private static final byte EXPOSURE_KEY = -4;
   private static final byte TARGET_KEY = -5;
   private static final byte LINK_KEY = -6;
   private static final byte SLOT_GROUP_KEY = -7;

   public RomanMd5Builder add(RomanSurveyStep... iSurveySteps) {
      for (RomanSurveyStep lStep : iSurveySteps) {
         addBytes(SURVEY_STEP_KEY);
         add(getSqlSurveyStepNumber(lStep));
      }
      return this;
   }

   public RomanMd5Builder add(RomanSurveyStep.RomanPass... iPasses) {
      for (RomanSurveyStep.RomanPass lPass : iPasses) {
         addBytes(PASS_KEY);
         add(getSqlPassAndSurveyStepNumber(lPass));
      }
      return this;
   }

   /**
    * A null target and a target with no number both feed -1, so the two cases give the same bytes.
    */
   public RomanMd5Builder add(NumberedTarget... iTargets) {
      for (NumberedTarget lTarget : iTargets) {
         Integer lTargetNum;
         if (lTarget != null && lTarget.getNumber() != null) {
            lTargetNum = lTarget.getNumber();
         } else {
            lTargetNum = -1;
         }
         addBytes(TARGET_KEY);
         add(lTargetNum);
      }
      return this;
   }

   public RomanMd5Builder add(RomanLinkRequirement... iLinkReqs) {
      for (RomanLinkRequirement lLinkReq : iLinkReqs) {
         addBytes(LINK_KEY);
         String lLinkId = getLinkId(lLinkReq);
         add(lLinkId);
      }
      return this;
   }

   /**
    * The casts succeed only if the base methods return this same builder; they let chained calls
    * keep the Roman overloads in reach.
    */
   @Override
   public RomanMd5Builder add(final Integer... iInts) {
      return (RomanMd5Builder)super.add(iInts);
   }

   @Override
   public RomanMd5Builder add(final String... iStrings) {
      return (RomanMd5Builder)super.add(iStrings);
   }

   @Override
   protected RomanMd5Builder addBytes(final byte... iBytes) {
      return (RomanMd5Builder)super.addBytes(iBytes);
   }

   protected String getLinkId(final RomanLinkRequirement iLinkReq) {
      return RomanLinkIdEncoder.getLinkId(iLinkReq);
   }

   protected static Integer getSqlSurveyStepNumber(RomanSurveyStep iStep) {
      return iStep == null ? -1 : iStep.getNumber();
   }

   /**
    * Packs step and pass into one integer as step number times 1000 plus repeat index, e.g. step 3
    * with repeat 2 gives 3002. A null pass, or a pass without a planned step, gives -1.
    */
   protected static Integer getSqlPassAndSurveyStepNumber(RomanSurveyStep.RomanPass lPass) {
      if (lPass == null)
         return -1;
      RomanSurveyStep lStep = lPass.planStep();
      if (lStep == null)
         return -1;
      return lStep.getNumber() * 1000 + lPass.repeatIndex();
   }
}
