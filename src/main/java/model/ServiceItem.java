/*
 * Immutable value for one place of one category, with ten nullable fields. equals and hashCode
 * both cover all ten fields, so MapFragment can key its marker map by an item and find the marker
 * for an equal item passed from the list. getPosition turns the two boxed coordinates into a map
 * LatLng and never fails on a missing one.
 */
package model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

/**
 * One row of the service list and one marker of the map: a place of one of the five categories,
 * tagged with its type code (1 parking, 2 wash, 3 montage, 4 post, 5 tent). name holds the place's id.
 */
public final class ServiceItem {
    private final String title;
    private final String name;
    private final String address;
    private final String km;
    private final String highway;
    private final Double latitude;
    private final Double longitude;
    private final String number;
    private final String website;
    /**
     * The category code, 1 to 5 as listed above, matching the type MapFragment and the pager
     * receive.
     */
    private final Integer type;

    public ServiceItem(String title, String name, String address, String km, String highway,
                       Double latitude, Double longitude, String number, String website, Integer type) {
        this.title = title;
        this.name = name;
        this.address = address;
        this.km = km;
        this.highway = highway;
        this.latitude = latitude;
        this.longitude = longitude;
        this.number = number;
        this.website = website;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getKm() {
        return km;
    }

    public String getHighway() {
        return highway;
    }

    public String getNumber() {
        return number;
    }

    public String getWebsite() {
        return website;
    }

    public Integer getType() {
        return type;
    }

    /** A missing coordinate counts as 0. */
    public LatLng getPosition() {
        // For example, latitude 55.36 with a null longitude gives LatLng(55.36, 0.0), a point on
        // the prime meridian rather than an error.
        return new LatLng(latitude == null ? 0.0 : latitude, longitude == null ? 0.0 : longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and the class is final, so no subclass can make equals
        // asymmetric.
        if (!(o instanceof ServiceItem)) {
            return false;
        }
        ServiceItem that = (ServiceItem) o;
        // Objects.equals lets two nulls match, and Double uses Double.equals, so 0.0 and -0.0
        // differ; two rows that differ only in website are separate items and get separate
        // markers.
        return Objects.equals(title, that.title) && Objects.equals(name, that.name)
                && Objects.equals(address, that.address) && Objects.equals(km, that.km)
                && Objects.equals(highway, that.highway) && Objects.equals(latitude, that.latitude)
                && Objects.equals(longitude, that.longitude) && Objects.equals(number, that.number)
                && Objects.equals(website, that.website) && Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal items share a hash; the fields
        // are final, so a key's hash cannot change while it sits in a HashMap.
        return Objects.hash(title, name, address, km, highway, latitude, longitude, number, website, type);
    }
}
