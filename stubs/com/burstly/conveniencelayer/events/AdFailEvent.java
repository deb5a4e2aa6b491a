// Stand-in for the Burstly SDK's event type handed to a listener with each ad callback.
package com.burstly.conveniencelayer.events;

public class AdFailEvent {
}
