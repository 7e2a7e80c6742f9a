/*
 * Holds one rhythm-training payload as plain Java objects: the current level, the next level, a
 * list of bank entries and a String-keyed map of node entries, each in its own nested static
 * class. Every field is public and also has a getter and setter that read or assign that same
 * field with no checks or copies, so both access paths see the same state. The outer class and
 * every nested class implement Serializable, so the whole tree can go through Java serialization
 * as long as the untyped rhythmNodes value and each testcount value are serializable too.
 */
package mibedex.yinji100.app.train.bean;

import com.talralia.baselibrary.http.base.BaseBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RhythmTrainBean extends BaseBean implements Serializable {

    /**
     * NextLevelBean is a separate type from RhythmLevelBean even though both declare the same
     * fifteen fields. A value of one cannot be assigned to the other, so moving data between them
     * means copying field by field.
     */
    public NextLevelBean nextLevel;
    /**
     * Holds the caller's own List reference. getRhythmBankList returns it unchanged, so adding or
     * removing entries through the returned list changes this bean. The field is null until set.
     */
    public List<RhythmBankListBean> rhythmBankList;
    public RhythmLevelBean rhythmLevel;
    /**
     * Declared as Object, so the getter carries no type information and callers must check or cast
     * what it holds. For Java serialization the held value must itself be Serializable, or writing
     * this bean throws NotSerializableException.
     */
    public Object rhythmNodes;
    /**
     * A HashMap keeps one value per key, so putting a second node under an existing key replaces
     * the first. Its iteration order is not defined, so callers needing a stable order must sort
     * the keys themselves.
     */
    public HashMap<String, RhythmNodesBean> rhythmNodesMap;


    /**
     * Each getter in this class returns the stored field directly, so object fields come back as
     * null when they were never assigned.
     */
    public NextLevelBean getNextLevel() {
        return nextLevel;
    }

    public List<RhythmBankListBean> getRhythmBankList() {
        return rhythmBankList;
    }

    public RhythmLevelBean getRhythmLevel() {
        return rhythmLevel;
    }

    public Object getRhythmNodes() {
        return rhythmNodes;
    }

    public HashMap<String, RhythmNodesBean> getRhythmNodesMap() {
        return rhythmNodesMap;
    }

    /**
     * Each setter assigns its argument without validation; passing null clears an object field.
     */
    public void setNextLevel(NextLevelBean nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setRhythmBankList(List<RhythmBankListBean> rhythmBankList) {
        this.rhythmBankList = rhythmBankList;
    }

    public void setRhythmLevel(RhythmLevelBean rhythmLevel) {
        this.rhythmLevel = rhythmLevel;
    }

    public void setRhythmNodes(Object rhythmNodes) {
        this.rhythmNodes = rhythmNodes;
    }

    public void setRhythmNodesMap(HashMap<String, RhythmNodesBean> rhythmNodesMap) {
        this.rhythmNodesMap = rhythmNodesMap;
    }


    /**
     * Fields left unassigned keep Java defaults: 0 for the int and long fields and null for the
     * String and Object fields. A score or state of 0 therefore looks the same whether it was set
     * to 0 or never set.
     */
    public static class NextLevelBean implements Serializable {

        public String bgimg;
        public String categoryVal;
        public int categoryid;
        public String description;
        public int id;
        public String lastavatar;
        public String lastname;
        /**
         * Declared as a long rather than an int, so values above 2147483647 fit without overflow.
         */
        public long lasttime;
        public int level;
        public String remark;
        public int score;
        public int state;
        /**
         * Unlike the int testnum beside it, this field is untyped, so readers must inspect its
         * runtime type before use. It must also be Serializable for the enclosing bean to
         * serialize.
         */
        public Object testcount;
        public int testnum;
        public String title;

        public String getBgimg() {
            return bgimg;
        }

        public String getCategoryVal() {
            return categoryVal;
        }

        public int getCategoryid() {
            return categoryid;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getLastavatar() {
            return lastavatar;
        }

        public String getLastname() {
            return lastname;
        }

        public long getLasttime() {
            return lasttime;
        }

        public int getLevel() {
            return level;
        }

        public String getRemark() {
            return remark;
        }

        public int getScore() {
            return score;
        }

        public int getState() {
            return state;
        }

        public Object getTestcount() {
            return testcount;
        }

        public int getTestnum() {
            return testnum;
        }

        public String getTitle() {
            return title;
        }

        public void setBgimg(String bgimg) {
            this.bgimg = bgimg;
        }

        public void setCategoryVal(String categoryVal) {
            this.categoryVal = categoryVal;
        }

        public void setCategoryid(int categoryid) {
            this.categoryid = categoryid;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLastavatar(String lastavatar) {
            this.lastavatar = lastavatar;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public void setLasttime(long lasttime) {
            this.lasttime = lasttime;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTestcount(Object testcount) {
            this.testcount = testcount;
        }

        public void setTestnum(int testnum) {
            this.testnum = testnum;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    /**
     * Element type of rhythmBankList. Apart from the int levelid, its fields have no link to the
     * other nested classes, and nothing in this class checks levelid against any level's id.
     */
    public static class RhythmBankListBean implements Serializable {

        public String analysis;
        /**
         * Uses a long like lasttime in the level classes, so large values do not overflow.
         */
        public long createtime;
        public String hunxiaonotes;
        public int id;
        public int levelid;
        /**
         * Defaults to 0 when never assigned.
         */
        public int numgroup;
        public String testaudio;
        public String testnotes;

        public String getAnalysis() {
            return analysis;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getHunxiaonotes() {
            return hunxiaonotes;
        }

        public int getId() {
            return id;
        }

        public int getLevelid() {
            return levelid;
        }

        public int getNumgroup() {
            return numgroup;
        }

        public String getTestaudio() {
            return testaudio;
        }

        public String getTestnotes() {
            return testnotes;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public void setHunxiaonotes(String hunxiaonotes) {
            this.hunxiaonotes = hunxiaonotes;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLevelid(int levelid) {
            this.levelid = levelid;
        }

        public void setNumgroup(int numgroup) {
            this.numgroup = numgroup;
        }

        public void setTestaudio(String testaudio) {
            this.testaudio = testaudio;
        }

        public void setTestnotes(String testnotes) {
            this.testnotes = testnotes;
        }
    }
    /**
     * Declares the same fields and accessors as NextLevelBean, field for field, but is a distinct
     * type. A change to one class's fields is not reflected in the other.
     */
    public static class RhythmLevelBean implements Serializable {

        public String bgimg;
        public String categoryVal;
        public int categoryid;
        public String description;
        public int id;
        public String lastavatar;
        public String lastname;
        public long lasttime;
        public int level;
        public String remark;
        public int score;
        public int state;
        /**
         * Untyped like NextLevelBean.testcount, with the same need for a runtime type check and
         * for a Serializable value.
         */
        public Object testcount;
        public int testnum;
        public String title;

        public String getBgimg() {
            return bgimg;
        }

        public String getCategoryVal() {
            return categoryVal;
        }

        public int getCategoryid() {
            return categoryid;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getLastavatar() {
            return lastavatar;
        }

        public String getLastname() {
            return lastname;
        }

        public long getLasttime() {
            return lasttime;
        }

        public int getLevel() {
            return level;
        }

        public String getRemark() {
            return remark;
        }

        public int getScore() {
            return score;
        }

        public int getState() {
            return state;
        }

        public Object getTestcount() {
            return testcount;
        }

        public int getTestnum() {
            return testnum;
        }

        public String getTitle() {
            return title;
        }

        public void setBgimg(String bgimg) {
            this.bgimg = bgimg;
        }

        public void setCategoryVal(String categoryVal) {
            this.categoryVal = categoryVal;
        }

        public void setCategoryid(int categoryid) {
            this.categoryid = categoryid;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLastavatar(String lastavatar) {
            this.lastavatar = lastavatar;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public void setLasttime(long lasttime) {
            this.lasttime = lasttime;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTestcount(Object testcount) {
            this.testcount = testcount;
        }

        public void setTestnum(int testnum) {
            this.testnum = testnum;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    /**
     * Value type of rhythmNodesMap. Its int id is stored apart from the map key, and nothing here
     * keeps the two in step.
     */
    public static class RhythmNodesBean implements Serializable {

        public String audiourl;
        public int id;
        public String imgurl;
        public String name;

        public String getAudiourl() {
            return audiourl;
        }

        public int getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getName() {
            return name;
        }

        /**
         * Stores the String as given; no format check is made on it.
         */
        public void setAudiourl(String audiourl) {
            this.audiourl = audiourl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
