package com.prilania.mfavormerchant.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilania.mfavormerchant.core.common.TextFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextFormatterTest {

    @Test
    public void moneyIsGroupedFromAThousand() {
        // Null, zero and empty text all show "0.00". Two decimals are always kept, and grouping
        // starts at 1,000.
        assertEquals("0.00", TextFormatter.formatMoney(null));
        assertEquals("0.00", TextFormatter.formatMoney(new BigDecimal("0.000")));
        assertEquals("999.50", TextFormatter.formatMoney(new BigDecimal("999.5")));
        assertEquals("1,234,567.80", TextFormatter.formatMoney(new BigDecimal("1234567.8")));
        assertEquals("0.00", TextFormatter.formatMoneyString(""));
    }

    @Test
    public void phoneIsMaskedAndCardCutToItsLastFour() {
        // Eleven digits keep the first 3 and the last 4; null gives an empty string.
        assertEquals("138****5678", TextFormatter.maskMiddle("13812345678"));
        assertEquals("", TextFormatter.maskMiddle(null));
        assertEquals("4321", TextFormatter.lastFour("6222000011114321"));
    }

    @Test
    public void accountKindsAreRecognised() {
        // Sixteen digits pass as a bank card; 11 digits, or a letter, fail. Phone numbers take the
        // 11-digit mobile form or an area-code form, and 10 digits fail.
        assertTrue(TextFormatter.isBankCard("6222000011114321"));
        assertFalse(TextFormatter.isBankCard("62220000111"));
        assertFalse(TextFormatter.isBankCard("6222a00011114321"));
        assertTrue(TextFormatter.isEmail("shop_1@mail.example.com"));
        assertFalse(TextFormatter.isEmail("13812345678"));
        assertTrue(TextFormatter.isPhoneNumber("13812345678"));
        assertTrue(TextFormatter.isPhoneNumber("021-12345678"));
        assertFalse(TextFormatter.isPhoneNumber("1381234567"));
    }
}
