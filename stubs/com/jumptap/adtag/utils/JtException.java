// Stand-in for the Jumptap SDK: its error when an ad view cannot be made.
package com.jumptap.adtag.utils;

public class JtException extends Exception {
}
