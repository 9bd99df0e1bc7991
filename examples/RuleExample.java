/*
 * Runs two orders through the same rule set and prints whether the conditions hold and what
 * execute returns. The rules need status "new" plus either country "CO" or a non-empty note, and a
 * match replaces status with "approved".
 */
import co.com.dalvelix.application.util.RuleEvaluateUtil;

public class RuleExample {

    public static void main(String[] args){
        String order = "{\"status\":\"new\",\"country\":\"CO\",\"note\":\"\"}";
        String rules = "{\"conditions\":{\"all\":["
                + "{\"fact\":\"status\",\"operator\":\"equal\",\"value\":\"new\"},"
                + "{\"any\":[{\"fact\":\"country\",\"operator\":\"equal\",\"value\":\"CO\"},"
                + "{\"fact\":\"note\",\"operator\":\"noEmpty\",\"value\":\"\"}]}]},"
                + "\"execute\":{\"replace\":{\"status\":\"approved\"}}}";
        System.out.println("evaluate: " + RuleEvaluateUtil.evaluate(order, rules));
        System.out.println("execute: " + RuleEvaluateUtil.execute(order, rules));
        // This order fails the status check in the all group, so its country cannot rescue it; the
        // quotes around the execute output keep an empty result visible.
        String shipped = "{\"status\":\"shipped\",\"country\":\"CO\"}";
        System.out.println("evaluate: " + RuleEvaluateUtil.evaluate(shipped, rules));
        System.out.println("execute: \"" + RuleEvaluateUtil.execute(shipped, rules) + "\"");
    }
}
