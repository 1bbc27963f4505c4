/*
 * Reads an incoming SMS from a broadcast Bundle's pdus and joins its parts into one body. It then
 * pulls out payment ids and bill ids with regex patterns and finds an activation code by searching
 * for a fixed label.
 */
package ir.quavilin.sesoot.util;

import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsParser {

  private String sender;
  /**
   * Starting empty keeps body non-null even when the bundle holds no pdus, in which case sender
   * stays null.
   */
  private String body = "";

  public SmsParser(Bundle bundle) {
    Object[] pdus = (Object[]) bundle.get("pdus");

    if (pdus != null) {
      // The parts of a multi-part message are appended in order, and sender ends up as the address
      // of the last part.
      for (Object pdu : pdus) {
        SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
        sender = message.getDisplayOriginatingAddress();
        body += message.getDisplayMessageBody();
      }
    }
  }

  public static String billIdPattern() {
    return "(ش ق:\\d+|ش ق : \\d+|ش ق: \\d+|ش ق :\\d+|شناسه قبض:\\d+|شناسه قبض : \\d+|شناسه قبض: \\d+|شناسه قبض :\\d+|شناسه ق:\\d+|شناسه ق : \\d+|شناسه ق :\\d+|شناسه ق: \\d+|ش قبض:\\d+|ش قبض : \\d+|ش قبض: \\d+|ش قبض :\\d+|ش.ق\\d+|ش.ق \\d+)";
  }

  public static String payIdPattern() {
    return "(ش پ:\\d+|ش پ : \\d+|ش پ: \\d+|ش پ :\\d+|شناسه پرداخت:\\d+|شناسه پرداخت : \\d+|شناسه پرداخت: \\d+|شناسه پرداخت :\\d+|شناسه پ:\\d+|شناسه پ : \\d+|شناسه پ :\\d+|شناسه پ: \\d+|ش پرداخت:\\d+|ش پرداخت : \\d+|ش پرداخت: \\d+|ش پرداخت :\\d+|ش.پ\\d+|ش.پ \\d+)";
  }

  public static String activationCodePattern() {
    return "(کد فعال سازی:\\d+|کد فعال سازی: )";
  }

  public String getBody() {
    return body;
  }

  public String getSender() {
    return sender;
  }

  /**
   * Uses payIdPattern, not billIdPattern.
   */
  public String extractPayId() {
    Matcher matcher = matcherFor(payIdPattern());
    // Takes the first match and strips every non-digit, which drops the label. For example, a
    // label followed by ": 12345" yields "12345", and no match yields an empty string.
    return matcher.find() ? matcher.group().replaceAll("\\D", "") : "";
  }

  public String extractBillId() {
    Matcher matcher = matcherFor(billIdPattern());
    return matcher.find() ? matcher.group().replaceAll("\\D", "") : "";
  }

  private Matcher matcherFor(String pattern) {
    // The pattern is compiled again on every call.
    return Pattern.compile(pattern).matcher(body);
  }

  public boolean matches(String pattern) {
    // find accepts a match anywhere in the body, not only one covering the whole body.
    return matcherFor(pattern).find();
  }

  // the four characters that follow the activation code label
  public String extractActivationCode() {
    String pattern = "کد فعال سازی: ";
    int start = body.indexOf(pattern);
    if (start < 0) {
      return "";
    }
    start += pattern.length();
    // Fewer than four characters after the label give an empty string rather than a shorter code.
    if (body.length() - start < 4) {
      return "";
    }
    return body.substring(start, start + 4);
  }

}
