/*
 * Event bean with a settable detail and message. Every instance also carries the fixed success and
 * fail action strings for a payment outcome.
 */
package app.event;

import com.talralia.baselibrary.http.base.BaseBean;

public class PayEvent extends BaseBean {

    public final String successAction = "PAY_SUCCESS";
    public final String failAction = "PAY_FAIL";

    public String detail;

    public String message;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
