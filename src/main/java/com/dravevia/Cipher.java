package com.dravevia;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * A decryption step. A cipher may wrap another one, which it is built on.
 */
public abstract class Cipher {
    private final Cipher cipher;

    public Cipher() {
        this(null);
    }

    public Cipher(Cipher cipher) {
        this.cipher = cipher;
    }

    protected abstract byte[] decrypt(byte[] input) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
