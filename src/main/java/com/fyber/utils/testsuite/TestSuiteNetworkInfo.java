package com.fyber.utils.testsuite;

import com.fyber.mediation.MediationAdapter;

import java.util.Collections;
import java.util.Map;

/**
 * This static utility class allows getting public info of the mediated networks
 */
public final class TestSuiteNetworkInfo {
    /**
     * The list of mediated networks and their public configuration information.<br>
     * The Map maps the network key to a Map object containing the public information.
     */
    private static Map<String, Map<String, Object>> networkInfo;

    /**
     * Sets the mediated network info Map from the passed in mediation configuration map
     *
     * @param mediationMap The map that holds key value pairs of network names and initialized
     *                     {@link MediationAdapter} objects
     * @param mediationConfigMap The Map containing the mediation configuration mediated network info
     */
    public static void setNetworkInfo(final Map<String, MediationAdapter> mediationMap, final Map<String, Map<String, Object>> mediationConfigMap) {
        // A null config becomes an immutable empty map, so callers can iterate without a null
        // check but cannot add entries. The passed map is stored, not copied, and mediationMap is
        // ignored.
        networkInfo = mediationConfigMap == null ? Collections.<String, Map<String, Object>>emptyMap() : mediationConfigMap;
    }

    /**
     * Gets the map of public mediated network info
     *
     * @return A Map object of Map objects containing mediated network key value information.<br>
     * The top level Map maps the network key to a Map object with all the mediated network public info.
     */
    public static Map<String, Map<String, Object>> getNetworkInfo() {
        // Returns null until setNetworkInfo has been called at least once.
        return networkInfo;
    }
}
