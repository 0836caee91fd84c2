/*
 * Base type for a platform plugin. Subclasses must supply the user-center flag, platform key, SDK
 * version, extra request parameters and user map. The login, payment, role, exit and hover-button
 * hooks have default bodies that only write a debug log naming the runtime class, so a subclass
 * overrides just the hooks its platform supports.
 */
package com.s.core.plugin.platform;

import com.s.core.common.SLog;
import com.s.core.plugin.SPlugin;

import java.util.Map;

public abstract class SBasePluginPlatform extends SPlugin {
    public abstract boolean hasPlatformUserCenter();

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    public abstract Map<String, String> getCustomRequestParams();

    public abstract Map<String, String> getUser();

    public void doEnterPlatform() {
        SLog.d(getClass().getName() + "->doEnterPlatform");
    }

    public void doAntiAddictionQuery() {
        SLog.d(getClass().getName() + "->doAntiAddictionQuery");
    }

    public void doLogin() {
        SLog.d(getClass().getName() + "->doLogin");
    }

    public void doAccountSwitch() {
        SLog.d(getClass().getName() + "->doAccountSwitch");
    }

    public void doPay(Map<String, String> payInfo) {
        // payInfo must be non-null here because toString is called on it; the same holds for
        // roleInfo in setRoleInfo.
        SLog.d(getClass().getName() + "->doPay info:" + payInfo.toString());
    }

    public void setRoleInfo(Map<String, String> roleInfo) {
        SLog.d(getClass().getName() + "->setRoleInfo info:" + roleInfo.toString());
    }

    public void onRoleNameUpdate(String newRoleName) {
        SLog.d(getClass().getName() + "->onRoleNameUpdate newName:" + newRoleName);
    }

    public void onRoleLevelUpgrade(int newRoleLevel) {
        SLog.d(getClass().getName() + "->onRoleLevelUpgrade newLevel:" + newRoleLevel);
    }

    public void doExit() {
        SLog.d(getClass().getName() + "->doExit");
    }

    public void setHoverButtonLocation(int location) {
        SLog.d(getClass().getName() + "->setHoverButtonLocation location:" + location);
    }

    /**
     * The parameter is a boxed Boolean, so null reaches the log as "null".
     */
    public void setHoverButtonHidden(Boolean isHidden) {
        SLog.d(getClass().getName() + "->setHoverButtonHidden isHidden:" + isHidden);
    }

    /**
     * Reports tag 0 unless a subclass overrides it.
     */
    @Override
    public int getTag() {
        return 0;
    }
}
