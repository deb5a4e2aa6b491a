// Stand-in for Samsung Apps' Plasma library: an item's information, named by PlasmaListener only.
package com.samsungapps.plasma;

public class ItemInformation {
}
