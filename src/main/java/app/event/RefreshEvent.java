/*
 * Event bean whose data string names one of its four fixed actions. UserPresenter posts one with
 * userAction after a portrait upload succeeds.
 */
package app.event;

import com.talralia.baselibrary.http.base.BaseBean;

public class RefreshEvent extends BaseBean {
    public final String loginAction = "REFRESH_LOGIN";
    public final String userAction = "REFRESH_USER";
    public final String trainAction = "REFRESH_TRAIN";
    public final String mainAction = "REFRESH_MAIN";

    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
