package com.bravotra.sdk.adapters;

import com.mopub.common.AdReport;

import org.json.JSONException;
import org.json.JSONObject;

public class MoPubUtils {

    /**
     * Turns MoPub's ad report, one "key : value" line a field, into a JSON object for the debug log.
     */
    public static JSONObject parseReport(AdReport adReport) throws JSONException {
        JSONObject json = new JSONObject();
        for (String line : adReport.toString().split("\n")) {
            int colon = line.indexOf(" : ");
            if (colon > 0)
                json.put(line.substring(0, colon).trim(), line.substring(colon + 3).trim());
        }
        return json;
    }
}
