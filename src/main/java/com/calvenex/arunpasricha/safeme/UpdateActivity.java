package com.calvenex.arunpasricha.safeme;

/**
 * The registration screen in update mode: Registerfrag picks that mode by this simple class name.
 */
public class UpdateActivity extends NewRegisteration {
}
