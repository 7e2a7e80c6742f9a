package mibedex.yinji100.app.train.bean;

import com.talralia.baselibrary.http.base.BaseBean;

import java.util.List;

/**
 * Reply of a saveRecord request: the honors this result earned, e.g.
 * {"honors":[{"name":"7天节奏提升","okicon":"xxx.png"}]}.
 */
public class TrainHonorsBean extends BaseBean {

    public List<HonorsBean> honors;

    public List<HonorsBean> getHonors() {
        return honors;
    }

    public static class HonorsBean {

        public String name;
        public String okicon;

        public String getName() {
            return name;
        }

        public String getOkicon() {
            return okicon;
        }
    }
}
