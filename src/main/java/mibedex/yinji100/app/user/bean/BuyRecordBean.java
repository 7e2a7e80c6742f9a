/*
 * Holds one purchase record as public fields with plain getters and setters; BuyRecordActivity
 * receives a list of these and hands it to BuyRecordAdapter.
 */
package mibedex.yinji100.app.user.bean;

import com.talralia.baselibrary.http.base.BaseBean;

public class BuyRecordBean extends BaseBean{

    public String activekey;
    /**
     * Kept as a String here, while ProblemsBean.RowsBean stores its createtime as a long; no
     * parsing happens in this class.
     */
    public String createtime;
    public int id;
    public String remark;
    /**
     * Paired with viptype below: one holds a display name, the other the numeric type, and nothing
     * here keeps the two consistent.
     */
    public String vipTypename;
    public int viptype;

    public String getActivekey() {
        return activekey;
    }

    public void setActivekey(String activekey) {
        this.activekey = activekey;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVipTypename() {
        return vipTypename;
    }

    public void setVipTypename(String vipTypename) {
        this.vipTypename = vipTypename;
    }

    public int getViptype() {
        return viptype;
    }

    public void setViptype(int viptype) {
        this.viptype = viptype;
    }
}
