package com.jalmezo.platform.model;

/**
 * The payment in progress that DALDataCenter holds; this SDK pays through the game's billing, so it
 * keeps nothing more.
 */
public class DALPayInfo {
}
