// Stand-in for the MoPub SDK (com.mopub:mopub-sdk, not served): the ad report MoPub puts in the
// local extras under "mopub-intent-ad-report". Its text is one "key : value" line a field.
package com.mopub.common;

import java.io.Serializable;

public class AdReport implements Serializable {
    private final String adUnitId;
    private final String adType;
    private final String creativeId;

    public AdReport(String adUnitId, String adType, String creativeId) {
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.creativeId = creativeId;
    }

    @Override
    public String toString() {
        return "ad_unit_id : " + adUnitId + "\n"
                + "ad_type : " + adType + "\n"
                + "creative_id : " + creativeId + "\n";
    }
}
