/*
 * Holds a game role's details as typed fields built from a string map, and turns them back into a
 * string map for SEntityBase consumers; toString prints that map.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

public class SRoleInfo extends SEntityBase {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleVipLevel;
    public String zoneId;
    public String zoneName;
    public float balance;
    public boolean isNewRole;
    public String partyName;

    public SRoleInfo(Map<String, String> map) {
        super(map);
        this.roleId = map.get("roleId");
        this.roleName = map.get("roleName");
        // roleLevel, roleVipLevel and balance are required: parseInt and parseFloat throw
        // NumberFormatException on null or non-numeric text. isNewRole is optional and becomes
        // true only for "1".
        this.roleLevel = Integer.parseInt(map.get("roleLevel"));
        this.roleVipLevel = Integer.parseInt(map.get("roleVipLevel"));
        this.zoneId = map.get("zoneId");
        this.zoneName = map.get("zoneName");
        this.balance = Float.parseFloat(map.get("balance"));
        if (null != map.get("isNewRole")) {
            this.isNewRole = (1 == Integer.parseInt(map.get("isNewRole")));
        }
        this.partyName = map.get("partyName");
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roleId", this.roleId);
        map.put("roleName", this.roleName);
        // Numbers are written as decimal text, e.g. roleLevel 12 gives "12" and balance 5.0f gives
        // "5.0".
        map.put("roleLevel", ("" + this.roleLevel));
        map.put("roleVipLevel", ("" + this.roleVipLevel));
        map.put("zoneId", this.zoneId);
        map.put("zoneName", this.zoneName);
        map.put("balance", ("" + this.balance));
        // Written as the boolean text "true" or "false".
        map.put("isNewRole", ("" + this.isNewRole));
        map.put("partyName", this.partyName);
        return map;
    }

    @Override
    public String toString() {
        return getPropertys().toString();
    }
}
