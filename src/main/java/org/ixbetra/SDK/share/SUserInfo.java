/*
 * Keeps one shared, eagerly created instance holding four strings, each null until set. The role
 * level is held as a string, not a number.
 */
package org.ixbetra.SDK.share;

/**
 * The player's role as the game last told it: uid, level, name and invite code.
 */
public class SUserInfo {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final SUserInfo instance = new SUserInfo();
    private String uid;
    private String roleLevel;
    private String roleName;
    private String roleInviteCode;

    public static SUserInfo getInstance() {
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleInviteCode() {
        return roleInviteCode;
    }

    public void setRoleInviteCode(String roleInviteCode) {
        this.roleInviteCode = roleInviteCode;
    }
}
