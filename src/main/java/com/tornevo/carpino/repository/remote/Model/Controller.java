/*
 * Remote JSON form of a controller, converted to and from the local ControllerInfo. Jackson reads
 * and writes the fields directly and ignores unknown properties. Without a NON_NULL rule, null
 * fields are written out. Rating and ride count are stored flat here and rebuilt into a RatingInfo
 * on conversion. Implementing Model lets IdSerializer write a Controller reference as its id.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.repository.LocalModel.ControllerInfo;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Controller implements Model
{
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private String id                = null;
    private String name              = null;
    private String phone             = null;
    private String sosPhone          = null;
    private String picture           = null;
    private float rating             = 0;
    private int ridesCount           = 0;
    private int totalActiveDrivers   = 0;
    private String url               = null;
    private LocationInfo locationInfo = null;
    private String color             = null;
    private boolean verified         = false;
    /**
     * Only deserialization assigns this field; toControllerInfo passes it through as the master
     * phone.
     */
    private String masterPhone;

    public Controller(){}

    public Controller(String id, String name, String masterPhone , String phone, String picture, float rating, int ridesCount, int totalActiveDrivers, String url, LocationInfo locationInfo, String color, boolean verified) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        // sosPhone takes the same phone argument as phone, so both fields hold one value after
        // construction.
        this.sosPhone = phone;
        this.picture = picture;
        this.rating = rating;
        this.ridesCount = ridesCount;
        this.totalActiveDrivers = totalActiveDrivers;
        this.url = url;
        this.locationInfo = locationInfo;
        this.color = color;
        this.verified = verified;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Rating and ridesCount are rebuilt into a new RatingInfo. locationInfo is converted with to()
     * only when present, otherwise null is passed.
     */
    public ControllerInfo toControllerInfo()
    {
        return new ControllerInfo (
                this.id,
                this.name,
                this.phone,
                this.sosPhone,
                this.picture,
                new RatingInfo(this.rating, this.ridesCount),
                masterPhone,
                this.url,
                this.locationInfo != null ? this.locationInfo.to() : null,
                this.color,
                this.verified,
                this.totalActiveDrivers
                );
    }

    /**
     * A missing RatingInfo gives rating 0 and ride count 0. getNumberOfDrivers fills
     * totalActiveDrivers. locationInfo is always null here, so a later toControllerInfo call
     * yields no location.
     */
    public static Controller from(ControllerInfo controllerInfo)
    {
        return new Controller(
                controllerInfo.getId(),
                controllerInfo.getName(),
                controllerInfo.getPhone(),
                controllerInfo.getSosPhone(),
                controllerInfo.getPicture(),
                controllerInfo.getRatingInfo() != null? controllerInfo.getRatingInfo().getRate() : 0,
                controllerInfo.getRatingInfo() != null? controllerInfo.getRatingInfo().getRidesCompleted() : 0,
                controllerInfo.getNumberOfDrivers(),
                controllerInfo.getUrl(),
                null,
                controllerInfo.getColor(),
                controllerInfo.isVerified()
        );
    }

}
