/*
 * Declares the two size queries a digest exposes: its block size and its digest size.
 */
package fr.fenroren.sdk.payment;

public interface DigestSpec {
	int getBlockSize();
	int getDigestSize();
}
