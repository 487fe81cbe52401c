package com.fyber.utils.testsuite;

import java.util.Comparator;

/**
 * This comparator compares {@link MediationBundleInfo} objects by using their network names
 */
public final class NetworkNameComparator implements Comparator {

    @Override
    public final int compare(Object lhsObject, Object rhsObject) {
        // Both casts throw ClassCastException for anything that is not a MediationBundleInfo.
        MediationBundleInfo lhs = (MediationBundleInfo) lhsObject;
        MediationBundleInfo rhs = (MediationBundleInfo) rhsObject;
        // A null network name on the left side throws NullPointerException; ordering is
        // case-sensitive string order.
        return lhs.getNetworkName().compareTo(rhs.getNetworkName());
    }
    
}
