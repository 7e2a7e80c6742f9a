/*
 * Carries an access token and a long endTime, exposed both as public fields and through accessors
 * that only read or assign them.
 */
package mibedex.yinji100.app.user.bean;

import com.talralia.baselibrary.http.base.BaseBean;

public class LoginBean extends BaseBean{

    public String accessToken;
    public long endTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
