/*
 * Receives progress updates as a current value against a maximum.
 */
package org.cocos2dx.ObbDownlaod.downloadview;

public interface OnProgressBarListener {

    void onProgressChange(int current,int max);
}
