// Local stand-in for the app's sign-in service: the session answer that Account.parseLoginResponse
// reads, and /account_auth (login.LoginSyncer), which gives a signed-in account that lost its session
// a new answer. The product's own key pair is not here: this stand-in has its own (PRIVATE_KEY below);
// the app checks the answer with the key that the setting ireader.signin.key names (URL.SIGN_IN_KEY),
// which the README's start and test commands point at publicKey().
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import static com.torbedor.iReader.server.LocalServer.fail;
import static com.torbedor.iReader.server.LocalServer.ok;

public final class SignInHandlers {

    /** The stand-in's private RSA key (PKCS#8, Base64); its public half is publicKey(). */
    static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAKGnrOwwGjCHeZcLuGTWl1NEmMfJnvZLO+wL4K07qx2uVGJ1tH+Ctvnji3gdQQ9n38fTcctotTOYUGR+bltZsibetpbvBEOYN9b1veQdWgLTPRLOpVPE3LjUK9wMFPhSIsC8SKkXr24sYqaCrBwLm6GclOAHIfHHyrs7wuA21WqTAgMBAAECgYBQrA5aUgkH1dvieplbTVH4Xn/GGEKpk9MEEcteeCwFZGW9OxNIHPH2U81atHKu3v4oyUb9JTRkWqsn84ZcNS93dUTz4C0En4fYGD3D4dm2Q56aYaDclTIZkfN6bfWsIWMXtqYr79FasspKzDHJYcLo2sEm75HEvWYPaWJT9PrNnQJBALdsEYXLsn4OZ0bd7xGPVL+3Hhp932t2PqmUM2XKc5pasbjRDZL8EMA+MfwPHdDZeCckEkxJ+90on66PeTjzyI0CQQDhnq424zPShIToESnTVOxZREahsfSN4r1PRnk/RQLZP/Ra94/TAwVI0Tm16+yeEBFETMvEcT0kE45TWq18sAefAkB7nCK67imd9gr3oT0pslRE1x08cTON8iQMmEmDAcqibRh0Gr5xHdoUFFYPLgjD5Kqqhg6mxv0rb+Mc+qeREAlJAkB6KIxzM3kvlojPjdtzjRubCZikm9GpsQaHEcU8OIVeU35ecoPw4EXQM1hn46Ftw41Vya7aYeWUzvHUt9gPFtBJAkAC/Eg+fuO2xLhmdD/qTtsJwp5vu92GUnjzhqdZ6W7HMQlrmO1LYTNsmvmSenRaCk6561ebKMlm2zzphrB6LO9/";

    private SignInHandlers() {
    }

    private static PrivateKey privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    /** The public half of PRIVATE_KEY (X.509, Base64): the value for the ireader.signin.key setting. */
    public static String publicKey() throws Exception {
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) privateKey();
        return Base64.getEncoder().encodeToString(KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent())).getEncoded());
    }

    /**
     * The session answer for u signing in from a device of this model (p4): a new session id, the
     * account's own key (made once; its private half, which the app signs its requests with) and the
     * devices u signed in from (the first 10 hex digits of each model's MD5), as JSON under a fresh DES
     * key, that key encrypted with PRIVATE_KEY.
     */
    static String session(Catalogue.User u, String model, boolean renew) throws Exception {
        synchronized (u) {
            if (renew || u.session == null) {
                u.session = UUID.randomUUID().toString().replace("-", "");
            }
            if (u.key == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                u.key = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
            }
            if (!model.trim().isEmpty()) {
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(model.trim().getBytes(StandardCharsets.UTF_8));
                u.devices.add(String.format("%032x", new java.math.BigInteger(1, md5)).substring(0, 10));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("session_id", u.session);
        data.addProperty("rsa_public_key", u.key);
        data.addProperty("flag", 0);
        JsonArray devices = new JsonArray();
        u.devices.forEach(devices::add);
        data.add("device_list", devices);
        String password = UUID.randomUUID().toString().substring(0, 8);
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        byte[] secret = password.getBytes(StandardCharsets.UTF_8);
        des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(secret)), new IvParameterSpec(secret));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, privateKey());
        JsonObject answer = new JsonObject();
        answer.addProperty("DesKey", Base64.getEncoder().encodeToString(rsa.doFinal(secret)));
        answer.addProperty("Data", Base64.getEncoder().encodeToString(des.doFinal(data.toString().getBytes(StandardCharsets.UTF_8))));
        return answer.toString();
    }

    static void register(LocalServer s, Catalogue c) {
        // login.LoginSyncer: the account's session again, for the user this device (p1) signed in as.
        s.route("/account_auth", r -> {
            Catalogue.User u = c.devices.get(r.get("p1", ""));
            if (u == null || !u.name.equals(r.get("user_name", ""))) {
                return fail(7, "sign in first");
            }
            JsonObject body = new JsonObject();
            body.addProperty("token", session(u, r.get("p4", ""), false));
            return ok(body);
        });
    }
}
