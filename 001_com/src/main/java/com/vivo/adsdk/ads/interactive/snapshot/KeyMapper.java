/*
 * Converts a ZkViewSDK.KEY map into a VivoKey map that holds only the title and description. Other
 * entries are dropped, a missing key becomes a null value, and a null map gives null.
 */
package com.vivo.adsdk.ads.interactive.snapshot;

import com.vivo.adsdk.ads.interactive.VivoKey;
import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

public class KeyMapper
{
    public static Map<VivoKey, Object> toVivoKeys(Map<ZkViewSDK.KEY, Object> map)
    {
        if (map != null)
        {
            Map map1 = new HashMap();
            map1.put(VivoKey.KEY_AD_TITLE, map.get(ZkViewSDK.KEY.KEY_AD_TITLE));
            map1.put(VivoKey.KEY_AD_DESC, map.get(ZkViewSDK.KEY.KEY_AD_DESC));
            return map1;
        }
        else
        {
            return null;
        }
    }
}
