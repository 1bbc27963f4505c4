/*
 * Holds a card number as characters, possibly masked with '*', plus an optional server-side id. It
 * derives formatted and masked strings, a checksum test, and the bank name, logo and card image.
 * The bank values come from matching the first six characters against a prefix array. Index i of
 * cardPrefixes is meant to line up with bankNames, bankNameIds and cardImageIds, so the arrays
 * must be edited together. CardJsonAdapter builds masked cards from the server's JSON.
 */
package ir.quavilin.sesoot.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.res.AppResources;

public class Card implements Serializable {

    protected Card() {
    }

    /**
     * Static, so these resource arrays are read once when the class is first used; the application
     * context must exist by then.
     */
    private static String[] cardPrefixes = BaseApplication.getAppContext()
            .getResources()
            .getStringArray(AppResources.ArrayRes.prefix_card_numbers);

    private static String[] bankNames = BaseApplication.getAppContext()
            .getResources()
            .getStringArray(AppResources.ArrayRes.banks);

    /**
     * Parallel by index to cardPrefixes; repeated entries let several prefixes map to the same
     * bank logo.
     */
    private int[] bankNameIds = {
            AppResources.DrawableRes.bank_ansar,
            AppResources.DrawableRes.bank_ayande,
            AppResources.DrawableRes.bank_dey,
            AppResources.DrawableRes.bank_eghtesad_novin,
            AppResources.DrawableRes.bank_etebarie_tosee,
            AppResources.DrawableRes.bank_gardeshgari,
            AppResources.DrawableRes.bank_hekmat,
            AppResources.DrawableRes.bank_iran_zamin,
            AppResources.DrawableRes.bank_karafarin,
            AppResources.DrawableRes.bank_keshavarzi,
            AppResources.DrawableRes.bank_keshavarzi,
            AppResources.DrawableRes.bank_maskan,
            AppResources.DrawableRes.bank_mehr_iran,
            AppResources.DrawableRes.bank_meli_iran,
            AppResources.DrawableRes.bank_mellat,
            AppResources.DrawableRes.bank_mellat,
            AppResources.DrawableRes.bank_parsian,
            AppResources.DrawableRes.bank_parsian,
            AppResources.DrawableRes.bank_pasargad,
            AppResources.DrawableRes.bank_pasargad,
            AppResources.DrawableRes.bank_post_nabk,
            AppResources.DrawableRes.bank_refah,
            AppResources.DrawableRes.bank_saderat,
            AppResources.DrawableRes.bank_saderat,
            AppResources.DrawableRes.bank_saman,
            AppResources.DrawableRes.bank_sanaat_o_maadan,
            AppResources.DrawableRes.bank_sarmaye,
            AppResources.DrawableRes.bank_sepah,
            AppResources.DrawableRes.bank_shahr,
            AppResources.DrawableRes.bank_shahr,
            AppResources.DrawableRes.bank_sina,
            AppResources.DrawableRes.bank_tejarat,
            AppResources.DrawableRes.bank_toose_taavon,
            AppResources.DrawableRes.bank_tosee_saderat,
            AppResources.DrawableRes.bank_mehr_eghtesad,
            AppResources.DrawableRes.bank_resalat,
    };

    /**
     * Same index order as bankNameIds, with repeats for the same reason.
     */
    private int[] cardImageIds = {
            AppResources.DrawableRes.ansar_card,
            AppResources.DrawableRes.ayande_card,
            AppResources.DrawableRes.dey_card,
            AppResources.DrawableRes.eghtesad_novin_card,
            AppResources.DrawableRes.tose_card,
            AppResources.DrawableRes.gardeshgari_card,
            AppResources.DrawableRes.hekmat_card,
            AppResources.DrawableRes.iranzamin_card,
            AppResources.DrawableRes.karafarin_card,
            AppResources.DrawableRes.keshavarzi_card,
            AppResources.DrawableRes.keshavarzi_card,
            AppResources.DrawableRes.maskan_card,
            AppResources.DrawableRes.mehr_iran_card,
            AppResources.DrawableRes.meli_card,
            AppResources.DrawableRes.melat_card,
            AppResources.DrawableRes.melat_card,
            AppResources.DrawableRes.parsian_card,
            AppResources.DrawableRes.parsian_card,
            AppResources.DrawableRes.pasargard_card,
            AppResources.DrawableRes.pasargard_card,
            AppResources.DrawableRes.post_card,
            AppResources.DrawableRes.refah_card,
            AppResources.DrawableRes.saderat_card,
            AppResources.DrawableRes.saderat_card,
            AppResources.DrawableRes.saman_card,
            AppResources.DrawableRes.sanat_madan_card,
            AppResources.DrawableRes.sarmaye_card,
            AppResources.DrawableRes.sepah_card,
            AppResources.DrawableRes.shahr_card,
            AppResources.DrawableRes.shahr_card,
            AppResources.DrawableRes.sina_card,
            AppResources.DrawableRes.tejarat_card,
            AppResources.DrawableRes.tose_tavon_card,
            AppResources.DrawableRes.tose_saderat_card,
            AppResources.DrawableRes.mehr_eghtesad_card,
            AppResources.DrawableRes.resalat_card,
    };
    private String cardId;
    /**
     * May contain '*' for hidden digits, as cards built by CardJsonAdapter do.
     */
    private char[] digits;

    /**
     * @param id     the id of the card
     * @param digits The numbers, possibly masked with *
     */
    public Card(String id, char[] digits) {
        cardId = id;
        this.digits = digits;
    }

    /**
     * @param number the number contains number of card. can be mixed with space , - . ? :
     *            if nothing is left after removing those it returns null
     * @return Card object. if the string is null returns null
     */
    public static Card parse(String number) {
        if (number == null)
            return null;

        // drop the separator characters from the card number
        char[] numberChars = number.toCharArray();
        String numStr = "";
        for (char chr :
                numberChars) {
            switch (chr) {
                case ' ':
                case ':':
                case '-':
                case '.':
                case ',':
                case '?':
                    break;

                // Every other character, including letters and '*', is kept; the length is not
                // checked.
                default:
                    numStr += chr;
                    break;
            }
        }

        if (numStr.length() == 0) {
            return null;
        }

        return new Card(null, numStr.toCharArray());
    }

    public boolean isValid() {
        // A Luhn-style checksum over exactly the first 16 characters: digits at odd 1-based
        // positions are doubled, and 9 is subtracted when the result is above 9. For example,
        // 4111111111111111 gives 8 + 7×2 + 8×1 = 30, which is valid. A masked or non-digit
        // character makes parseInt throw NumberFormatException, and fewer than 16 characters
        // throws an index exception.
        int[] digits = new int[16];
        for (int i = 1; i < 17; i++) {
            int digit = Integer.parseInt(String.valueOf(this.digits[i - 1]));
            if (i % 2 == 1) {
                digit *= 2;
            }
            if (digit > 9) {
                digit = digit - 9;
            }
            digits[i - 1] = digit;
        }

        int total = 0;
        for (int dig :
                digits) {
            total += dig;
        }

        return total % 10 == 0;
    }

    /**
     * @return returns the name of the bank, or an empty string if the prefix is unknown
     */
    public String getBankName() {
        // Needs at least six characters to form the prefix.
        String prefix = new String(digits, 0, 6);
        for (int i = 0; i < bankNames.length; i++) {
            if (cardPrefixes[i].equals(prefix))
                return bankNames[i];
        }
        return "";
    }

    /**
     * Returns 0 when no prefix matches, which callers can treat as no image.
     */
    public int getCardImageId() {
        String prefix = new String(digits, 0, 6);
        for (int i = 0; i < cardPrefixes.length; i++) {
            if (cardPrefixes[i].equals(prefix))
                return cardImageIds[i];
        }

        return 0;
    }

    /**
     * @return the card numbers without any space dash or ...
     */
    public String getNumber() {
        return new String(digits);
    }

    /**
     * @return a string contains numbers separated with - . for example
     * 1234-5678-9012-3456
     */
    public String getFormattedNumber() {
        // Uses only the first 16 characters and drops any extra ones; fewer than 16 throws.
        return String.format("%s-%s-%s-%s", digitsAt(0, 4), digitsAt(4, 4), digitsAt(8, 4), digitsAt(12, 4));
    }

    /**
     * @return a string contains numbers separated with - . for example
     * 1234-56**-****-3456
     */
    public String getMaskedNumber() {
        // Shows characters 0 to 5 and 12 to 15, so a JSON card "123456******7890" becomes
        // "1234-56**-****-7890".
        return String.format("%s-%s**-****-%s", digitsAt(0, 4), digitsAt(4, 2), digitsAt(12, 4));
    }

    private String digitsAt(int startPosition, int length) {
        return new String(digits, startPosition, length);
    }

    public String getCardId() {
        return cardId;
    }

    public String getBin() {
        return digitsAt(0, 6);
    }

    public String getLastFour() {
        return digitsAt(12, 4);
    }

    public int getBankId() {
        // Too-short numbers get 0, the same result as an unknown prefix.
        if (digits.length < 6)
            return 0;
        String prefix = new String(digits, 0, 6);
        for (int i = 0; i < cardPrefixes.length; i++) {
            if (cardPrefixes[i].equals(prefix))
                return bankNameIds[i];
        }

        return 0;
    }

    /**
     * @return returns false if the card contains asterisk *
     */
    public boolean isFullNumber() {
        return !getNumber().contains("*");
    }

    /**
     * Gson deserializer for server card records, which carry only the first six and last four
     * digits.
     */
    public static class CardJsonAdapter implements JsonDeserializer<Card> {

        @Override
        public Card deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return parseCard(json, typeOfT, context);
        }

        public Card parseCard(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            JsonObject jsonObject = json.getAsJsonObject();
            // Each of the three fields must be present; a missing one makes get return null, and
            // getAsString then throws.
            String cardId = jsonObject.get("card_id").getAsString();
            // The result is always 6 + 6 + 4 = 16 characters when the parts have those lengths, so
            // the formatting methods work, but isFullNumber is false.
            String number = jsonObject.get("card_first_6_digits").getAsString() +
                    "******" +
                    jsonObject.get("card_last_4_digits").getAsString();

            return new Card(cardId, number.toCharArray());
        }
    }
}
