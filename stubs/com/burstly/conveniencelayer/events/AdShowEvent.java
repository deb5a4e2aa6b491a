package com.burstly.conveniencelayer.events;

/** Stand-in for the Burstly SDK's event type handed to a listener with each ad callback. */
public class AdShowEvent {
}
