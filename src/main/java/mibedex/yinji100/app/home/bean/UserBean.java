/*
 * Holds a user profile and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: id,
 * nickname, mobile, avatar, gender, birthday, point, signature, jointime, lastip, lastime,
 * vipState. A Parcel is read back in sequence and carries no field names. The nested VipStateBean
 * is itself Parcelable and is written inside the user parcel. It sends only its two flags, so the
 * honor objects it holds come back null after a round trip. The two honor types are plain data and
 * are not Parcelable.
 */
package mibedex.yinji100.app.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talralia.baselibrary.http.base.BaseBean;

public class UserBean extends BaseBean implements Parcelable {

    /**
     * id : 123
     * nickname : 哈哈哈
     * mobile : 138xxxx1234
     * gender : 1
     * birthday : 1487765087
     * point : 0
     * signature : null
     * jointime : 1487676618
     * lastip : 192.168.1.33
     * lastime : 1433989817
     * vipState : {"rhythmState":true,"rhythmHonor":{"deficon":"xxx.png","describe":"描述","id":6,"name":"7天节奏提升","okicon":"xxx.png","sortno":0,"state":1},"tenorState":true,"tenorHonor":{"deficon":"xxx.png","describe":"描述","id":5,"name":"30天音调提升","okicon":"xxx.png","sortno":0,"state":1}}
     */

    public String avatar;
    /**
     * birthday, jointime and lastime are longs on both sides, written with writeLong and read with
     * readLong. Changing one to int needs both places changed together.
     */
    public long birthday;
    public int gender;
    public int id;
    public long jointime;
    public String lastip;
    public long lastime;
    public String mobile;
    public String nickname;
    /**
     * A String, although the sample shows a number, so any arithmetic needs the caller to parse
     * it.
     */
    public String point;
    /**
     * May be null, as in the sample; writeString and readString carry a null string through a
     * parcel as null.
     */
    public String signature;
    /**
     * Null is allowed here: writeParcelable records a null, and readParcelable returns null for
     * it.
     */
    public VipStateBean vipState;

    /**
     * Leaves every field at its default of 0, false or null, for building a user field by field.
     */
    public UserBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Moving one read here without
     * moving the matching write shifts every later value into the wrong field.
     */
    public UserBean(Parcel in) {
        id = in.readInt();
        nickname = in.readString();
        mobile = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        birthday = in.readLong();
        point = in.readString();
        signature = in.readString();
        jointime = in.readLong();
        lastip = in.readString();
        lastime = in.readLong();
        // Passes VipStateBean's class loader so the framework can resolve the nested class it
        // finds named in the parcel.
        vipState = in.readParcelable(VipStateBean.class.getClassLoader());

    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances, so it must stay
     * public, static and keep that name.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            // Returns an array of nulls; the framework fills the slots itself.
            return new UserBean[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public long getJointime() {
        return jointime;
    }

    public long getLastime() {
        return lastime;
    }

    public String getLastip() {
        return lastip;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPoint() {
        return point;
    }

    public String getSignature() {
        return signature;
    }

    public VipStateBean getVipState() {
        return vipState;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJointime(long jointime) {
        this.jointime = jointime;
    }

    public void setLastime(long lastime) {
        this.lastime = lastime;
    }

    public void setLastip(String lastip) {
        this.lastip = lastip;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVipState(VipStateBean vipState) {
        this.vipState = vipState;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickname);
        dest.writeString(mobile);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeLong(birthday);
        dest.writeString(point);
        dest.writeString(signature);

        dest.writeLong(jointime);
        dest.writeString(lastip);
        dest.writeLong(lastime);
        // Passes the same flags on, so the nested object is written under the same conditions as
        // its parent.
        dest.writeParcelable(vipState, flags);

    }

    /**
     * Only tenorState and rhythmState survive parceling. rhythmHonor and tenorHonor are never
     * written, so they are null in any unparceled copy. The two flags share their names with
     * ScConstants.rhythmState and tenorState.
     */
    public static class VipStateBean implements Parcelable {

        public static final Creator<VipStateBean> CREATOR = new Creator<VipStateBean>() {
            @Override
            public VipStateBean createFromParcel(Parcel in) {
                return new VipStateBean(in);
            }

            @Override
            public VipStateBean[] newArray(int size) {
                return new VipStateBean[size];
            }
        };

        /**
         * rhythmState : true
         * rhythmHonor : {"deficon":"xxx.png","describe":"描述","id":6,"name":"7天节奏提升","okicon":"xxx.png","sortno":0,"state":1}
         * tenorState : true
         * tenorHonor : {"deficon":"xxx.png","describe":"描述","id":5,"name":"30天音调提升","okicon":"xxx.png","sortno":0,"state":1}
         */

        public boolean rhythmState;
        public RhythmHonorBean rhythmHonor;
        public boolean tenorState;
        public TenorHonorBean tenorHonor;

        /**
         * Reads tenorState first and rhythmState second, mirroring writeToParcel. Any nonzero byte
         * counts as true.
         */
        public VipStateBean(Parcel in) {
            tenorState = in.readByte() != 0;
            rhythmState = in.readByte() != 0;
        }

        /**
         * Needed for building without a Parcel, because declaring the Parcel constructor removes
         * Java's implicit no-argument one.
         */
        public VipStateBean() {
        }

        public boolean isRhythmState() {
            return rhythmState;
        }

        public void setRhythmState(boolean rhythmState) {
            this.rhythmState = rhythmState;
        }

        public RhythmHonorBean getRhythmHonor() {
            return rhythmHonor;
        }

        public void setRhythmHonor(RhythmHonorBean rhythmHonor) {
            this.rhythmHonor = rhythmHonor;
        }

        public boolean isTenorState() {
            return tenorState;
        }

        public void setTenorState(boolean tenorState) {
            this.tenorState = tenorState;
        }

        public TenorHonorBean getTenorHonor() {
            return tenorHonor;
        }

        public void setTenorHonor(TenorHonorBean tenorHonor) {
            this.tenorHonor = tenorHonor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean goes out as one byte, 1 for true and 0 for false. The order, tenor then
            // rhythm, must match the Parcel constructor.
            dest.writeByte((byte) (tenorState ? 1 : 0));
            dest.writeByte((byte) (rhythmState ? 1 : 0));
        }

        /**
         * 节奏提升
         */
        public static class RhythmHonorBean {
            /**
             * deficon : xxx.png
             * describe : 描述
             * id : 6
             * name : 7天节奏提升
             * okicon : xxx.png
             * sortno : 0
             * state : 1
             */

            public String deficon;
            public String describe;
            /**
             * The sample gives id 6 and the name 7天节奏提升, the same pair as catalogue entry 6 in
             * MyHonorsBean, so this id can be matched against HonorsBean.id.
             */
            public int id;
            public String name;
            public String okicon;
            public int sortno;
            /**
             * Same fields as MyHonorsBean.HonorsBean but a separate type, so converting between
             * them means copying field by field.
             */
            public int state;

            public String getDeficon() {
                return deficon;
            }

            public void setDeficon(String deficon) {
                this.deficon = deficon;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOkicon() {
                return okicon;
            }

            public void setOkicon(String okicon) {
                this.okicon = okicon;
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
        }

        /**
         * 音调提升
         */
        public static class TenorHonorBean {
            /**
             * deficon : xxx.png
             * describe : 描述
             * id : 5
             * name : 30天音调提升
             * okicon : xxx.png
             * sortno : 0
             * state : 1
             */

            public String deficon;
            public String describe;
            /**
             * The sample gives id 5 and the name 30天音调提升, the same pair as catalogue entry 5 in
             * MyHonorsBean.
             */
            public int id;
            public String name;
            public String okicon;
            public int sortno;
            /**
             * Shares its layout with RhythmHonorBean but is a distinct type, so neither can be
             * assigned to the other.
             */
            public int state;

            public String getDeficon() {
                return deficon;
            }

            public void setDeficon(String deficon) {
                this.deficon = deficon;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOkicon() {
                return okicon;
            }

            public void setOkicon(String okicon) {
                this.okicon = okicon;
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
        }
    }
}
