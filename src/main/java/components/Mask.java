package components;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Input masks for the index fields. In a mask each '#' takes one typed digit and every other
 * character is written between them, so "###.###.###-##" turns 12345678901 into 123.456.789-01.
 */
public class Mask {
    public static final String CPF_MASK = "###.###.###-##";
    public static final String DATA_MASK = "##/##/####";

    /**
     * The "memo" mask leaves the text as typed. An empty mask keeps every digit.
     */
    public static TextWatcher maskString(final String mask, final EditText editText) {
        return new MaskWatcher(editText) {
            @Override
            String format(String text) {
                return "memo".equals(mask) ? text : apply(mask, text);
            }
        };
    }

    /**
     * A mask of that many digits.
     */
    public static String makeMaskSize(int size) {
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < size; i++) {
            mask.append('#');
        }
        return mask.toString();
    }

    /**
     * A money value in cents, shown as 1.234,56.
     */
    public static TextWatcher NumberMask(final EditText editText) {
        return new MaskWatcher(editText) {
            @Override
            String format(String text) {
                String digits = unmask(text);
                if (digits.isEmpty())
                    return "";
                DecimalFormat format = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
                return format.format(new java.math.BigDecimal(digits).movePointLeft(2));
            }
        };
    }

    static String apply(String mask, String text) {
        String digits = unmask(text);
        if (mask.isEmpty())
            return digits;
        StringBuilder masked = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            char m = mask.charAt(i);
            masked.append(m == '#' ? digits.charAt(next++) : m);
        }
        return masked.toString();
    }

    static String unmask(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    /**
     * Rewrites the field once per change, ignoring the change that its own rewrite causes.
     */
    private abstract static class MaskWatcher implements TextWatcher {
        private final EditText editText;
        private boolean updating;

        MaskWatcher(EditText editText) {
            this.editText = editText;
        }

        abstract String format(String text);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (updating)
                return;
            String formatted = format(s.toString());
            if (!formatted.equals(s.toString())) {
                updating = true;
                editText.setText(formatted);
                editText.setSelection(formatted.length());
                updating = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
