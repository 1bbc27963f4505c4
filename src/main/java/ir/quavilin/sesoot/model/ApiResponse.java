/*
 * An immutable plate value made of four parts, all set once in the constructor. It is Serializable
 * so it can be passed in an Intent or Bundle, and VehicleNumberAdapter shows it as text through
 * VehicleType.
 */
package ir.quavilin.sesoot.model;

import java.io.Serializable;

import ir.quavilin.sesoot.util.VehicleType;

/**
 * A vehicle plate: city code, letter (vehicle type), series and serial; stored as
 * "cityCode*vehicleCode*series*serial".
 */
public class ApiResponse implements Serializable {
    private final String cityCode;
    private final VehicleType vehicleType;
    private final String series;
    private final String serial;

    /**
     * The parts are stored as given, with no check for null or for the format of the codes.
     */
    public ApiResponse(String cityCode, VehicleType vehicleType, String series, String serial) {
        this.cityCode = cityCode;
        this.vehicleType = vehicleType;
        this.series = series;
        this.serial = serial;
    }

    public String getCityCode() {
        return cityCode;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public String getSeries() {
        return series;
    }

    public String getSerial() {
        return serial;
    }
}
