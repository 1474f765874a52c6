// Stand-in for AdMob's mediation adapter: the key of its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter
{
}
