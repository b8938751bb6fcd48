package jd;

public class TabLayoutUtil {
}
