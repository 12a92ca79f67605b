/*
 * Stand-in for the keystore library (com.softmeca.security.keystore), which cannot be had:
 * only the members that the program calls.
 */
package com.softmeca.security.keystore;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

public interface IKeyStoreHandler {

    Certificate getCertificate(String alias) throws KeyStoreException;

    PrivateKey getPrivateKey(String alias, String password)
            throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException;
}
