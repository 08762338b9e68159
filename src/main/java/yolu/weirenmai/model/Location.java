package yolu.weirenmai.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * A place as a province and a city. toString gives "province, city", or only the city when there
 * is no province or the province is the city itself, and "" when there is no city.
 */
public class Location implements Serializable {
    private String province;
    private String city;

    public Location() {
    }

    public Location(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        if (TextUtils.isEmpty(city)) {
            return "";
        }
        if (TextUtils.isEmpty(province) || province.equals(city)) {
            return city;
        }
        return province + ", " + city;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Location)) {
            return false;
        }
        Location other = (Location) o;
        return Objects.equals(province, other.province) && Objects.equals(city, other.city);
    }

    @Override
    public int hashCode() {
        return Objects.hash(province, city);
    }
}
