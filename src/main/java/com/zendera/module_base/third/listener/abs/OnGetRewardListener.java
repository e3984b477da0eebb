package com.zendera.module_base.third.listener.abs;

/**
 * Result of a reward video: the second argument tells whether the reward was earned.
 */
public interface OnGetRewardListener {
    void getReward(String msg, boolean rewarded, boolean interacted, boolean error);
}
