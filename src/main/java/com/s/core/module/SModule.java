/*
 * Implemented by a registered module to receive a result code and a string map.
 */
package com.s.core.module;

import java.util.Map;

/**
 * A receiver of results: the facade that SModuleManager holds for a key.
 */
public interface SModule {
    void _callback(int code, Map<String, String> result);
}
