/*
 * Walks a chain of nested envelopes, where each content may wrap the next signed layer in
 * content.envelope. Both finders use the same walk, so the outermost match wins. findEntityByType
 * looks for the first entity of a given message type in any layer. findSignedEnvelopeByPub looks
 * for the first layer signed by a given address. Nothing is cached, so every call walks the chain
 * again from the top.
 */
package io.seltarex.client.payment.util;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import io.seltarex.client.payment.proto.Seltarex.Envelope;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

public final class EnvelopeUtils {

  private EnvelopeUtils() {

  }

  /**
   * Looks at the envelope's content, then at each envelope nested in content.envelope, outermost
   * first, and returns the first entity of that type, in a typed field or packed in message.
   */
  public static <T extends Message> Optional<T> findEntityByType(Envelope envelope, Class<T> type) {
    // getAllFields only yields fields that are set. A repeated field arrives as a List, which
    // asEntity rejects, so entities in repeated fields are never found.
    return chain(envelope)
      .flatMap(current -> current.getContent().getAllFields().values().stream())
      .flatMap(value -> asEntity(value, type).stream())
      .findFirst();
  }

  public static <T extends Message, R> Optional<R> extractEntityAttribute(
    Envelope envelope,
    Class<T> type,
    Function<T, R> attribute
  ) {
    return findEntityByType(envelope, type).map(attribute);
  }

  /**
   * The outermost envelope in the chain whose content address, the signer's key, equals pub.
   */
  public static Optional<Envelope> findSignedEnvelopeByPub(Envelope envelope, String pub) {
    // The comparison is exact String equality, so the same key written with different hex letter
    // case does not match.
    return chain(envelope)
      .filter(current -> current.getContent().getAddress().equals(pub))
      .findFirst();
  }

  private static Stream<Envelope> chain(Envelope envelope) {
    // The walk stops when the next step yields null, which happens at the first content with no
    // nested envelope. A single unwrapped envelope therefore gives a stream of one.
    return Stream.iterate(envelope, Objects::nonNull,
      current -> current.getContent().hasEnvelope() ? current.getContent().getEnvelope() : null);
  }

  private static <T extends Message> Optional<T> asEntity(Object value, Class<T> type) {
    // An Any that packs a different type fails is() and falls through to the isInstance check,
    // which returns empty for an Any.
    if (value instanceof Any any && any.is(type)) {
      try {
        return Optional.of(any.unpack(type));
      } catch (InvalidProtocolBufferException ex) {
        // A matching type URL with unreadable bytes throws instead of returning empty, so a
        // corrupt entity is not silently skipped.
        throw new IllegalArgumentException(ex);
      }
    }
    return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
  }

}
