package me.tosafe.scanner.tosafe;

/**
 * Fragments implement this to choose where back navigation leads.
 */
public interface OnBackPressedListener {
    public void onBackPressed();
}
