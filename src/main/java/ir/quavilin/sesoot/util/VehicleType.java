/*
 * Lists vehicle types, each with a sequential id, a separate numeric code used in stored records,
 * and a display title. It also converts between ApiResponse objects and four-field, '*'-separated
 * record strings.
 */
package ir.quavilin.sesoot.util;

import ir.quavilin.sesoot.model.ApiResponse;

import java.util.ArrayList;
import java.util.regex.Pattern;

public enum VehicleType {
  TYPE_1(0, 1, "الف"),
  TYPE_2(1, 2, "ب"),
  TYPE_3(2, 4, "ت"),
  TYPE_4(3, 6, "ج"),
  TYPE_5(4, 10, "د"),
  TYPE_6(5, 15, "س"),
  TYPE_7(6, 17, "ص"),
  TYPE_8(7, 19, "ط"),
  TYPE_9(8, 21, "ع"),
  TYPE_10(9, 24, "ق"),
  TYPE_11(10, 27, "ل"),
  TYPE_12(11, 28, "م"),
  TYPE_13(12, 29, "ن"),
  TYPE_14(13, 30, "و"),
  TYPE_15(14, 31, "ه"),
  TYPE_16(15, 32, "ی"),
  TYPE_17(16, 33, "ویلچر");
  public int id;
  public int code;
  public String title;

  VehicleType(int id, int code, String title) {
    this.id = id;
    this.code = code;
    this.title = title;
  }

  /**
   * This is a linear scan. Codes are not contiguous (1, 2, 4, 6, ...), so a code such as 3 throws
   * a RuntimeException.
   */
  public static VehicleType getByCode(int code) {
    for (VehicleType target : VehicleType.values()) {
      if (target.code == code) {
        return target;
      }
    }

    throw new RuntimeException("no such target at position: " + code);
  }

  public static VehicleType getById(int id) {
    for (VehicleType target : VehicleType.values()) {
      if (target.id == id) {
        return target;
      }
    }
    throw new RuntimeException("no such target at position: " + id);
  }

  public static ArrayList<ApiResponse> getAllNumbers(ArrayList<String> records) {
    ArrayList<ApiResponse> numbers = new ArrayList<>();
    // Records are parsed in order, and one malformed record throws and aborts the whole call.
    for (int i = 0; i < records.size(); i++) {
      ApiResponse number = parseRecord(records.get(i));

      numbers.add(number);
    }
    return numbers;
  }

  // record format: cityCode*vehicleCode*series*serial
  private static ApiResponse parseRecord(String record) {
    // split takes a regex, where a bare * is a metacharacter, so it must be quoted. For example,
    // "11*4*123*45" gives city "11", TYPE_3 (code 4), series "123" and serial "45", and fewer than
    // four fields throws.
    String delims = Pattern.quote("*");
    String[] fields = record.split(delims);
    return new ApiResponse(fields[0], VehicleType.getByCode(Integer.valueOf(fields[1])), fields[2], fields[3]);
  }

  public static String decodeVNToText(ApiResponse targetPlate) {
    String serialStr = targetPlate.getSerial();
    String seriesStr = targetPlate.getSeries();
    String typePlateStr = targetPlate.getVehicleType().title;
    String cityCodeStr = targetPlate.getCityCode();
    // Unlike encodeVN, this uses the title instead of the code, so the text cannot be parsed back
    // by parseRecord.
    return serialStr + " \u200f"
        + seriesStr + " \u200f"
        + typePlateStr
        + " \u200f" + cityCodeStr + " ";
  }

  public static String encodeVN(ApiResponse targetVehicle) {
    // Writing the code, not the id, lets the result round-trip through parseRecord, so the example
    // above encodes back to "11*4*123*45".
    return targetVehicle.getCityCode() + "*" + targetVehicle.getVehicleType().code + "*"
        + targetVehicle.getSeries() + "*" + targetVehicle.getSerial();
  }
}
