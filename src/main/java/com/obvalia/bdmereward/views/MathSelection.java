/*
 * Uses TitledScreen's layout, toolbar and go-home behaviour without any changes.
 */
package com.obvalia.bdmereward.views;

public class MathSelection extends TitledScreen {
}
