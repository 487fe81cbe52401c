package com.crypto.jce.provider;

import java.security.Provider;

/**
 * Stand-in for the JCE crypto provider com.crypto.jce.provider.CipherProvider that DESPlus and
 * DesUtil register with Security.addProvider before asking Cipher.getInstance("DES"). The JDK's
 * own provider (SunJCE) already serves "DES" (DES/ECB/PKCS5Padding), so this provider registers
 * no algorithms of its own: it is added at the end of the provider list and the lookup is handed
 * on to the JDK's implementation.
 */
public class CipherProvider extends Provider {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("deprecation")
	public CipherProvider() {
		super("CipherProvider", 1.0, "Stand-in provider; DES is served by the JDK's SunJCE");
	}
}
