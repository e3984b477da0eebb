/*
 * Holds the request paths for server endpoints as interface constants, which are implicitly
 * public, static and final. The paths are grouped by feature: login and verification codes, ad
 * display switches, welfare tasks and their rewards, update checks, withdrawals and records,
 * invitations, daily tasks and earnings. The paths carry no host, so a caller must join each one
 * with a base URL.
 */
package com.zendera.module_base.net;

public interface ApiService {
    //短信码
    String postSendEMS = "/login/v1/verification";
    /**
     * Unlike its neighbours, this path starts with "/home" rather than "/login".
     */
    String postBindWx = "/home/data/v1/binding/idCardOrOpenId";
    String postTourists = "/login/v1/tourists";
    //密码登陆
    String postLoginbyPsd = "/login/v1/phone";
    //微信登陆
    String postLoginWithWx = "/login/v1/weixin";
    //登陆页面关闭弹出第三方广告
    String isDissmissShow = "/system/config/showFullOrInterstitialAd";
    String ifShowShanhuWindow = "/super/gold/ifShowShanHuWindow";
    //是否展示头条广告
    String ifShowTT = "advertising/ifShowTouTiao";
    String getSurprisedReward = "/suspend/redpacket/receive/reward";
    String getFlyGuideVideoAward = "/guoyuan/tree/receive/award";

    String oneDayBenefitsList = "/guoyuan/new/welfare/list";
    String getBenefitsReward = "/guoyuan/new/welfare/getTaskReward";
    String oneDayBenefitsTiXian = "/guoyuan/new/welfare/diamond/exchange";
    String reportH5TimerTaskStatus = "/guoyuan/new/welfare/upTaskStatus";

    String checkUpdate = "/setting/version";
    String ifShowYLBInstall = "/guoyuan/tree/ifShowYLBInstall";
    String ylbInstallAward = "/guoyuan/tree/ylbInstallAward";
    String getZhuanInfo = "/guoyuan/dayActivity/cardRedPaper/get";
    String getZhuanReward = "/guoyuan/dayActivity/cardRedPaper/set";
    String zhuanWithDraw = "/guoyuan/dayActivity/cardRedPaper/signWithdrawal";
    String zhuanLog = "/guoyuan/dayActivity/cardRedPaper/log";

    /**
     * The withdrawal list, gold detail and withdraw record endpoints belong to different route
     * groups despite sitting together.
     */
    String getWithDrawList = "/guoyuan/invite/withdrawalList";
    String getWaterList = "/my/page/gold/detail";
    String getRewardsInLoginHome = "/login/v1/query/withdraw/record";

    String inputInviteCode = "/guoyuan/invite/inputInvitationCode";
    String checkInviteCode = "/guoyuan/invite/vilidate/inviteCode";
    String getRankAward = "/guoyuan/rank/getRankAward";
    String maxVideo = "/global/maxVideo/redirectInfo";
    String intervalTime = "/global/video/intervalTime";
    //每日任务列表和提交
    String getWaterDayTasks = "/guoyuan/daily/task/list";
    String getDayReward = "/guoyuan/daily/receive/reward";
    String sendVideoTask = "/guoyuan/daily/add/video";
    //收益相关
    String getBenefitDetail = "/guoyuan/payTribute/yield/detail";
    String getTaskReward = "/guoyuan/task/getTaskReward";
    String getFastReward = "/fast/redpacket/receive/reward";

    /*
     * 邀请界面流水
     * */
    String getInvitePageInfo = "/guoyuan/invite/friendsPage";
    String getFriendList = "/guoyuan/invite/friendsList";
    String getInviteWalletPage = "/guoyuan/invite/friendsWithdrawalPage";
    String inviteWithDraw = "/guoyuan/invite/friendsWithdrawal";

    //找回密码
    String getForgetPwdUrl = "/login/v1/retrievePwd";
}
