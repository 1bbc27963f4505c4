/*
 * Looks up one phone number from a contact picker result and keeps it in normalized form. The
 * constructor does the whole query. getPhone returns null when the lookup did not find exactly one
 * row or when any step threw.
 */
package ir.quavilin.sesoot.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.Toast;

public class ContactPhoneReader {

    private String phone;

    public ContactPhoneReader(Context context, Intent intent) {
        try {
            // The last path segment of the result URI is used as the _ID of the phone row.
            String phoneId = intent.getData().getLastPathSegment();
            final Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{phoneId}, null);
            int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int count = cursor.getCount();
            // Zero or several matching rows leave phone null without any message.
            if (count == 1) {
                if (cursor.moveToFirst())
                    phone = normalizePhone(cursor.getString(phoneIdx));
                else {
                    Toast.makeText(context, "no phone", Toast.LENGTH_LONG).show();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public String getPhone() {
        return phone;
    }

    /**
     * For example, "+98 912-123 4567" becomes "0 912-123 4567", then "0912-1234567", then
     * "09121234567".
     */
    private String normalizePhone(String phone) {
        return phone.replace("+98", "0").replace(" ", "").replace("-", "");
    }

}
