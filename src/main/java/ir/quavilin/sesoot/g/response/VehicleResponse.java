/*
 * Gson model of the traffic profile reply, adding the vehicle number list to BaseResponse; the
 * list is null when the key is absent.
 */
package ir.quavilin.sesoot.g.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleResponse extends BaseResponse {
    @SerializedName("vehicle_numbers")
    private ArrayList<String> vehicleNumbers;

    public VehicleResponse() {
    }

    public ArrayList<String> getVehicleNumbers() {
        return vehicleNumbers;
    }
}
