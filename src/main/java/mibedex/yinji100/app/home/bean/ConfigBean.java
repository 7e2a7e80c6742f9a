/*
 * Carries the app configuration returned by the server: sound addresses, a service contact,
 * privacy, registration, list, shop and share-download addresses, plus two nested share-card
 * blocks. Each field is public and also has a plain getter and setter, so it can be filled either
 * directly or through the setters. None of the accessors checks or changes its value. Reference
 * fields stay null, and iosState stays 0, until something assigns them.
 */
package mibedex.yinji100.app.home.bean;

import com.talralia.baselibrary.http.base.BaseBean;

/**
 * Application configuration response. Its key registUrl is kept in ScConstants.registerUrl.
 */
public class ConfigBean extends BaseBean {

    public String bgMusicUrl;
    public String buttonMusicUrl;
    /**
     * Its iconUrl, title and description line up by name with ScConstants.downloadShareIcon,
     * downloadShareTitle and downloadShareDescription. Check this field for null before reading
     * through it.
     */
    public DownloadShareConfBean downloadShareConf;
    /**
     * Same shape as downloadShareConf but a separate type; it lines up by name with the honorShare
     * fields of ScConstants.
     */
    public HonorShareConfBean honorShareConf;
    /**
     * The only numeric field. Its default is also 0, so an unset value and a server-sent 0 cannot
     * be told apart.
     */
    public int iosState;
    public String kf;
    public String newListUrl;
    public String privacyUrl;
    public String registUrl;
    public String shareDownUrl;
    public String taobaoUrl;

    public String getBgMusicUrl() {
        return bgMusicUrl;
    }

    public String getButtonMusicUrl() {
        return buttonMusicUrl;
    }

    public DownloadShareConfBean getDownloadShareConf() {
        return downloadShareConf;
    }

    public HonorShareConfBean getHonorShareConf() {
        return honorShareConf;
    }

    public int getIosState() {
        return iosState;
    }

    public String getKf() {
        return kf;
    }

    public String getNewListUrl() {
        return newListUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getRegistUrl() {
        return registUrl;
    }

    public String getShareDownUrl() {
        return shareDownUrl;
    }

    public String getTaobaoUrl() {
        return taobaoUrl;
    }

    public void setBgMusicUrl(String bgMusicUrl) {
        this.bgMusicUrl = bgMusicUrl;
    }

    public void setButtonMusicUrl(String buttonMusicUrl) {
        this.buttonMusicUrl = buttonMusicUrl;
    }

    public void setDownloadShareConf(DownloadShareConfBean downloadShareConf) {
        this.downloadShareConf = downloadShareConf;
    }

    public void setHonorShareConf(HonorShareConfBean honorShareConf) {
        this.honorShareConf = honorShareConf;
    }

    public void setIosState(int iosState) {
        this.iosState = iosState;
    }

    public void setKf(String kf) {
        this.kf = kf;
    }

    public void setNewListUrl(String newListUrl) {
        this.newListUrl = newListUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setRegistUrl(String registUrl) {
        this.registUrl = registUrl;
    }

    public void setShareDownUrl(String shareDownUrl) {
        this.shareDownUrl = shareDownUrl;
    }

    public void setTaobaoUrl(String taobaoUrl) {
        this.taobaoUrl = taobaoUrl;
    }

    /**
     * Declared static so it can be created without an enclosing ConfigBean instance, which
     * reflection-based creation of nested objects needs.
     */
    public static class DownloadShareConfBean {

        public String description;
        public String iconUrl;
        public String title;

        public String getDescription() {
            return description;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Field for field identical to DownloadShareConfBean, but kept as a distinct type, so a value
     * of one cannot be assigned to a variable of the other.
     */
    public static class HonorShareConfBean {

        public String description;
        public String iconUrl;
        public String title;

        public String getDescription() {
            return description;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
