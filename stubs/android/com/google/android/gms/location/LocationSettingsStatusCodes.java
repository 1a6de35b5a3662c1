// Stands in for Play services' LocationSettingsStatusCodes: status codes of a settings check
// (SUCCESS and RESOLUTION_REQUIRED come from CommonStatusCodes).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    private LocationSettingsStatusCodes() {
    }
}
