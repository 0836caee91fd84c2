/*
 * Plain public fields with no checks. cancelAction can hold any int, not only the three listed
 * values.
 */
package com.s.plugin.platform.entity;

/**
 * The server's platform protection answer (errno 40000): whether its message box is shown every
 * time, what cancelling does (0 go on, 1 login failure, 2 exit) and the download page.
 */
public final class SPlatformProtect {
    public boolean showMessageBox;
    public int cancelAction;
    public String downloadURL;
}
