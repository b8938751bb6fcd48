/*
 * Declares the callbacks that change reading-view settings: background colour and image, font
 * colour, family and size, day and neight brightness, bar visibility, the page-turn flag, layout,
 * style, padding, indent and spacing. The padding callbacks take an int plus a force flag, and the
 * spacing callbacks take floats.
 */
package com.torbedor.iReader.read.Config;

public interface IConfigChange {

    void bgColorTo(int color);

    void bgImgTo(String path);

    void brightnessTo(float brightness);

    void enableAutoBrightness(boolean enable);

    void enableRealBook(boolean enable);

    void enableShowInfoBar(boolean enable);

    void enableShowSysBar(boolean enable);

    void fontColorTo(int color);

    void fontFamilyTo(String fontFamily, int type);

    void indentCharTo(float indentChar);

    void layoutTo(String layoutName, int mode, boolean handler);

    void lineSpaceTo(float lineSpace);

    void paddingBottomTo(int padding, boolean force);

    void paddingLRTo(int padding, boolean force);

    void paddingTopTo(int padding, boolean force);

    void sectSpaceTo(float sectSpace);

    void sizeIn();

    void sizeOut();

    void sizeTo(int i);

    void sizeToLevel(int level);

    void styleTo(String styleName);

    void themeTo(String themeName);

    void useBgImg(boolean enable);

    void neightBrightnessTo(float brightness);

    void enableNeightAutoBrightness(boolean enable);
}
