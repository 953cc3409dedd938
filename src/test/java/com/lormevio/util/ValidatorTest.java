package com.lormevio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {

    @Test
    public void idCardNeedsShapeAndRealDateButNotCheckDigit() {
        assertTrue(Validator.isValidIdCard("110105199001311234"));
        assertTrue(Validator.isValidIdCard("11010519900131123X"));
        assertTrue(Validator.isValidIdCard("110105900131123"));
        assertFalse(Validator.isValidIdCard("11010519900131123x"));
        assertFalse(Validator.isValidIdCard("1101051990013112"));
        assertFalse(Validator.isValidIdCard("110105199004311234"));
        assertFalse(Validator.isValidIdCard("110105199013011234"));
        assertFalse(Validator.isValidIdCard("110105199001001234"));
        // February: every fourth year is a leap year, 1900 included; 15-digit years are two digits.
        assertTrue(Validator.isValidIdCard("110105190002291234"));
        assertFalse(Validator.isValidIdCard("110105200102291234"));
        assertTrue(Validator.isValidIdCard("110105880229123"));
        assertFalse(Validator.isValidIdCard("110105890229123"));
    }

    @Test
    public void inputPatternsMatchWholeNonEmptyText() {
        assertTrue(Validator.isValidPattern1("13800138000"));
        assertFalse(Validator.isValidPattern1("12800138000"));
        assertFalse(Validator.isValidPattern1("138001380001"));
        assertFalse(Validator.isValidPattern1(null));
        assertFalse(Validator.isValidPattern1(""));

        assertTrue(Validator.isValidPattern2("a.b+c@mail.example.com"));
        assertFalse(Validator.isValidPattern2("a@b"));

        assertTrue(Validator.isValidPattern3("abc123"));
        assertTrue(Validator.isValidPattern3("abcdefgh12345678"));
        assertFalse(Validator.isValidPattern3("abc12"));
        assertFalse(Validator.isValidPattern3("abcdefgh123456789"));
        assertFalse(Validator.isValidPattern3("abc 123"));

        assertTrue(Validator.isValidPattern4("小明_a1"));
        assertFalse(Validator.isValidPattern4("a-b"));
        assertFalse(Validator.isValidPattern4("abcdefghijklmnopq"));
    }
}
