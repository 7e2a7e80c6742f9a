/*
 * Model behind UserPresenter. It returns HttpUtils GET observables for the app config and the
 * current user's info, each parsed into its bean class.
 */
package app.model;

import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.mvp.model.BaseModel;

import io.reactivex.Observable;

import mibedex.yinji100.app.home.bean.ConfigBean;
import mibedex.yinji100.app.home.bean.UserBean;

public class UserModel extends BaseModel<UserModel> {

    public UserModel() {
    }

    public Observable<ConfigBean> fetchConfig() {
        return HttpUtils.Companion.get("open/support/appConfig", ConfigBean.class);
    }

    public Observable<UserBean> fetchUserInfo() {
        return HttpUtils.Companion.get("open/center/userInfo", UserBean.class);
    }

}
