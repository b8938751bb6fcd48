// Stand-in for the evmerel account SDK (com.evmerel.account.base): a map that can travel in an Intent.
package com.evmerel.account.base.utils;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableMap implements Serializable {
    public HashMap<String, String> map = new HashMap<>();
}
