/*
 * Checks that JsonUtil converts JSON both ways. Parsed text serializes back to the identical
 * compact string, a UTF-8 byte stream parses to an equal object, and pretty output has line breaks
 * yet parses back to the same map.
 */
package co.com.dalvelix.application.util;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class JsonUtilTest {

    @Test
    public void jsonTextAndStreamsTurnIntoObjectsAndBack(){
        String json = "{\"a\":[1,\"b\"],\"c\":{\"d\":true}}";
        Map map = JsonUtil.jsonToMap(json);
        // Exact string equality means key order and compact spacing survive the map round trip.
        assertEquals(json, JsonUtil.toJsonString(map));
        Object object = JsonUtil.jsonToObject(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        assertEquals(map, object);
        String pretty = JsonUtil.toPrettyJsonString(object);
        assertTrue(pretty.contains("\n"));
        assertEquals(map, JsonUtil.jsonToMap(pretty));
    }
}
