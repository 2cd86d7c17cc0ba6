// Stand-in for the MoPub SDK (com.mopub:mopub-sdk, not served): the error codes the adapters report.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    INTERNAL_ERROR,
    ADAPTER_CONFIGURATION_ERROR
}
