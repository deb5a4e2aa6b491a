// Stand-in for the Burstly SDK's base type of its ads (the SDK and its ad service are not rebuilt).
package com.burstly.conveniencelayer;

public abstract class BurstlyBaseAd {
}
