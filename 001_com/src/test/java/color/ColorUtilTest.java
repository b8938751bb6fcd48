package color;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorUtilTest {

    @Test
    public void replaceRgbPutsAlphaInTheTopByte() {
        assertEquals(0x80336699, ColorUtil.replaceRgb(128, 0x336699));
    }
}
