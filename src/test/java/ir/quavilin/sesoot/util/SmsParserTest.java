/*
 * Builds raw GSM SMS-DELIVER PDUs and the extras Bundle that a received-SMS broadcast carries. It
 * then checks that SmsParser reads the sender, joins the text of a multipart message, and extracts
 * the activation code, bill id and pay id.
 */
package ir.quavilin.sesoot.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsParserTest {

    /** A GSM SMS-DELIVER pdu from a national number, its text in UCS-2. */
    public static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);    // no service centre
        out.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        out.write(sender.length());
        out.write(0x81);
        // An odd digit count is padded with F so that the digits fill whole bytes.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2)
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        out.write(0);    // protocol id
        out.write(0x08); // UCS-2
        out.writeBytes(new byte[]{0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // UCS-2 user data length counts octets, two per character, and has to fit in one byte.
        out.write(body.length);
        out.writeBytes(body);
        return out.toByteArray();
    }

    public static Bundle smsBundle(String sender, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++)
            pdus[i] = pdu(sender, parts[i]);
        Bundle bundle = new Bundle();
        // "pdus" and "format" are the keys the framework's received-SMS intent uses for these
        // values.
        bundle.putSerializable("pdus", pdus);
        bundle.putString("format", "3gpp");
        return bundle;
    }

    @Test
    public void readsActivationCodeFromMultipartSms() {
        // The code appears only in the second part, so this fails unless the parser reads past the
        // first PDU.
        SmsParser parser = new SmsParser(smsBundle("5550000000", "به سامانه خوش آمدید. ", "کد فعال سازی: 4821"));

        assertEquals("5550000000", parser.getSender());
        assertEquals("4821", parser.extractActivationCode());
    }

    @Test
    public void billIdAndPayIdComeFromTheirLabels() {
        SmsParser parser = new SmsParser(smsBundle("98100", "قبض برق ش ق:1234567890123 ش پ:12300056"));

        assertEquals("1234567890123", parser.extractBillId());
        assertEquals("12300056", parser.extractPayId());
        // A message with no code gives an empty string, not null.
        assertEquals("", new SmsParser(smsBundle("98100", "سلام")).extractActivationCode());
    }
}
