/*
 * Fixed set of the two signature algorithms the protocol can name.
 */
package io.seltarex.client.payment.protocol;

public enum SignatureAlgorithm {

    SECP256K1,
    DILITHIUM5
}
