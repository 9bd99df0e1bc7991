/*
 * Tests RuleEvaluateUtil against one fixed object, building rule JSON by string concatenation. The
 * tests cover group nesting and precedence, each operator against numbers, strings, empties, nulls
 * and absent keys, conditional replacement, and invalid input returning false.
 */
package co.com.dalvelix.application.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class RuleEvaluateUtilTest {

    /**
     * Holds one number, one non-empty string, one empty string and one explicit null, so each
     * operator can meet each kind of value.
     */
    private static final String OBJECT = "{\"a\":1,\"b\":\"x\",\"c\":\"\",\"n\":null}";

    /**
     * The value is inserted raw, so callers pass JSON literals: quoted strings, numbers or null.
     */
    private static String leaf(String fact, String operator, String value){
        return "{\"fact\":\"" + fact + "\",\"operator\":\"" + operator + "\",\"value\":" + value + "}";
    }

    /**
     * A single leaf can also be passed directly as the conditions node, as the operator test does.
     */
    private static boolean conditions(String conditions){
        return RuleEvaluateUtil.evaluate(OBJECT, "{\"conditions\":" + conditions + "}");
    }

    @Test
    public void evaluateMatchesTheObjectAgainstTheRules(){
        assertTrue(conditions("{\"all\":[" + leaf("a", "equal", "1") + "]}"));
        assertFalse(conditions("{\"all\":[" + leaf("a", "equal", "2") + "]}"));
    }

    @Test
    public void executeReplacesValuesOnlyWhenTheRulesMatch(){
        String execute = ",\"execute\":{\"replace\":{\"b\":\"y\",\"d\":2}}}";
        // b is overwritten in place, and the new key d is appended last, with the null entry kept.
        assertEquals("{\"a\":1,\"b\":\"y\",\"c\":\"\",\"n\":null,\"d\":2}",
                RuleEvaluateUtil.execute(OBJECT, "{\"conditions\":" + leaf("a", "equal", "1") + execute));
        // On a failed match execute returns an empty string, not the unchanged object.
        assertEquals("", RuleEvaluateUtil.execute(OBJECT, "{\"conditions\":" + leaf("a", "equal", "2") + execute));
    }

    @Test
    public void groupsNestAndAllTakesPrecedenceOverAny(){
        String pass = leaf("a", "equal", "1");
        String fail = leaf("b", "equal", "\"z\"");
        // An inner any passes when one member passes, while an inner all fails when one member
        // fails.
        assertTrue(conditions("{\"all\":[" + pass + ",{\"any\":[" + fail + "," + pass + "]}]}"));
        assertFalse(conditions("{\"any\":[" + fail + ",{\"all\":[" + pass + "," + fail + "]}]}"));
        // When both keys are present only all decides, so a passing any cannot rescue a failing
        // all.
        assertFalse(conditions("{\"all\":[" + fail + "],\"any\":[" + pass + "]}"));
        // An all whose value is not an array yields false instead of deferring to any.
        assertFalse(conditions("{\"all\":" + pass + ",\"any\":[" + pass + "]}"));
        // An empty all is true and an empty any is false.
        assertTrue(conditions("{\"all\":[]}"));
        assertFalse(conditions("{\"any\":[]}"));
    }

    @Test
    public void operatorsCompareTheFactWithTheValue(){
        // The number 1 and the string "1" are not equal, so the JSON type is compared too.
        assertFalse(conditions(leaf("a", "equal", "\"1\"")));
        assertTrue(conditions(leaf("a", "noEqual", "\"1\"")));
        assertFalse(conditions(leaf("b", "noEqual", "\"x\"")));
        assertTrue(conditions(leaf("n", "equal", "null")));
        assertTrue(conditions(leaf("n", "noEqual", "1")));
        assertTrue(conditions(leaf("c", "empty", "\"\"")));
        assertFalse(conditions(leaf("b", "empty", "\"\"")));
        assertTrue(conditions(leaf("b", "noEmpty", "\"\"")));
        assertFalse(conditions(leaf("c", "noEmpty", "\"\"")));
        // With 1 against 0 this gives false, so "greater" is not treated as a numeric comparison.
        assertFalse(conditions(leaf("a", "greater", "0")));
        // An absent fact yields false even for noEqual.
        assertFalse(conditions(leaf("missing", "noEqual", "1")));
    }

    @Test
    public void invalidInputGivesFalse(){
        String rules = "{\"conditions\":" + leaf("a", "equal", "1") + "}";
        assertFalse(RuleEvaluateUtil.evaluate(null, rules));
        // An empty rules string and rules without a conditions key both give false rather than an
        // exception.
        assertFalse(RuleEvaluateUtil.evaluate(OBJECT, ""));
        assertFalse(RuleEvaluateUtil.evaluate(OBJECT, "{\"rules\":" + leaf("a", "equal", "1") + "}"));
    }
}
