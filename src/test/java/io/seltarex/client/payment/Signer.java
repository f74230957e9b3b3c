/*
 * Builds test keys and signs envelopes that SignatureHelper.verify can check, for either secp256k1
 * or Dilithium5. sign picks the content field that matches the entity's type and sets the reason
 * and the signer's address. It then hands the content to seal, which serializes it, signs the
 * bytes and records the algorithm name. seal can also be called directly with content naming
 * another address, which lets tests build envelopes whose signature does not match their address.
 */
package io.seltarex.client.payment;

import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;

import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.EnvelopeContent;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;
import io.seltarex.client.payment.protocol.SignatureAlgorithm;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumKeyGenerationParameters;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumKeyPairGenerator;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumParameters;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumPrivateKeyParameters;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumPublicKeyParameters;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumSigner;
import org.bouncycastle.util.encoders.Hex;

/**
 * Test helper: a key that signs an envelope's content bytes the way SignatureHelper.verify checks
 * them. Its address is the public key in hex.
 */
public final class Signer {

  /**
   * This is the same provider class the verifier uses, so key formats and signature encodings
   * agree on both sides.
   */
  private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

  /**
   * The public key as lowercase hex. It is written into content.address, where the verifier
   * decodes it back into a key.
   */
  public final String address;

  /**
   * This holds either a JCA PrivateKey or a DilithiumPrivateKeyParameters, and seal branches on
   * which one it is.
   */
  private final Object privateKey;

  private Signer(String address, Object privateKey) {
    this.address = address;
    this.privateKey = privateKey;
  }

  public static Signer secp256k1() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", PROVIDER);
    generator.initialize(new ECGenParameterSpec("secp256k1"));
    KeyPair pair = generator.generateKeyPair();
    // getEncoded(true) gives the compressed point: 33 bytes, so 66 hex characters. The verifier's
    // decodePoint accepts this form.
    return new Signer(Hex.toHexString(((ECPublicKey) pair.getPublic()).getQ().getEncoded(true)), pair.getPrivate());
  }

  public static Signer dilithium5() {
    DilithiumKeyPairGenerator generator = new DilithiumKeyPairGenerator();
    generator.init(new DilithiumKeyGenerationParameters(new SecureRandom(), DilithiumParameters.dilithium5));
    AsymmetricCipherKeyPair pair = generator.generateKeyPair();
    // The raw encoded Dilithium5 public key becomes the address, so it is much longer than a
    // secp256k1 address.
    return new Signer(Hex.toHexString(((DilithiumPublicKeyParameters) pair.getPublic()).getEncoded()), pair.getPrivate());
  }

  /**
   * Signs the entity with this key: it goes in its own field of the content, or packed in message;
   * an Envelope is nested in content.envelope.
   */
  public Envelope sign(SignatureReason reason, Message entity) throws Exception {
    EnvelopeContent.Builder content = EnvelopeContent.newBuilder().setReason(reason).setAddress(address);
    // The first message-typed field whose type equals the entity's type is chosen. If none
    // matches, the generic message field is used instead.
    FieldDescriptor field = EnvelopeContent.getDescriptor().getFields().stream()
      .filter(f -> f.getJavaType() == FieldDescriptor.JavaType.MESSAGE)
      .filter(f -> f.getMessageType() == entity.getDescriptorForType())
      .findFirst()
      .orElse(EnvelopeContent.getDescriptor().findFieldByName("message"));
    // The type is compared a second time because the fallback field holds an Any, so the entity
    // must be packed. An Envelope entity matches the envelope field and nests there unpacked.
    content.setField(field, field.getMessageType() == entity.getDescriptorForType() ? entity : Any.pack(entity));
    return seal(content.build());
  }

  /**
   * Signs content as it is, whatever address it names.
   */
  public Envelope seal(EnvelopeContent content) throws Exception {
    // These exact bytes are what the verifier gets back from content.toByteArray(), so the content
    // must not be changed after sealing.
    byte[] bytes = content.toByteArray();
    byte[] signature;
    SignatureAlgorithm algorithm;
    // ECDSA with SHA-256 returns a DER-encoded signature, the form the SECP256K1 branch of verify
    // expects.
    if (privateKey instanceof PrivateKey key) {
      Signature signer = Signature.getInstance("SHA256withECDSA", PROVIDER);
      signer.initSign(key);
      signer.update(bytes);
      signature = signer.sign();
      algorithm = SignatureAlgorithm.SECP256K1;
    } else {
      DilithiumSigner signer = new DilithiumSigner();
      signer.init(true, (DilithiumPrivateKeyParameters) privateKey);
      signature = signer.generateSignature(bytes);
      algorithm = SignatureAlgorithm.DILITHIUM5;
    }
    // The algorithm is stored by enum name, which SignatureHelper turns back into a constant with
    // valueOf.
    return Envelope.newBuilder()
      .setContent(content)
      .setAlgorithm(algorithm.name())
      .setSignature(ByteString.copyFrom(signature))
      .build();
  }

}
