/*
 * Checked exception for builder failures that declares no fields or constructors.
 */
package io.seltarex.client.payment.protocol.exception;

public class BuilderException extends Exception {
}
