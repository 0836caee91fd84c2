/*
 * Adds the stored password column to the user fields that DALDBHelper saves and reads back.
 */
package com.jalmezo.platform.model;

/**
 * An account saved on the device (DALDBHelper): the user's fields and the password, when one is
 * kept.
 */
public class DALDBUser extends DALUser {
    private static final long serialVersionUID = 1L;

    public String password;
}
