/*
 * Names come from the Context's string resources, so the text follows the device language. Any
 * value outside 1 to 4, including 0 and negatives, falls through to the undefined string.
 */
package co.dordavel.asdk.utils;

import android.content.Context;

import co.dordavel.asdk.R;

/**
 * Display name of a case type: 1 incident, 2 problem, 3 change, 4 service call.
 */
public class CaseType {

    public String getNameTypeCase(Context context, int caseType) {
        switch (caseType) {
            case 1: return context.getString(R.string.incident);
            case 2: return context.getString(R.string.problem);
            case 3: return context.getString(R.string.change);
            case 4: return context.getString(R.string.service_call);
            default: return context.getString(R.string.undefined);
        }
    }
}
