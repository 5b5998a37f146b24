// Stand-in for Google Play services (com.google.android.gms.common.api): an API a GoogleApiClient can connect to.
package com.google.android.gms.common.api;

/**
 * An API added to a GoogleApiClient, such as Games.API.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
