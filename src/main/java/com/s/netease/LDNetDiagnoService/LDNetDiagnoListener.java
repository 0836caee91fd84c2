/*
 * OnNetDiagnoUpdated gets one log line per step; OnNetDiagnoFinished gets the filled SNetConfig
 * once, last.
 */
package com.s.netease.LDNetDiagnoService;

import com.s.core.entity.SNetConfig;

/**
 * Told, on the diagnosis's own thread, of each step and of the result.
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(SNetConfig config);

    void OnNetDiagnoUpdated(String log);
}
