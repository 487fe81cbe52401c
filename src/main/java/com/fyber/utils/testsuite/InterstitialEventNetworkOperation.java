package com.fyber.utils.testsuite;

import com.fyber.ads.interstitials.InterstitialRequest;
import com.fyber.tracking.NetworkOperation;

/**
 * The interstitial events fired by networks during their life cycle
 */
public final class InterstitialEventNetworkOperation extends NetworkOperation {

    protected InterstitialEventNetworkOperation(final InterstitialEventNetworkOperationBuilder builder) {
        super(builder);
    }

    @Override
    protected final String getOperationName() {
        return "InterstitialEventNetworkOperation";
    }

    /**
     * Builder for the {@link InterstitialEventNetworkOperation}
     */
    public static final class InterstitialEventNetworkOperationBuilder extends NetworkOperation.Builder {

        @Override
        protected final NetworkOperation.Builder self() {
            return this;
        }

        @Override
        protected final NetworkOperation newOperation() {
            return new InterstitialEventNetworkOperation(this);
        }

        @Override
        protected final NetworkOperation buildOperation() {
            // The cast cannot fail because newOperation always creates an
            // InterstitialEventNetworkOperation.
            return (InterstitialEventNetworkOperation) super.buildOperation();
        }

        /**
         * Builds an InterstitialEventNetworkOperationBuilder given an InterstitialRequest that describes the request that was launched.
         *
         * @param request The interstitial request that was sent to the networks
         */
        public InterstitialEventNetworkOperationBuilder(final InterstitialRequest request) {
            // The request's string form is passed to the base builder, so a null request throws
            // NullPointerException here.
            super(request.toString());
        }

        @Override
        protected final String getTrackingMethod() {
            // Operations built here are tracked under this fixed method name rather than the base
            // one.
            return "testsuite_tracking";
        }

        /**
         * Same result as buildOperation but typed as the subclass, sparing callers the cast.
         */
        protected final InterstitialEventNetworkOperation build() {
            return (InterstitialEventNetworkOperation) super.buildOperation();
        }
    }
}
