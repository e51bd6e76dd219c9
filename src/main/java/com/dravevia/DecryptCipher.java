/*
 * Cipher subclass whose decrypt step passes its input bytes to Crypto.decrypt and returns that
 * result unchanged.
 */
package com.dravevia;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Cipher that hands its input to {@link Crypto#decrypt(byte[])}.
 */
public final class DecryptCipher extends Cipher {
    public DecryptCipher() {
    }

    /**
     * Hands the given Cipher to the parent constructor.
     */
    public DecryptCipher(Cipher cipher) {
        super(cipher);
    }

    @Override
    protected final byte[] decrypt(byte[] input) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Any checked exception from Crypto.decrypt reaches the caller as is.
        return Crypto.decrypt(input);
    }
}
