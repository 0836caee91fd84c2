/*
 * Subclasses build a fresh map in getPropertys, and toString prints that map, so logging an entity
 * shows its current fields.
 */
package com.s.core.entity;

import java.util.Map;

/**
 * Base of the SDK's entities: each one gives its fields as a string map, which is what the game
 * receives in callbacks.
 */
public abstract class SEntityBase {
    public SEntityBase() {
    }

    /** Entities built from the game's map read the fields they need from it in their constructor. */
    public SEntityBase(Map<String, String> map) {
    }

    public abstract Map<String, String> getPropertys();

    @Override
    public String toString() {
        return String.valueOf(getPropertys());
    }
}
