// Stand-in for Google Play services' API client: a plain handle.
package com.google.android.gms.common.api;

public class GoogleApiClient
{
}
