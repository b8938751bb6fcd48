// Stand-in for the BBK account SDK (com.bbk.account.base): a map that can travel in an Intent.
package com.bbk.account.base.utils;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableMap implements Serializable {
    public HashMap<String, String> map = new HashMap<>();
}
