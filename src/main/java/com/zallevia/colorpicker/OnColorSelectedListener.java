/*
 * Declares no methods; ColorPickerDialog holds a field of this type.
 */
package com.zallevia.colorpicker;

public interface OnColorSelectedListener {
}
