/*
 * Checked exception, carrying no message, that the builders' build methods throw when a required
 * value is missing.
 */
package io.seltarex.client.payment.proto.builder.exception;

public class BuilderException extends Exception {

}
