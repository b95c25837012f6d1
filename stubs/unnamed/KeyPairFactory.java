package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/** Stand-in for Tink's EngineWrapper for KeyPairGenerator. */
public interface KeyPairFactory {
    Object createKeyPairGenerator(String algorithm, Provider provider) throws NoSuchAlgorithmException;
}
