/*
 * Carries one tenor record as public fields with getters and setters that read or assign those
 * fields directly, with no validation or copying. Unlike the nested classes in the neighbouring
 * beans, this class itself declares neither Serializable nor Parcelable.
 */
package mibedex.yinji100.app.train.bean;

import com.talralia.baselibrary.http.base.BaseBean;

public class TenorBean extends BaseBean {

    public String description;
    public int id;
    /**
     * Under the JavaBeans naming rule, the boolean getter isIsTest maps to a property named
     * isTest, which matches this field's name.
     */
    public boolean isTest;
    public String lastavatar;
    public String lastname;
    public long lasttime;
    /**
     * Held as an int here, while TenorTrainBean.TenorLevelBean keeps its level as a String, so
     * copying a level between them needs a conversion.
     */
    public int level;
    public int star;
    public int testcount;
    public String title;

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

    public int getStar() {
        return star;
    }

    public int getTestcount() {
        return testcount;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIsTest() {
        return isTest;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsTest(boolean isTest) {
        this.isTest = isTest;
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

    public void setStar(int star) {
        this.star = star;
    }

    public void setTestcount(int testcount) {
        this.testcount = testcount;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
