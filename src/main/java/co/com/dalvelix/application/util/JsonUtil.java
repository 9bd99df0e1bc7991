/*
 * Wraps the static conversions in Jolt's JsonUtils between Java objects and JSON text or streams.
 * Each method delegates directly and rethrows any exception unchanged.
 */
package co.com.dalvelix.application.util;

import com.bazaarvoice.jolt.JsonUtils;

import java.io.InputStream;
import java.util.Map;

public class JsonUtil {

    /**
     * Instantiating this class throws, so it is used only through its static methods.
     */
    JsonUtil() {
        throw new IllegalAccessError("Utility class");
    }
    public static String toJsonString(Object map){
        try {
            return JsonUtils.toJsonString(map);
        }catch(Exception e){
            throw e;
        }
    }
    
    public static Object jsonToObject(InputStream in){
        try {
            return JsonUtils.jsonToObject(in);
        }catch(Exception e){
            throw e;
        }
    }
        
    public static String toPrettyJsonString(Object map){
        try {
            return JsonUtils.toPrettyJsonString(map);
        }catch(Exception e){
            throw e;
        }
    }
    
    public static Map jsonToMap(String json){
        try{
            return JsonUtils.jsonToMap(json);
        }catch(Exception e){
            throw e;
        }
    }
    
}
