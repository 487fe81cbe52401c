package com.fyber.utils.testsuite;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class TestSuiteNetworkInfoTest {

    @Test
    public void setAndGetWithMapAndWithNull() {
        Map<String, Map<String, Object>> config =
                Collections.singletonMap("vungle", Collections.<String, Object>singletonMap("app_id", "test"));
        // The map itself is stored, so the same instance is read back.
        TestSuiteNetworkInfo.setNetworkInfo(null, config);
        assertSame(config, TestSuiteNetworkInfo.getNetworkInfo());

        // A null config reads back as an empty map, never null.
        TestSuiteNetworkInfo.setNetworkInfo(null, null);
        assertTrue(TestSuiteNetworkInfo.getNetworkInfo().isEmpty());
    }
}
