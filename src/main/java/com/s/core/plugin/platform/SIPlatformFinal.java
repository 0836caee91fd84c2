package com.s.core.plugin.platform;

/**
 * The key of the platform plugins' results: a platform plugin implements it, and the module that
 * SModuleManager holds under it (the SDK's platform facade) receives the results.
 */
public interface SIPlatformFinal {
}
