package com.jalmezo.platform.listener;

/**
 * The payment listener slot of DALDataCenter; payments go through the game's billing, which calls
 * none.
 */
public interface DALPayListener {
}
