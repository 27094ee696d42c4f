/*
 * Stand-in for MuPDF's file picker, which no registry serves: only the callback type the viewer
 * hands in.
 */
package com.artifex.mupdfdemo;

public class FilePicker {
    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
