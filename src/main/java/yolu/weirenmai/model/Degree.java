/*
 * Lists academic degrees, each with a numeric code and a display label, and looks a degree up by
 * either one. Both lookups fall back to Unknown instead of returning null, so callers always get a
 * constant.
 */
package yolu.weirenmai.model;

import android.text.TextUtils;

public enum Degree {
    Unknown(0, "未知"),
    College(1, "专科"),
    Bechelor(2, "本科"),
    Master(3, "硕士"),
    Doctor(4, "博士"),
    PostDoctor(5, "博士后"),
    ;

    private int code;
    private String label;

    Degree(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Codes 0 to 5 map one to one; any other code, such as 7 or -1, yields Unknown.
     */
    public static Degree fromCode(int code) {
        Degree degree;
        switch(code) {
            case 0:
                degree = Unknown;
                break;
            case 1:
                degree = College;
                break;
            case 2:
                degree = Bechelor;
                break;
            case 3:
                degree = Master;
                break;
            case 4:
                degree = Doctor;
                break;
            case 5:
                degree = PostDoctor;
                break;
            default:
                degree = Unknown;
        }
        return degree;
    }

    /**
     * Null or empty input gives Unknown. Otherwise the label must exactly match one constant's
     * label, with no trimming or case folding, or the result is Unknown as well.
     */
    public static Degree fromLabel(String label) {
        return TextUtils.isEmpty(label)? Unknown:
                label.equals(Unknown.getLabel()) ? Unknown :
                label.equals(College.getLabel()) ? College :
                label.equals(Bechelor.getLabel()) ? Bechelor :
                label.equals(Master.getLabel()) ? Master :
                label.equals(Doctor.getLabel()) ? Doctor :
                label.equals(PostDoctor.getLabel()) ? PostDoctor :
                        Unknown;
    }


}
