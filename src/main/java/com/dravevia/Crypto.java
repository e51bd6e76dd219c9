package com.dravevia;

import java.security.InvalidKeyException;

public final class Crypto {

    private Crypto() {
    }

    /**
     * The key and algorithm of the stored data are not part of the project, so nothing is decoded:
     * every call is refused.
     */
    public static byte[] decrypt(byte[] input) throws InvalidKeyException {
        throw new InvalidKeyException("no key");
    }
}
