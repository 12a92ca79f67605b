/*
 * Stand-in for the keystore library (com.softmeca.security.keystore), which cannot be had:
 * a JKS keystore read with java.security.KeyStore from the file keystore.jks in the keystore
 * directory.
 */
package com.softmeca.security.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public class JKSKeyStoreHandler implements IKeyStoreHandler {
    public static final String KEYSTORE_FILE_NAME = "keystore.jks";

    private final KeyStore keyStore;

    /** csrPath names where certificate requests go; nothing here writes one. */
    public JKSKeyStoreHandler(String keyStorePath, String keyStorePassword, String csrPath)
            throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException {
        keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(keyStorePath, KEYSTORE_FILE_NAME))) {
            keyStore.load(in, keyStorePassword.toCharArray());
        }
    }

    public Certificate getCertificate(String alias) throws KeyStoreException {
        return keyStore.getCertificate(alias);
    }

    public PrivateKey getPrivateKey(String alias, String password)
            throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        return (PrivateKey) keyStore.getKey(alias, password.toCharArray());
    }
}
