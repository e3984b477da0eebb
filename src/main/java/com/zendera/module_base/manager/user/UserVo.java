package com.zendera.module_base.manager.user;

import com.zendera.module_base.base.IUser;

/**
 * The user of the session as the server sends it; tourist is true for a visitor session.
 */
public class UserVo implements IUser {
    public Integer user_id;
    public String token;
    public boolean tourist;
    public String nickname;
    public String headurl;
    public String invitationCode;
    public String appFirstChannel;
    public Integer newUser;
    public String planId;
    public String planName;
    public int if_first_time;

    @Override
    public Integer getUserId() {
        return user_id;
    }
}
