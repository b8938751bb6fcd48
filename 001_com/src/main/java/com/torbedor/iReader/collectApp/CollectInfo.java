/*
 * Records one installed app's name, package, install and update times, and whether it is a system
 * app. Equality and hashing use only package_name and app_name, both null-safe, so entries that
 * differ only in times or is_sys count as duplicates in sets.
 */
package com.torbedor.iReader.collectApp;

public class CollectInfo {
    public String app_name;
    public long first_install_time;
    public boolean is_sys;
    public long last_update_time;
    public String package_name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollectInfo that = (CollectInfo) o;

        if (package_name != null ? !package_name.equals(that.package_name) : that.package_name != null)
            return false;
        return !(app_name != null ? !app_name.equals(that.app_name) : that.app_name != null);

    }

    @Override
    public int hashCode() {
        int result = package_name != null ? package_name.hashCode() : 0;
        // Combines the two hashes with the usual factor of 31; a null field contributes 0.
        result = 31 * result + (app_name != null ? app_name.hashCode() : 0);
        return result;
    }
}
