package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;

/**
 * A PKCS#12 (.pfx) certificate file opened with its password.
 */
public class PfxCertificate {

	private final KeyStore store;

	public PfxCertificate(String path, String password) throws IOException, GeneralSecurityException {
		store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			store.load(in, password != null ? password.toCharArray() : null);
		}
	}

	/**
	 * The signature algorithm of the signing certificate, such as SHA256withRSA; null when the file
	 * holds no key.
	 */
	public String getSignatureAlgorithm() throws GeneralSecurityException {
		String alias = getSigningOption(false, "");
		return alias == null ? null : ((X509Certificate) store.getCertificate(alias)).getSigAlgName();
	}

	/**
	 * The alias of the key entry to sign with: the given alias when byAlias is set and it names a
	 * key entry, else the first key entry; null when the file holds no key.
	 */
	public String getSigningOption(boolean byAlias, String alias) throws GeneralSecurityException {
		if (byAlias && store.isKeyEntry(alias)) {
			return alias;
		}
		for (String name : Collections.list(store.aliases())) {
			if (store.isKeyEntry(name)) {
				return name;
			}
		}
		return null;
	}
}
