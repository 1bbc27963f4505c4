/*
 * Checks Card.parse on numbers with and without dashes: validity, the bank name and images chosen
 * by prefix, and the masked form.
 */
package ir.quavilin.sesoot.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ir.quavilin.sesoot.res.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric because the bank names and images are read from app resources.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends ir.quavilin.sesoot.AppTestCase {

    @Test
    public void bankAndImageComeFromThePrefixInTheResourceApk() {
        Card card = Card.parse("6037-9912-3456-7893");

        assertTrue(card.isValid());
        assertEquals("ملی ایران", card.getBankName());
        assertEquals(AppResources.DrawableRes.bank_meli_iran, card.getBankId());
        assertEquals(AppResources.DrawableRes.meli_card, card.getCardImageId());
        // Masking keeps the first six and last four digits: 6037-99**-****-7893.
        assertEquals("6037-99**-****-7893", card.getMaskedNumber());
    }

    @Test
    public void lastPrefixesMapToTheirOwnImages() {
        assertEquals(AppResources.DrawableRes.resalat_card, Card.parse("5041720000000000").getCardImageId());
        assertEquals(AppResources.DrawableRes.mehr_eghtesad_card, Card.parse("6393700000000000").getCardImageId());
        // The valid card's number except for its last digit, so the check fails.
        assertFalse(Card.parse("6037991234567894").isValid());
    }
}
