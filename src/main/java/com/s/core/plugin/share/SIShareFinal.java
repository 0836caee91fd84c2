package com.s.core.plugin.share;

/**
 * The key of the share plugins' results: the module that SModuleManager holds under it (the SDK's
 * share facade) receives them.
 */
public interface SIShareFinal {
}
