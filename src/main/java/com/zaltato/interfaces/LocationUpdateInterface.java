/*
 * Callback contract receiving a new Android Location together with an untyped extras object.
 */
package com.zaltato.interfaces;

import android.location.Location;

public interface LocationUpdateInterface {

    public void locationUpdated(Location newLocation,Object extras);

}
