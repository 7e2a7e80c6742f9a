/*
 * Holds app-wide state as plain static fields, together with the relative server paths used for
 * requests. The mutable fields start as null or false and keep whatever was last assigned for the
 * life of the process. Their names mirror the keys of ConfigBean and the vip flags of
 * UserBean.VipStateBean, though nothing here copies those values in. Every path constant is
 * written without a leading slash, in the form area/section/action. myHonors alone ends in an open
 * query, so a value is appended to it: typename 音调 from the honor sample gives
 * open/center/myHonors?typename=音调.
 */
package mibedex.yinji100.app;

import com.talralia.baselibrary.base.BaseConstants;

/**
 * Extends BaseConstants, so any inherited static members can also be reached through the name
 * ScConstants.
 */
public class ScConstants extends BaseConstants {
    /**
     * 节奏、音调状态
     */
    public static boolean rhythmState;
    /**
     * Grouped under the same comment as rhythmState. Both are plain statics, so every reader in
     * the process sees the last value written anywhere.
     */
    public static boolean tenorState;
    /**
     * 咨询客服
     */
    public static String kf;
    /**
     * 隐私条款
     */
    public static String privacyUrl;
    /**
     * 注册页
     */
    public static String registerUrl;
    /**
     * 背景声音
     */
    public static String bgMusicUrl;
    /**
     * 按钮声音
     */
    public static String buttonMusicUrl;
    /**
     * 最新列表地址
     */
    public static String newListUrl;
    /**
     * 商城地址
     */
    public static String taobaoUrl;
    /**
     * 下载分享地址
     */
    public static String shareDownUrl;
    /**
     * 下载分享配置
     */
    public static String downloadShareIcon;
    /**
     * Title for the same download share card as downloadShareIcon. By name it matches
     * ConfigBean.DownloadShareConfBean.title.
     */
    public static String downloadShareTitle;
    /**
     * Text for that same card, matching DownloadShareConfBean.description by name.
     */
    public static String downloadShareDescription;
    /**
     * 荣誉墙分享配置
     */
    public static String honorShareIcon;
    /**
     * Honor-wall share title. It uses the same icon, title and description layout as the
     * download-share group and matches ConfigBean.HonorShareConfBean by name.
     */
    public static String honorShareTitle;
    /**
     * Text for the honor-wall card, paired with honorShareTitle and honorShareIcon.
     */
    public static String honorShareDescription;
    /**
     * 个人昵称
     */
    public static String nickName;
    /**
     * 微信APPID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Mutable and independent of the APP_ID constant. Assigning one never changes the other, so
     * calling code must choose which of the two it reads.
     */
    public static String appId;
    /**
     * 签到
     */
    public static final String active = "open/vip/active";
    /**
     * 应用配置
     */
    public static final String appConfig = "open/support/appConfig";
    /**
     * 签到记录
     */
    public static final String activeRecord = "open/center/activeRecord";
    /**
     * 绑定手机号
     */
    public static final String bindMobile = "open/center/bindMobile";
    /**
     * 修改密码
     */
    public static final String changePassword = "open/center/changePassword";
    /**
     * 检查验证码
     */
    public static final String checkMobileCode = "open/user/checkMobileCode";
    /**
     * 修改用户信息
     */
    public static final String editUser = "open/center/editUser";
    /**
     * 快速登录
     */
    public static final String fastLogin = "open/user/fastLogin";
    /**
     * 验证手机号是否存在
     */
    public static final String hasMobile = "open/user/hasMobile";
    /**
     * 检查昵称
     */
    public static final String hasNickname = "open/user/hasNickname";
    /**
     * 登录
     */
    public static final String login = "open/user/login";
    /**
     * 登出
     */
    public static final String logout = "open/user/logout";
    /**
     * 我的荣誉
     */
    public static final String myHonors = "open/center/myHonors?typename=";
    /**
     * 帮助列表
     */
    public static final String problems = "open/support/problems";
    /**
     * 重置密码
     */
    public static final String resetPassword = "open/user/resetPassword";

    /**
     * 支付接口
     */
    public static final String pay = "open/vip/pay";
    /**
     * 发送验证码
     */
    public static final String sendMobileCode = "open/user/sendMobileCode";
    /**
     * 用户信息
     */
    public static final String userInfo = "open/center/userInfo";
    /**
     * 上传头像
     */
    public static final String uploadPortrait = "open/center/uploadPortrait";

    /**
     * 游客登录
     */
    public static final String visitorLogin = "open/user/loginByVisitor";
    /**
     * VIP列表
     */
    public static final String vipList = "open/vip/vipList";
    /**
     * 训练模块
     */
    //<editor-fold desc="训练">
    /**
     * 节奏训练课程列表
     */
    public static final String rhythmList = "open/rhythm/list";
    /**
     * 音调训练课程列表
     */
    public static final String tenorList = "open/tenor/list";
    /**
     * 节奏训练
     */
    public static final String rhythm = "open/rhythm/train";
    /**
     * 音调训练
     */
    public static final String tenor = "open/tenor/train";
    /**
     * 保存训练记录（节奏）
     */
    public static final String saveRhythmRecord = "open/rhythm/saveRecord";
    /**
     * 保存训练记录（音调）
     */
    public static final String saveTenorRecord = "open/tenor/saveRecord";
    //</editor-fold>
}
