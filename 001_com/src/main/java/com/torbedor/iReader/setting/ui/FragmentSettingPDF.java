package com.torbedor.iReader.setting.ui;

/**
 * Reading settings for PDF documents: like CHM, fixed pages that the text options (fonts, page
 * bars, sounds, cloud sync, auto buy) do not apply to, so they get CHM's reduced list.
 */
public class FragmentSettingPDF extends FragmentSettingCHM {
}
