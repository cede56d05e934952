/*
 * Wraps another Cache and passes each key through an optional KeyMapper before delegating, so
 * callers can use their own keys against a store keyed another way. Without a mapper, keys pass
 * through unchanged. Without a delegate, reads return null and contains and both writes return
 * false.
 */
package com.daltedex.ads.naga.internal;

import java.io.InputStream;

public class KeyMappingStore implements Cache {
    public final Cache delegate;
    public final KeyMapper keyMapper;

    public KeyMappingStore(Cache delegate, KeyMapper keyMapper) {
        this.delegate = delegate;
        this.keyMapper = keyMapper;
    }

    @Override
    public boolean contains(String key) {
        return delegate != null && delegate.contains(keyMapper != null ? keyMapper.mapKey(key) : key);
    }

    @Override
    public String getString(String key) {
        return delegate != null ? delegate.getString(keyMapper != null ? keyMapper.mapKey(key) : key) : null;
    }

    @Override
    public byte[] getBytes(String key) {
        return delegate != null ? delegate.getBytes(keyMapper != null ? keyMapper.mapKey(key) : key) : null;
    }

    @Override
    public boolean putBytes(String key, byte[] data) {
        return delegate != null && delegate.putBytes(keyMapper != null ? keyMapper.mapKey(key) : key, data);
    }

    @Override
    public boolean putStream(String key, InputStream data) {
        return delegate != null && delegate.putStream(keyMapper != null ? keyMapper.mapKey(key) : key, data);
    }

    /**
     * The mapper must give the same output for the same key, or entries written under one key
     * cannot be read back.
     */
    public interface KeyMapper {
        String mapKey(String key);
    }
}
