/*
 * Holds one tenor-training payload (the current level, the next level and a list of bank entries,
 * each with its own list of nodes) and makes the whole tree Parcelable so it can travel through an
 * Android Parcel. In each class, writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in exactly that order; the class's static CREATOR builds objects
 * from that constructor. Nested objects are written by calling their own writeToParcel, so
 * changing the field order on only one side of any class corrupts every value read after it.
 */
package mibedex.yinji100.app.train.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talralia.baselibrary.http.base.BaseBean;

import java.util.List;

public class TenorTrainBean extends BaseBean implements Parcelable {

    public NextLevelBean nextLevel;
    public TenorLevelBean tenorLevel;
    public List<TenorBankListBean> tenorBankList;

    /**
     * Reads tenorLevel, then nextLevel, then the bank list, the same order writeToParcel uses.
     * readParcelable needs the nested class's loader to resolve the class name stored in the
     * parcel, and returns null where null was written.
     */
    public TenorTrainBean(Parcel in) {
        tenorLevel = in.readParcelable(TenorLevelBean.class.getClassLoader());
        nextLevel = in.readParcelable(NextLevelBean.class.getClassLoader());
        // createTypedArrayList returns null if a null list was written. Otherwise it returns a new
        // ArrayList filled through TenorBankListBean.CREATOR.
        tenorBankList = in.createTypedArrayList(TenorBankListBean.CREATOR);
    }

    /**
     * Leaves all three fields null, for code that fills them through the setters or the public
     * fields.
     */
    public TenorTrainBean() {
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<TenorTrainBean> CREATOR = new Creator<TenorTrainBean>() {
        @Override
        public TenorTrainBean createFromParcel(Parcel in) {
            return new TenorTrainBean(in);
        }

        @Override
        public TenorTrainBean[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new TenorTrainBean[size];
        }
    };


    public NextLevelBean getNextLevel() {
        return nextLevel;
    }

    public List<TenorBankListBean> getTenorBankList() {
        return tenorBankList;
    }

    public TenorLevelBean getTenorLevel() {
        return tenorLevel;
    }

    public void setNextLevel(NextLevelBean nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setTenorBankList(List<TenorBankListBean> tenorBankList) {
        this.tenorBankList = tenorBankList;
    }

    public void setTenorLevel(TenorLevelBean tenorLevel) {
        this.tenorLevel = tenorLevel;
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class name before its contents, which is why the
        // constructor passes a class loader when reading it back. The flags are handed on to the
        // nested writeToParcel.
        dest.writeParcelable(tenorLevel, flags);
        dest.writeParcelable(nextLevel, flags);
        // writeTypedList writes the element count and then each element's fields without class
        // names, so the reader must supply TenorBankListBean.CREATOR. A null list is written as a
        // count of -1.
        dest.writeTypedList(tenorBankList);
    }



    /**
     * Parcel layout is id, title, description. This class has only three fields and is a different
     * type from the RhythmTrainBean nested class with the same simple name.
     */
    public  static class NextLevelBean implements Parcelable{

        public String description;
        public int id;
        public String title;

        /**
         * Read order must match writeToParcel below: one int, then two strings.
         */
        public NextLevelBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            description = in.readString();
        }

        public static final Creator<NextLevelBean> CREATOR = new Creator<NextLevelBean>() {
            @Override
            public NextLevelBean createFromParcel(Parcel in) {
                return new NextLevelBean(in);
            }

            @Override
            public NextLevelBean[] newArray(int size) {
                return new NextLevelBean[size];
            }
        };


        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Leaves id at 0 and both strings null.
         */
        public NextLevelBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(description);
        }
    }


    /**
     * Parcel layout is id, levelid, bgimg, bgmp3, fjmp3, analysis, then the node list, which
     * differs from the field declaration order; only the two parcel methods need to agree. For
     * example, a bank with two nodes takes two ints, four strings, the count 2, then four strings
     * for each node, eight in all.
     */
    public static class TenorBankListBean implements Parcelable {

        public String analysis;
        public String fjmp3;
        public int id;
        public int levelid;
        public String bgmp3;
        public String bgimg;
        public List<TenorNodesBean> tenorNodes;

        public TenorBankListBean(Parcel in) {
            id = in.readInt();
            levelid = in.readInt();
            bgimg = in.readString();
            bgmp3 = in.readString();
            fjmp3 = in.readString();
            analysis = in.readString();
            // Kept last, matching the last write in writeToParcel, because the list's length is
            // read from the parcel at this point.
            tenorNodes = in.createTypedArrayList(TenorNodesBean.CREATOR);
        }

        public static final Creator<TenorBankListBean> CREATOR = new Creator<TenorBankListBean>() {
            @Override
            public TenorBankListBean createFromParcel(Parcel in) {
                return new TenorBankListBean(in);
            }

            @Override
            public TenorBankListBean[] newArray(int size) {
                return new TenorBankListBean[size];
            }
        };

        /**
         * Leaves both ints at 0 and every object field null.
         */
        public TenorBankListBean() {
        }

        public String getAnalysis() {
            return analysis;
        }

        public String getBgimg() {
            return bgimg;
        }

        public String getBgmp3() {
            return bgmp3;
        }

        public String getFjmp3() {
            return fjmp3;
        }

        public int getId() {
            return id;
        }

        public int getLevelid() {
            return levelid;
        }

        public List<TenorNodesBean> getTenorNodes() {
            return tenorNodes;
        }


        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public void setBgimg(String bgimg) {
            this.bgimg = bgimg;
        }

        public void setBgmp3(String bgmp3) {
            this.bgmp3 = bgmp3;
        }

        public void setFjmp3(String fjmp3) {
            this.fjmp3 = fjmp3;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLevelid(int levelid) {
            this.levelid = levelid;
        }

        public void setTenorNodes(List<TenorNodesBean> tenorNodes) {
            this.tenorNodes = tenorNodes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(levelid);
            dest.writeString(bgimg);
            dest.writeString(bgmp3);
            dest.writeString(fjmp3);
            dest.writeString(analysis);
            // Nodes are written by value through each TenorNodesBean.writeToParcel, so the
            // unparcelled bank holds new node objects rather than the originals.
            dest.writeTypedList(tenorNodes);
        }



        /**
         * Four strings written and read in the order imgUrl, nodes, x, y. A null string comes back
         * as null after the round trip.
         */
        public static class TenorNodesBean implements Parcelable {

            public String imgUrl;
            public String nodes;
            public String x;
            public String y;

            /**
             * Reads in the same order that writeToParcel writes; swapping any two reads would
             * silently exchange their values, because all four are strings.
             */
            public TenorNodesBean(Parcel in) {
                imgUrl = in.readString();
                nodes = in.readString();
                x = in.readString();
                y =in.readString();
            }

            public static final Creator<TenorNodesBean> CREATOR = new Creator<TenorNodesBean>() {
                @Override
                public TenorNodesBean createFromParcel(Parcel in) {
                    return new TenorNodesBean(in);
                }

                @Override
                public TenorNodesBean[] newArray(int size) {
                    return new TenorNodesBean[size];
                }
            };

            public TenorNodesBean() {
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getNodes() {
                return nodes;
            }

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }


            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setNodes(String nodes) {
                this.nodes = nodes;
            }

            public void setX(String x) {
                this.x = x;
            }


            public void setY(String y) {
                this.y = y;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(imgUrl);
                dest.writeString(nodes);
                dest.writeString(x);
                dest.writeString(y);
            }
        }
    }


    /**
     * Parcel layout is id, title, level, description. Here level is a String, unlike the int level
     * in TenorBean.
     */
    public static class TenorLevelBean implements Parcelable{

        public String description;
        public int id;
        public String level;
        public String title;

        /**
         * One int, then three strings, matching writeToParcel below.
         */
        public TenorLevelBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            level = in.readString();
            description = in.readString();

        }

        public static final Creator<TenorLevelBean> CREATOR = new Creator<TenorLevelBean>() {
            @Override
            public TenorLevelBean createFromParcel(Parcel in) {
                return new TenorLevelBean(in);
            }

            @Override
            public TenorLevelBean[] newArray(int size) {
                return new TenorLevelBean[size];
            }
        };

        /**
         * Leaves id at 0 and the three strings null.
         */
        public TenorLevelBean() {
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(level);
            dest.writeString(description);
        }
    }
}
