/*
 * Models the honors response: the full catalogue of honors, the honors a user has earned, and that
 * user's training progress. In the sample, each userHonors entry points into the catalogue through
 * honorid, which matches an honors id. One honor can be earned more than once: honorid 1 appears
 * with record ids 8 and 1. Matching should therefore go from each earned record to the catalogue,
 * not assume one record per honor. The typename sample values (最新荣誉, 音调, 节奏) fit the open typename
 * query that ends ScConstants.myHonors. The nested types are static and hold only data with plain
 * accessors.
 */
package mibedex.yinji100.app.home.bean;

import com.talralia.baselibrary.http.base.BaseBean;

import java.util.List;

public class MyHonorsBean extends BaseBean {

    /**
     * honors : [{"deficon":"xxx.png","describe":"描述","id":1,"name":"七天速成唱歌","okicon":"xxx.png","sortno":0,"state":1},{"deficon":"xxx.png","describe":"描述","id":2,"name":"七天速成3星","okicon":"xxx.png","sortno":0,"state":1},{"deficon":"xxx.png","describe":"描述","id":3,"name":"十天速成唱歌","okicon":"xxx.png","sortno":0,"state":1},{"deficon":"xxx.png","describe":"描述","id":4,"name":"7天音调提升","okicon":"xxx.png","sortno":0,"state":1},{"deficon":"xxx.png","describe":"描述","id":5,"name":"30天音调提升","okicon":"xxx.png","sortno":0,"state":1},{"deficon":"xxx.png","describe":"描述","id":6,"name":"7天节奏提升","okicon":"xxx.png","sortno":0,"state":1},{"deficon":"xxx.png","describe":"描述","id":7,"name":"30天节奏提升","okicon":"xxx.png","sortno":0,"state":1},{"deficon":"xxx.png","describe":"描述","id":8,"name":"七天速成全5星","okicon":"xxx.png","sortno":0,"state":1}]
     * userHonors : [{"createtime":1575781026000,"honorid":1,"id":8,"typename":"最新荣誉","userid":17},{"createtime":1575317608000,"honorid":1,"id":1,"typename":"最新荣誉","userid":17},{"createtime":1575195452000,"honorid":2,"id":2,"typename":"最新荣誉","userid":17},{"createtime":1575781939000,"honorid":4,"id":9,"typename":"音调","userid":17},{"createtime":1575782326000,"honorid":6,"id":10,"typename":"节奏","userid":17},{"createtime":1575782343000,"honorid":8,"id":11,"typename":"最新荣誉","userid":17}]
     * userTrainState : {"deep10LevelDay":0,"deepDay":5,"fastLevel3StarState":false,"fastLevelState":true,"lastTrainTime":null,"todayBeginTime":null,"todayLevels":[],"trainLevels":[],"trainLevels3Star":[]}
     */

    public List<HonorsBean> honors;
    /**
     * Earned-honor records. Several may share one honorid, so the size of this list is not the
     * count of distinct honors earned.
     */
    public List<UserHonorsBean> userHonors;

    public List<HonorsBean> getHonors() {
        return honors;
    }

    public List<UserHonorsBean> getUserHonors() {
        return userHonors;
    }

    /**
     * A single object, not a list. It stays null until assigned, so getUserTrainState() can return
     * null.
     */
    public UserTrainStateBean userTrainState;

    public UserTrainStateBean getUserTrainState() {
        return userTrainState;
    }

    public void setHonors(List<HonorsBean> honors) {
        this.honors = honors;
    }

    public void setUserHonors(List<UserHonorsBean> userHonors) {
        this.userHonors = userHonors;
    }

    public void setUserTrainState(UserTrainStateBean userTrainState) {
        this.userTrainState = userTrainState;
    }

    /**
     * Training progress counters and flags. Fields whose sample value was null or an empty list
     * are typed loosely, as Object or List<?>, because the sample gave no concrete type. Callers
     * must check the runtime type before using them.
     */
    public static class UserTrainStateBean {
        /**
         * deep10LevelDay : 0
         * deepDay : 5
         * fastLevel3StarState : false
         * fastLevelState : true
         * lastTrainTime : null
         * todayBeginTime : null
         * todayLevels : []
         * trainLevels : []
         * trainLevels3Star : []
         */

        public int deep10LevelDay;
        /**
         * deepDay and deep10LevelDay are plain ints with no range checks; both read 0 when unset.
         */
        public int deepDay;
        public boolean fastLevel3StarState;
        public boolean fastLevelState;
        /**
         * Object because the sample only showed null, so any value type may be stored here and
         * readers must cast.
         */
        public Object lastTrainTime;
        public Object todayBeginTime;
        /**
         * With List<?>, callers can read elements only as Object and cannot add anything but null
         * without a cast or a new list; the same holds for the next two fields.
         */
        public List<?> todayLevels;
        public List<?> trainLevels;
        public List<?> trainLevels3Star;

        public int getDeep10LevelDay() {
            return deep10LevelDay;
        }

        public int getDeepDay() {
            return deepDay;
        }

        public Object getLastTrainTime() {
            return lastTrainTime;
        }

        public Object getTodayBeginTime() {
            return todayBeginTime;
        }

        public List<?> getTodayLevels() {
            return todayLevels;
        }

        public List<?> getTrainLevels() {
            return trainLevels;
        }

        public List<?> getTrainLevels3Star() {
            return trainLevels3Star;
        }

        public boolean isFastLevel3StarState() {
            return fastLevel3StarState;
        }

        public boolean isFastLevelState() {
            return fastLevelState;
        }

        public void setDeep10LevelDay(int deep10LevelDay) {
            this.deep10LevelDay = deep10LevelDay;
        }

        public void setDeepDay(int deepDay) {
            this.deepDay = deepDay;
        }

        public void setFastLevel3StarState(boolean fastLevel3StarState) {
            this.fastLevel3StarState = fastLevel3StarState;
        }

        public void setFastLevelState(boolean fastLevelState) {
            this.fastLevelState = fastLevelState;
        }

        public void setLastTrainTime(Object lastTrainTime) {
            this.lastTrainTime = lastTrainTime;
        }

        public void setTodayBeginTime(Object todayBeginTime) {
            this.todayBeginTime = todayBeginTime;
        }

        public void setTodayLevels(List<?> todayLevels) {
            this.todayLevels = todayLevels;
        }

        public void setTrainLevels(List<?> trainLevels) {
            this.trainLevels = trainLevels;
        }

        public void setTrainLevels3Star(List<?> trainLevels3Star) {
            this.trainLevels3Star = trainLevels3Star;
        }
    }

    /**
     * One catalogue entry. Sorting by sortno alone gives no order, because sortno is 0 in all
     * eight sample entries. A stable sort such as Collections.sort then keeps the order in which
     * the entries were received.
     */
    public static class HonorsBean {
        /**
         * deficon : xxx.png
         * describe : 描述
         * id : 1
         * name : 七天速成唱歌
         * okicon : xxx.png
         * sortno : 0
         * state : 1
         */

        public String deficon;
        public String describe;
        /**
         * The key that UserHonorsBean.honorid refers to; it is unique within the sample, running 1
         * to 8.
         */
        public int id;
        public String name;
        /**
         * deficon and okicon are two independent icon strings; nothing in this class chooses
         * between them.
         */
        public String okicon;
        public int sortno;
        public int state;

        public String getDeficon() {
            return deficon;
        }

        public String getDescribe() {
            return describe;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOkicon() {
            return okicon;
        }

        public int getSortno() {
            return sortno;
        }

        public int getState() {
            return state;
        }

        public void setDeficon(String deficon) {
            this.deficon = deficon;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOkicon(String okicon) {
            this.okicon = okicon;
        }

        public void setSortno(int sortno) {
            this.sortno = sortno;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * One earned-honor record linking userid to honorid. id is the record's own key, not the
     * honor's.
     */
    public static class UserHonorsBean {
        /**
         * createtime : 1575781026000
         * honorid : 1
         * id : 8
         * typename : 最新荣誉
         * userid : 17
         */

        public long createtime;
        public int honorid;
        public int id;
        /**
         * Free text compared as a plain string.
         */
        public String typename;
        /**
         * An int, the same type as UserBean.id.
         */
        public int userid;

        /**
         * Returns a long because sample values such as 1575781026000 exceed the int maximum of
         * 2147483647. Narrowing this to int would corrupt the value.
         */
        public long getCreatetime() {
            return createtime;
        }

        public int getHonorid() {
            return honorid;
        }

        public int getId() {
            return id;
        }

        public String getTypename() {
            return typename;
        }

        public int getUserid() {
            return userid;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public void setHonorid(int honorid) {
            this.honorid = honorid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
