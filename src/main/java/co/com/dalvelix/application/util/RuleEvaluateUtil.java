/*
 * Checks a JSON object against a JSON rule document and, on a match, applies the rule's "execute"
 * section to that object. evaluate parses both strings into maps, requires a "conditions" key and
 * passes it to evaluateRules. evaluateRules chooses between an "all" list, an "any" list and a
 * single fact/operator/value rule. Each list entry goes through evaluateRule, which either
 * compares one fact of the object or recurses into a nested group. execute calls evaluate first,
 * then parses both strings again, merges the values and serializes the result.
 */
package co.com.dalvelix.application.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RuleEvaluateUtil {
    
    private static final String CONDITIONS = "conditions";
    private static final String ALL = "all";
    private static final String ANY = "any";
    private static final String OPERATOR = "operator";
    private static final String VALUE = "value";
    private static final String FACT = "fact";
    
    RuleEvaluateUtil(){
        throw new IllegalAccessError("Utility class");
    }
    
    /**
     * Returns false for null or empty input and for rules without "conditions"; e.g. object
     * {"age":"30"} with rules
     * {"conditions":{"all":[{"fact":"age","operator":"equal","value":"30"}]}} yields true.
     */
    public static boolean evaluate(String object, String rules){
        boolean result = false;
        if(isValidObject(object) && isValidObject(rules)){
            Map objectLocal = JsonUtil.jsonToMap(object);
            Map rulesLocal = JsonUtil.jsonToMap(rules);
            if(isValidRules(rulesLocal)){
                // The conditions value is cast to Map, so it must be a JSON object, not a list or
                // scalar.
                result = evaluateRules(objectLocal, (Map) rulesLocal.get(CONDITIONS));
            }
        }
        return result;
    }

    public static String execute(String object, String rules){
        String result = "";
        // Returns an empty string whenever the rules do not match.
        if(evaluate(object, rules)){
            // Both inputs are parsed again because evaluate keeps no parsed state.
            Map objectLocal = JsonUtil.jsonToMap(object);
            Map rulesLocal = (Map) JsonUtil.jsonToMap(rules).get("execute");
            objectLocal = executeOperation(objectLocal, rulesLocal);
            result = JsonUtil.toJsonString(objectLocal);
        }
        return result;
    }
    
    // Only the first operation under "execute" is applied
    private static Map executeOperation(Map object, Map executeRule){
        // Only "replace" is handled; any other first key, or a missing or empty "execute", leaves the result null.
        String operation = executeRule == null || executeRule.isEmpty() ? "" : (String) executeRule.keySet().toArray()[0];
        Map result = null;
        if(!operation.isEmpty()){
            switch(operation){
                case "replace":
                    result = replaceValues(object, (Map) executeRule.get(operation));
                    break;
            }
        }
        return result;
    }
    
    /**
     * Overwrites existing keys and adds new ones in the parsed object itself; e.g. {"a":1} with
     * values {"a":2,"b":3} becomes {"a":2,"b":3}.
     */
    private static Map replaceValues(Map object, Map values){
        values.forEach((key,value)->{
            object.put(key, value);
        });
        return object;
    }
    
    private static boolean evaluateRules(Map object, Map rules){
        boolean result = false;
        // "all" wins when both keys are present, and a non-list value under the chosen key yields
        // false without trying the other key.
        if(rules.containsKey(ALL)){
            if(rules.get(ALL) instanceof List){
                result = evaluateAllRules(object, (List) rules.get(ALL));
            }
        }else if(rules.containsKey(ANY)){
            if(rules.get(ANY) instanceof List){
                result = evaluateAnyRules(object, (List) rules.get(ANY));
            }
        }else if(isValidRule(rules)){
            result = evaluateRule(object, rules);
        }
        return result;
    }
        
    private static boolean evaluateAllRules(Map object, List rules){
        Iterator<Object> iter = rules.iterator();
        while(iter.hasNext()){
            // Stops at the first failing entry; an empty list yields true.
            if(!evaluateRule(object, iter.next())){
                return false;
            }
        }
        return true;
    }
    
    private static boolean evaluateAnyRules(Map object, List rules){
        Iterator<Object> iter = rules.iterator();
        while(iter.hasNext()){
            // Stops at the first passing entry; an empty list yields false.
            if(evaluateRule(object, iter.next())){
                return true;
            }
        }
        return false;
    }
    
    private static boolean evaluateRule(Map object, Object rule){
        boolean result = false;
        if(rule instanceof  Map){
            Map ruleTmp = (Map)rule;
            // A complete rule whose fact is missing from the object stays false instead of being
            // treated as a group; entries that are not maps are also false.
            if(isValidRule(ruleTmp) && object.containsKey(ruleTmp.get(FACT))){
                result = executeOperation(ruleTmp.get(OPERATOR).toString(), object.get(ruleTmp.get(FACT)), ruleTmp.get(VALUE));
            }else if(!isValidRule(ruleTmp)){
                // nested "all"/"any" group
                result = evaluateRules(object, ruleTmp);
            }
        }
        return result;
    }
    
    private static boolean executeOperation(String operator,Object value,Object valueExpected){
        boolean result;
        // Operator names are case-sensitive, and any other name yields false.
        switch(operator){
            case "equal": {
                result = equalValue(value, valueExpected);
                break;
            } case "noEqual": {
                result = noEqualValue(value, valueExpected);
                break;
            } case "empty": {
                result = emptyValue(value);
                break;
            } case "noEmpty": {
                result = noEmptyValue(value);
                break;
            } default: {
                result = false;
                break;
            }
        }
        return result;
    }
    private static boolean emptyValue(Object value){
        // String.valueOf turns null into "null", so a null fact is not empty; only an empty string
        // is.
        return String.valueOf(value).isEmpty();
    }
    private static boolean noEmptyValue(Object value){
        return !String.valueOf(value).isEmpty();
    }
    /**
     * Uses Objects.equals, so a null fact equals only null and types must match: 1 and "1" differ.
     */
    private static boolean equalValue(Object value,Object valueExpected){
        return Objects.equals(value, valueExpected);
    }
    private static boolean noEqualValue(Object value,Object valueExpected){
        return !Objects.equals(value, valueExpected);
    }
    private static boolean isValidObject(String object){ 
        return object != null && !object.isEmpty();
    }
    private static boolean isValidRules(Map rules){
        // Only checks that the key exists; its content is checked later by evaluateRules.
        return rules.containsKey(CONDITIONS);
    }
    private static boolean isValidRule(Map rule){
        // Uses containsKey, so a rule whose value is JSON null still counts as complete.
        return rule.containsKey(FACT) && rule.containsKey(OPERATOR) && rule.containsKey(VALUE);
    }
}
