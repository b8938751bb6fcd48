/*
 * Holds a config entry's name, thumbnail, file and weight; sorting orders entries by ascending
 * weight.
 */
package com.torbedor.iReader.read.Config;

public class Config_Read_Summary implements Comparable<Config_Read_Summary> {
    public String name;
    public String thumb;
    public String file;
    public int weight;

    @Override
    public int compareTo(Config_Read_Summary another) {
        return this.weight - another.weight;
    }
}
