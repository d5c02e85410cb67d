package com.hihonor.parallelspace.tips.utils.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络状态
 *
 */

@Retention(RetentionPolicy.SOURCE)
public @interface NetworkState {
}
