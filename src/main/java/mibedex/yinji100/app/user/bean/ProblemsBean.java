/*
 * Models a paged list response: a total count plus a list of RowsBean entries, each holding a
 * title, an answer and several integer flags. The accessors only read or assign fields, so rows
 * stays null when nothing sets it.
 */
package mibedex.yinji100.app.user.bean;

import com.talralia.baselibrary.http.base.BaseBean;

import java.util.List;

public class ProblemsBean extends BaseBean{

    /**
     * Stored apart from rows and never derived from or checked against rows.size().
     */
    public int total;
    public List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested, so entries can be created without a ProblemsBean instance; unlike the outer
     * class it does not extend BaseBean.
     */
    public static class RowsBean {

        public String answer;
        /**
         * A long here, whereas BuyRecordBean keeps its createtime as a String.
         */
        public long createtime;
        public int id;
        /**
         * These are plain ints with no validation; any meaning of their values is applied by the
         * code that reads them.
         */
        public int isrecommend;
        public int show;
        public int sortno;
        public int state;
        public String title;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsrecommend() {
            return isrecommend;
        }

        public void setIsrecommend(int isrecommend) {
            this.isrecommend = isrecommend;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public int getSortno() {
            return sortno;
        }

        public void setSortno(int sortno) {
            this.sortno = sortno;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
