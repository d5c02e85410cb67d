package com.hihonor.parallelspace.tips.utils.net;

/**
 * 网络变化监听器
 *
 */
public interface NetworkChangeListener {
    /**
     * onChange
     *
     * @param isValidated validity of network
     * @param networkTransportType network transport type
     */
    void onChange(boolean isValidated, int networkTransportType);
}
