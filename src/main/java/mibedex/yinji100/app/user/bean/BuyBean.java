package mibedex.yinji100.app.user.bean;

import com.talralia.baselibrary.http.base.BaseBean;

/**
 * One VIP plan of the vipList reply: viptype 1 rhythm, 2 tenor, 3 both, and its price.
 */
public class BuyBean extends BaseBean {

    public int viptype;
    public float price;

    public int getViptype() {
        return viptype;
    }

    public float getPrice() {
        return price;
    }
}
